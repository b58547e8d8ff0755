/*
 * Receives a BannerBeanList from a presenter, or the network error instead.
 */
package com.braroro.magicpotato.mvp.view.course

import com.braroro.magicpotato.mvp.model.term.banners.BannerBeanList

interface BannersView {
    fun getBannersSuccessful(response: BannerBeanList)

    fun showNetworkErrorBanners(e: Throwable)
}
