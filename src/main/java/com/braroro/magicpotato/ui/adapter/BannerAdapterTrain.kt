package com.braroro.magicpotato.ui.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainQBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.TrainDone
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager
import com.zhouwei.mzbanner.holder.MZViewHolder

import org.jetbrains.anko.find

/**
 * total is the number of questions in the banner. It feeds the "n/total" counter and decides which
 * page is last.
 */
class BannerAdapterTrain(val total: Int) : MZViewHolder<ExerciseTrainQBean> {

    private lateinit var mAdapterExerciseTQO: AdapterExerciseTQO

    //进度展示
    private lateinit var textPosition: TextView

    // 音频播放内容
    private lateinit var containerAudio: ViewGroup
    private lateinit var btnPlay: ImageView
    private lateinit var progress: SeekBar
    private lateinit var textProgress: TextView

    // 题目内容标题
    private lateinit var textTitle: TextView

    // 图片容器
    private lateinit var containerImage: View
    private lateinit var imageCenter: ImageView

    // 选项列表
    private lateinit var recyclerView: RecyclerView

    // 下一题
    private lateinit var btnNext: TextView

    // 最外部
    private lateinit var itemView: ViewGroup

    // 上一题
    private lateinit var btnPrevious: TextView

    override fun createView(context: Context): View {
        itemView = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE).let {
            it as LayoutInflater
        }.inflate(R.layout.layout_item_banner_train, null) as ViewGroup
        textPosition = itemView.find(R.id.textPosition)
        containerAudio = itemView.find(R.id.container_audio)
        textTitle = itemView.find(R.id.textTitle)
        containerImage = itemView.find(R.id.container_image)
        imageCenter = itemView.find(R.id.image_center)
        recyclerView = itemView.find(R.id.recyclerView)
        btnPrevious = itemView.find(R.id.btnPrevious)
        btnNext = itemView.find(R.id.btnNext)
        btnPlay = itemView.find(R.id.btn_play)
        progress = itemView.find(R.id.progress)
        textProgress = itemView.find(R.id.textProgress)
        return itemView
    }

    /**
     * Pages reuse the views made in createView, so every visibility and label below is set on each
     * bind to clear the previous question's state.
     */
    override fun onBind(context: Context, position: Int, data: ExerciseTrainQBean) {
        // 数据绑定
        textPosition.text = "${position + 1}/$total"
        textTitle.text = data.title

        // 音频处理
        if (data.audio.isNullOrEmpty()) {
            containerAudio.visibility = View.GONE
        } else {
            containerAudio.visibility = View.VISIBLE
        }

        // 图片处理
        if (data.img.isNullOrEmpty()) {
            containerImage.visibility = View.GONE
        } else {
            containerImage.visibility = View.VISIBLE
            // 图片加载
            Glide.with(context).asBitmap()
                    .load(data.img)
                    .apply(GlideOptions.fitCenterOpt)
                    .into(imageCenter)
        }

        // 选项列表处理
        recyclerView.layoutManager = MyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // A new options adapter is built on each bind so the list shows only this question's
        // options.
        mAdapterExerciseTQO = AdapterExerciseTQO(data.options)

        // 点击事件
        mAdapterExerciseTQO.setOnItemClickListener { adapter, view, optionIndex ->
            view.requestFocus()
            // The event carries the page position and the option's no, not the option's list
            // index.
            RxBus.post(TrainDone(position, data.options[optionIndex].no))
            for (option in data.options) {
                option.isSelected = false
            }
            // Single choice: every option is cleared, then the tapped one is marked. The flag
            // lives on data.options, so the choice still shows when the page is bound again.
            data.options[optionIndex].isSelected = true
            adapter.notifyDataSetChanged()
        }
        recyclerView.adapter = mAdapterExerciseTQO
        mAdapterExerciseTQO.notifyDataSetChanged()

        // 暴露事件
        containerAudio.setOnClickListener {
            // The audio area and both buttons share one callback. Receivers tell them apart by the
            // view passed in.
            mOnItemChildClickLitener?.onItemClick(it, position, data)
        }
        btnPrevious.setOnClickListener {
            mOnItemChildClickLitener?.onItemClick(it, position, data)
        }
        btnNext.setOnClickListener {
            mOnItemChildClickLitener?.onItemClick(it, position, data)
        }

        // On the first page the previous button leads back to the workbook. On the last page next
        // reads "完成". With total 1, both apply.
        if (position == 0) btnPrevious.text = "返回练习册" else btnPrevious.text = "上一题"
        if (position == total - 1) btnNext.text = "完成" else btnNext.text = "下一题"
    }

    private var mOnItemChildClickLitener: OnItemChildClickLitener? = null

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemChildClickLitener) {
        this.mOnItemChildClickLitener = mOnItemClickLitener
    }

    interface OnItemChildClickLitener {
        fun onItemClick(view: View, position: Int, data: ExerciseTrainQBean)
    }
}
