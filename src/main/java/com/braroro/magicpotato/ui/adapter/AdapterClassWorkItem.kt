/*
 * Binds each homework item to a row in layout_item_class_work_item. The row shows the title, the
 * introduction and a background picked by the item's type. Its right-hand button looks different
 * depending on whether the item already has a result id. Taps on that button go to the adapter's
 * item-child click listener.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.work.WorkItemBean
import org.jetbrains.anko.textColor

class AdapterClassWorkItem(data: List<WorkItemBean>,val isClassOwner: Boolean) :
    BaseQuickAdapter<WorkItemBean, BaseViewHolder>(R.layout.layout_item_class_work_item, data) {


    override fun convert(helper: BaseViewHolder, item: WorkItemBean) {


        helper.setText(R.id.textTitle, item.title)
             .setText(R.id.textContent, item.introduction)

        when (item.type) {
            1 -> {
                helper.itemView.setBackgroundResource(R.drawable.bg_layer_orange)
            }

            2 -> {
                helper.itemView.setBackgroundResource(R.drawable.bg_layer_blue)
            }
        }

        val btnRightItem = helper.getView<TextView>(R.id.btnRightItem)
        // A null or empty resultId counts as not yet done. Both branches set the background, color
        // and label, so a recycled row never keeps the other state.
        if (item.homeworkResult.resultId.isNullOrEmpty()) {
            btnRightItem.setBackgroundResource(R.drawable.bg_oval_line_orange)
            btnRightItem.textColor =  mContext.resources.getColor(R.color.orange_test)
            btnRightItem.text = "做作业"
        } else {
            btnRightItem.setBackgroundResource(R.drawable.bg_oval_line_gary)
            btnRightItem.textColor = mContext.resources.getColor(R.color.text_gery)
            btnRightItem.text = "已完成"
        }


        helper.addOnClickListener(R.id.btnRightItem)


    }



}
