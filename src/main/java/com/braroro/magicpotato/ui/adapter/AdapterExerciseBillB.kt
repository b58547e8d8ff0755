/*
 * Binds leaderboard entries into list rows. The top three positions show a medal image and every
 * later position shows its rank number. Each row also gets the entry's avatar, name and count.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.exercise.LeaderBoardBean
import com.braroro.magicpotato.singleton.GlideOptions

class AdapterExerciseBillB(data: MutableList<LeaderBoardBean>) :
        BaseQuickAdapter<LeaderBoardBean, BaseViewHolder>(R.layout.layout_item_billb_exe, data) {
    override fun convert(helper: BaseViewHolder?, item: LeaderBoardBean?) {
        val tv = helper!!.getView<TextView>(R.id.textOrder)
        // The rank comes from the row's layoutPosition, not from the item, so the order of the
        // data list alone decides who gets which medal.
        when {
            helper.layoutPosition < 3 -> {
                // The text is cleared because rows are recycled; a holder that last showed rank 7
                // would otherwise keep "7" drawn over the medal.
                tv.setText("")
                when (helper.layoutPosition) {
                    0 -> tv.setBackgroundResource(R.drawable.ic_ranking_test_1)
                    1 -> tv.setBackgroundResource(R.drawable.ic_ranking_test_2)
                    2 -> tv.setBackgroundResource(R.drawable.ic_ranking_test_3)
                }
            }
            else->{
                // Resetting the background to 0 removes a medal left over from a recycled
                // top-three row; position 4, for example, then shows plain "5".
                tv.setBackgroundResource(0)
                tv.setText("${helper.layoutPosition+1}")
            }
        }
        // The avatar is loaded as a bitmap with the shared center-crop options.
        Glide.with(mContext).asBitmap().load(item?.img).apply(GlideOptions.centerCropOpt).into(helper.getView<ImageView>(R.id.imageHead)!!)
        helper.setText(R.id.textName,item?.name)
                .setText(R.id.textPercentage,item?.count)

    }
}
