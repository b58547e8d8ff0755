/*
 * Holds app-wide helpers: a null-or-empty string check, and an update check that compares the
 * version code from the system options with the installed one. When the remote code is newer,
 * UpdateActivity opens in a new task with the download url and code.
 */
package com.braroro.magicpotato.utils

import android.content.Intent
import com.braroro.magicpotato.App
import com.braroro.magicpotato.singleton.VersionOption
import com.braroro.magicpotato.singleton.mSystemOptions
import com.braroro.magicpotato.ui.activity.UpdateActivity

object CommonUtils {
    /**
     * 自己写的一个判断字符串空的 以下代码 0.0
     */
    fun isEmpty(s: String?): Boolean {
        return s == null || s.isEmpty()
    }

    fun getLastVersion(isBackGroud: Boolean) {
        // Defaults to 1 when the options are not loaded, so an installed code of 1 or more leads
        // to no update screen.
        var versionCode: Int = 1
        val androidVersion = VersionOption.version
        if (mSystemOptions.options != null) {
            versionCode = mSystemOptions.options!!.android_version
        }
        // Example: remote 5 against installed 4 takes the update path, while equal codes do
        // nothing.
        if (versionCode > App.instance.versionCode) {
            //有新版本  弹窗提示更新
            if (isBackGroud && androidVersion != versionCode) {
                val intent = Intent(App.instance, UpdateActivity::class.java)
                // NEW_TASK is required because the application context, not an activity, starts
                // the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("url", mSystemOptions.options!!.android_url)
                intent.putExtra("code", versionCode)
                App.instance.startActivity(intent)
            } else if (!isBackGroud) {
                val intent = Intent(App.instance, UpdateActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("url", mSystemOptions.options!!.android_url)
                intent.putExtra("code", versionCode)
                App.instance.startActivity(intent)
            }
        }

    }

}
