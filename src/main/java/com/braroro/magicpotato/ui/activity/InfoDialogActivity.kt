/*
 * Shows a web page from the "url" extra under a title from the "title" extra, as a closable
 * dialog-style screen. onCreate reads both extras, wires the close button and sets up the WebView,
 * but the loading itself happens in onResume. A bus subscription closes the screen when a
 * RemoveClass event names the class held in App.mClassBean, and closing through finish plays the
 * pop animation.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.rx_bus_events.RemoveClass
import com.braroro.magicpotato.singleton.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.layout_dialog_more_text.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class InfoDialogActivity : BaseActivity() {

    private fun subscribeMessage(): Disposable {
        return RxBus.toFlowable(RemoveClass::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { message ->
                    if (message.classId == App.mClassBean!!.id) {
                        finish()
                    }
                }
    }
    private var mUrl: String? = null
    private var mTitle: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dialog_more_text)
        mCompositeDisposable.add(subscribeMessage())
        mCompositeDisposable.add(subscribeLoginOut())
        mUrl = intent.extras.getString("url")
        mTitle = intent.extras.getString("title")
        btnClose.onClick {
            finish()
        }
        // The intent must carry a "title" extra, or this line throws.
        tvTitle.text = mTitle!!
        wv_web.settings.javaScriptEnabled = true
        wv_web.settings.defaultTextEncodingName = "UTF-8"
        // With the cache off, each load in onResume fetches the page again.
        wv_web.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        wv_web.isVerticalScrollBarEnabled = true
        wv_web.webViewClient = WebViewClient()
        wv_web.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                return super.onJsAlert(view, url, message, result)
            }

            override fun onReceivedTitle(view: WebView, title: String) {

            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen reloads the page from the start.
        wv_web.loadUrl(mUrl)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
    }
}
