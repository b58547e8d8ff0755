/*
 * Binds class rows for a leaderboard, with the rank taken from the adapter position. The first
 * three rows get the top flag and a smaller orange_test rank text. Each row loads the class avatar
 * with Glide using the head crop options, then fills in the name, introduction and flower count.
 */
package com.braroro.magicpotato.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.classes.ClassBean
import com.braroro.magicpotato.singleton.GlideOptions

/**
 * 排行榜 班级 列表
 */
class AdapterClassBillB(data: MutableList<ClassBean>) :
    BaseQuickAdapter<ClassBean, BaseViewHolder>(R.layout.layout_item_billb_class, data) {
    override fun convert(helper: BaseViewHolder, item: ClassBean) {
        val textRanking=helper.getView<TextView>(R.id.textRanking)
        // Positions 0 to 2 are the top three. Both branches set visibility, size and color, so a
        // recycled view does not carry top styling down to lower ranks.
        if (helper.adapterPosition<3){
            helper.getView<View>(R.id.flagTop).visibility=View.VISIBLE
            textRanking.textSize=14f
            textRanking.setTextColor(mContext.resources.getColor(R.color.orange_test))
        }else{
            helper.getView<View>(R.id.flagTop).visibility=View.GONE
            textRanking.textSize=16f
            textRanking.setTextColor(mContext.resources.getColor(R.color.text_gery))
        }
        // Rank is 1-based, so position 3 shows 4 with the plain styling.
        textRanking.text = "${helper.adapterPosition + 1}"

        Glide.with(mContext).asBitmap().load(item.img)
            .apply(GlideOptions.centerCropOptHead)
            .into(helper.getView<ImageView>(R.id.imgHead))
        // The flower count gets an x prefix, so 12 shows as x12.
        helper.setText(R.id.textName, item.name)
            .setText(R.id.textIntro, item.introduction)
            .setText(R.id.textFlowerNum, "x${item?.flowerNum}")
    }
}
