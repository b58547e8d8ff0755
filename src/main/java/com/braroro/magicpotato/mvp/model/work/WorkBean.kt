/*
 * Carries one work record, with its list of WorkItemBean entries, between Android components
 * through a Parcel. writeToParcel writes the fields in a fixed sequence and the Parcel constructor
 * reads them back in that same sequence, so the two must change together. CREATOR is the hook the
 * platform uses to rebuild instances.
 */
package com.braroro.magicpotato.mvp.model.work

import android.os.Parcel
import android.os.Parcelable

data class WorkBean(

        val id: String,
        val groupId: String,
        val mid: String,
        val introduction: String,
        val name: String,
        val img: String,
        val endTime: String,
        val newest: Boolean,
        val finishNum: Int,
        val flowerNum: Int,
        val createTime: String,
        val items: List<WorkItemBean>

) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; newest comes back as an int, so
     * a written 1 gives true and any other value gives false.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            1 == source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.createTypedArrayList(WorkItemBean.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(groupId)
        writeString(mid)
        writeString(introduction)
        writeString(name)
        writeString(img)
        writeString(endTime)
        writeInt((if (newest) 1 else 0))
        writeInt(finishNum)
        writeInt(flowerNum)
        writeString(createTime)
        writeTypedList(items)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for it when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<WorkBean> = object : Parcelable.Creator<WorkBean> {
            override fun createFromParcel(source: Parcel): WorkBean = WorkBean(source)
            override fun newArray(size: Int): Array<WorkBean?> = arrayOfNulls(size)
        }
    }
}
