/*
 * Covers the Me tab and the account screens: two-step registration, password change and retrieval
 * with SMS codes, phone binding, logout, an ended session, profile display and editing, push,
 * cache clearing, feedback, the about page and the update prompt. Tests drive activities with the
 * inherited launch, logIn, type, next and waitUntil, and read the codes the server stored, so
 * typing the right code needs no real message. Results are checked in StubServer.store sections,
 * where member(phone) finds a member record by phone; tests also edit that record before a screen
 * loads to change what the app receives.
 */
package com.braroro.magicpotato

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import backend.StubServer
import cn.jpush.android.api.JPushInterface
import com.amap.api.location.AMapLocationClient
import com.braroro.magicpotato.singleton.VersionOption
import com.braroro.magicpotato.singleton.mJsonCache
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.activity.BindingPhoneActivity
import com.braroro.magicpotato.ui.activity.FeedBackActivity
import com.braroro.magicpotato.ui.activity.HomeActivity
import com.braroro.magicpotato.ui.activity.LoginActivity
import com.braroro.magicpotato.ui.activity.MeEditActivity
import com.braroro.magicpotato.ui.activity.RegisterStep1Activity
import com.braroro.magicpotato.ui.activity.RegisterStep2Activity
import com.braroro.magicpotato.ui.activity.RetrievePwdActivity
import com.braroro.magicpotato.ui.activity.SettingActivity
import com.braroro.magicpotato.ui.activity.UpdateActivity
import com.braroro.magicpotato.ui.activity.UserFollowedListActivity
import com.braroro.magicpotato.ui.activity.WebDialogActivity
import com.braroro.magicpotato.ui.fragment.MeFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The Me tab, profile editing and account settings. */
class MeTest : AppTest() {

    /**
     * The Robolectric application, used for its files and cache dirs, granted permissions and
     * started intents.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The type parameter lets callers choose the view class, as view<WebView> and view<CheckBox>
     * do below.
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById(id)
    private fun Activity.click(id: Int) = view<View>(id).performClick()
    /**
     * Clicks inside the latest dialog created, whether or not it is still showing, so it must run
     * right after the wanted dialog opens.
     */
    private fun dialogClick(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    /**
     * Codes are keyed by phone and a type number: the tests use 2 for registration, 3 for changing
     * the password and 5 for binding a phone. Null means no code was issued for that pair.
     */
    private fun smsCode(phone: String, type: Int) =
            StubServer.store.section("account").getAsJsonObject("codes")["$phone:$type"]?.asString
    /**
     * Null when no member has that phone; a record without a phone field is passed over.
     */
    private fun member(phone: String) =
            StubServer.store.list("account", "members").map { it.asJsonObject }.firstOrNull { it["phone"]?.asString == phone }

    /**
     * Null until MeFragment is added and its view created.
     */
    private fun me(home: HomeActivity) = home.supportFragmentManager.fragments.firstOrNull { it is MeFragment }?.view

    /** Home's me tab, loaded with my profile. */
    private fun openMe(home: HomeActivity): View {
        home.click(R.id.btnMe)
        // The name is compared because the fragment's view exists before the profile request
        // returns.
        waitUntil("my profile") { me(home)?.findViewById<TextView>(R.id.textUserName)?.text == "小土豆" }
        return me(home)!!
    }

    private fun openSettings(): SettingActivity {
        openMe(logIn()).findViewById<View>(R.id.btnSetting).performClick()
        return next()
    }

    /** A picked gallery photo (a real PNG) handed back to [screen] as Android's picker would. */
    private fun pickPhoto(screen: Activity) {
        // A real 40x30 RGB image is written so the screen gets a readable file rather than a bare
        // URI.
        val file = File(app.filesDir, "photo.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file)
        // Robolectric's nextStartedActivity removes the picker intent from the queue, so the
        // picker must have been started before this call.
        val pick = shadowOf(screen).nextStartedActivity
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * Registration uses the type-2 code; step 2 sets avatar, name, age and sex and ends at home,
     * and the stored member carries every value plus the new password.
     */
    @Test
    fun registerWithSmsCodeThenProfileLogsIn() {
        launch()
        next<LoginActivity>().click(R.id.llGoRegister)
        val step1 = next<RegisterStep1Activity>()
        step1.type(R.id.editPhone, "13900000009")
        step1.click(R.id.btnGetSecurityCode)
        waitUntil("the SMS code") { lastToast() == "获取验证码成功" }
        step1.type(R.id.editSecurityCode, smsCode("13900000009", 2)!!)
        step1.type(R.id.editPassword, "654321")
        step1.click(R.id.btnNext)
        val step2 = next<RegisterStep2Activity>()
        // Storage permissions are granted before the avatar tap so the screen starts the gallery
        // picker that pickPhoto answers.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        step2.click(R.id.imageAvatar)
        pickPhoto(step2)
        step2.type(R.id.editName, "豆豆")
        step2.click(R.id.btnAge)
        // Option index 3 comes out as age 5 on the server.
        step2.mOptionsPickerView!!.setSelectOptions(3)
        dialogClick(R.id.btnSubmit)
        step2.click(R.id.btnSex)
        dialogClick(R.id.btnGirl)
        step2.click(R.id.btnDone)
        next<HomeActivity>()
        val m = member("13900000009")!!
        assertEquals("豆豆", m["name"].asString)
        assertEquals("5", m["age"].asString)
        // Girl is stored as sex 0; the edit test stores boy as 1.
        assertEquals("0", m["sex"].asString)
        assertTrue(m["img"].asString.isNotEmpty())
        assertEquals("654321", m["pwd"].asString)
    }

    /**
     * A registered phone gets no code at all; then a wrong code fails registration, creates no
     * member and leaves step 1 open.
     */
    @Test
    fun registerRefusesATakenPhoneAndAWrongCode() {
        launch()
        next<LoginActivity>().click(R.id.llGoRegister)
        val step1 = next<RegisterStep1Activity>()
        step1.type(R.id.editPhone, "13800000001")
        step1.click(R.id.btnGetSecurityCode)
        waitUntil("the refusal") { lastToast() == "该手机号已注册" }
        assertNull(smsCode("13800000001", 2))
        step1.type(R.id.editPhone, "13900000009")
        step1.type(R.id.editSecurityCode, "000000")
        step1.type(R.id.editPassword, "654321")
        step1.click(R.id.btnNext)
        waitUntil("the refusal") { lastToast() == "注册失败：验证码错误" }
        assertNull(member("13900000009"))
        assertFalse(step1.isFinishing)
    }

    @Test
    fun changePasswordFromSettingsLogsOutToLogin() {
        openSettings().click(R.id.btnChangePassword)
        val retrieve = next<RetrievePwdActivity>()
        assertEquals("修改密码", retrieve.text(R.id.textTitle))
        assertEquals("13800000001", retrieve.text(R.id.editPhone))
        retrieve.click(R.id.btnGetSecurityCode)
        waitUntil("the SMS code") { lastToast() == "获取验证码成功" }
        retrieve.type(R.id.editSecurityCode, smsCode("13800000001", 3)!!)
        retrieve.type(R.id.editNewPassword, "abcdef")
        retrieve.click(R.id.btnCommit)
        assertEquals("13800000001", next<LoginActivity>().text(R.id.editPhone))
        assertEquals("abcdef", member("13800000001")!!["pwd"].asString)
        // The server token may be cleared after login opens, so this is polled rather than
        // asserted.
        waitUntil("the server session to end") { member("13800000001")!!["token"].asString.isEmpty() }
    }

    /**
     * A wrong code leaves the stored password at its seeded value and keeps the retrieve screen
     * open.
     */
    @Test
    fun retrievePasswordRefusesAWrongCode() {
        launch()
        val login = next<LoginActivity>()
        login.type(R.id.editPhone, "13800000001")
        login.click(R.id.btnRetrievePassword)
        val retrieve = next<RetrievePwdActivity>()
        retrieve.click(R.id.btnGetSecurityCode)
        waitUntil("the SMS code") { lastToast() == "获取验证码成功" }
        retrieve.type(R.id.editSecurityCode, "000000")
        retrieve.type(R.id.editNewPassword, "abcdef")
        retrieve.click(R.id.btnCommit)
        waitUntil("the refusal") { lastToast() == "修改密码失败：验证码错误" }
        assertEquals("123456", member("13800000001")!!["pwd"].asString)
        assertFalse(retrieve.isFinishing)
    }

    /**
     * Binding moves member 1 to the new number: the record found by that phone has id 1, and
     * settings shows the number once binding finishes.
     */
    @Test
    fun bindANewPhoneFromSettings() {
        val settings = openSettings()
        settings.click(R.id.btnBindingPhone)
        val bind = next<BindingPhoneActivity>()
        bind.type(R.id.editPhone, "13900000002")
        bind.click(R.id.btnGetSecurityCode)
        waitUntil("the SMS code") { lastToast() == "请求成功" }
        bind.type(R.id.editSecurityCode, smsCode("13900000002", 5)!!)
        bind.click(R.id.btnCommit)
        waitUntil("the binding") { bind.isFinishing }
        assertEquals("更换手机号成功", lastToast())
        assertEquals("13900000002", settings.text(R.id.textPhoneNum))
        // Looking the member up by the new phone proves the old record changed rather than a new
        // one being added.
        assertEquals("1", member("13900000002")!!["id"].asString)
    }

    /**
     * A registered phone is refused before any type-5 code is issued.
     */
    @Test
    fun bindingRefusesARegisteredPhone() {
        openSettings().click(R.id.btnBindingPhone)
        val bind = next<BindingPhoneActivity>()
        bind.type(R.id.editPhone, "13800000002")
        bind.click(R.id.btnGetSecurityCode)
        waitUntil("the refusal") { lastToast() == "该手机号已注册" }
        assertNull(smsCode("13800000002", 5))
    }

    /**
     * Logging out goes through a confirm dialog; the server token empties and login opens
     * prefilled.
     */
    @Test
    fun logOutFromSettingsOpensLoginWithMyPhone() {
        openSettings().click(R.id.btnLogOut)
        dialogClick(R.id.tvOK)
        assertEquals("13800000001", next<LoginActivity>().text(R.id.editPhone))
        assertFalse(mLoginStatus.isLogin)
        assertEquals("", member("13800000001")!!["token"].asString)
    }

    /**
     * Emptying the server token ends the session; opening Me then sends the app to login with the
     * phone kept.
     */
    @Test
    fun anEndedSessionOpensLoginWithMyPhone() {
        val home = logIn()
        member("13800000001")!!.addProperty("token", "")
        home.click(R.id.btnMe)
        assertEquals("13800000001", next<LoginActivity>().text(R.id.editPhone))
        assertFalse(mLoginStatus.isLogin)
    }

    /**
     * Every count is read from member 1's record; the star count shows meta.coinNum.
     */
    @Test
    fun meTabShowsMyProfile() {
        val me = openMe(logIn())
        assertEquals("id 100001", me.findViewById<TextView>(R.id.textUserId).text)
        assertEquals("1人", me.findViewById<TextView>(R.id.textFansNum).text)
        assertEquals("1人", me.findViewById<TextView>(R.id.textFollowNum).text)
        assertEquals(member("13800000001")!!["meta"].asJsonObject["coinNum"].asString, me.findViewById<TextView>(R.id.textStarNum).text)
    }

    /**
     * Without meta the counts read 0, and the followed list still opens; the -1 default shows that
     * FOLLOWED_NUM was set to 0 rather than left out.
     */
    @Test
    fun meTabWithoutCountsStillOpensTheFollowedList() {
        val home = logIn()
        member("13800000001")!!.remove("meta")
        val me = openMe(home)
        assertEquals("0人", me.findViewById<TextView>(R.id.textFollowNum).text)
        me.findViewById<View>(R.id.textFollowNum).performClick()
        assertEquals(0, next<UserFollowedListActivity>().intent.getIntExtra(UserFollowedListActivity.FOLLOWED_NUM, -1))
    }

    /**
     * Sex is seeded as 0 so the switch to boy shows; the test location yields the city, stored as
     * cityId 440300, and the avatar must differ from the seeded URL, proving a new upload.
     */
    @Test
    fun editProfileSavesEveryFieldOnTheServer() {
        member("13800000001")!!.addProperty("sex", "0")
        openMe(logIn()).findViewById<View>(R.id.imageAvatar).performClick()
        val edit = next<MeEditActivity>()
        assertEquals(listOf("小土豆", "六岁", "女"), listOf(R.id.editNickName, R.id.editAge, R.id.editSex).map { edit.text(it) })
        edit.click(R.id.imageAvatar)
        pickPhoto(edit)
        edit.type(R.id.editNickName, "大土豆")
        edit.click(R.id.btnAge)
        // Option index 5 here becomes age 8, an offset other than registration's, where index 3
        // gave 5.
        edit.mOptionsPickerView!!.setSelectOptions(5)
        dialogClick(R.id.btnSubmit)
        edit.click(R.id.btnSex)
        dialogClick(R.id.btnBoy)
        // Location permissions are granted first so the city button can locate.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        AMapLocationClient.setTestLocation("广东省", "深圳市")
        edit.click(R.id.btnCity)
        waitUntil("the located city") { edit.text(R.id.editCity) == "深圳市" }
        edit.click(R.id.btnSave)
        waitUntil("the saved profile") { edit.isFinishing }
        assertEquals("信息修改成功", lastToast())
        val m = member("13800000001")!!
        assertEquals(listOf("大土豆", "1", "8", "440300"), listOf("name", "sex", "age", "cityId").map { m[it].asString })
        assertNotEquals("${StubServer.host}/media/avatar1.png", m["img"].asString)
        assertEquals("大土豆", mLoginStatus.userInfo?.name)
    }

    /**
     * With no test location set, locating fails and the city keeps its value; a blank nickname is
     * refused before any request, and a later save keeps the seeded avatar and city.
     */
    @Test
    fun editProfileRefusesAnEmptyNicknameAndKeepsAvatarAndCityWithoutNewOnes() {
        openMe(logIn()).findViewById<View>(R.id.imageAvatar).performClick()
        val edit = next<MeEditActivity>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        edit.click(R.id.btnCity)
        waitUntil("the failed location") { lastToast() == "定位失败" }
        assertEquals("北京市", edit.text(R.id.editCity))
        // Two spaces count as empty, so the nickname is trimmed before the check.
        edit.type(R.id.editNickName, "  ")
        edit.click(R.id.btnSave)
        assertEquals("昵称不可为空", lastToast())
        assertEquals("小土豆", member("13800000001")!!["name"].asString)
        edit.type(R.id.editNickName, "土豆")
        edit.click(R.id.btnSave)
        waitUntil("the saved profile") { edit.isFinishing }
        val m = member("13800000001")!!
        assertEquals(listOf("土豆", "1", "6", "110100", "${StubServer.host}/media/avatar1.png"), listOf("name", "sex", "age", "cityId", "img").map { m[it].asString })
    }

    /**
     * Off is stored as notificationSwitch 2 and on as 1; push state and the switch survive a
     * restart.
     */
    @Test
    fun pushTurnsOffAndOn() {
        val settings = openSettings()
        assertTrue(settings.view<View>(R.id.btnIsReceiveMessage).isSelected)
        settings.click(R.id.btnIsReceiveMessage)
        waitUntil("push off") { JPushInterface.isPushStopped(app) }
        assertEquals(2, member("13800000001")!!["notificationSwitch"].asInt)
        // after a restart push stays off and the switch shows off; turning it on resumes push
        waitUntil("the user to be saved") { mJsonCache.jsonUserInfo.isNotEmpty() }
        launch()
        openMe(next()).findViewById<View>(R.id.btnSetting).performClick()
        assertTrue(JPushInterface.isPushStopped(app))
        val again = next<SettingActivity>()
        assertFalse(again.view<View>(R.id.btnIsReceiveMessage).isSelected)
        again.click(R.id.btnIsReceiveMessage)
        waitUntil("push on") { !JPushInterface.isPushStopped(app) }
        assertEquals(1, member("13800000001")!!["notificationSwitch"].asInt)
    }

    @Test
    fun clearCacheEmptiesTheImageCache() {
        // 2048 bytes in the image disk cache dir show as 2.00KB; once cleared the text reads 0M, a
        // different format for zero.
        val cached = File(app.cacheDir, "image_manager_disk_cache/a.0").apply { parentFile!!.mkdirs(); writeText("x".repeat(2048)) }
        val settings = openSettings()
        waitUntil("the cache size") { settings.text(R.id.textCache) == "2.00KB" }
        settings.click(R.id.btnClearCache)
        // Permissions are granted before the confirm tap that starts the clearing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        dialogClick(R.id.tvOK)
        waitUntil("the cleared cache") { settings.text(R.id.textCache) == "0M" }
        assertEquals("清除缓存成功", lastToast())
        assertFalse(cached.exists())
    }

    /**
     * A contact alone is refused; with a message the stored feedback holds member id 1, the text
     * and the contact.
     */
    @Test
    fun sendFeedbackRefusesEmptyContent() {
        openMe(logIn()).findViewById<View>(R.id.btnFeedback).performClick()
        val feedback = next<FeedBackActivity>()
        feedback.type(R.id.editContact, "13800000001")
        feedback.click(R.id.btnDone)
        assertEquals("建议不能为空", lastToast())
        feedback.type(R.id.editMessage, "希望多些绘本")
        feedback.click(R.id.btnDone)
        waitUntil("the feedback to be sent") { feedback.isFinishing }
        assertEquals("感谢支持，我们已收到您的反馈", lastToast())
        val sent = StubServer.store.list("account", "feedback").single().asJsonObject
        assertEquals(listOf("1", "希望多些绘本", "13800000001"), listOf("mid", "content", "contact").map { sent[it].asString })
    }

    /**
     * The page loads the about_us URL from the server's system options, so the assertion follows
     * whatever the store holds.
     */
    @Test
    fun aboutUsOpensTheOptionsPage() {
        openMe(logIn()).findViewById<View>(R.id.btnAbout).performClick()
        val about = next<WebDialogActivity>()
        assertEquals("关于我们", about.text(R.id.tvTitle))
        assertEquals(StubServer.store.section("system")["options"].asJsonObject["about_us"].asString,
                shadowOf(about.view<WebView>(R.id.wv_web)).lastLoadedUrl)
    }

    /**
     * A server version of 2 prompts an update whose download matches StubServer.APK and is handed
     * to an install intent; checking the box and cancelling stores version 2 in VersionOption, so
     * the next launch starts nothing after home.
     */
    @Test
    fun newerVersionPromptsUpdateUnlessIgnored() {
        StubServer.store.section("system")["options"].asJsonObject.addProperty("android_version", 2)
        logIn()
        val update = next<UpdateActivity>()
        assertEquals("2", update.text(R.id.version))
        update.click(R.id.btn_update)
        waitUntil("the download, then the prompt to close") { update.isFinishing }
        assertArrayEquals(StubServer.APK, File(app.filesDir, "update.apk").readBytes())
        val install = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "application/vnd.android.package-archive"), listOf(install.action, install.type))
        // The install intent's URI is read through the content resolver, proving it points at the
        // downloaded bytes.
        assertArrayEquals(StubServer.APK, app.contentResolver.openInputStream(install.data!!)!!.readBytes())
        waitUntil("the user to be saved") { mJsonCache.jsonUserInfo.isNotEmpty() }
        launch()
        next<HomeActivity>()
        next<UpdateActivity>().apply { view<android.widget.CheckBox>(R.id.checkbox).isChecked = true }.click(R.id.btn_cancel)
        assertEquals(2, VersionOption.version)
        launch()
        next<HomeActivity>()
        // Idling runs pending main-looper work, so a prompt that was going to open has been
        // started before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
