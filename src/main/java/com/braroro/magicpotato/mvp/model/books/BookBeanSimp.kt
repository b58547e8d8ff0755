/*
 * Describes a selectable book entry that a multi-type list adapter shows as a level-one item and
 * that can travel inside a Parcel, rebuilt through CREATOR and the secondary constructor.
 */
package com.braroro.magicpotato.mvp.model.books

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.braroro.magicpotato.ui.adapter.AdapterExpandBookLevel

data class BookBeanSimp(
    val id: String,
    val title: String,
    val levelName: String,
    var isSelected: Boolean = false
) : MultiItemEntity, Parcelable {
    override fun getItemType(): Int {
        return AdapterExpandBookLevel.TYPE_LEVEL_1
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write order must match the Parcel constructor's read order; the flag goes as 1 or 0.
        with(dest) {
            writeString(id)
            writeString(title)
            writeString(levelName)
            writeInt((if (isSelected) 1 else 0))
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The !! calls throw if a string was written as null, which these non-null fields never do.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        1 == source.readInt()
    )

    // Identity is based on the id only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BookBeanSimp

        if (id != other.id) return false

        return true
    }

    /**
     * Hash uses id alone to stay consistent with equals, so toggling isSelected does not move an
     * entry within a hash set.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "BookBeanSimp(id=$id, title=$title, levelName=$levelName, isSelected=$isSelected)"
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BookBeanSimp> = object : Parcelable.Creator<BookBeanSimp> {
            override fun createFromParcel(source: Parcel): BookBeanSimp = BookBeanSimp(source)
            override fun newArray(size: Int): Array<BookBeanSimp?> = arrayOfNulls(size)
        }
    }
}
