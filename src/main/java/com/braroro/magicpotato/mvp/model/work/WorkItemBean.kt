/*
 * Carries one homework item, together with its nested result, so that it can travel inside an
 * Android Parcel. The secondary constructor reads the fields in the same order that writeToParcel
 * writes them, and CREATOR calls that constructor. Both sides must therefore change together.
 */
package com.braroro.magicpotato.mvp.model.work

import android.os.Parcel
import android.os.Parcelable

data class WorkItemBean(

    val id: String,
    val homeWorkId: String,
    val img: String,
    val title: String,
    val introduction: String,
    val entityId: String,
    val type: Int,
    val finishNum: Int, //完成作业的人数
    val homeworkResult: HomeworkResultBean
) : Parcelable {
    /**
     * If a string read from the parcel is null, the field gets an empty string instead.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt(),
        source.readInt(),
        source.readParcelable<HomeworkResultBean>(HomeworkResultBean::class.java.classLoader)!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(homeWorkId)
        writeString(img)
        writeString(title)
        writeString(introduction)
        writeString(entityId)
        writeInt(type)
        writeInt(finishNum)
        // The nested result is written last, which matches the constructor's final read through
        // HomeworkResultBean's class loader.
        writeParcelable(homeworkResult,0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkItemBean> = object : Parcelable.Creator<WorkItemBean> {
            override fun createFromParcel(source: Parcel): WorkItemBean = WorkItemBean(source)
            // The array's slots start as null.
            override fun newArray(size: Int): Array<WorkItemBean?> = arrayOfNulls(size)
        }
    }
}
