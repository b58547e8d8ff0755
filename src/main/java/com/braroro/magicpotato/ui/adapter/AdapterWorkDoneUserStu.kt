/*
 * Binds WorkDoneUserBean items as equal-width avatar cells in a grid-like list, with five cells
 * across the screen. Each cell loads the avatar through Glide and shows noteName when present, or
 * name otherwise.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.mvp.model.work.WorkDoneUserBean
import com.braroro.magicpotato.singleton.GlideOptions

import org.jetbrains.anko.dip

class AdapterWorkDoneUserStu(data: MutableList<WorkDoneUserBean>)
    : BaseQuickAdapter<WorkDoneUserBean, BaseViewHolder>(R.layout.layout_item_work_done1, data) {

    override fun convert(helper: BaseViewHolder, item: WorkDoneUserBean) {
        val itemView = helper.itemView
        val lp = itemView.layoutParams
        val width = getScreenWidth(mContext)
        // Takes 25dp of total margin off the screen width and splits the rest five ways. For
        // example, on a 1080px screen at density 3, (1080 - 75) / 5 gives 201px per cell.
        lp.width = (width-mContext.dip(25)) / 5
        Glide.with(mContext).asBitmap().load(item.img).apply(GlideOptions.centerCropOptHead).into(helper.getView<ImageView>(R.id.imageLogo))
        if (item.noteName.isEmpty()) {
            helper.setText(R.id.tvName, item.name)
        } else {
            helper.setText(R.id.tvName, item.noteName)
        }

    }
}
