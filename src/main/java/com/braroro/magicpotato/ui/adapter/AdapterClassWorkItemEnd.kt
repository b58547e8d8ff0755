/*
 * Binds homework items to the same row layout as the open-work adapter, with the same title,
 * introduction and type-based background. Here the right-hand button is always shown in the red
 * expired state, whatever the item's result. Taps on the button still reach the adapter's
 * item-child click listener.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.work.WorkItemBean
import org.jetbrains.anko.textColor

class AdapterClassWorkItemEnd(data: List<WorkItemBean>,val isClassOwner: Boolean) :
    BaseQuickAdapter<WorkItemBean, BaseViewHolder>(R.layout.layout_item_class_work_item, data) {


    override fun convert(helper: BaseViewHolder, item: WorkItemBean) {


             helper.setText(R.id.textTitle, item.title)
             .setText(R.id.textContent, item.introduction)

        when (item!!.type) {
            1 -> {
                helper.itemView!!.setBackgroundResource(R.drawable.bg_layer_orange)
            }

            2 -> {
                helper.itemView!!.setBackgroundResource(R.drawable.bg_layer_blue)
            }
        }

            val btnRightItem = helper.getView<TextView>(R.id.btnRightItem)
            btnRightItem.setBackgroundResource(R.drawable.bg_oval_line_red)
                btnRightItem.textColor = mContext.resources.getColor(R.color.red_test)
                btnRightItem.text = "已过期"


        helper.addOnClickListener(R.id.btnRightItem)


    }



}
