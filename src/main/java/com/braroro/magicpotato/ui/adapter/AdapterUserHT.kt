/*
 * Binds a row of a badge owner list: avatar, nickname, the item's createTime shown as given, and
 * the follow state. Only imageFollow is registered for child clicks, so taps on it reach the
 * adapter's child-click listener.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import android.view.View

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.user.badge.BadgeOwnerBean
import com.braroro.magicpotato.singleton.GlideOptions

@Suppress("Annotator")
class AdapterUserHT(@LayoutRes layoutResId:Int, data: MutableList<BadgeOwnerBean>) : BaseQuickAdapter<BadgeOwnerBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: BadgeOwnerBean?) {

        /*头像*/
        Glide.with(mContext)
                .asBitmap()
                .load(item?.img)
                .apply(GlideOptions.centerCropOptHead)
                .into(helper!!.getView(R.id.imageHeadUp))

        /*昵称*/
        helper.setText(R.id.textName,"${item?.name}")
                /*时间*/
                .setText(R.id.textTime,"${item?.createTime}")

                //添加点击事件
                .addOnClickListener(R.id.imageFollow)

        /*是否关注*/
        if (item!!.followed){
            // The selected state and the 'followed'/'follow' label are both reset on each bind, so
            // a recycled holder never shows the previous owner's state.
            helper.getView<View>(R.id.imageFollow).isSelected = true
            helper.setText(R.id.textIsFollow,"已关注")
        }else{
            helper.getView<View>(R.id.imageFollow).isSelected = false
            helper.setText(R.id.textIsFollow,"加关注")
        }

    }
}
