/*
 * Draws a seven-slot sign-in strip: the position picks the day label, the item string is shown as
 * an " x" count, and selection state marks the days already signed. series is the run of
 * consecutive sign-in days and hasSign whether today is signed.
 */
package com.braroro.magicpotato.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R

class AdapterSign(data: MutableList<String>,
                  var series: Int,//连续签到
                  var hasSign: Boolean)//今天是否签到
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_item_sign_exe, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        // Position 6 and any later position all get the day-seven label.
        when (helper.layoutPosition) {
            0 -> {
                helper.setText(R.id.textD, "第一天")
            }
            1 -> {
                helper.setText(R.id.textD, "第二天")
            }
            2 -> {
                helper.setText(R.id.textD, "第三天")
            }
            3 -> {
                helper.setText(R.id.textD, "第四天")
            }
            4 -> {
                helper.setText(R.id.textD, "第五天")
            }
            5 -> {
                helper.setText(R.id.textD, "第六天")
            }
            else -> {
                helper.setText(R.id.textD, "第七天")
            }
        }
        helper.setText(R.id.textStudyNum, " x$item")


        // The first series slots are selected, for example series 3 selects positions 0 to 2.
        helper.itemView.isSelected = helper.layoutPosition+1<= series

        // The slot for the last day of the run is selected only if today is signed, so with series
        // 3 and hasSign false only positions 0 and 1 stay selected.
        if (helper.layoutPosition+1 == series){
            helper.itemView.isSelected = hasSign
        }

    }

}
