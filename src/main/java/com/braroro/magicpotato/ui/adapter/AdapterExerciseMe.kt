/*
 * Binds exercise books into cards of fixed width that show completed progress, the title and a
 * cover image.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookBean
import com.braroro.magicpotato.singleton.GlideOptions

class AdapterExerciseMe(data:MutableList<ExerciseBookBean>):BaseQuickAdapter<ExerciseBookBean,BaseViewHolder>(R.layout.layout_item_exercise_me,data){
    override fun convert(helper: BaseViewHolder?, item: ExerciseBookBean?) {
        // Each card is 31% of the screen width, truncated; a 1080-pixel screen gives 1080 × 0.31 =
        // 334.8, so 334.
        helper?.itemView?.layoutParams?.width =  (mContext.getScreenWidth()*0.31).toInt()
        helper?.setText(R.id.textNo, "已完成" + item?.progress + "练")
                ?.setText(R.id.textTitle, "" + item?.title)
        // The cover is fit-centered and not cropped.
        Glide.with(mContext).asBitmap().load(item?.img).apply(GlideOptions.fitCenterOpt).into(helper?.getView<ImageView>(R.id.imageTop)!!)
    }
}
