/*
 * Lists simple training entries by title and exercise title. Each row's selected state follows the
 * bean's isSelected flag, so a change in selection shows only after the row is bound again.
 */
package com.braroro.magicpotato.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.exercise.TrainBeanSimp

class AdapterExeTrainSimp(data: MutableList<TrainBeanSimp>) : BaseQuickAdapter<TrainBeanSimp, BaseViewHolder>(R.layout.layout_item_pick_exe_level_1_light, data) {
    override fun convert(helper: BaseViewHolder, item: TrainBeanSimp) {
        helper.setText(R.id.text_num, item.title)
                .setText(R.id.textDetails, item.exerciseTitle)
        helper.itemView.isSelected = item.isSelected
    }
}
