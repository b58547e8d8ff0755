/*
 * Collects Activity helpers for debug toasts, saving view snapshots as JPEG files, screen and
 * system-bar sizes, status-bar and full-screen styling, soft keyboard control, and refreshing
 * login and unread-message state. The login helpers request user info through
 * mRetrofitServiceHolder on an IO thread and receive it on the main thread, then store it in
 * mLoginStatus.userInfo and as JSON in mJsonCache; checkLoginStatus then calls checkMessageCount,
 * which posts a MessageCounter on RxBus. Several status-bar helpers look up R.id.baseView, so they
 * must run after the layout holding that view is set, and two of them cast its layout params to
 * FrameLayout.LayoutParams. The plain functions at the end forward to the extensions for callers
 * that pass the activity or context as an argument.
 */
package com.braroro.magicpotato.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast

import com.google.gson.Gson
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.message.UnreadReplyCount
import com.braroro.magicpotato.mvp.model.message.UnreadSystemMsgCount
import com.braroro.magicpotato.mvp.model.rx_bus_events.Logout
import com.braroro.magicpotato.mvp.model.rx_bus_events.MessageCounter
import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.mvp.model.user.UserInfoContentBean
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mJsonCache
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.myAppConfig
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.toast

/**
 * 调试Toast
 */
fun Activity.debugToast(msg: Int) {
    // The toast appears only in debug builds; this overload passes msg to Toast.makeText as a
    // string resource id, not as text.
    if (myAppConfig.isDebug) {
        val toast = Toast.makeText(this@debugToast, msg, Toast.LENGTH_SHORT)
        toast.show()
    }
}

fun Activity.debugToast(msg: String) {
    if (myAppConfig.isDebug) {
        val toast = Toast.makeText(this@debugToast, msg, Toast.LENGTH_SHORT)
        toast.show()
    }
}

/**
 * Encodes bmp as a JPEG at quality 80 into dir under the external storage root, naming the file by
 * the current time in milliseconds plus ".jpg". The File is returned whether or not writing
 * worked, so the toast is what reports the outcome to the user.
 */
fun Activity.saveImageToDir(bmp: Bitmap, dir: String): File {
    val appDir = File(Environment.getExternalStorageDirectory(), dir)
    if (!appDir.exists()) {
        // mkdir creates only the last path segment, so dir must be one level deep or its parent
        // folders must already exist.
        appDir.mkdir()
    }
    val fileName = System.currentTimeMillis().toString() + ".jpg"
    val file = File(appDir, fileName)
    var b: Boolean
    try {
        val fos = FileOutputStream(file)
        // compress reports whether encoding succeeded; b then decides the toast and whether the
        // media scanner broadcast below is sent.
        b = bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos)
        fos.flush()
        fos.close()
    } catch (e: Exception) {
        // Any failure while opening, writing or closing the stream ends here: the save counts as
        // failed and the exception text is shown as a toast.
        b = false
        e.printStackTrace()
        toast(e.toString())
    }

    if (b) {
        // 保存图片后发送广播通知更新数据库
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.path)))
        toast("图片已成功保存至\n " + file.path)
    } else {
        toast("图片保存失败")
    }
    return file
}

/**
 * Take the screenshot of a view.
 */
fun Activity.getViewBitmap(v: View): Bitmap {
    // Building the cache with autoScale true gives getDrawingCache(true) a bitmap to crop;
    // createBitmap takes measuredWidth x measuredHeight from its top-left corner.
    v.isDrawingCacheEnabled = true
    v.buildDrawingCache(true)
    val bitmap = Bitmap.createBitmap(v.getDrawingCache(true), 0, 0, v.measuredWidth, v.measuredHeight)
    // Drawing caching is switched off and the cache destroyed once the cropped bitmap exists, so
    // the view returns to its normal drawing state.
    v.isDrawingCacheEnabled = false
    v.destroyDrawingCache()
    return bitmap
}

/**
 * v指定一个View，生成View的bitmap
 */
fun Activity.getViewBitmapComp(v: View): Bitmap {
    // Draws the view onto a fresh ARGB_8888 bitmap of its measured size instead of using the
    // drawing cache; an unmeasured view has size 0, and createBitmap throws for zero width or
    // height.
    val bmp = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp)
    v.draw(c)
    return bmp
}

fun Activity.getViewBitmapCompSquare(v: View): Bitmap {
    // Uses measuredWidth for both sides, so a 1080x1500 view gives a 1080x1080 bitmap holding only
    // its top part, and a view shorter than it is wide leaves the lower rows transparent.
    val bmp = Bitmap.createBitmap(v.measuredWidth, v.measuredWidth, Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp)
    v.draw(c)
    return bmp
}

/**
 * toggle the edittext password visibility.
 */
fun Activity.togglePasswordVisible(editText: EditText, action: () -> Unit = {}) {
    // Matches only the exact combined value; any other inputType, including password with extra
    // flags, is treated as visible and switched to the hidden password type.
    if (editText.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT) {
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        editText.setSelection(editText.text.length)
    } else {
        editText.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        editText.setSelection(editText.text.length)
    }
    // action runs after either branch, so it can read the new inputType.
    action()
}

/**
 * Resolves a content URI through the DATA column; it falls back to contentURI.path when the query
 * returns null, the cursor is empty, the column is missing or its value is null.
 */
fun Activity.getRealPathFromURI(contentURI: Uri): String {
    val result: String
    val cursor = contentResolver.query(contentURI, null, null, null, null)
    if (cursor == null) {
        result = contentURI.path
    } else {
        val idx = cursor
                .getColumnIndex(MediaStore.Images.ImageColumns.DATA)
        result = if (cursor.moveToFirst() && idx >= 0) cursor.getString(idx) ?: contentURI.path else contentURI.path

        cursor.close()
    }
    return result
}

/**
 * 前端权限申请
 */
fun Activity.requestPermission(permissions: Array<String>, requestCode: Int) {
    // The answer comes back to the activity's onRequestPermissionsResult with the same
    // requestCode.
    ActivityCompat.requestPermissions(this, permissions, requestCode)
}

/**
 * 保存图片至App内部
 */
fun Activity.saveImageToDirCache(bmp: Bitmap): File? {
    // Same JPEG encoding as saveImageToDir, but into the app's cacheDir; returns null when
    // encoding or writing fails, and the success toast shows only in debug builds.
    val fileName = System.currentTimeMillis().toString() + ".jpg"
    val file = File(cacheDir, fileName)
    var b = false
    try {
        val fos = FileOutputStream(file)
        b = bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos)
        fos.flush()
        fos.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    if (b) {
        debugToast("图片保存成功")
    } else
        return null
    return file
}

/**
 * 屏幕宽度
 */
fun Activity.getScreenWidth(): Int {
    // Display.getSize gives the area available to the app, which can exclude system decorations,
    // so it may be smaller than the physical screen.
    val display = this.windowManager.defaultDisplay
    val size = Point()
    display.getSize(size)
    val width = size.x
    return width
}

fun Activity.getScreenHeight(): Int {
    val display = this.windowManager.defaultDisplay
    val size = Point()
    display.getSize(size)
    val height = size.y
    return height
}

/**
 * 状态栏的高度
 */
fun Activity.getStatusBarHeight(): Int {
    // getIdentifier returns 0 when the framework dimen is not found, and the height then stays 0.
    var result = 0
    val resourceId = this.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = this.resources.getDimensionPixelSize(resourceId)
    }
    return result
}

/**
 * 状态栏隐藏
 */
fun Activity.statusBarHide() {
    val attrs = window.attributes
    // Adds FLAG_FULLSCREEN to the existing window flags.
    attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
    // Writing the attributes back through window.attributes is what applies the added flag to the
    // window.
    this.window.attributes = attrs
}

/**
 * 导航栏的高度
 */
fun Activity.getNavigationBarHeight(): Int {
    var result = 0
    val resourceId = this.resources.getIdentifier("navigation_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = this.resources.getDimensionPixelSize(resourceId)
    }
    return result
}

/**
 * Starts from the framework's config_showNavigationBar value, then lets the qemu.hw.mainkeys
 * system property override it: "1" gives false, "0" gives true, and any other value keeps the
 * config result. SystemProperties is reached by reflection; if that throws, the config result
 * stands and a debug toast appears.
 */
fun Activity.checkDeviceHasNavigationBar(): Boolean {
    var hasNavigationBar = false
    var rs = this.resources
    var id = rs.getIdentifier("config_showNavigationBar", "bool", "android")
    if (id > 0) {
        hasNavigationBar = rs.getBoolean(id)
    }
    try {
        var systemPropertiesClass = Class.forName("android.os.SystemProperties")
        var m = systemPropertiesClass.getMethod("get", String::class.java)
        var navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
        if ("1" == navBarOverride) {
            hasNavigationBar = false
        } else if ("0" == navBarOverride) {
            hasNavigationBar = true
        }
    } catch (e: Exception) {
        debugToast("检查导航栏异常")
        e.printStackTrace()
    }
    return hasNavigationBar
}

/**
 * 收起键盘
 */
fun Activity.keyBoardCancel() {
    // peekDecorView returns null before the window has a decor view, and then nothing is hidden.
    val view = window.peekDecorView()
    if (view != null) {
        val inputManger = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManger.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/**
 * 弹出键盘
 */
fun Activity.showSoftKeyboard(textView: EditText) {
    // The keyboard is asked for only if the field took focus; SHOW_IMPLICIT marks the request as
    // not made explicitly by the user.
    if (textView.requestFocus()) {
        var imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT)
    }
}

/**
 * 状态栏变透明(适用于暗色背景)
 */
fun Activity.statusBarSteep() {
    // On API 21 and above, content is laid out under a transparent status bar and baseView gets
    // top padding equal to the bar height so it is not covered; this replaces baseView's padding
    // on all four sides. Below 21, StatusBarUtil sets a black bar instead.
    val version = Build.VERSION.SDK_INT
    val decorView = window.decorView
    if (version >= 21) {
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = option
        window.statusBarColor = Color.TRANSPARENT
        findViewById<View>(R.id.baseView).setPadding(0, getStatusBarHeight(), 0, 0)

    } else {
        StatusBarUtil.setStatusBarColor(this, R.color.black)
    }
}

/**
 * 状态栏变白色(适用于亮色背景)
 */
fun Activity.statusBarSteepWhite() {
    // LIGHT_STATUS_BAR draws dark icons so they stay visible on the white bar; baseView is padded
    // the same way as in statusBarSteep.
    val version = Build.VERSION.SDK_INT
    val decorView = window.decorView
    // Only API 23 and above take this branch. Older versions use the fallback.
    if (version >= Build.VERSION_CODES.M) {
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
        window.statusBarColor = this.resources.getColor(R.color.white)
        findViewById<View>(R.id.baseView).setPadding(0, getStatusBarHeight(), 0, 0)

    } else {
        StatusBarUtil.setStatusBarColor(this, R.color.black)
    }
}

/**
 * 状态栏变透明(适用于暗色背景)并且，控件向下移动
 */
fun Activity.statusBarSteepMargin() {
    // Like statusBarSteep but taken only for versions above 21, and it first clears baseView's
    // margins, which needs baseView's parent to be a FrameLayout or the cast throws. Versions 21
    // and below get only the raw flag, with no color or padding change.
    val version = Build.VERSION.SDK_INT
    val decorView = window.decorView
    if (version > 21) {
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = option
        window.statusBarColor = Color.TRANSPARENT
        val lp = findViewById<View>(R.id.baseView).layoutParams as FrameLayout.LayoutParams
        lp.setMargins(0, 0, 0, 0)
        findViewById<View>(R.id.baseView).setPadding(0, getStatusBarHeight(), 0, 0)
    } else {
        val option = 0x00000400  //SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = option
    }
}

/**
 * 状态栏变亮色
 */
fun Activity.statusBarLightMode() {
    // Sets dark status-bar icons and a white decor background so the bar area reads as light, then
    // pads baseView by the bar height; older versions get the text_hint color through
    // StatusBarUtil.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
        window.decorView.setBackgroundColor(Color.WHITE)
        findViewById<View>(R.id.baseView).setPadding(0, getStatusBarHeight(), 0, 0)

    } else {
        StatusBarUtil.setStatusBarColor(this, R.color.text_hint)
    }
}

/**
 * 状态栏变亮色并且，控件向下移动
 */
fun Activity.statusBarLightModeMargin() {
    // Pushes baseView down with a top margin of the bar height instead of padding; the margin is
    // written into the view's existing FrameLayout params.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
        window.decorView.setBackgroundColor(Color.WHITE)
        val lp = findViewById<View>(R.id.baseView).layoutParams as FrameLayout.LayoutParams
        lp.setMargins(0, getStatusBarHeight(), 0, 0)
    } else {
        StatusBarUtil.setStatusBarColor(this, R.color.text_hint)
    }
}

/**
 * 设置全屏
 */
fun Activity.fullScreen() {
    // IMMERSIVE_STICKY on API 19 and above shows bars briefly after a swipe and hides them again;
    // without it, older versions keep the plain hide flags, which the system clears on user
    // interaction.
    if (Build.VERSION.SDK_INT >= 19) {
        val uiFlags = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window.decorView.systemUiVisibility = uiFlags
    } else {
        window.decorView.systemUiVisibility =(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }
}

/**
 * Restores user info from the cached JSON first, so it is available before the network answers; a
 * string of 10 characters or fewer counts as no data and clears userInfo. It then asks the server
 * for fresh info with the stored token.
 */
fun Activity.checkLoginStatus() {

    if (mJsonCache.jsonUserInfo.length > 0 && mJsonCache.jsonUserInfo.length > 10) {
        // 从JSON获取登陆数据。
        mLoginStatus.userInfo = Gson().fromJson(mJsonCache.jsonUserInfo, UserInfoContentBean::class.java)
    } else {
        // 清空废数据。
        mLoginStatus.userInfo = null
    }

    // The request runs on the IO scheduler while callbacks come on the main thread, so toasts and
    // RxBus posts happen on the UI thread.
    val x = mRetrofitServiceHolder.mRetrofitService.getUserInfo(mLoginStatus.token)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    x.subscribeWith(object : DisposableObserver<UserInfoBean>() {
        override fun onComplete() {}

        override fun onError(e: Throwable) {
            // A 401 means the token was rejected: the user is told and Logout is posted on RxBus.
            // Other HTTP codes and non-HTTP errors only show a toast and keep the cached userInfo.
            if (e is HttpException) {
                when (e.code()) {
                    401 -> {
                        this@checkLoginStatus.toast("登录已过期, 请重新登录")
                        RxBus.post(Logout())
                    }
                    else -> {
                        this@checkLoginStatus.toast("获取登录状态失败：HTTP " + e.code())
                    }
                }
            } else {
                this@checkLoginStatus.toast("获取登录状态失败：" + e.message)
            }
        }

        override fun onNext(response: UserInfoBean) {
            // 更新登录信息
            mLoginStatus.userInfo = response.content

            // 同时持久化JSON数据
            doAsync {
                // Serializing and caching run on a background thread, reading the userInfo that
                // was just set on the main thread.
                val jsonUserInfo = Gson().toJson(mLoginStatus.userInfo)
                mJsonCache.jsonUserInfo = jsonUserInfo
            }

            // 获取消息信息
            this@checkLoginStatus.checkMessageCount()

            // This point is reached only after a successful response, so message counts are
            // checked only with a token the server accepted.
            this@checkLoginStatus.debugToast("更新登录状态成功")
        }
    })
}

/**
 * Unlike checkLoginStatus, this writes the JSON cache on the main thread before returning, does
 * not check message counts, and hands errors to HttpResponseHandler.mvpResponseHandler with a
 * failure-toast lambda. An empty toastSuccessfulHint shows no toast; actionSucessful runs after
 * the cache is updated.
 */
fun Activity.updateLoginStatus(toastSuccessfulHint : String = "", actionSucessful : () -> Unit = {}) {
    val x = mRetrofitServiceHolder.mRetrofitService.getUserInfo(mLoginStatus.token)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    x.subscribeWith(object : DisposableObserver<UserInfoBean>() {
        override fun onComplete() {

        }

        override fun onNext(response: UserInfoBean) {
            mLoginStatus.userInfo = response.content
            val jsonUserInfo = Gson().toJson(mLoginStatus.userInfo)
            mJsonCache.jsonUserInfo = jsonUserInfo

            if (toastSuccessfulHint.isNotEmpty()) {
                this@updateLoginStatus.toast(toastSuccessfulHint)
            }

            actionSucessful()
        }

        override fun onError(e: Throwable) {
            HttpResponseHandler.mvpResponseHandler(e, "checkLoginStatus", {
                this@updateLoginStatus.toast("更新用户信息失败")
            })
        }
    })

}

/**
 * Checks unread replies first: a positive count posts MessageCounter(true) and skips the second
 * request. Otherwise the system-message count decides, and when it is also null or 0,
 * mLoginStatus.mHasInstantMessage does. E.g. replies 0, system 3 gives true; replies 0, system 0
 * and no instant message gives false. An error in either request only shows a debug toast and
 * posts nothing.
 */
fun Activity.checkMessageCount() {
    val replyUnreadCount = mRetrofitServiceHolder.mRetrofitService.getReplyUnreadCount(mLoginStatus.token)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    replyUnreadCount.subscribeWith(object : DisposableObserver<UnreadReplyCount>() {
        override fun onComplete() {
        }

        override fun onNext(response: UnreadReplyCount) {
            if (response.content != null && response.content!! > 0) {
                // 有新消息的点亮消息中心
                RxBus.post(MessageCounter(true))
            } else {
                val systemUnreadCount = mRetrofitServiceHolder.mRetrofitService.getSystemMsgUnreadCount(mLoginStatus.token)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

                systemUnreadCount.subscribeWith(object : DisposableObserver<UnreadSystemMsgCount>() {
                    override fun onComplete() {

                    }

                    override fun onNext(response: UnreadSystemMsgCount) {
                        if (response.content != null && response.content!! > 0) {
                            RxBus.post(MessageCounter(true))
                        } else {
                            if (!mLoginStatus.mHasInstantMessage) {
                                RxBus.post(MessageCounter(false))
                            }else{
                                RxBus.post(MessageCounter(true))
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        this@checkMessageCount.debugToast("checkMessageCount::getSystemMsgUnreadCount:" + e.message)
                    }
                })
            }
        }

        override fun onError(e: Throwable) {
            this@checkMessageCount.debugToast("checkMessageCount::getReplyUnreadCount:" + e.message)
        }
    })
}

/**
 * Treats the keyboard as shown when the visible frame ends more than a quarter of the screen
 * height above the bottom. With height 2000, a bottom of 1200 gives 800 > 500, so true; a bottom
 * of 1900 gives 100, so false.
 */
fun Activity.isSoftShowing() : Boolean {
    val rect = Rect()
    window.decorView.getWindowVisibleDisplayFrame(rect)
    return getScreenHeight() - rect.bottom > getScreenHeight() /4
}

/**
 * Plain forms of the helpers above, for callers that pass the activity (or context) as the first argument.
 * (@JvmName: an extension fun Activity.f() is already the JVM method f(Activity).)
 */
fun debugToast(context: Context, msg: String) {
    // Context form of the debug toast, for callers without an Activity; it shows only in debug
    // builds.
    if (myAppConfig.isDebug) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

/** The same for fragments and adapters: Fragment.debugToast, Context.debugToast, Context.getScreenWidth. */
fun Fragment.debugToast(msg: String) {
    // activity is null while the fragment is not attached, and then no toast is shown.
    activity?.debugToast(msg)
}
@JvmName("debugToastIn") fun Context.debugToast(msg: String) = debugToast(this, msg)
/**
 * Resolves to the plain getScreenWidth(Context) below, not to the Activity extension.
 */
@JvmName("getScreenWidthIn") fun Context.getScreenWidth() = getScreenWidth(this)

@JvmName("checkMessageCountOf") fun checkMessageCount(activity: Activity) = activity.checkMessageCount()
@JvmName("fullScreenOf") fun fullScreen(activity: Activity) = activity.fullScreen()
@JvmName("getRealPathFromURIOf") fun getRealPathFromURI(activity: Activity, contentURI: Uri) = activity.getRealPathFromURI(contentURI)
/**
 * Reads widthPixels from the context's display metrics, which needs no window, unlike
 * Activity.getScreenWidth.
 */
fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels
@JvmName("getScreenHeightOf") fun getScreenHeight(activity: Activity) = activity.getScreenHeight()
@JvmName("getStatusBarHeightOf") fun getStatusBarHeight(activity: Activity) = activity.getStatusBarHeight()
@JvmName("getViewBitmapOf") fun getViewBitmap(activity: Activity, v: View) = activity.getViewBitmap(v)
@JvmName("getViewBitmapCompSquareOf") fun getViewBitmapCompSquare(activity: Activity, v: View) = activity.getViewBitmapCompSquare(v)
@JvmName("keyBoardCancelOf") fun keyBoardCancel(activity: Activity) = activity.keyBoardCancel()
@JvmName("requestPermissionOf") fun requestPermission(activity: Activity, permissions: Array<String>, requestCode: Int) = activity.requestPermission(permissions, requestCode)
@JvmName("saveImageToDirOf") fun saveImageToDir(activity: Activity, bmp: Bitmap, dir: String) = activity.saveImageToDir(bmp, dir)
@JvmName("saveImageToDirCacheOf") fun saveImageToDirCache(activity: Activity, bmp: Bitmap) = activity.saveImageToDirCache(bmp)
@JvmName("showSoftKeyboardOf") fun showSoftKeyboard(activity: Activity, textView: EditText) = activity.showSoftKeyboard(textView)
@JvmName("statusBarLightModeOf") fun statusBarLightMode(activity: Activity) = activity.statusBarLightMode()
@JvmName("statusBarSteepOf") fun statusBarSteep(activity: Activity) = activity.statusBarSteep()
@JvmName("togglePasswordVisibleOf") fun togglePasswordVisible(activity: Activity, editText: EditText, action: () -> Unit = {}) = activity.togglePasswordVisible(editText, action)
/**
 * Defaults match the extension's, so an empty hint again suppresses the success toast.
 */
@JvmName("updateLoginStatusOf") fun updateLoginStatus(activity: Activity, toastSuccessfulHint: String = "", actionSucessful: () -> Unit = {}) =
        activity.updateLoginStatus(toastSuccessfulHint, actionSucessful)
