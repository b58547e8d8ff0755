/*
 * Top row of an expandable list for a training book, holding its id, title, a done flag and a
 * selection flag, with TrainBeanSimp children kept by the AbstractExpandableItem base.
 */
package com.braroro.magicpotato.mvp.model.exercise

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.braroro.magicpotato.ui.adapter.AdapterExpandExeLevel

//训练书
data class ExerciseBookBeanSimp(val id: String, val title: String, var subItemDone: Boolean = false
                                ,var isSelected:Boolean=false) : AbstractExpandableItem<TrainBeanSimp>(), MultiItemEntity {
    /**
     * Level 0 marks this as the outermost row, so its TrainBeanSimp children sit one level below.
     */
    override fun getLevel(): Int {
        return AdapterExpandExeLevel.TYPE_LEVEL_0
    }

    /**
     * Uses the same level-0 constant as its view type.
     */
    override fun getItemType(): Int {
        return AdapterExpandExeLevel.TYPE_LEVEL_0
    }
}
