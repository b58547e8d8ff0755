/*
 * Callbacks for user info success or failure, identical in signature to UserInfoSimpleView.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.user.UserInfoBean

interface UserInfoView {
    /** 获取用户信息 */
    fun getUserInfoSuccessful(response: UserInfoBean)

    /** 网络失败 */
    fun showNetworkErrorUserInfo(e: Throwable)

}
