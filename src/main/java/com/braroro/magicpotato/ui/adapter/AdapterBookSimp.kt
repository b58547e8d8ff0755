/*
 * Binds a simplified book to a fixed pick-book layout, showing its title and level name. Each bind
 * also writes the row's selected state from the item, so a recycled row does not keep another
 * book's selection.
 */
package com.braroro.magicpotato.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.books.BookBeanSimp

class AdapterBookSimp(data: MutableList<BookBeanSimp>)
    : BaseQuickAdapter<BookBeanSimp, BaseViewHolder>(R.layout.layout_item_pick_book_level_1_light, data) {

    override fun convert(helper: BaseViewHolder, item: BookBeanSimp) {
        helper.setText(R.id.textTitle, item.title)
                .setText(R.id.textLevel, item.levelName)
        helper.itemView.isSelected=item.isSelected
    }
}
