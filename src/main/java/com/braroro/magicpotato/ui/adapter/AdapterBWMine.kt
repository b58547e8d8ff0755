/*
 * Binds each BookWorkBean to a row of the given layout with a rank, the book title, the member
 * name and the book image. The rank comes from the row's layout position, and the image is loaded
 * by Glide as a center-cropped bitmap.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.books.BookWorkBean
import com.braroro.magicpotato.singleton.GlideOptions

class AdapterBWMine(@LayoutRes layoutResId: Int, data: MutableList<BookWorkBean>)
    : BaseQuickAdapter<BookWorkBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: BookWorkBean?) {
        // The position is zero-based, so the first row shows 1 and the tenth row shows 10.
        helper.setText(R.id.textOrder, "${helper.layoutPosition + 1}")
                .setText(R.id.textBookName, item?.bookTitle)
                .setText(R.id.textUserName, item?.memberName)
        Glide.with(mContext).asBitmap().load(item?.bookImg).apply(GlideOptions.centerCropOpt).into(helper.getView(R.id.ivBook)!!)
    }

}
