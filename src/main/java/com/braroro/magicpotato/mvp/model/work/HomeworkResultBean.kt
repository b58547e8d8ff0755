/*
 * Holds one homework result's feedback fields (comment, audio and its duration, flower count,
 * tImg, tName, update time) and makes them Parcelable so they can travel in an Intent or Bundle.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them. CREATOR
 * is what the platform calls to rebuild an instance or an array of them.
 */
package com.braroro.magicpotato.mvp.model.work

import android.os.Parcel
import android.os.Parcelable

data class HomeworkResultBean(
    val id: String,
    val resultId: String?,
    var comment: String?,
    var audio: String?,
    var audioDuration: String,
    var flowerNum: Int,
    val tImg: String?,
    val tName: String?,
    val updateTime: String
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes, so adding, removing or reordering a field
     * means changing both, or every later value shifts into the wrong property. A null id,
     * audioDuration or updateTime comes back as an empty string.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString() ?: "",
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString() ?: ""
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(resultId)
        writeString(comment)
        writeString(audio)
        writeString(audioDuration)
        // flowerNum is the only int, written between strings, so the constructor must call readInt
        // at this same position.
        writeInt(flowerNum)
        writeString(tImg)
        writeString(tName)
        writeString(updateTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeworkResultBean> = object : Parcelable.Creator<HomeworkResultBean> {
            override fun createFromParcel(source: Parcel): HomeworkResultBean = HomeworkResultBean(source)
            override fun newArray(size: Int): Array<HomeworkResultBean?> = arrayOfNulls(size)
        }
    }
}
