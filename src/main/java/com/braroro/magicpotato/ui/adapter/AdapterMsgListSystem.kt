/*
 * Binds system message rows into a layout supplied by the caller, filling title, friendly time and
 * content, and marks unread rows through selected state and background colour.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.message.SystemMsgBean

class AdapterMsgListSystem(@LayoutRes layout: Int, data: MutableList<SystemMsgBean>) : BaseQuickAdapter<SystemMsgBean, BaseViewHolder>(layout, data) {

    override fun convert(helper: BaseViewHolder?, item: SystemMsgBean?) {
        helper?.setText(R.id.tvTitle, item?.title)
        helper?.setText(R.id.textTime, item?.createTimeFriendlyFormat)
        helper?.setText(R.id.tvContent, item?.content)

        // Both branches set selected state and background, so a recycled row never keeps the
        // highlight of the row it showed before.
        if (item?.unread!!) {
            helper?.itemView?.isSelected = true
            helper?.itemView?.setBackgroundResource(R.color.unread)
        } else {
            helper?.itemView?.isSelected = false
            helper?.itemView?.setBackgroundResource(android.R.color.white)
        }
    }

}
