/*
 * Turns Retrofit results into app reactions: caller-supplied callbacks, a Logout event posted on
 * RxBus for HTTP 401, and toasts. simpleResponseHandler branches on a Response's status code,
 * mvpResponseHandler on a Throwable raised in an Rx chain, and simpleHandler accepts only status
 * 200 with a body whose code is 1. Apart from reading App.instance and myAppConfig.isDebug, the
 * methods share no state and may be called in any order.
 */
package com.braroro.magicpotato.extension

import android.widget.Toast
import com.braroro.magicpotato.App
import com.braroro.magicpotato.mvp.model.rx_bus_events.Logout
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.myAppConfig
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import retrofit2.Response

object HttpResponseHandler {

    fun simpleResponseHandler(response: Response<*>?,
                              tag: String = "",
                              action2XX: () -> Unit = {},
                              action4XX: () -> Unit = {},
                              message2xx: String = "请求成功",
                              message4xx: String = "请求错误",
                              message401: String = "HTTP 401:",
                              message404: String = "HTTP 404:",
                              message415: String = "HTTP 415:",
                              message500: String = "HTTP 500:") {
        val tags = if (myAppConfig.isDebug) "$tag:" else ""
        //全局处理一些网络连接错误
        if (response?.code() in 200..300) {
            //2xx
            if (message2xx.isNotEmpty()) {
            }
            action2XX()
        } else if (response?.code() in 300..399) {
            //3xx
        } else if (response?.code() in 400..599) {
            //4xx
            when (response?.code()) {
                // 401 is the only code here with an effect of its own; the other listed codes fall
                // through to action4XX.
                401 -> {
                    RxBus.post(Logout())
                }
                404 -> {
                }
                415 -> {
                }
                500 -> {
                }
            }
            // Runs for every code from 400 to 599 inclusive, including 401 after the logout event
            // has been posted.
            action4XX()
        }
    }
    fun mvpResponseHandler(
            e: Throwable?,
            methodName: String = "",
            action4XX: () -> Unit = {},
            message401: String = "HTTP 401:",
            message404: String = "HTTP 404:",
            message415: String = "HTTP 415:",
            message500: String = "HTTP 500:"
    ) {
        // Empty unless debug is on, so the method name prefixes the debug messages only in debug
        // builds.
        var tags = if (myAppConfig.isDebug) "$methodName:" else ""

        if (e is HttpException){
            when (e.code()) {
                // A 401 posts the logout event and shows no debug message, unlike every other HTTP
                // code.
                401 -> {
                    RxBus.post(Logout())
                }
                404 -> {
                    // "Can't Find Site."
                    debugToast(App.instance, "${tags} $message404${e.message()}")
                }
                415 -> {
                    debugToast(App.instance, "${tags} $message415${e.message()}")
                }
                500 -> {
                    debugToast(App.instance, "${tags} $message500${e.message()}")
                }
                else -> {
                    debugToast(App.instance, "${tags} HTTP ${e.code()}${e.message()}")
                }
            }
        } else {
            // Non-HTTP failures, and a null throwable, end up here.
            debugToast(App.instance, "${tags}${e?.message}")
        }

        // Runs for every input, HTTP or not, followed by the generic network-error toast.
        action4XX()
        Toast.makeText(App.instance, "网络错误", Toast.LENGTH_SHORT).show()
    }

    fun simpleHandler(response: Response<SimpleResponse>?, action200: () -> Unit) {
        if (response != null) {
            // Any status other than 200, such as 201 or 204, counts as a failure here.
            when (response.code()) {
                200 -> {
                    val result = response.body()
                    // A 200 status alone is not enough: a missing body or a body code other than
                    // 1, for example 0, shows the error toast instead of running action200.
                    if (result != null &&
                            result.code == 1) {
                        action200()
                    } else {
                        Toast.makeText(App.instance, "网络错误", Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {
                    Toast.makeText(App.instance, "网络错误", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(App.instance, "网络错误", Toast.LENGTH_SHORT).show()
        }
    }
}
