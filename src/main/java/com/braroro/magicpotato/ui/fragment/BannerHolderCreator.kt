/*
 * Supplies the banner carousel with page holders: each createViewHolder call returns a new
 * BannerAdapterHome, and TermHomeFragment passes this object to setPages.
 */
package com.braroro.magicpotato.ui.fragment

import com.braroro.magicpotato.mvp.model.term.banners.BannerBean
import com.braroro.magicpotato.ui.adapter.BannerAdapterHome
import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder

internal object BannerHolderCreator : MZHolderCreator<MZViewHolder<BannerBean>> {
    override fun createViewHolder(): BannerAdapterHome {
        return BannerAdapterHome()
    }
}
