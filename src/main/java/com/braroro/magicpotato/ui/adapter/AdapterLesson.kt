/*
 * Binds each lesson row of a list. It loads the lesson image, fills in the index, duration and
 * title, then picks one of three looks. For bought lessons, DateUtils.needStartCountDown compares
 * the term start time with the lesson's begin time to choose a live countdown or a "starts at"
 * label; in every other case the row is styled by the lesson's status. startTimeStr and the click
 * listener are read during binding, so both should be set before rows bind. When a countdown ends,
 * the lesson is marked waiting and the whole list is rebound. The current lesson gets an orange
 * play icon last, so it overrides any other styling.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.iwgang.countdownview.CountdownView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.DateUtils
import com.braroro.magicpotato.mvp.model.term.LessonsBean

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * isNotBuy is copied into mIsNotBuy once, at construction. While it is true, the countdown and
 * start-label branches are never taken, and every row is styled only by its status.
 */
class AdapterLesson(@LayoutRes layoutResId: Int, data: List<LessonsBean>,isNotBuy: Boolean) : BaseQuickAdapter<LessonsBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Parsed with the pattern "yyyy-MM-dd HH:mm" on every bind, so a change shows only after rows
     * are rebound. setStartTime and direct assignment both write it.
     */
    var startTimeStr = ""
    //课时点击事件
    private var mOnItemClickLitener: OnItemClickLitener? = null
    private var mIsNotBuy = false

    init {
        mIsNotBuy = isNotBuy
    }

    /**
     * The non-null assertions on helper and item make a null row throw rather than show a blank
     * row. Each visual step below writes to the same views, so later steps override earlier ones.
     */
    override fun convert(helper: BaseViewHolder?, item: LessonsBean?) {
        var requestOptions = RequestOptions()
                .placeholder(R.drawable.ic_place_lesson)
                .fitCenter()
        // The ImageView lookup uses a non-null assertion, so a layout without ivIcon throws here.
        // Later branches set ivIcon again with setImageResource.
        Glide.with(mContext)
                .asBitmap()
                .load(item?.img)
                .apply(requestOptions)
                .into(helper?.getView<ImageView>(R.id.ivIcon)!!)
        // Builds the index label from item.no, e.g. no = 3 gives "第3节".
        helper?.setText(R.id.textChapterIndex,"第${item?.no}节")
        helper?.setText(R.id.tvTime,item?.durationStr)
        helper?.setText(R.id.textTitleLesson,item?.name)
        val llCountDown = helper?.getView<LinearLayout>(R.id.llCountDown)
        val tvLeft = helper?.getView<TextView>(R.id.tvLeft)
        val tvRight = helper?.getView<TextView>(R.id.tvRight)
        val cdbChapterTime = helper?.getView<CountdownView>(R.id.cdbChapterTime)
        val textChapterTime = helper?.getView<TextView>(R.id.textChapterTime)

        //获取当前学期开始时间和课时开课时间
        var startTime = DateUtils.transferStringDateToLong("yyyy-MM-dd HH:mm",startTimeStr)
        // Both times are parsed with the same pattern. After this assertion, item is treated as
        // non-null for the rest of the bind.
        var lessonTime = DateUtils.transferStringDateToLong("yyyy-MM-dd HH:mm",item!!.beginTime)

        //判断是否需要开始倒计时
        var countStatus = DateUtils.needStartCountDown(startTime, lessonTime)
        if(!mIsNotBuy && countStatus == 1){//课时未开课，需显示倒计时
            //显示倒计时
            llCountDown!!.visibility = View.VISIBLE
            //隐藏文本显示
            textChapterTime!!.visibility = View.GONE
            // The remaining milliseconds are measured from now, not from the term start. A lesson
            // at 10:00 viewed at 09:58 gives 120000 and starts the timer. A past lesson gives a
            // negative value, which refreshTime shows as all zeros.
            refreshTime(cdbChapterTime!!,lessonTime - System.currentTimeMillis())
            textChapterTime?.setTextColor(mContext.resources.getColor(R.color.text_hint))
            //控制小点样式
            helper?.getView<ImageView>(R.id.ivIcon)?.apply {
                this.setImageResource(R.drawable.ic_dot_gery)
            }
            //控制文字样式
            helper?.getView<TextView>(R.id.textChapterIndex)?.apply {
                this.setTextColor(mContext.resources.getColor(R.color.text_hint))
            }
            helper?.getView<TextView>(R.id.tvTime)?.apply {
                this.setTextColor(mContext.resources.getColor(R.color.text_hint))
            }
            helper?.getView<TextView>(R.id.textTitleLesson)?.apply {
                this.setTextColor(mContext.resources.getColor(R.color.text_hint))
            }
            //倒计时结束监听
            cdbChapterTime?.setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener{
                override fun onEnd(cv: CountdownView?) {
                    llCountDown!!.visibility = View.GONE
                    textChapterTime!!.visibility = View.INVISIBLE
                    // Setting the status to ACCESS_WAITING before notifyDataSetChanged lets the
                    // next bind style the row from this new status. The color calls after it act
                    // on the views captured by this listener.
                    item!!.status = LessonsBean.ACCESS_WAITING
                    notifyDataSetChanged()
                    //倒计时结束后，样式变更
                    textChapterTime?.setTextColor(mContext.resources.getColor(R.color.text_hint))
                    helper?.getView<ImageView>(R.id.ivIcon)?.apply {
                        this.setImageResource(R.drawable.ic_dot_gery)
                    }
                    //控制文字样式
                    helper?.getView<TextView>(R.id.textChapterIndex)?.apply {
                        this.setTextColor(mContext.resources.getColor(R.color.text_hint))
                    }
                    helper?.getView<TextView>(R.id.tvTime)?.apply {
                        this.setTextColor(mContext.resources.getColor(R.color.text_hint))
                    }
                    helper?.getView<TextView>(R.id.textTitleLesson)?.apply {
                        this.setTextColor(mContext.resources.getColor(R.color.text_hint))
                    }
                }

            })
        }else if(!mIsNotBuy && countStatus == 0){//课时已开课，隐藏倒计时,显示开课时间
            //隐藏倒计时
            llCountDown!!.visibility = View.GONE
            //显示文本
            textChapterTime!!.visibility = View.VISIBLE
            // Shows the raw beginTime string followed by "开课", e.g. "2024-05-01 10:00开课" (a
            // made-up sample value).
            textChapterTime!!.text = item?.beginTime+"开课"
            textChapterTime?.setTextColor(mContext.resources.getColor(R.color.text_hint))

            //控制小点样式
            helper?.getView<ImageView>(R.id.ivIcon)?.apply {
                this.setImageResource(R.drawable.ic_dot_gery)
            }
            //控制文字样式
            helper?.getView<TextView>(R.id.textChapterIndex)?.apply {
                this.setTextColor(mContext.resources.getColor(R.color.text_hint))
            }
            helper?.getView<TextView>(R.id.tvTime)?.apply {
                this.setTextColor(mContext.resources.getColor(R.color.text_hint))
            }
            helper?.getView<TextView>(R.id.textTitleLesson)?.apply {
                this.setTextColor(mContext.resources.getColor(R.color.text_hint))
            }
        }else{//课时已开课，隐藏倒计时,隐藏开课时间
            //隐藏倒计时
            llCountDown!!.visibility = View.GONE
            //隐藏文本显示
            textChapterTime!!.visibility = View.INVISIBLE
            // Reached when the adapter is not bought or when countStatus is neither 0 nor 1.
            // Unreleased and finished lessons get hint grey. Waiting lessons get black. A status
            // outside these three is not restyled here.
            if(item?.status == LessonsBean.ACCESS_UN_ENABLE){//如果还没开课
                 //设置颜色
                textChapterTime?.setTextColor(mContext.resources.getColor(R.color.text_hint))
                //控制小点样式
                helper?.getView<ImageView>(R.id.ivIcon)?.apply {
                    this.setImageResource(R.drawable.ic_dot_gery)
                }
                //控制文字样式
                helper?.getView<TextView>(R.id.textChapterIndex)?.apply {
                    this.setTextColor(mContext.resources.getColor(R.color.text_hint))
                }
                helper?.getView<TextView>(R.id.tvTime)?.apply {
                    this.setTextColor(mContext.resources.getColor(R.color.text_hint))
                }
                helper?.getView<TextView>(R.id.textTitleLesson)?.apply {
                    this.setTextColor(mContext.resources.getColor(R.color.text_hint))
                }
            }else if(item?.status == LessonsBean.ACCESS_DONE){//已学习过，变灰
                //设置颜色
                textChapterTime?.setTextColor(mContext.resources.getColor(R.color.text_hint))
                //控制小点样式
                helper?.getView<ImageView>(R.id.ivIcon)?.apply {
                    this.setImageResource(R.drawable.ic_dot_gery)
                }
                //控制文字样式
                helper?.getView<TextView>(R.id.textChapterIndex)?.apply {
                    this.setTextColor(mContext.resources.getColor(R.color.text_hint))
                }
                helper?.getView<TextView>(R.id.tvTime)?.apply {
                    this.setTextColor(mContext.resources.getColor(R.color.text_hint))
                }
                helper?.getView<TextView>(R.id.textTitleLesson)?.apply {
                    this.setTextColor(mContext.resources.getColor(R.color.text_hint))
                }
            }else if(item?.status == LessonsBean.ACCESS_WAITING){//待学习的变黑
                //设置颜色
                textChapterTime?.setTextColor(mContext.resources.getColor(android.R.color.black))
                //控制小点样式
                helper?.getView<ImageView>(R.id.ivIcon)?.apply {
                    this.setImageResource(R.drawable.ic_dot_gery)
                }
                //控制文字样式
                helper?.getView<TextView>(R.id.textChapterIndex)?.apply {
                    // Waiting lessons are the only case that uses black text, so they stand out
                    // from greyed rows.
                    this.setTextColor(mContext.resources.getColor(android.R.color.black))
                }
                helper?.getView<TextView>(R.id.tvTime)?.apply {
                    this.setTextColor(mContext.resources.getColor(android.R.color.black))
                }
                helper?.getView<TextView>(R.id.textTitleLesson)?.apply {
                    this.setTextColor(mContext.resources.getColor(android.R.color.black))
                }
            }
        }
        //item点击事件
        if (mOnItemClickLitener != null) {
            // The click handler is attached only if a listener was already registered when the row
            // bound. adapterPosition is read at click time, so it reflects the row's current
            // position rather than its position at bind time.
            helper?.itemView!!.onClick {
                mOnItemClickLitener!!.onItemClick(item!!,helper?.adapterPosition!!)
            }
        }
        //判断是否是正在学习的课时
        if(item?.isCurrent ?: return ){
            helper?.getView<ImageView>(R.id.ivIcon)?.apply {
                this.setImageResource(R.drawable.ic_play_orange)
            }
            //控制文字样式
            helper?.getView<TextView>(R.id.textChapterIndex)?.apply {
                this.setTextColor(mContext.resources.getColor(R.color.orange))
            }
            helper?.getView<TextView>(R.id.tvTime)?.apply {
                this.setTextColor(mContext.resources.getColor(R.color.orange))
            }
            helper?.getView<TextView>(R.id.textTitleLesson)?.apply {
                this.setTextColor(mContext.resources.getColor(R.color.orange))
            }
        }
    }

    /**
     * A positive leftTime starts the countdown from that many milliseconds. Zero or a negative
     * value stops any running countdown and shows zeros instead.
     */
    private fun refreshTime(countdownView: CountdownView, leftTime: Long){
        if (leftTime > 0) {
            //去启动倒计时
            countdownView.start(leftTime)
        } else {//过期了,全部置0吧
            countdownView.stop()
            countdownView.allShowZero()
        }
    }

    /**
     * Sets the same field as assigning startTimeStr directly. Rows already bound keep their old
     * state until the list is rebound.
     */
    fun setStartTime(time:String){
        startTimeStr = time
    }

    /**
     * Receives the bound lesson and its adapter position when a row is clicked.
     */
    interface OnItemClickLitener{
        fun onItemClick(data:LessonsBean,position:Int)
    }

    /**
     * Only rows bound after this call get the click handler.
     */
    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }
}
