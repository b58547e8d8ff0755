/*
 * Fills one exercise-book card with its title and description and a price flag that depends on
 * whether the book is tied to a course. It also shows a struck-through original price when there
 * is one, a practice count for popular books, and the cover image.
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
import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookBean
import com.braroro.magicpotato.singleton.GlideOptions

class AdapterExerciseAll(data: MutableList<ExerciseBookBean>)
    : BaseQuickAdapter<ExerciseBookBean, BaseViewHolder>(R.layout.layout_item_exercise_all, data) {
    override fun convert(helper: BaseViewHolder?, item: ExerciseBookBean?) {
        helper?.setText(R.id.text_subject, "" + item?.title)
                ?.setText(R.id.textFront, item?.desc)
        val textFlag = helper?.getView<TextView>(R.id.text_flag)
        val textOrigPrice = helper?.getView<TextView>(R.id.text_orig_price)
        val textRemark = helper?.getView<TextView>(R.id.text_remark)

        // books without a course are free, the others come with a course
        val courseId = item?.courseId
            // Both branches set the original-price visibility every time, since a recycled row may
            // still carry the other branch's state.
            if (courseId.isNullOrEmpty()) {
                textFlag?.setTextColor(mContext.resources.getColor(R.color.blue))
                textFlag?.text = "免费"

                textOrigPrice?.visibility = View.GONE

            } else {
                textFlag?.setTextColor(mContext.resources.getColor(R.color.orange_test))
                textFlag?.text = "随课附送"

                val originalPrice = item?.originalPrice
                if (!originalPrice.isNullOrEmpty()) {
                    textOrigPrice?.visibility = View.VISIBLE
                    textOrigPrice?.text = "¥${item?.originalPrice}"
                    // The strike-through flag is OR-ed in, so the view's other paint flags are
                    // kept.
                    textOrigPrice?.paintFlags = textOrigPrice!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    textOrigPrice?.visibility = View.GONE
                }
            }
        // The test is strictly above 100: a viewerNum of 150 shows the count and 100 hides the
        // line.
        if (item?.viewerNum!!.toInt() > 100) {
            textRemark?.visibility = View.VISIBLE
            textRemark?.text = "${item.viewerNum}个小朋友已练习"
        } else {
            textRemark?.visibility = View.GONE
        }

        // The cover is loaded whether or not the book is free, using the shared fit-center
        // options.
        Glide.with(mContext)
                .asBitmap()
                .load(item.img)
                .apply(GlideOptions.fitCenterOpt)
                .into(helper?.getView<ImageView>(R.id.image)!!)


    }
}
