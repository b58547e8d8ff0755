/*
 * Passes init and d on to Logger only when myAppConfig.isDebug is true; otherwise both return
 * without effect.
 */
package com.braroro.magicpotato.singleton

import com.orhanobut.logger.Logger

object myLogger {
    fun init(tag: String) {
        if (myAppConfig.isDebug) Logger.init(tag)
    }
    fun d(msg: String){
        if (myAppConfig.isDebug) Logger.d(msg)
    }
}
