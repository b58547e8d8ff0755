/*
 * Describes a top-level row in an expandable list whose children are BookBeanSimp items; it
 * reports the same constant for both its level and its item type.
 */
package com.braroro.magicpotato.mvp.model.books

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.braroro.magicpotato.ui.adapter.AdapterExpandBookLevel

/**
 * subItemDone and isSelected are mutable, default to false and take part in the data class equals.
 */
data class BookLevelBean(
		val id: String,
		val name: String,
		var subItemDone: Boolean = false,
		var isSelected: Boolean = false

) : AbstractExpandableItem<BookBeanSimp>(), MultiItemEntity {
    override fun getLevel(): Int {
        return AdapterExpandBookLevel.TYPE_LEVEL_0
    }


    /**
     * Uses the same constant as getLevel.
     */
    override fun getItemType(): Int {
        return AdapterExpandBookLevel.TYPE_LEVEL_0
    }

}
