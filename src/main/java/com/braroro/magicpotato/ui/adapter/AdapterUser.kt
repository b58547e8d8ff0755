/*
 * Binds a user row with avatar, nickname and follow state. It registers three child views as
 * clickable, so taps reach the adapter's child-click listener instead of being handled here.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import android.view.View

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.user.UserBean
import com.braroro.magicpotato.singleton.GlideOptions

@Suppress("Annotator")
class AdapterUser(@LayoutRes layoutResId:Int, data: MutableList<UserBean>) : BaseQuickAdapter<UserBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: UserBean?) {

        /*头像*/
        Glide.with(mContext)
                .asBitmap()
                .load(item?.img)
                .apply(GlideOptions.centerCropOptHead)
                .into(helper!!.getView(R.id.imageHeadUp))

        /*昵称*/
        helper.setText(R.id.textName,"${item?.name}")

        //点击事件
        helper.addOnClickListener(R.id.imageFollow)
                .addOnClickListener(R.id.textIsFollow)
                .addOnClickListener(R.id.llInfo)


        /*是否关注*/
        if (item!!.followed){
            // Both branches set the selected state and the label ('followed' or 'follow'), because
            // a reused holder would otherwise keep the last user's follow state.
            helper.getView<View>(R.id.imageFollow).isSelected = true
            helper.setText(R.id.textIsFollow,"已关注")
        }else{
            helper.getView<View>(R.id.imageFollow).isSelected = false
            helper.setText(R.id.textIsFollow,"加关注")
        }
    }
}
