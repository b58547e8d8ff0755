/*
 * Fills a course card per TermBean: a fit-center image, the title, a shortened opening date, the
 * enrolment count, the discount price and the original price drawn struck through. The opening
 * date is rebuilt from the digit groups found in beginTime, compared against
 * mSystemOptions.currentYear.
 */
package com.braroro.magicpotato.ui.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.term.TermBean
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mSystemOptions
import java.util.regex.Pattern

class AdapterTerm(data: MutableList<TermBean>) : BaseQuickAdapter<TermBean, BaseViewHolder>(R.layout.layout_item_term,data) {

    override fun convert(helper: BaseViewHolder?, item: TermBean?) {

        Glide.with(mContext).asBitmap()
                .load(item?.img).apply(GlideOptions.fitCenterOpt)
                .into(helper?.getView(R.id.courseImg) as ImageView)

        helper?.setText(R.id.textTitleTerm,item?.name)

        // Every run of digits in beginTime is collected in order; a null beginTime yields no
        // groups.
        val p = Pattern.compile("\\d+")
        val beginTimeList = mutableListOf<String>()

        val m = p.matcher(item?.beginTime ?: "")

        while(m.find()){
            val s = m.group()
            beginTimeList.add(s)
        }

        var openTime = ""

        // With fewer than three digit groups the raw beginTime is shown followed by the suffix.
        if (beginTimeList.size < 3){
            openTime = "${item?.beginTime}开课"
        }else{
            // If the first group equals the current year only the second and third groups are
            // joined by a dash; otherwise all three are shown.
            openTime = if (beginTimeList[0].toInt() == mSystemOptions.currentYear){
                "${beginTimeList[1]}-${beginTimeList[2]}开课"
            }else{
                "${beginTimeList[0]}-${beginTimeList[1]}-${beginTimeList[2]}开课"
            }

        }

        helper?.setText(R.id.textOpenTime,openTime)
        helper?.setText(R.id.textStudentNum,"${item?.viewerNum}人已报名")
        helper?.setText(R.id.textPrice,"¥ ${item?.discountPrice}")
        helper?.setText(R.id.textRawPrice,"¥ ${item?.price}")

        val rawPrice = helper?.getView<View>(R.id.textRawPrice) as TextView?
        if (rawPrice != null) {
            // OR-ing keeps the existing paint flags and only adds strike-through, so repeating
            // this on a recycled row changes nothing.
            rawPrice.paintFlags = rawPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

    }

}
