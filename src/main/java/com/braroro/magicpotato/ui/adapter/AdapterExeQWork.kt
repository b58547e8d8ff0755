/*
 * Renders one reviewed exercise question per row: the title, four option lines, a right or wrong
 * verdict with the correct answer, and an optional image and audio area. The verdict first checks
 * whether a positive duration was recorded. Only then does it compare the given answer with the
 * true one. Taps on the audio area go to the adapter's child-click listener.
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
import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainQBean
import com.braroro.magicpotato.singleton.GlideOptions

class AdapterExeQWork(data: MutableList<ExerciseTrainQBean>) :
        BaseQuickAdapter<ExerciseTrainQBean, BaseViewHolder>(
                R.layout.layout_item_exe_q_work
                , data) {
    override fun convert(helper: BaseViewHolder, item: ExerciseTrainQBean) {
        // Always writes four option lines, and when an option is missing its label falls back to
        // the letters A to D.
        helper.setText(R.id.text_subject, item.title)
                .setText(R.id.textItems,

                        "${item.options.getOrNull(0)?.no ?: "A"}.${item.options.getOrNull(0)?.content}\n" +
                                "${item.options.getOrNull(1)?.no ?: "B"}.${item.options.getOrNull(1)?.content}\n" +
                                "${item.options.getOrNull(2)?.no ?: "C"}.${item.options.getOrNull(2)?.content}\n" +
                                "${item.options.getOrNull(3)?.no ?: "D"}.${item.options.getOrNull(3)?.content}")

        val textResult = helper.getView<TextView>(R.id.text_result)
        // no positive duration means the question was not answered
        if (item.duration.isNullOrEmpty() || item.duration.toInt() <= 0) {
            textResult.setTextColor(mContext.resources.getColor(R.color.red_test))
            textResult.text = "回答错误"
            // The unanswered case reuses the wrong-answer styling and shows a red placeholder
            // where the wrong choice would be, coloured through an HTML font tag.
            helper.getView<TextView>(R.id.textParse).text = Html.fromHtml("正确选项：${item.trueAnswer}　错选：<font color=\"#FF4F4F\">未作答</font>")
        } else {
            // This is plain string equality, so the answer must match the true answer exactly,
            // including case and spacing.
            if (item.answer == item.trueAnswer) {
                textResult.setTextColor(mContext.resources.getColor(R.color.green_test))
                textResult.text = "回答正确"
                helper.setText(R.id.textParse, "正确选项：${item.trueAnswer}")
            } else {
                textResult.setTextColor(mContext.resources.getColor(R.color.red_test))
                textResult.text = "回答错误"
                helper.getView<TextView>(R.id.textParse).text = Html.fromHtml("正确选项：${item.trueAnswer}　错选：<font color=\"#FF4F4F\">${item.answer}</font>")
            }
        }

        // The image id comes from com.braroro.share.R. The view is looked up as nullable, so hiding
        // it is skipped when it is absent, but a non-empty URL requires it.
        val image = helper.getView<ImageView?>(com.braroro.share.R.id.image)
        val imgUrl = item.img
        if (imgUrl.isNullOrEmpty()) {
            image?.visibility = View.GONE
        } else {
            image?.visibility = View.VISIBLE
            // The image is loaded as a bitmap with the shared fit-center options.
            Glide.with(mContext)
                    .asBitmap()
                    .load(imgUrl)
                    .apply(GlideOptions.fitCenterOpt)
                    .into(image!!)
        }

        val audioUrl = item.audio
        val containerAudio = helper.getView<View>(R.id.container_audio)
        if (audioUrl.isNullOrEmpty()) {
            containerAudio.visibility = View.GONE
        } else {
            containerAudio.visibility = View.VISIBLE
        }
        // The listener is registered on every bind, but a container that is GONE cannot receive
        // taps.
        helper.addOnClickListener(R.id.container_audio)

    }

}
