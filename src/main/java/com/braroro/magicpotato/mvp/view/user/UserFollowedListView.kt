/*
 * Callbacks receiving the list of users someone follows, or the Throwable when the load fails.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.user.UserFollowedList

interface UserFollowedListView {
    /** 获取用户关注列表 */
    fun getUserFollowedListSuccessful(response: UserFollowedList)

    /** 网络失败 */
    fun showNetworkErrorUserFollowedList(e: Throwable)

}
