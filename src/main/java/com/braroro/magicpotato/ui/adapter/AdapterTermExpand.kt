/*
 * Binds promotion cards for TermBean items. Types other than TYPE_OPEN show the post-coupon price
 * with a rebate percentage, the commission and a share button, and label btnExpand for promotion;
 * TYPE_OPEN hides those three views and relabels the button to regenerate a link. Both branches
 * set every visibility, so a recycled row never keeps the other type's state. Taps on btnExpand
 * and btnShare are routed to the adapter's child-click listener.
 */
package com.braroro.magicpotato.ui.adapter

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.term.TermBean
import com.braroro.magicpotato.singleton.GlideOptions
import java.text.DecimalFormat
import java.text.NumberFormat

class AdapterTermExpand(layoutResId: Int, data: MutableList<TermBean>) : BaseQuickAdapter<TermBean, BaseViewHolder>(layoutResId,data) {

    override fun convert(helper: BaseViewHolder?, item: TermBean?) {

        Glide.with(mContext).asBitmap()
                .load(item?.img).apply(GlideOptions.centerCropOpt)
                .into(helper?.getView(R.id.courseImg) as ImageView)

        helper?.setText(R.id.textTitleTerm,item?.name)
        if (item?.type != TermBean.TYPE_OPEN){
            helper?.getView<View>(R.id.textDetails)?.visibility = View.VISIBLE
            helper?.getView<View>(R.id.textBrokerage)?.visibility = View.VISIBLE
            helper?.getView<View>(R.id.btnShare)?.visibility = View.VISIBLE
            (helper?.getView<View>(R.id.btnExpand) as TextView).text = "推广赚提成"
            // The price is discountPrice minus couponAmount with two decimals, for example 99 and
            // 10 give 89.00; a null or empty rate shows 0%.
            val str = if (item?.rate != null){
                if (item.rate!!.isNotEmpty()) {
                    val afterCut = item.discountPrice?.toFloat()?.minus(item.couponAmount!!.toFloat())

                    // The percent formatter multiplies by 100, so a rate of 0.15 prints as 15% in
                    // the default locale.
                    val rate = item.rate?.toFloat()


                    "券后价格：${DecimalFormat("0.00").format(afterCut)}    返${NumberFormat.getPercentInstance().format(rate)}"
                }else{
                    val afterCut = item.discountPrice?.toFloat()?.minus(item.couponAmount!!.toFloat())

                    "券后价格：${DecimalFormat("0.00").format(afterCut)}    返0%"
                }
            }else{
                val afterCut = item?.discountPrice?.toFloat()?.minus(item.couponAmount!!.toFloat())

                "券后价格：${DecimalFormat("0.00").format(afterCut)}    返0%"
            }

            // brokerage is placed inside a font tag and parsed with Html.fromHtml so only the
            // amount is colored.
            helper?.setText(R.id.textDetails,str)?.setText(R.id.textBrokerage, Html.fromHtml("佣金：<font color=\"#FF842E\">${item?.brokerage}</font>"))

        }else{
            helper?.getView<View>(R.id.textDetails)?.visibility = View.GONE
            helper?.getView<View>(R.id.textBrokerage)?.visibility = View.GONE
            helper?.getView<View>(R.id.btnShare)?.visibility = View.GONE
            (helper?.getView<View>(R.id.btnExpand) as TextView).text = "再次生成链接"
        }


        // Both child clicks are registered for every row; for TYPE_OPEN the share button is gone,
        // so only btnExpand can be tapped.
        helper?.addOnClickListener(R.id.btnExpand)?.addOnClickListener(R.id.btnShare)


    }

}
