/*
 * Binds WorkItemBean items as cards showing a title and an introduction. The card background is
 * chosen by type. In teacher mode, the right-hand button's visibility follows whether the homework
 * result has a comment or an audio reply.
 */
package com.braroro.magicpotato.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.work.WorkItemBean

class AdapterWorkUserDone(data: MutableList<WorkItemBean>,val isTeacher:Boolean)
    : BaseQuickAdapter<WorkItemBean, BaseViewHolder>(R.layout.layout_item_work_user_done, data) {

    override fun convert(helper: BaseViewHolder, item: WorkItemBean) {
        helper.setText(R.id.tvName, item.title)
                .setText(R.id.tvContent, item.introduction)
        // Only type 1 gets the orange background; every other value, including unexpected ones,
        // gets blue.
        if (item.type==1){
            helper.itemView.setBackgroundResource(R.drawable.bg_layer_orange)
        }else{
            helper.itemView.setBackgroundResource(R.drawable.bg_layer_blue)
        }

        // Teachers only see the button once there is a comment or an audio reply
        if (isTeacher){
            // The button is hidden only when both fields are null or empty. When isTeacher is
            // false, the button is never touched and keeps whatever the layout gives it.
            if (item.homeworkResult.comment.isNullOrEmpty() && item.homeworkResult.audio.isNullOrEmpty()){
                val btnRight = helper.getView<View>(R.id.btnRight)
                btnRight.visibility = View.GONE
            }else{
                val btnRight = helper.getView<View>(R.id.btnRight)
                btnRight.visibility = View.VISIBLE
            }
        }
    }
}
