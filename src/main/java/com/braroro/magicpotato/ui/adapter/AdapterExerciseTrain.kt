/*
 * Binds each training entry to one list row and picks one of two looks depending on whether the
 * entry has a result id. An entry without one gets a grey row, an empty star mark and a visible
 * right arrow. An entry with one gets a blue row with its date, score, duration, a rounded
 * percentage and its stored star count. Taps on the right image are registered as child clicks, so
 * the adapter's child-click listener handles them, not this class.
 */
package com.braroro.magicpotato.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.exercise.TrainBean
import com.braroro.magicpotato.ui.widget.StarBar

import java.text.NumberFormat

class AdapterExerciseTrain(data: List<TrainBean>) : BaseQuickAdapter<TrainBean, BaseViewHolder>(R.layout.layout_item_train, data) {
    /**
     * Rows are recycled, so each branch sets the visibility of every view it uses. Otherwise a row
     * that showed a practiced entry could keep its percentage or hide its arrow when it is reused.
     */
    override fun convert(helper: BaseViewHolder?, item: TrainBean?) {
        val containerPercent = helper?.getView<View>(R.id.containerPercent)
        val textDetails = helper?.getView<TextView>(R.id.textDetails)
        val containerSb = helper?.getView<View>(R.id.containerSb)
        val sb = helper?.getView<StarBar>(R.id.sb)
        val imageRight = helper?.getView<ImageView>(R.id.imageRight)
        helper?.addOnClickListener(R.id.imageRight)
        val id = item?.resultId
        if (id.isNullOrEmpty()) { // 未开始
            textDetails?.visibility = View.GONE
            containerPercent?.visibility = View.GONE
            containerSb?.visibility = View.VISIBLE
            sb?.setStarMark(0f)
            imageRight?.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_right))
            imageRight?.visibility = View.VISIBLE
            helper?.itemView?.setBackgroundResource(R.drawable.bg_train_gary)
            helper?.setText(R.id.textTitle, "第${item?.no}练：${item?.title}")
        } else { // 已练习
            textDetails?.visibility = View.VISIBLE
            // The duration is taken as seconds. For example, 125 gives m = 2 and s = 5, which
            // shows as 2'5'' with no zero padding.
            val m = item!!.duration.toInt() / 60
            val s = item.duration.toInt() % 60
            // Every '-' in createTime is turned into '/' before it is joined with the score and
            // the time.
            textDetails?.text =
                    "${item.createTime.replace('-', '/')} " +
                            "· ${item.correct}/${item.total}题 " +
                            "· ${m}'${s}''"
            imageRight?.visibility = View.GONE
            containerPercent?.visibility = View.VISIBLE
            // The fraction is rounded to a whole percent. For example, 7 of 9 is 0.777…, which
            // shows as 78% in a typical locale.
            val percentFormat = NumberFormat.getPercentInstance()
            percentFormat.maximumFractionDigits = 0
            helper?.setText(R.id.textPercent,
                    percentFormat.format(item.correct.toFloat() / item.total.toFloat()))

            sb?.setStarMark(item.star.toFloat())
            containerSb?.visibility = View.VISIBLE

            helper?.itemView?.setBackgroundResource(R.drawable.bg_train_blue)
            helper?.setText(R.id.textTitle, "第${item.no}练：${item.title}")
        }
    }

}
