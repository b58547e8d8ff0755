/*
 * Drives a two-level expandable list of book levels and their books. Tapping a level row collapses
 * or expands it. If the level's children are not loaded yet, the tap instead posts an Expand event
 * with the row position and level id on RxBus. Tapping a book row toggles the book's own
 * selection, refreshes the book and its parent level, and posts WorkSelected or WorkUnSelected. A
 * level's selected state is worked out again from its children on each bind, which is why a book
 * tap also refreshes the parent row.
 */
package com.braroro.magicpotato.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.books.BookBeanSimp
import com.braroro.magicpotato.mvp.model.books.BookLevelBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.Expand
import com.braroro.magicpotato.mvp.model.rx_bus_events.WorkSelected
import com.braroro.magicpotato.mvp.model.rx_bus_events.WorkUnSelected
import com.braroro.magicpotato.singleton.RxBus

import org.jetbrains.anko.sdk25.coroutines.onClick

class AdapterExpandBookLevel(data: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    companion object {
        /**
         * These values must match what each item returns as its item type, because init maps each
         * one to a layout.
         */
        val TYPE_LEVEL_0 = 0
        val TYPE_LEVEL_1 = 1
    }

    init {
        addItemType(TYPE_LEVEL_0, R.layout.layout_item_pick_book_level_0)
        addItemType(TYPE_LEVEL_1, R.layout.layout_item_pick_book_level_1)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        val itemType = helper.itemViewType
        if (itemType == TYPE_LEVEL_0) { // level 0
            val lv0 = item as BookLevelBean
            helper.setText(2131297151, lv0.name)
                    .setImageResource(R.id.imageRight,
                            if (lv0.isExpanded)
                                R.drawable.ic_up_gary
                            else
                                R.drawable.ic_down_gary)

            // 如果子项被选中，则让自己也被选中
            val selectedSub = lv0.subItems?.firstOrNull {it.isSelected}
            // A level counts as selected when any of its loaded children is selected. If subItems
            // is null, the level is unselected.
            lv0.isSelected = selectedSub != null
            helper.itemView.isSelected = lv0.isSelected

            // The position is read when the tap happens, not at bind time, so it stays correct
            // after rows above it expand or collapse.
            helper.itemView.onClick {
                val pos = helper.adapterPosition
                if (lv0.isExpanded) { // 如果展开
                    collapse(pos)  // 就折叠
                } else {
                    // 如果没有展开，那么看子项是否已加载完毕
                    if (lv0.subItemDone)// 如果加载完毕了，就直接展开
                        expand(pos)
                    else // 如果没加载完毕，就去点击加载
                        RxBus.post(Expand(pos, lv0.id))
                }
            }
        } else if (itemType == TYPE_LEVEL_1) { // level 1
            val lv1 = item as BookBeanSimp
            helper.setText(2131297151, lv1.title)
                .setText(R.id.textDetails, lv1.levelName)

            helper.itemView.isSelected = lv1.isSelected
            helper.itemView.onClick {
                // The selection flag lives on the model, so it survives row recycling and
                // rebinding.
                lv1.isSelected = !lv1.isSelected
                notifyItemChanged(helper.adapterPosition)
                // Rebinding the parent level makes it run the child check above again, so its
                // highlight follows the change.
                notifyItemChanged(getParentPosition(lv1))
                if (lv1.isSelected)
                    RxBus.post(WorkSelected(lv1))
                else
                    RxBus.post(WorkUnSelected(lv1))
            }
        }
    }



}
