/*
 * Draws each exercise question as a numbered circle sized to a share of the screen width. A
 * question counts as unanswered when its duration is missing or not above zero, and it then gets
 * bg_circle_b. An answered question is green (bg_circle_g) when answer equals trueAnswer and red
 * (bg_circle_r) otherwise.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainQBean

class AdapterCardResult(data: MutableList<ExerciseTrainQBean>) :BaseQuickAdapter<ExerciseTrainQBean,BaseViewHolder>(R.layout.layout_item_card_result
        ,data){
    override fun convert(helper: BaseViewHolder, item: ExerciseTrainQBean?) {
        // Width is 29.5% of the screen width, cut down to an int. For example, a 1080px screen
        // gives 318px.
        helper.itemView?.layoutParams?.width=(mContext.getScreenWidth()*0.295).toInt()
        // The label is the 1-based position, so the first row shows 1.
        helper.setText(R.id.text, "${helper.adapterPosition + 1}")
        // A null or empty duration gets the same unanswered background as a duration of zero or
        // less in the branch below.
        if (item?.duration.isNullOrEmpty()){
            helper.getView<TextView>(R.id.text)?.setBackgroundResource(R.drawable.bg_circle_b)
        }else{
            if (item?.duration?.toInt()!!<=0)
            {
                helper.getView<TextView>(R.id.text)?.setBackgroundResource(R.drawable.bg_circle_b)
            }else
            {
                // Only a duration that parses above zero reaches this comparison.
                if (item.answer == item.trueAnswer) {
                    helper.getView<TextView>(R.id.text)?.setBackgroundResource(R.drawable.bg_circle_g)
                } else {
                    helper.getView<TextView>(R.id.text)?.setBackgroundResource(R.drawable.bg_circle_r)
                }

            }
        }
    }
}
