/*
 * Fills a term statistics row with the cover image, name, click and purchase counts, conversion
 * rate, and up to four member avatars from the entries list. Numbers are wrapped in orange font
 * tags and rendered through Html.fromHtml. Avatar slots are the children of containerPersonList,
 * filled from the last child backwards. Slots without an entry are cleared so a recycled row keeps
 * no earlier avatars.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.expand_statistics.ExpandStatisticsBean
import com.braroro.magicpotato.singleton.GlideOptions

import java.text.NumberFormat

@Suppress("Annotator")
class AdapterTermStatistics(@LayoutRes layoutResId: Int, data: MutableList<ExpandStatisticsBean>) : BaseQuickAdapter<ExpandStatisticsBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: ExpandStatisticsBean?) {
        Glide
                .with(mContext)
                .asBitmap()
                .load(item?.semesterImg)
                .apply(GlideOptions.centerCropOptHead)
                .into(helper!!.getView(R.id.imageTermImg))

        helper?.setText(R.id.textTitleTerm,item?.semesterName)
                ?.setText(R.id.textClickNumAndBuyNum, Html.fromHtml("点击量：<font color=\"#FF842E\">${item?.clickNum}</font>" +
                        "\t\t购买量：<font color=\"#FF842E\">${item?.buyNum}</font>"))

        val rate = item?.rate?.toFloat()

        // The percent formatter multiplies by 100, so a rate of 0.25 shows as 25%.
        helper?.setText(R.id.textConvertRatio,Html.fromHtml("转换率：<font color=\"#FF842E\">${NumberFormat.getPercentInstance().format(rate)}</font>"))

        //显示排名
        val personList = item?.entries

        if (personList != null && personList.isNotEmpty()) {

            val viewGroupAvatar = helper?.getView<ViewGroup>(R.id.containerPersonList)
            viewGroupAvatar?.visibility = View.VISIBLE

            for ((index, value) in personList.withIndex()) {

                // Only the first four entries get a slot; later ones are skipped.
                if (index < 4) {

                    // Slots are filled right to left: entry 0 goes to child 3, and entry 3 goes to
                    // child 0.
                    val imageAvatar = viewGroupAvatar?.getChildAt(3 - index) as ImageView

                    Glide
                            .with(mContext)
                            .asBitmap()
                            .load(value.memberImg)
                            .apply(GlideOptions.centerCropOptHead)
                            .into(imageAvatar)
                }

            }

            // With two entries, this loop clears children 1 and 0, cancelling any pending load and
            // removing the old bitmap.
            for (index in personList.size until 4) {
                val imageAvatar = viewGroupAvatar?.getChildAt(3 - index) as ImageView
                Glide.with(mContext).clear(imageAvatar)
                imageAvatar.setImageDrawable(null)
            }
        } else {
            helper?.getView<View>(R.id.containerPersonList)?.visibility = View.GONE
        }
    }
}
