/*
 * Binds plain system messages, showing only the friendly creation time and the content text.
 */
package com.braroro.magicpotato.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.message.SystemMsgBean

class AdapterMsgSystem(data: MutableList<SystemMsgBean>) : BaseQuickAdapter<SystemMsgBean, BaseViewHolder>(R.layout.item_msg_system, data) {

    override fun convert(helper: BaseViewHolder?, item: SystemMsgBean?) {
        helper?.setText(R.id.tvTime, item?.createTimeFriendlyFormat)
        helper?.setText(R.id.tvComment, item?.content)
    }

}
