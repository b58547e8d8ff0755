/*
 * Shows answer-card cells numbered from 1, each sized to 19% of the screen width. A cell is marked
 * selected once its question has a user answer and a positive duration.
 */
package com.braroro.magicpotato.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainQBean

class AdapterCard(data: MutableList<ExerciseTrainQBean>)
    : BaseQuickAdapter<ExerciseTrainQBean, BaseViewHolder>(R.layout.layout_item_card, data) {

    override fun convert(helper: BaseViewHolder, item: ExerciseTrainQBean?) {
        // For example, on a 1080 px wide screen each cell is 205 px wide.
        helper.itemView.layoutParams?.width = (mContext.getScreenWidth() * 0.19).toInt()
        helper.setText(R.id.text, "${helper.adapterPosition + 1}")
        helper.itemView.isSelected = !item!!.userAnswer.isNullOrEmpty() && item.duration.toInt() > 0
    }
}
