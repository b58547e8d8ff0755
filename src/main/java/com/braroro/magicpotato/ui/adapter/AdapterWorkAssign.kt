/*
 * Shows a mixed list of book and exercise assignments in one row layout, telling them apart by
 * type and by background colour.
 */
package com.braroro.magicpotato.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.books.BookBeanSimp
import com.braroro.magicpotato.mvp.model.exercise.TrainBeanSimp

class AdapterWorkAssign(data: List<MultiItemEntity>) : BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(
        R.layout.layout_item_work,
        data
) {
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        when (item) {
            is BookBeanSimp -> {
                helper.itemView.setBackgroundResource(R.drawable.bg_layer_orange)
                helper.setText(R.id.textTitleWork, item.title)
                        .setText(R.id.textInfoWork, item.levelName)
            }
            else -> {
                // Anything that is not a BookBeanSimp must be a TrainBeanSimp; otherwise this cast
                // throws.
                item as TrainBeanSimp
                helper.itemView.setBackgroundResource(R.drawable.bg_layer_blue)
                helper.setText(R.id.textTitleWork, item.title)
                        .setText(R.id.textInfoWork, item.exerciseTitle)
            }
        }
        // This is registered for both kinds of item, so the go button reaches the adapter's
        // child-click listener.
        helper.addOnClickListener(R.id.buttonGo)
    }
}
