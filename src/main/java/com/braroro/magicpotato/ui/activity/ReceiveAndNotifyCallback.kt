/*
 * Handles the IM result of turning group notifications back on. On success it logs and has the
 * presenter clear the class's mute flag; on failure it only logs the code and description.
 */
package com.braroro.magicpotato.ui.activity

import android.util.Log

import com.braroro.magicpotato.App
import com.braroro.magicpotato.singleton.mLoginStatus
import com.tencent.TIMCallBack

class ReceiveAndNotifyCallback(private val activity: ClassMoreInfoActivity) : TIMCallBack {
    override fun onSuccess() {
        Log.d(activity.TAG, "modify receive option succ")
        activity.mPresenter.changeMuteFlag(mLoginStatus.token, App.mClassBean!!.id, false)
    }

    override fun onError(code: Int, desc: String) {
        Log.d(activity.TAG, "modify receive option failed. code:" + code + "|desc:" + desc)
    }

}
