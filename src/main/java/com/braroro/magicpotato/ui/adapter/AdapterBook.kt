/*
 * Binds a book row with the cover image loaded by Glide at fit-center. It also sets the selected
 * state of the listen and read buttons and of the row itself from the item's flags.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.books.BookBean
import com.braroro.magicpotato.singleton.GlideOptions

class AdapterBook(@LayoutRes layoutResId: Int, data: MutableList<BookBean>)
    : BaseQuickAdapter<BookBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: BookBean?) {
        Glide.with(mContext).asBitmap().load(item?.img).apply(GlideOptions.fitCenterOpt).into(helper?.getView(R.id.imageBook)!!)
        // Rows are recycled, so every flag is written on each bind to replace the previous item's
        // state. A null item fails at this point.
        helper.getView<ImageView?>(R.id.btnListen)?.isSelected = item!!.listen
        helper.getView<ImageView?>(R.id.btnRead)?.isSelected = item!!.read
        helper.itemView.isSelected=item.isSelected
    }


}
