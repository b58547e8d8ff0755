/*
 * Binds each TermStudentBean into a row showing its center-cropped avatar, loaded with Glide, and
 * its name.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.term.TermStudentBean
import com.braroro.magicpotato.singleton.GlideOptions

class AdapterStudent(layoutResId: Int, data: List<TermStudentBean>) : BaseQuickAdapter<TermStudentBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: TermStudentBean?) {
        Glide.with(mContext).asBitmap()
                .load(item?.img).apply(GlideOptions.centerCropOpt)
                .into(helper?.getView(R.id.imgStudentPic) as ImageView)

        // The string template renders a null item or name as the text "null".
        helper?.setText(R.id.textStudentName,"${item?.name}")
    }

}
