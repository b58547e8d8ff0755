/*
 * Shows a web page on its own screen. onCreate reads the "url" and "title" extras, puts the title
 * in the header and sets up the WebView with JavaScript on and caching off. onResume loads the
 * url, so the page is fetched again each time the screen returns to the foreground.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.braroro.magicpotato.R

import kotlinx.android.synthetic.main.activity_web_dialog.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class WebDialogActivity : BaseActivity() {

    private var mUrl: String? = null
    private var mTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_dialog)
        mCompositeDisposable.add(subscribeLoginOut())
        mUrl = intent.extras.getString("url")
        mTitle = intent.extras.getString("title")



        btnBack.onClick {
            finish()
        }

        // The title extra must be present, because the non-null assertion throws if it is missing.
        tvTitle.text = mTitle!!

        // 处理加载效果
        val settings = wv_web.settings
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "UTF-8"
        // 不使用缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        //滚动条设置
        wv_web.isVerticalScrollBarEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        wv_web.webViewClient = WebViewClient()
        wv_web.webChromeClient = object : WebChromeClient() {
            // Titles reported by the page are ignored, so the header keeps the title extra.
            override fun onReceivedTitle(view: WebView, title: String) {
            }
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean
            {

                return super.onJsAlert(view, url, message, result)
            }

        }

    }

    override fun finish() {
        super.finish()
        // This runs after super.finish so that the pop animations play as this screen closes.
        overridePendingTransition(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
    }

    override fun onResume() {
        super.onResume()
        wv_web.loadUrl(mUrl)
    }
}
