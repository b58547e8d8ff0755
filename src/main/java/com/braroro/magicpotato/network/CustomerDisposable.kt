/*
 * Adapts RxJava's DisposableObserver into a two-callback contract: subclasses implement
 * onNetSuccess and onNetError, and each onNext or onError call ends in one of them, while
 * onComplete does nothing.
 */
package com.braroro.magicpotato.network

import com.google.gson.Gson
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.ToastUtils
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.orhanobut.logger.Logger
import io.reactivex.observers.DisposableObserver

/**
 * 自定义DisposableObserver
 */
abstract class CustomerDisposable<T> : DisposableObserver<T>() {

    override fun onNext(t: T) {
        val resultGson = try {
            // Re-serializes whatever T is to JSON and reads it back as SimpleResponse; a value
            // that fails to map becomes null and is treated as success.
            Gson().fromJson(Gson().toJson(t), SimpleResponse::class.java)
        } catch (e: Exception) {
            null
        }
        // Code 0 marks a failure here, so a payload with code 0 and msg "x" toasts x and never
        // reaches onNetSuccess.
        if (resultGson != null && resultGson.code == 0) {
            ToastUtils.showShort(resultGson.msg)
            onNetError()
        } else {
            onNetSuccess(t)
        }
    }

    override fun onError(e: Throwable) {
        Logger.e("httpServer", e.message)
        HttpResponseHandler.mvpResponseHandler(e, "CustomerDisposable")
        onNetError()
    }

    override fun onComplete() {

    }

    abstract fun onNetError()
    abstract fun onNetSuccess(t: T)
}
