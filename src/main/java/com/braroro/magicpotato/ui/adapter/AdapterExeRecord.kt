/*
 * Fills one practice-record row with the book title, the numbered practice name and the score as a
 * whole percentage. It also shows a line with the date, question count and time, plus the star
 * rating.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.exercise.ExeRecordBean
import com.braroro.magicpotato.ui.widget.StarBar

import java.text.NumberFormat

class AdapterExeRecord(data: MutableList<ExeRecordBean>) :
        BaseQuickAdapter<ExeRecordBean, BaseViewHolder>(
                R.layout.layout_item_test_record_item
                , data) {
    override fun convert(helper: BaseViewHolder, item: ExeRecordBean) {
        helper.setText(R.id.textTitleExe, item.exerciseBookTitle)
                .setText(R.id.text_subject, "第${item.no}练：${item.title}")
                .setText(R.id.text_score, "${NumberFormat.getPercentInstance().run {
                    this.maximumFractionDigits = 0
                    format((item.correct.toDouble() / item.total.toDouble()))
                }}")


        // The duration is in seconds: 125 gives 125/60 = 2 and 125%60 = 5, shown as 2'5''.
        val minutes = 60
        val second = item.duration.toInt()%60
        helper.getView<TextView>(R.id.textDetails)
                .text = "${item.resultTime} · ${item.total}题 · ${item.duration.toInt()/minutes}\'${second}\'\'"

        helper.getView<StarBar>(R.id.sb).setStarMark(item.star.toFloat())


    }
}
