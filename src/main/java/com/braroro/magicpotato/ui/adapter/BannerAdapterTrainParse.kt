/*
 * Renders one exercise question per banner page in review mode, showing the question, the chosen
 * and correct answers, the explanation and the time spent. createView inflates the page layout and
 * caches every child view in lateinit fields, so it must run before onBind reads them. onBind
 * fills those views from an ExerciseTrainQBean and picks a colour scheme from the recorded
 * duration and from whether the answer matches trueAnswer. Clicks on the audio areas and
 * navigation buttons are forwarded, with the page position and its bean, to one optional listener
 * that the host registers through setOnItemClickLitener.
 */
package com.braroro.magicpotato.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainQBean
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager
import com.zhouwei.mzbanner.holder.MZViewHolder

/**
 * total is the number of questions in the banner; onBind uses it for the "n/total" counter and to
 * detect the last page.
 */
class BannerAdapterTrainParse(private val total:Int) :MZViewHolder<ExerciseTrainQBean>{

    /**
     * Stays null until setOnItemClickLitener is called; while it is null, the click handlers set
     * in onBind do nothing.
     */
    private var mOnItemChildClickLitener: OnItemChildClickLitener? = null

    fun getTotal():Int{
        return total
    }

    private lateinit var itemView: ViewGroup
    private lateinit var textPosition: TextView
    private lateinit var containerAudio: ViewGroup
    private lateinit var textTitle: TextView
    private lateinit var containerImage: View
    private lateinit var imageCenter: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var btnPrevious: TextView
    private lateinit var btnNext: TextView
    private lateinit var btnPlay: ImageView
    private lateinit var progress: SeekBar
    private lateinit var textProgress: TextView
    private lateinit var textResult: TextView
    private lateinit var containerAnswerMe: View
    private lateinit var textAnswerMe: TextView
    private lateinit var textAnswerCorrect: TextView
    private lateinit var containerAudioParse: ViewGroup
    private lateinit var btnPlayParse: ImageView
    private lateinit var progressParse: SeekBar
    private lateinit var textProgressParse: TextView
    private lateinit var textParse: TextView
    private lateinit var textPoint: TextView
    private lateinit var textDuration: TextView
    private lateinit var mAdapterExerciseTQOParse: AdapterExerciseTQOParse

    /**
     * Inflates without a parent because the banner library attaches the returned view itself. The
     * views found here are reused by every later onBind on this holder.
     */
    override fun createView(context: Context): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        itemView = inflater.inflate(R.layout.layout_item_banner_train_parse, null) as ViewGroup
        textPosition = itemView.findViewById(R.id.textPosition) as TextView
        containerAudio = itemView.findViewById(R.id.flAudio) as ViewGroup
        textTitle = itemView.findViewById(R.id.textTitle) as TextView
        containerImage = itemView.findViewById(R.id.containerImage) as View
        imageCenter = itemView.findViewById(R.id.imageCenter) as ImageView
        recyclerView = itemView.findViewById(R.id.recyclerView) as RecyclerView
        btnPrevious = itemView.findViewById(R.id.btnPrevious) as TextView
        btnNext = itemView.findViewById(R.id.btnNext) as TextView
        btnPlay = itemView.findViewById(R.id.btnPlay) as ImageView
        progress = itemView.findViewById(R.id.progress) as SeekBar
        textProgress = itemView.findViewById(R.id.textProgress) as TextView
        textResult = itemView.findViewById(R.id.textResult) as TextView
        containerAnswerMe = itemView.findViewById(R.id.containerAnswerMe) as View
        textAnswerMe = itemView.findViewById(R.id.textAnswerMe) as TextView
        textAnswerCorrect = itemView.findViewById(R.id.textAnswerCorrect) as TextView
        containerAudioParse = itemView.findViewById(R.id.flAudio1) as ViewGroup
        btnPlayParse = itemView.findViewById(R.id.btnPlay1) as ImageView
        progressParse = itemView.findViewById(R.id.progress1) as SeekBar
        textProgressParse = itemView.findViewById(R.id.textProgress1) as TextView
        textParse = itemView.findViewById(R.id.textParse) as TextView
        textPoint = itemView.findViewById(R.id.textPoint) as TextView
        textDuration = itemView.findViewById(R.id.textDuration) as TextView
        return itemView
    }

    /**
     * Every view state is set explicitly in each branch, so values left over from an earlier bind
     * of this holder never show through.
     */
    override fun onBind(context: Context, position: Int, data: ExerciseTrainQBean) {
        context.debugToast("bind")
        // Position is zero-based, so page 0 of 10 reads "1/10".
        textPosition.text = "${position + 1}/$total"
        textTitle.text= data.title
        if (!data.audio.isNullOrEmpty()) {
            containerAudio.visibility = View.VISIBLE
        } else {
            containerAudio.visibility = View.GONE
        }
        val img = data.img
        if (!img.isNullOrEmpty()) {
            containerImage.visibility = View.VISIBLE
            // The image is decoded as a bitmap and drawn with the shared fitCenter options into
            // the centre ImageView.
            val builder: RequestBuilder<Bitmap> = Glide.with(context).asBitmap().load(img)
                    .apply(GlideOptions.fitCenterOpt)
            builder.into(imageCenter)
        } else {
            containerImage.visibility = View.GONE
        }
        // A new layout manager and option adapter are built on every bind, so the list always
        // shows this bean's options, answer and trueAnswer rather than those of an earlier page.
        recyclerView.layoutManager = MyLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mAdapterExerciseTQOParse = AdapterExerciseTQOParse(data.options,data.answer,data.trueAnswer)
        recyclerView.adapter = mAdapterExerciseTQOParse
        mAdapterExerciseTQOParse.notifyDataSetChanged()
        // Every forwarded click sends the clicked view, so the listener can tell the audio area,
        // the previous and next buttons and the explanation audio apart. The listener is read when
        // the click happens, so one registered after binding still receives clicks.
        containerAudio.setOnClickListener{
            if (mOnItemChildClickLitener != null) {
                mOnItemChildClickLitener!!.onItemClick(it, position,data)
            }
        }
        btnPrevious.setOnClickListener{
            if (mOnItemChildClickLitener != null) {
                mOnItemChildClickLitener!!.onItemClick(it, position,data)
            }
        }
        btnNext.setOnClickListener{
            if (mOnItemChildClickLitener != null) {
                mOnItemChildClickLitener!!.onItemClick(it, position,data)
            }
        }
        // The first page relabels the previous button and the last page relabels the next button;
        // with total 1 both labels change on the same page.
        if (position == 0) btnPrevious.text = "返回练习册" else btnPrevious.text = "上一题"
        if (position == total - 1) btnNext.text = "查看结果" else btnNext.text = "下一题"
        // A null or empty duration is treated as unanswered and gets the blue style with the
        // user's answer hidden.
        if (data.duration.isNullOrEmpty()) {
            textResult.setTextColor(context.resources.getColor(R.color.blue_test))
            textResult.text = "未作答"
            textPosition.setTextColor(context.resources.getColor(R.color.blue_test))
            containerAnswerMe.visibility = View.GONE
            btnPrevious.setTextColor(context.resources.getColor(R.color.blue_test))
            btnPrevious.setBackgroundResource(R.drawable.bg_oval_line_blue_parse)
            btnNext.setBackgroundResource(R.drawable.bg_oval_blue_parse)
        } else {
            // Durations that are present but not positive, such as "0", also count as unanswered.
            // A duration that is not an integer string makes toInt throw NumberFormatException.
            if (data.duration?.toInt()!! <= 0) {
                textResult.setTextColor(context.resources.getColor(R.color.blue_test))
                textResult.text = "未作答"
                textPosition.setTextColor(context.resources.getColor(R.color.blue_test))
                containerAnswerMe.visibility = View.GONE
                btnPrevious.setTextColor(context.resources.getColor(R.color.blue_test))
                btnPrevious.setBackgroundResource(R.drawable.bg_oval_line_blue_parse)
                btnNext.setBackgroundResource(R.drawable.bg_oval_blue_parse)
            } else {
                // Comparison uses String equality, so "A" equals "A" and two null answers also
                // count as correct. For example, duration "12" with answer "B" and trueAnswer "B"
                // takes this green branch.
                if (data.answer == data.trueAnswer) {
                    textResult.setTextColor(context.resources.getColor(R.color.green_test))
                    textResult.text = "回答正确，你真棒！"
                    textPosition.setTextColor(context.resources.getColor(R.color.green_test))
                    containerAnswerMe.visibility = View.GONE
                    btnPrevious.setTextColor(context.resources.getColor(R.color.green_test))
                    btnPrevious.setBackgroundResource(R.drawable.bg_oval_line_green)
                    btnNext.setBackgroundResource(R.drawable.bg_oval_green)
                } else {
                    // Only a wrong answer shows the user's choice, and textAnswerMe is written
                    // only in this branch.
                    textResult.setTextColor(context.resources.getColor(R.color.red_test))
                    textResult.text = "回答错误！"
                    textPosition.setTextColor(context.resources.getColor(R.color.red_test))
                    containerAnswerMe.visibility = View.VISIBLE
                    textAnswerMe.text = data.answer
                    btnPrevious.setTextColor(context.resources.getColor(R.color.red_test))
                    btnPrevious.setBackgroundResource(R.drawable.bg_oval_line_red)
                    btnNext.setBackgroundResource(R.drawable.bg_oval_red)
                }
            }
        }
        // The correct answer is shown in every case, answered or not.
        textAnswerCorrect.text = data.trueAnswer
        if (!data.explainAudio.isNullOrEmpty()) {
            containerAudioParse.visibility = View.VISIBLE
        } else {
            containerAudioParse.visibility = View.GONE
        }
        // This listener is set even when the explanation audio container is gone; a gone view
        // receives no clicks, so nothing is forwarded for it then.
        containerAudioParse.setOnClickListener{
            if (mOnItemChildClickLitener != null) {
                mOnItemChildClickLitener!!.onItemClick(it, position,data)
            }
        }
        textParse.text =  data.explain
        textPoint.text = data.knowledge
        // data.duration is nullable, and Kotlin's String?.plus turns a null into the text "null"
        // before the suffix.
        textDuration.text = data.duration + "秒，再接再厉哦！"
    }

    /**
     * Hosts implement this to handle the page's audio, navigation and explanation-audio clicks.
     */
    interface OnItemChildClickLitener {
        fun onItemClick(view: View, position: Int,data: ExerciseTrainQBean)
    }

    /**
     * Replaces any earlier listener; only one listener is kept per holder.
     */
    fun setOnItemClickLitener(mOnItemClickLitener: OnItemChildClickLitener) {
        mOnItemChildClickLitener = mOnItemClickLitener
    }
}
