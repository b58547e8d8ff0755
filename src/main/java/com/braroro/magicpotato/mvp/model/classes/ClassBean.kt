/*
 * A class record parsed from the server and passed between screens as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so a field added to one
 * must go in the same place in the other. The three conversation fields in the body are not
 * written to the parcel and come back at their defaults after a round trip.
 */
package com.braroro.magicpotato.mvp.model.classes

import android.os.Parcel
import android.os.Parcelable

data class ClassBean(
    val id: String,
    val mid: String,
    var name: String,
    var img: String,
    var introduction: String,
    val openId: String,
    var num: Int,
    val flowerNum: String,
    var joinFree: Boolean,
    var silence: Boolean,
    val joinTime: String?,
    val mName: String?,
    val type: Int,
    val homeworkId: String?,
    val finishNum: Int
) : Parcelable {
    /** 本地会话数据 */
    var lastMessage: String? = null
    var lastMessageTime: Long = 0
    var unreadNum: Int = 0

    /**
     * Null strings read for the non-null fields become "" instead of failing. The nullable fields
     * stay null.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt(),
        source.readString() ?: "",
        source.readInt() == 1,
        source.readInt() == 1,
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(mid)
        writeString(name)
        writeString(img)
        writeString(introduction)
        writeString(openId)
        writeInt(num)
        writeString(flowerNum)
        // Booleans travel as ints, 1 for true and 0 for false, and read back as true only for 1.
        writeInt(if (joinFree) 1 else 0)
        writeInt(if (silence) 1 else 0)
        writeString(joinTime)
        writeString(mName)
        writeInt(type)
        writeString(homeworkId)
        writeInt(finishNum)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClassBean> = object : Parcelable.Creator<ClassBean> {
            // The platform rebuilds instances from a parcel through a static field named CREATOR,
            // which @JvmField exposes.
            override fun createFromParcel(source: Parcel): ClassBean = ClassBean(source)
            override fun newArray(size: Int): Array<ClassBean?> = arrayOfNulls(size)
        }
    }
}
