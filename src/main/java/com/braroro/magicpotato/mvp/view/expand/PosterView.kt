/*
 * Callbacks receiving either the poster list or the Throwable raised while fetching it.
 */
package com.braroro.magicpotato.mvp.view.expand

import com.braroro.magicpotato.mvp.model.poster.PosterBeanList

interface PosterView {
    /** 获取海报列表成功 */
    fun getPosterSuccessful(response: PosterBeanList)
    /** 网络失败 */
    fun showNetworkErrorPoster(e: Throwable)
}
