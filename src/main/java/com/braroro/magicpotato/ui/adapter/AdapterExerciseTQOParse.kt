/*
 * Shows the options of an answered question for review. Every row is first reset to neutral gray
 * and black styling. The option whose no equals answer is then turned red, and the one equal to
 * trueAnswer is turned green. Because the green check runs last, a chosen answer that is also
 * correct ends up green.
 */
package com.braroro.magicpotato.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.exercise.QOptionBean
import org.jetbrains.anko.backgroundResource

/**
 * answer and trueAnswer are matched against each option's no by exact string equality.
 */
class AdapterExerciseTQOParse(data: MutableList<QOptionBean>, val answer: String, val trueAnswer: String) :
        BaseQuickAdapter<QOptionBean, BaseViewHolder>(R.layout.layout_item_train_q_option, data) {
    override fun convert(helper: BaseViewHolder?, item: QOptionBean?) {
        helper?.setText(R.id.textNo, item?.no)
                ?.setText(R.id.textContent, item?.content)

        // The neutral reset comes first because holders are recycled; without it, red or green
        // from an earlier item would stay.
        helper?.itemView?.backgroundResource = R.drawable.bg_option
        helper?.getView<View>(R.id.line)?.backgroundResource = R.color.text_gery
        helper?.getView<TextView>(R.id.textNo)?.setTextColor(mContext.resources.getColor(R.color.text_gery))
        helper?.getView<TextView>(R.id.textContent)?.setTextColor(mContext.resources.getColor(R.color.black))
        if (item!!.no == answer) {
            helper?.itemView?.backgroundResource = R.drawable.bg_option_r
            helper?.getView<View>(R.id.line)?.backgroundResource = R.color.red_test
            helper?.getView<TextView>(R.id.textNo)?.setTextColor(mContext.resources.getColor(R.color.red_test))
            helper?.getView<TextView>(R.id.textContent)?.setTextColor(mContext.resources.getColor(R.color.red_test))
        }

        // This runs after the red branch so that it overrides it when both match the same option.
        if (item.no == trueAnswer) {
            helper?.itemView?.backgroundResource = R.drawable.bg_option_g
            helper?.getView<View>(R.id.line)?.backgroundResource = R.color.green_test
            helper?.getView<TextView>(R.id.textNo)?.setTextColor(mContext.resources.getColor(R.color.green_test))
            helper?.getView<TextView>(R.id.textContent)?.setTextColor(mContext.resources.getColor(R.color.green_test))

        }
    }
}
