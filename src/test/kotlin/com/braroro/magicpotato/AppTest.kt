package com.braroro.magicpotato

import android.app.Activity
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.StubServer
import cn.jpush.android.api.JPushInterface
import com.alipay.sdk.app.PayTask
import com.amap.api.location.AMapLocationClient
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mPreference
import com.braroro.magicpotato.ui.activity.HomeActivity
import com.braroro.magicpotato.ui.activity.LoginActivity
import com.braroro.magicpotato.ui.activity.SplashActivity
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.umeng.socialize.UMShareAPI
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Base of the app's tests: the stand-in server on loopback, fresh before each test, and helpers that
 * follow the app's screens the way Android starts them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * A fresh server, stand-ins back at their defaults, and no user saved: the app's singletons outlive
     * a test (they keep the first test's preferences), so the state a new install would not have is cleared.
     */
    @Before
    fun freshStart() {
        StubServer.start()
        StubServer.reset()
        UMShareAPI.setInstalled()
        UMShareAPI.setWeixinUser(null)
        AMapLocationClient.setTestLocation(null, null)
        JPushInterface.resumePush(RuntimeEnvironment.getApplication())
        PayTask.setNextResult(null)
        WXAPIFactory.setNextPayErrCode(-2)
        mLoginStatus.reset()
        mLoginStatus.phone = ""
        mLoginStatus.password = ""
        mLoginStatus.tencentSig = ""
        mLoginStatus.mHasInstantMessage = false
        mPreference.preferencePayWay = 0
    }

    private val screens = mutableListOf<Activity>()

    /** The screens a test opened are destroyed after it, as leaving the app would: otherwise they stay subscribed to
     *  the app's event bus, which outlives the test, and answer the next test's events. */
    @Before
    fun keepScreens() = RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
        override fun onActivityCreated(a: Activity, b: Bundle?) { screens += a }
        override fun onActivityStarted(a: Activity) {}
        override fun onActivityResumed(a: Activity) {}
        override fun onActivityPaused(a: Activity) {}
        override fun onActivityStopped(a: Activity) {}
        override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
        override fun onActivityDestroyed(a: Activity) {}
    })

    @After
    fun destroyScreens() = screens.filter { !it.isDestroyed }.forEach { getInstrumentation().callActivityOnDestroy(it) }

    /** Runs the main looper until [done] holds: the server's answers arrive on other threads. */
    fun waitUntil(what: String = "the app", timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** Creates, as Android would, the next screen the app started. */
    fun nextScreen(): Activity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        waitUntil("the app to open a screen") { app.nextStartedActivity?.also { intent = it } != null }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The next screen the app started, which must be a [T]. */
    inline fun <reified T : Activity> next(): T = nextScreen().let {
        it as? T ?: throw AssertionError("expected ${T::class.java.simpleName}, the app opened ${it.javaClass.simpleName}")
    }

    /** The app's start: its launcher. */
    fun launch(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /** From the start, logs in on the login screen and returns the home screen it opens. */
    fun logIn(phone: String = "13800000001", password: String = "123456"): HomeActivity {
        launch()
        val login = next<LoginActivity>()
        login.type(R.id.editPhone, phone)
        login.type(R.id.editPassword, password)
        login.findViewById<View>(R.id.btnNext).performClick()
        return next()
    }

    /** The text the view [id] of this screen shows. */
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Types [text] into the field [id] of this screen. */
    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun toastShown(text: String) = ShadowToast.showedToast(text)
}
