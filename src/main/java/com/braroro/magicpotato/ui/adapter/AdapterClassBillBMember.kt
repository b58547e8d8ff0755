/*
 * Binds class members for a leaderboard with the same rank styling as the class ranking list.
 * Positions 0 to 2 show the top flag and orange_test rank text. Each row shows the member's
 * avatar, name and flower count but no introduction.
 */
package com.braroro.magicpotato.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.classes.MemberBean
import com.braroro.magicpotato.singleton.GlideOptions

/**
 * 排行榜 班级成员 列表
 */
class AdapterClassBillBMember(data: MutableList<MemberBean>) :
    BaseQuickAdapter<MemberBean, BaseViewHolder>(R.layout.layout_item_billb_class_member, data) {
    override fun convert(helper: BaseViewHolder, item: MemberBean) {
        val textRanking=helper.getView<TextView>(R.id.textRanking)

        // Each branch resets the flag, size and color, so recycled rows lose the top-three look
        // when they are bound at lower positions.
        if (helper.adapterPosition<3){
            helper.getView<View>(R.id.flagTop).visibility=View.VISIBLE
            textRanking.textSize=14f
            textRanking.setTextColor(mContext.resources.getColor(R.color.orange_test))
        }else{
            helper.getView<View>(R.id.flagTop).visibility=View.GONE
            textRanking.textSize=16f
            textRanking.setTextColor(mContext.resources.getColor(R.color.text_gery))
        }
        // The displayed rank is the position plus one. For example, position 0 shows 1.
        textRanking.text = "${helper.adapterPosition + 1}"
        Glide.with(mContext).asBitmap().load(item.img)
            .apply(GlideOptions.centerCropOptHead)
            .into(helper.getView<ImageView>(R.id.imgHead))
        // The flower count is prefixed with x, so 7 shows as x7.
        helper.setText(R.id.textName, item.name)
            .setText(R.id.textFlowerNum, "x${item?.flowerNum}")
    }
}
