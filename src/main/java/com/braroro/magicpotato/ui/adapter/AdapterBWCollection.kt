/*
 * Binds rows of a book-work collection list. Each row shows a 1-based order number, the book
 * title, the member name, a center-cropped cover that Glide loads as a bitmap, and a label icon
 * whose selected state reflects whether the work is official.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.books.BookWorkBean
import com.braroro.magicpotato.singleton.GlideOptions

class AdapterBWCollection(@LayoutRes layoutResId: Int, data: MutableList<BookWorkBean>) :
        BaseQuickAdapter<BookWorkBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: BookWorkBean?) {

        helper?.run {
            // layoutPosition is zero-based, so the first row shows "1" and the second shows "2".
            setText(R.id.textOrder, "${layoutPosition+1}")
                    ?.setText(R.id.textBookName, item?.bookTitle)
                    ?.setText(R.id.textUserName, item?.memberName)

        }
        Glide.with(mContext)
                .asBitmap()
                .load(item?.bookImg)
                .apply(GlideOptions.centerCropOpt)
                .into(helper?.getView<ImageView>(R.id.imageBook)!!)
        // The label is shown on every row, and only its selected state varies.
        val imageLable = helper.getView<ImageView>(R.id.imageLable)
        imageLable.visibility = View.VISIBLE
        // The label is selected only when official is false, so its selected state marks works
        // that are not official.
        imageLable.isSelected = !item?.official!!

    }

}
