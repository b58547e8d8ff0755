/*
 * Binds each WorkDoneUserBean to one row of a work-check list. The row shows the avatar through
 * Glide, a display name and a progress line ending in a timestamp, and it toggles a right-hand
 * button. The name prefers noteName over name. createTime is parsed once and then shown in a
 * shorter or longer form depending on its year.
 */
package com.braroro.magicpotato.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.work.WorkDoneUserBean
import com.braroro.magicpotato.singleton.GlideOptions

import java.text.SimpleDateFormat
import java.util.Calendar

class AdapterWorkDoneUser(data: MutableList<WorkDoneUserBean>)
    : BaseQuickAdapter<WorkDoneUserBean, BaseViewHolder>(R.layout.layout_item_u_work_check, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: WorkDoneUserBean) {
        Glide.with(mContext).asBitmap().load(item.img).apply(GlideOptions.centerCropOptHead).into(helper.getView<ImageView>(R.id.imageLogo))
        // An empty noteName falls back to the plain name; any non-empty noteName wins.
        if (item.noteName.isEmpty()) {
            helper.setText(R.id.tvName, item.name)
        } else {
            helper.setText(R.id.tvName, item.noteName)
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val sdfMD = SimpleDateFormat("MM/dd HH:mm")
        val formatYMD = SimpleDateFormat("yyyy/MM/dd HH:mm")
        val c = Calendar.getInstance()
        // createTime must match "yyyy-MM-dd HH:mm" exactly, or parse throws and the row fails to
        // bind.
        c.time = sdf.parse(item.createTime)
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        val dateResult: String
        // A time from an earlier year keeps the year as "yyyy/MM/dd HH:mm". A time from the
        // current year drops it to "MM/dd HH:mm".
        dateResult = if (c.get(Calendar.YEAR) < currentYear) {
            formatYMD.format(c.time)
        } else {
            sdfMD.format(c.time)
        }
        // With finish 3 and total 5, the text reads "已完成3/5 " followed by the formatted time.
        helper.setText(R.id.tvContent, "已完成${item.finish}/${item.total} $dateResult")
        val btnRight = helper.getView<View>(R.id.btnRight)
        // The button shows only when check exactly equals total, so a partial count hides it.
        if (item.check == item.total) {
            btnRight.visibility = View.VISIBLE
        } else {
            btnRight.visibility = View.GONE
        }
    }
}
