/*
 * Draws the same numbered answer-sheet circles as the result card, but with no width sizing and
 * with bg_circle_gary_card for unanswered questions. A question counts as answered only when its
 * duration parses to an integer above zero. Its color then depends on whether answer equals
 * trueAnswer.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainQBean

class AdapterCardWork(data: MutableList<ExerciseTrainQBean>) :BaseQuickAdapter<ExerciseTrainQBean,BaseViewHolder>(R.layout.layout_item_card_work
        ,data){
    override fun convert(helper: BaseViewHolder, item: ExerciseTrainQBean?) {
        helper.setText(R.id.text, "${helper.adapterPosition + 1}")
        if (item?.duration.isNullOrEmpty()){
            helper.getView<TextView>(R.id.text)?.setBackgroundResource(R.drawable.bg_circle_gary_card)
        }else{
            // Duration is read as an integer string. For example, "0" falls back to the unanswered
            // background, while "12" goes on to the answer check.
            if (item?.duration?.toInt()!!<=0)
            {
                helper.getView<TextView>(R.id.text)?.setBackgroundResource(R.drawable.bg_circle_gary_card)
            }else
            {
                if (item.answer == item.trueAnswer) {
                    helper.getView<TextView>(R.id.text)?.setBackgroundResource(R.drawable.bg_circle_g)
                } else {
                    helper.getView<TextView>(R.id.text)?.setBackgroundResource(R.drawable.bg_circle_r)
                }

            }
        }
    }


}
