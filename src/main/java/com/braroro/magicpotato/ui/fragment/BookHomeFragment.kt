/*
 * Shows the logged-in user's home screen: a header with nickname, avatar and buttons for messages,
 * badges and profile, plus a WebView that loads the user's level page with a JavaScript bridge
 * attached. A subscription made in onCreate keeps the message button's selected state in step with
 * MessageCounter events and is held in the shared disposable container. The hasInit flag links the
 * WebView client to refresh: a progress dialog shows only for the first load, and refresh reloads
 * the page only after that load has finished.
 */
package com.braroro.magicpotato.ui.fragment

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.MyJavascriptInterface
import com.braroro.magicpotato.extension.checkMessageCount
import com.braroro.magicpotato.extension.getStatusBarHeight
import com.braroro.magicpotato.mvp.model.rx_bus_events.MessageCounter
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.activity.BadgeListActivity
import com.braroro.magicpotato.ui.activity.MessageActivity
import com.braroro.magicpotato.ui.activity.UserBookWorkActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class BookHomeFragment: BaseFragment(){

    /**
     * Lazy and null-safe because the fragment's view is null until onCreateView returns; the first
     * access caches whatever it finds.
     */
    private val btnMessage by lazy { view?.find<View>(R.id.btnMessage) }

    private fun subscribeMessage() =
            RxBus.toFlowable(MessageCounter::class.java)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Observed on the main thread because it changes a view; selected means a
                        // message is waiting.
                        btnMessage?.isSelected = it.hasMessage
                    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base fragment's disposable container owns the subscription's lifetime.
        mCompositeDisposable.add(subscribeMessage())
    }

    /**
     * Set to true once, when the first page finishes, and never reset.
     */
    private var hasInit = false
    /**
     * Built when the fragment is created, so the non-null assertion throws if no user info is
     * present at that point.
     */
    private var mUrl = "https://api.app.example/levels?mid=${mLoginStatus.userInfo!!.id}&companyId=1"
    private lateinit var wvWeb: WebView
    private lateinit var textNickname: TextView
    private lateinit var textLevel: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_book_home, container, false)
        (view.find<View>(R.id.actionBar).layoutParams as FrameLayout.LayoutParams).topMargin = activity!!.getStatusBarHeight()

        view.find<View>(R.id.btnMessage).onClick {
            startActivity<MessageActivity>()
        }

        view.find<View>(R.id.btnBadge).onClick {
            startActivity<BadgeListActivity>()
        }

        view.find<View>(R.id.imgHead).onClick {
            startActivity<UserBookWorkActivity>("USER_ID" to mLoginStatus.userInfo!!.id)
        }

        textNickname = view.find(R.id.text_nickname)
        textLevel = view.find(R.id.text_level)
        // A missing name shows as the text "null", since the nullable value is interpolated.
        textNickname.text = "${mLoginStatus.userInfo?.name}"
        Glide.with(this)
                .asBitmap()
                .load(mLoginStatus.userInfo?.img)
                .apply(GlideOptions.fitCenterOptHead)
                .into(view.find<ImageView>(R.id.imgHead))

        wvWeb = view.find(R.id.wvWeb)
        val webSettings = wvWeb.settings
        webSettings.defaultTextEncodingName = "UTF-8"
        // With LOAD_NO_CACHE, every load, refresh included, fetches from the network.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        webSettings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Applied only on API 21 and up.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
        }
        wvWeb.isVerticalScrollBarEnabled = false//取消滚动条
        wvWeb.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Navigations after the first finished page show no dialog.
                if (!hasInit) showProgressDialog()
            }

            override fun onPageFinished(view: WebView, url: String) {
                if (!hasInit) {
                    dismissProgressDialog()
                    // Once this runs, refresh starts reloading the page.
                    hasInit = true
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler?.cancel()
            }
        }
        wvWeb.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                return super.onJsAlert(view, url, message, result)
            }

            // The page title is ignored
            override fun onReceivedTitle(view: WebView, title: String) {
            }
        }
        // Enabled after the clients are set and before the bridge is added and the page is loaded.
        webSettings.javaScriptEnabled = true
        wvWeb.addJavascriptInterface(MyJavascriptInterface(activity), "molitudou")
        wvWeb.loadUrl(mUrl)

        // Runs a message count check on each view creation.
        activity?.let { it.checkMessageCount() }

        return view
    }

    fun refresh() {
        // Before the first page finishes, this does nothing, so it does not start a second load
        // while the first is still running.
        if (hasInit) wvWeb.loadUrl(mUrl)
    }
}
