/*
 * Tests the app's start and sign-in against StubServer, using the AppTest helpers. Each test
 * launches the splash screen and follows the screens it opens with next. It then checks the
 * mLoginStatus singleton and the member records in StubServer.store. A test that needs a signed-in
 * state gets it from logIn, which goes splash, login screen, home. The auto-login test then
 * launches a second time so the splash finds the user that the first login saved in mJsonCache.
 */
package com.braroro.magicpotato

import android.util.Base64
import android.view.View
import backend.StubServer
import com.braroro.magicpotato.singleton.mJsonCache
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.activity.HomeActivity
import com.braroro.magicpotato.ui.activity.LoginActivity
import com.umeng.socialize.UMShareAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The start and signing in: launch and auto-login, phone and password, WeChat. */
class AccountTest : AppTest() {

    @Test
    fun launchWithoutSavedUserOpensLogin() {
        launch()
        // No earlier step saved a user, so the splash has to open LoginActivity; next fails with
        // an AssertionError if any other screen opens.
        next<LoginActivity>()
        assertFalse(mLoginStatus.isLogin)
    }

    @Test
    fun launchWithSavedUserLogsInAndOpensHome() {
        logIn()
        // The user is saved into mJsonCache asynchronously after logIn returns, so the relaunch
        // below would not auto-login if it ran before the cache filled.
        waitUntil("the user to be saved") { mJsonCache.jsonUserInfo.isNotEmpty() }
        launch()
        next<HomeActivity>()
        assertEquals("1", mLoginStatus.userInfo?.id)
        // the password changed elsewhere: the auto-login fails and the login screen has the phone
        StubServer.store.member("1")!!.addProperty("pwd", "654321")
        launch()
        assertEquals("13800000001", next<LoginActivity>().text(R.id.editPhone))
    }

    @Test
    fun launchWithServerOutOfReachToastsAndCloses() {
        // With StubServer.down set, the splash cannot reach the server and opens no screen, so the
        // test waits for it to finish instead of calling next.
        StubServer.down = true
        val splash = launch()
        waitUntil("the splash to close") { splash.isFinishing }
        assertTrue(toastShown("网络异常请重新启动程序"))
    }

    @Test
    fun logInWithPasswordOpensHomeAndStoresToken() {
        logIn()
        assertTrue(mLoginStatus.isLogin)
        val token = StubServer.store.member("1")!!["token"].asString
        // The token the app keeps is the Base64 (NO_WRAP, so no line breaks) of "1:1:" followed by
        // the token StubServer stored for member 1. For a stored token "abc", that is the Base64
        // of "1:1:abc".
        assertEquals(Base64.encodeToString("1:1:$token".toByteArray(), Base64.NO_WRAP), mLoginStatus.token)
    }

    @Test
    fun wrongPasswordStaysOnLogin() {
        launch()
        val login = next<LoginActivity>()
        login.findViewById<android.widget.EditText>(R.id.editPhone).setText("13800000001")
        login.findViewById<android.widget.EditText>(R.id.editPassword).setText("000000")
        login.findViewById<View>(R.id.btnNext).performClick()
        // A failed login is shown only by a toast, so the test waits for that toast before
        // checking that the login screen is still open.
        waitUntil("the failure toast") { lastToast() == "登录失败" }
        assertFalse(login.isFinishing)
        assertFalse(mLoginStatus.isLogin)
    }

    @Test
    fun weChatNotInstalledStaysOnLogin() {
        launch()
        val login = next<LoginActivity>()
        // The setup calls UMShareAPI.setInstalled() with no platform, so WeChat counts as not
        // installed and the WeChat button ends in the failure toast.
        login.findViewById<View>(R.id.ivWxLogin).performClick()
        waitUntil("the failure toast") { lastToast() == "登录失败" }
        assertFalse(login.isFinishing)
    }

    @Test
    fun weChatUserLogsInWithTheirUnionId() {
        // This is the user that WeChat login returns. The test checks that the server creates a
        // member with this unionid and copies the name, and that the given gender becomes sex "0".
        UMShareAPI.setWeixinUser(mapOf("unionid" to "wx-union-9", "name" to "微信用户", "gender" to "女", "profile_image_url" to ""))
        launch()
        next<LoginActivity>().findViewById<View>(R.id.ivWxLogin).performClick()
        next<HomeActivity>()
        // The new member is looked up by wxUnionId, because the id the server gives it is not
        // fixed by this test.
        val member = StubServer.store.list("account", "members").map { it.asJsonObject }.first { it["wxUnionId"]?.asString == "wx-union-9" }
        assertEquals("微信用户", member["name"].asString)
        assertEquals("0", member["sex"].asString)
    }
}
