/*
 * Shows a two-level expandable list, with exercise-book rows at level 0 and train rows under them
 * at level 1. The init block ties each level to its own layout. Clicking a book row collapses it
 * if it is open. If it is closed and its sub items are already loaded (subItemDone), it expands.
 * Otherwise it posts ExpandExe with the position and id on RxBus, leaving the loading to whoever
 * listens. Clicking a train row toggles its selection, rebinds that row and its parent, and posts
 * a selected or unselected event.
 */
package com.braroro.magicpotato.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookBeanSimp
import com.braroro.magicpotato.mvp.model.exercise.TrainBeanSimp
import com.braroro.magicpotato.mvp.model.rx_bus_events.ExpandExe
import com.braroro.magicpotato.mvp.model.rx_bus_events.WorkSelectedExe
import com.braroro.magicpotato.mvp.model.rx_bus_events.WorkUnSelectedExe
import com.braroro.magicpotato.singleton.RxBus

import org.jetbrains.anko.sdk25.coroutines.onClick

class AdapterExpandExeLevel(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

  override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
    when (helper.itemViewType) {
      TYPE_LEVEL_0 -> {
        val lv0 = item as ExerciseBookBeanSimp
        helper.setText(R.id.textTitle, lv0.title)
            .setImageResource(
                R.id.imageRight,
                if (lv0.isExpanded)
                  R.drawable.ic_up_gary
                else
                  R.drawable.ic_down_gary
            )

        // The book row is marked selected while any of its sub items is selected
        val selectedSub = lv0.subItems?.firstOrNull { tb -> tb.isSelected }
        // This is recomputed on every bind, so the book's highlight only follows its children when
        // the book row itself is rebound.
        lv0.isSelected = selectedSub != null
        helper.itemView.isSelected = lv0.isSelected

        helper.itemView.onClick {
          // The position is read at click time rather than bind time, because rows may shift after
          // expand or collapse.
          val pos = helper.adapterPosition
          when {
            lv0.isExpanded -> collapse(pos)
            lv0.subItemDone -> expand(pos)
            else -> RxBus.post(ExpandExe(pos, lv0.id))
          }
        }
      }
      TYPE_LEVEL_1 -> {
        val lv1 = item as TrainBeanSimp

        helper.setText(R.id.textTitle, lv1.title)
            .setText(R.id.textSubTitle, lv1.exerciseTitle)

        helper.itemView.isSelected = lv1.isSelected

        helper.itemView.onClick {
          lv1.isSelected = !lv1.isSelected
          notifyItemChanged(helper.adapterPosition)
          // Rebinding the parent reruns the level-0 branch, which derives the parent's selected
          // flag from its children again.
          notifyItemChanged(getParentPosition(lv1))
          if (lv1.isSelected) RxBus.post(WorkSelectedExe(lv1))
          else RxBus.post(WorkUnSelectedExe(lv1))
        }
      }
    }
  }

  init {
    addItemType(TYPE_LEVEL_0, R.layout.layout_item_pick_exe_level_0)
    addItemType(TYPE_LEVEL_1, R.layout.layout_item_pick_exe_level_1)
  }

  companion object {
    val TYPE_LEVEL_0 = 0
    var TYPE_LEVEL_1 = 1
      private set
  }
}
