/*
 * Shows a web page in a WebView under a title bar, with both taken from the url and title extras
 * of the starting intent. onCreate subscribes to logout events, reads the extras and sets up the
 * WebView with JavaScript on and caching off. The page itself is loaded in onResume, so it is
 * fetched again each time the screen returns to the foreground.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import kotlinx.android.synthetic.main.activity_web.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class WebActivity : BaseActivity() {

    /**
     * 网页的链接
     */
    private var mUrl : String? = null

    /**
     * 标题
     */
    private var mTitle : String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        mCompositeDisposable.add(subscribeLoginOut())

        mUrl = intent.extras.getString("url")
        mTitle = intent.extras.getString("title")

        statusBarLightMode(this)

        btnBack.onClick {
            finish()
        }
        // The !! throws if the intent carried no title extra.
        tvTitle.text = mTitle!!


        val webSettings = wv_web.settings
        // 启用JavaScript
        webSettings.javaScriptEnabled = true
        // 设置文件编码
        webSettings.defaultTextEncodingName = "UTF-8"
        // 不加载缓存内容
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        wv_web.isVerticalScrollBarEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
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
        wv_web.loadUrl(mUrl)
    }
}
