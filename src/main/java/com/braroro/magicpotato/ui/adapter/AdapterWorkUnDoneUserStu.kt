/*
 * Binds GroupMemberBean items as avatar cells of the same layout and width rule as the
 * done-student grid. Each cell shows the avatar and the member's name.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import com.braroro.magicpotato.singleton.GlideOptions

import org.jetbrains.anko.dip

class AdapterWorkUnDoneUserStu(data: List<GroupMemberBean>)
    :  BaseQuickAdapter<GroupMemberBean, BaseViewHolder>(R.layout.layout_item_work_done1, data) {

    override fun convert(helper: BaseViewHolder, item: GroupMemberBean) {
        val itemView = helper.itemView
        val lp = itemView.layoutParams
        val width = getScreenWidth(mContext)
        // Fits five cells per row after 25dp of margin, so a 1080px screen at density 3 gives
        // 201px each.
        lp.width = (width-mContext.dip(25)) / 5
        Glide.with(mContext).asBitmap().load(item.img).apply(GlideOptions.centerCropOptHead).into(helper.getView<ImageView>(R.id.imageLogo))
        helper.setText(R.id.tvName, item.name)
    }
}
