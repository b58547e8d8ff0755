/*
 * Startup screen callbacks for login, a countdown timer and system settings; unlike the other
 * views here, its failure callbacks carry no Throwable.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.system.Options
import com.braroro.magicpotato.mvp.model.user.UserInfoBean

interface SplashView {
    fun loginSuccess(data: UserInfoBean)
    fun loginError()
    fun timerStart()
    fun timerEnd()

    /** 获取系统设置成功 */
    fun getSystemSuccess(data: Options)

    /** 获取系统设置失败 */
    fun getSystemError()
}
