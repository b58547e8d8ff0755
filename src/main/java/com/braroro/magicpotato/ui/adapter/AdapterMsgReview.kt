/*
 * Renders homework review notifications. The item's JSON extra is parsed as a WorkItemBean, and
 * its homeworkResult supplies the reviewer name and flower count. A sentence naming the reviewer,
 * homework kind and title is built with the bracketed title coloured by kind. A StarBar and a
 * praise line are shown only when flowers were given.
 */
package com.braroro.magicpotato.ui.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.message.SystemMsgBean
import com.braroro.magicpotato.mvp.model.work.HomeworkResultBean
import com.braroro.magicpotato.mvp.model.work.WorkItemBean
import com.braroro.magicpotato.ui.widget.StarBar

class AdapterMsgReview(data: MutableList<SystemMsgBean>) : BaseQuickAdapter<SystemMsgBean, BaseViewHolder>(R.layout.item_msg_review, data) {

    override fun convert(helper: BaseViewHolder, item: SystemMsgBean?) {

        // workItemBean and result parse the same extra string, so the flowerNum read later from
        // workItemBean matches resultItem.flowerNum.
        val workItemBean = Gson().fromJson(item?.extra, WorkItemBean::class.java)
        helper.setText(R.id.tvTime, item?.createTimeFriendlyFormat)
        val result = Gson().fromJson(item?.extra, WorkItemBean::class.java)
        val resultItem: HomeworkResultBean = result.homeworkResult
        val type: String
        val color: Int
        // Type 1 picks the first label with orange; every other type value picks the second label
        // with blue.
        if (result.type == 1) {
            type = "绘本"
            color = Color.parseColor("#FF842E")
        } else {
            type = "练习册"
            color = Color.parseColor("#0292F8")
        }
        val content = "${resultItem.tName}点评了你的${type}作业《${result.title}》,快去看看吧！"
        val ss = SpannableString(content)
        // The span runs from the first 《 through the first 》 inclusive, hence the +1 on the
        // exclusive end. For example, 《 at index 10 and 》 at 12 colour indices 10 to 12.
        ss.setSpan(ForegroundColorSpan(color),
                content.indexOf("《"), content.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        helper.setText(R.id.tvReviewContent, ss)

        val starBar = helper.getView<StarBar>(R.id.starBar)
        val tvReview = helper.getView<TextView>(R.id.tvReview)
        // A count of zero or less hides both the star bar and the praise text.
        if (resultItem.flowerNum > 0) {
            starBar?.visibility = View.VISIBLE
            starBar?.setStarMark(resultItem.flowerNum.toFloat())
            starBar?.setStarCount(resultItem.flowerNum)
            // Counts 1 to 4 each have their own message, and any count of 5 or more falls to the
            // else text.
            val s = when (workItemBean.homeworkResult.flowerNum) {
                1 -> {
                    "继续加油吧！"
                }
                2 -> {
                    "很有进步哦！"
                }
                3 -> {
                    "老师看好你！"
                }
                4 -> {
                    "好优秀呀！"
                }
                else -> {
                    "太棒了！"
                }
            }

            tvReview.visibility = View.VISIBLE
            tvReview.text = s
        } else {
            starBar?.visibility = View.GONE
            tvReview.visibility = View.GONE
        }
        helper.setText(R.id.tvComment, item?.content)

    }

}
