/*
 * Callbacks receiving a user's fans list on success or the Throwable on failure.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.user.UserFansList

interface UserFansListView {
    /** 获取用户粉丝列表 */
    fun getUserFansListSuccessful(response: UserFansList)

    /** 网络失败 */
    fun showNetworkErrorUserFansList(e: Throwable)

}
