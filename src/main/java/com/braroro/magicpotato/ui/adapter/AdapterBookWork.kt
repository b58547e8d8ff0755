/*
 * Renders one member's book work with a crown icon by level, the avatar loaded by Glide, the name,
 * the create time, and the play and like counts. The like state goes onto both the like icon and
 * the like count. The avatar is registered as a child click target, so taps on it reach the
 * adapter's child click listener.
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

import org.jetbrains.anko.imageResource

class AdapterBookWork(@LayoutRes layoutResId: Int, data: MutableList<BookWorkBean>)
    : BaseQuickAdapter<BookWorkBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: BookWorkBean?) {
        // Levels 1 to 3 pick a crown drawable, and level 4 sets a transparent color resource that
        // hides the icon. Any other level, or a null item, leaves the icon from the recycled row.
        when (item?.level) {
            1 -> helper?.getView<ImageView>(R.id.imageCrown)?.imageResource = R.drawable.ic_crown_1
            2 -> helper?.getView<ImageView>(R.id.imageCrown)?.imageResource = R.drawable.ic_crown_2
            3 -> helper?.getView<ImageView>(R.id.imageCrown)?.imageResource = R.drawable.ic_crown_3
            4 -> helper?.getView<ImageView>(R.id.imageCrown)?.imageResource = android.R.color.transparent
        }
        Glide.with(mContext).asBitmap().load(item?.memberImg).apply(GlideOptions.centerCropOpt).into(helper?.getView(R.id.ivHeader)!!)
        helper.setText(R.id.textMemberName, item?.memberName)
        helper.setText(R.id.textCreateTime, item?.createTime)
        helper.setText(R.id.textTimePlay,"${item?.playNum}")
        helper.setText(R.id.textTimeZan,"${item?.likeNum}")
        // A null thumbUp throws here. Both views share the same selected state, so the icon and
        // the count change together.
        helper.getView<View>(R.id.imageZan).isSelected=item?.thumbUp!!
        helper.getView<View>(R.id.textTimeZan).isSelected=item.thumbUp
        helper.addOnClickListener(R.id.ivHeader)
    }

}
