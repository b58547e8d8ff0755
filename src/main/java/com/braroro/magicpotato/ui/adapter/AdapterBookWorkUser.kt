/*
 * Binds one of a user's book works: the book cover with a placeholder, the title, the create time,
 * and the play and like counts. The whole row's selected state comes from the like flag.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.books.BookWorkBean

class AdapterBookWorkUser(@LayoutRes layoutResId: Int, data: MutableList<BookWorkBean>)
    : BaseQuickAdapter<BookWorkBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: BookWorkBean?) {
        // A new RequestOptions is built on every bind, and its placeholder shows while the cover
        // loads.
        val options = RequestOptions().placeholder(R.drawable.ic_potato)
        Glide.with(mContext).asBitmap().load(item?.bookImg).apply(options).into(helper.getView(R.id.imageBook)!!)
        // The chain ends by taking itemView from the holder returned by the last setText. A null
        // item or null thumbUp throws at this point.
        helper.setText(R.id.textBookTitle, item?.bookTitle)
                .setText(R.id.textCreateTime, item?.createTime)
                .setText(R.id.textTimePlay, "${item?.playNum}")
                .setText(R.id.textTimeZan, "${item?.likeNum}").itemView.isSelected=item?.thumbUp!!
    }

}
