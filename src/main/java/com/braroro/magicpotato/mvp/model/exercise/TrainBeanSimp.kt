/*
 * Carries a short exercise entry that the expandable adapter shows as a level-one row and that can
 * be passed through a Parcel; reading must follow the write order exactly.
 */
package com.braroro.magicpotato.mvp.model.exercise

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.braroro.magicpotato.ui.adapter.AdapterExpandExeLevel

data class TrainBeanSimp(val id: String,val title:String,var exerciseTitle:String
                    ,val bookId: String,var isSelected:Boolean = false): MultiItemEntity,Parcelable{

    /**
     * Reads four strings and then an int, mirroring writeToParcel; only a stored 1 restores
     * isSelected as true.
     */
    constructor(source: Parcel)
            : this(source.readString(), source.readString(), source.readString(), source.readString(),
            1 == source.readInt())

    override fun getItemType(): Int {
        return AdapterExpandExeLevel.TYPE_LEVEL_1
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeString(exerciseTitle)
        writeString(bookId)
        // isSelected is written as an int: true becomes 1 and false becomes 0.
        writeInt((if (isSelected) 1 else 0))
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrainBeanSimp> = object : Parcelable.Creator<TrainBeanSimp> {
            override fun createFromParcel(source: Parcel): TrainBeanSimp = TrainBeanSimp(source)
            override fun newArray(size: Int): Array<TrainBeanSimp?> = arrayOfNulls(size)
        }
    }
}
