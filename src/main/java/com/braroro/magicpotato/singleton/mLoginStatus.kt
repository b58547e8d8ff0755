/*
 * Holds login state in one shared object. Most fields are delegated through
 * DelegatesExt.preference, each with a PreferenceKey and a default. userInfo and
 * mHasInstantMessage are plain fields held in memory.
 */
package com.braroro.magicpotato.singleton

import com.braroro.magicpotato.App
import com.braroro.magicpotato.delegates.DelegatesExt
import com.braroro.magicpotato.mvp.model.user.UserInfoContentBean

object mLoginStatus {
    var unionid: String by DelegatesExt.preference(App.instance, PreferenceKey.unionid, "")


    var userInfo: UserInfoContentBean? = null

    var isLogin: Boolean by DelegatesExt.preference(App.instance, PreferenceKey.isLogin, false)

    var token: String by DelegatesExt.preference(App.instance, PreferenceKey.token, "1")

    var phone: String by DelegatesExt.preference(App.instance, PreferenceKey.phone, "")

    var password: String by DelegatesExt.preference(App.instance, PreferenceKey.password, "")


    /**
     * Sets isLogin, token and unionid back to their declared defaults, empties the cached user
     * JSON and drops userInfo. phone, password and tencentSig keep their values.
     */
    fun reset() {
        isLogin = false
        token = "1"
        unionid = ""
        mJsonCache.jsonUserInfo = ""
        userInfo = null
    }

    var tencentSig: String by DelegatesExt.preference(App.instance, PreferenceKey.tencentSig, "")

    /**
     * has instant message (kept in memory only)
     */


    var mHasInstantMessage: Boolean = false
}
