/*
 * Draws reviewed-question cells numbered from 1 at 19% of the screen width. The background depends
 * on duration and answer. A null or empty duration puts the b circle on the whole cell. A duration
 * of zero or less puts it on the number only. Otherwise the number gets the g circle when answer
 * equals trueAnswer and the r circle when it does not.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainQBean

class AdapterCardParse(data: MutableList<ExerciseTrainQBean>) : BaseQuickAdapter<ExerciseTrainQBean, BaseViewHolder>(R.layout.layout_item_card_parse, data) {

    override fun convert(helper: BaseViewHolder, item: ExerciseTrainQBean?) {
        helper.itemView?.layoutParams?.width = (mContext.getScreenWidth() * 0.19).toInt()
        helper.setText(R.id.text, "${helper.adapterPosition + 1}")
        // Both backgrounds are cleared first, because a recycled cell may still carry the previous
        // question's circle on either view.
        helper.itemView?.setBackgroundResource(0)
        helper.getView<TextView>(R.id.text)?.setBackgroundResource(0)
        when {
            item?.duration.isNullOrEmpty() -> helper.itemView?.setBackgroundResource(R.drawable.bg_circle_b)
            // Duration must parse as an integer here. For example, "0" gives the b circle, while
            // "12" goes on to compare the answers.
            item?.duration?.toInt()!! <= 0 -> helper.getView<TextView>(R.id.text)?.setBackgroundResource(R.drawable.bg_circle_b)
            else -> when {
                item.answer == item.trueAnswer -> helper.getView<TextView>(R.id.text)?.setBackgroundResource(R.drawable.bg_circle_g)
                else -> helper.getView<TextView>(R.id.text)?.setBackgroundResource(R.drawable.bg_circle_r)
            }
        }

    }

}
