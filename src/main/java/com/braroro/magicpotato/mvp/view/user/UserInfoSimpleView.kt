/*
 * Callbacks receiving a UserInfoBean or the failure Throwable; UserInfoView declares the same two
 * methods.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.user.UserInfoBean

interface UserInfoSimpleView {
    /** 获取用户信息 */
    fun getUserInfoSuccessful(response: UserInfoBean)

    /** 网络失败 */
    fun showNetworkErrorUserInfo(e: Throwable)

}
