/*
 * Fills a badge row with the badge name and description. It then loads either the colorful or the
 * gray image into the same view, choosing by whether the badge is held.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.user.badge.BadgeBean
import com.braroro.magicpotato.singleton.GlideOptions

class AdapterBadge(@LayoutRes layoutResId: Int, data: MutableList<BadgeBean>)
    : BaseQuickAdapter<BadgeBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: BadgeBean?) {
        helper?.setText(R.id.textBadgeName, item?.name)
        helper?.setText(R.id.textBadgeDesc, item?.desc)
        when {
            // A null item throws only after both text fields have been set, so the row can be left
            // partly bound.
            item == null -> throw NullPointerException()
            item.had -> Glide.with(mContext).asBitmap().load(item.colorfulImg).apply(GlideOptions.fitCenterOpt).into(helper?.getView(R.id.imageBadge)!!)
            else -> Glide.with(mContext).asBitmap().load(item.grayImg).apply(GlideOptions.fitCenterOpt).into(helper?.getView(R.id.imageBadge)!!)
        }
    }
}
