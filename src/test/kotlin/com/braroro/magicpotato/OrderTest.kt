/*
 * Exercises orders and payment, gift claims and delivery, addresses, coupons, becoming a promoter,
 * sharing courses, promotion statistics, balance, withdrawals, bank accounts and posters, as
 * members 1 and 2 against StubServer. Tests reach each screen through the entry helpers (me,
 * orders, promotion, withdraw, addresses, accounts). They act through helpers that search the
 * shown view tree after idling the main looper, then assert both on visible texts and on records
 * in store. Robolectric does not return activity results by itself, so returnResult and pickImage
 * hand them back to the caller. page forces a pager tab's fragment to build its view. The tall
 * screen qualifier lets whole lists be laid out and shown at once.
 */
package com.braroro.magicpotato

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.StubServer
import backend.str
import com.alipay.sdk.app.PayTask
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.activity.AccountManageActivity
import com.braroro.magicpotato.ui.activity.AddAccountActivity
import com.braroro.magicpotato.ui.activity.AddressAddActivity
import com.braroro.magicpotato.ui.activity.AddressManagerActivity
import com.braroro.magicpotato.ui.activity.BalanceActivity
import com.braroro.magicpotato.ui.activity.BankListActivity
import com.braroro.magicpotato.ui.activity.CitySelectActivity
import com.braroro.magicpotato.ui.activity.CitySelectTownActivity
import com.braroro.magicpotato.ui.activity.CouponsActivity
import com.braroro.magicpotato.ui.activity.ExpandStatisticsActivity
import com.braroro.magicpotato.ui.activity.HomeActivity
import com.braroro.magicpotato.ui.activity.OrderListActivity
import com.braroro.magicpotato.ui.activity.PosterActivity
import com.braroro.magicpotato.ui.activity.RegisterExpandActivity
import com.braroro.magicpotato.ui.activity.SettingActivity
import com.braroro.magicpotato.ui.activity.ShowAddressActivity
import com.braroro.magicpotato.ui.activity.TermExpandActivity
import com.braroro.magicpotato.ui.activity.TermStudentStaActivity
import com.braroro.magicpotato.ui.activity.WithDrawActivity
import com.braroro.magicpotato.ui.activity.WithdrawRecordActivity
import com.braroro.magicpotato.wxapi.WXPayEntryActivity
import com.umeng.socialize.UMShareAPI
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout
import com.zhouwei.mzbanner.MZBannerView
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Orders, addresses, coupons and the promoter's side. A tall screen shows whole lists. */
@Config(qualifiers = "w360dp-h2000dp")
class OrderTest : AppTest() {

    /**
     * A getter, so StubServer.store is read again on each use instead of being captured when the
     * test object is built.
     */
    private val store get() = StubServer.store

    /**
     * Looks an order up by id; !! fails the test if the order does not exist.
     */
    private fun order(id: Int) = store.find("orders", "orders", "$id")!!

    /**
     * The member record's meta object, where balance, level and qr_code are checked.
     */
    private fun meta(mid: String) = store.member(mid)!!.getAsJsonObject("meta")

    // ---- finding and tapping what the user sees ----

    private fun View.tree(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

    /** The shown views under this one, once the app has laid them out. */
    private fun View.shown(): List<View> {
        // Running pending main-looper work first lets posted updates and layouts finish. isShown
        // then drops views under a GONE or INVISIBLE ancestor and views not attached to a window.
        shadowOf(Looper.getMainLooper()).idle()
        return tree().filter { it.isShown }
    }

    /** The texts of the shown views with this id. */
    private fun View.texts(id: Int) = shown().filter { it.id == id }.map { (it as TextView).text.toString() }

    /**
     * Exact text match, unlike the substring checks in MessageTest, so amounts and statuses must
     * match in full.
     */
    private fun View.hasText(text: String) = shown().any { it is TextView && it.text.toString() == text }

    /** Taps the shown text [text] (the [index]th of them): the nearest clickable view holding it. */
    private fun View.tap(text: String, index: Int = 0) {
        // index counts only exact matches among shown views, in tree order; an index past the last
        // match throws.
        var v: View = shown().filter { it is TextView && it.text.toString() == text }[index]
        // Texts inside rows are often not clickable themselves, so it climbs to the nearest
        // clickable ancestor. Reaching the top without one ends in a failed cast.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    private fun Activity.root(): View = window.decorView


    /**
     * The decor view of the newest dialog; !! fails if that dialog has no window.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * The content of the newest popup window, such as the promotion menu.
     */
    private fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /** The page [position] of the activity's ViewPager, shown. */
    private fun Activity.page(position: Int): View {
        // Takes the first ViewPager in tree order, so each activity used with page must hold just
        // the pager wanted first.
        val pager = root().tree().filterIsInstance<ViewPager>().first()
        // The adapter is set after the activity starts, so it is waited for.
        waitUntil("the pages") { pager.adapter != null }
        // Moving to the page makes the pager build and attach that fragment.
        pager.currentItem = position
        // Waits on the fragment getItem returns, so this relies on getItem giving back the
        // fragment the pager shows.
        val fragment = (pager.adapter as android.support.v4.app.FragmentPagerAdapter).getItem(position) as Fragment
        waitUntil("page $position") { fragment.view != null }
        return fragment.view!!
    }

    /** Hands the result [started] set back to [caller], as Android does when it closes. */
    private fun returnResult(caller: Activity, started: Activity) {
        // The started activity must have called finish, meaning it set its result and closed
        // itself.
        assertTrue(started.isFinishing)
        val result = shadowOf(started)
        shadowOf(caller).receiveResult(started.intent, result.resultCode, result.resultIntent)
    }

    /** The gallery's answer to a pick: a PNG file. */
    private fun pickImage(caller: Activity) {
        // The pick request is the next started activity; it must be ACTION_PICK, and RESULT_OK
        // with a file URI answers it.
        val picked = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, picked.action)
        // A relative path that resolves against the working directory, so the tests must run from
        // the module directory for the file to exist.
        val png = File("src/main/res/drawable/bg_btn_orange.png").absoluteFile
        shadowOf(caller).receiveResult(picked, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
    }

    /**
     * Grants storage read and write so the image pick and save paths can run.
     */
    private fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    // ---- the ways in ----

    /** From the start: log in and open the Me tab. */
    private fun me(phone: String = "13800000001"): HomeActivity {
        val home = logIn(phone)
        home.findViewById<View>(R.id.btnMe).performClick()
        // The Me tab builds its views after the click, so its order button is waited for.
        waitUntil("the me tab") { home.findViewById<View>(R.id.btnMyOrder) != null }
        return home
    }

    private fun orders(): OrderListActivity {
        me().findViewById<View>(R.id.btnMyOrder).performClick()
        return next()
    }

    /** Member 2, a promoter: Me -> promotion. */
    private fun promotion(): TermExpandActivity {
        // Member 2 is a promoter, so this button opens promotion; for member 1 it opens the
        // sign-up form (see promoterForm).
        me("13800000002").findViewById<View>(R.id.btnBecomeVip).performClick()
        return next()
    }

    /**
     * Opens the menu popup and clicks the item with the given id in it.
     */
    private fun TermExpandActivity.menu(item: Int) {
        findViewById<View>(R.id.btnMenu).performClick()
        popup().findViewById<View>(item).performClick()
    }

    private fun withdraw(): WithDrawActivity = promotion().run { menu(R.id.btnWithDraw); next() }

    // ---- orders and paying ----

    @Test
    fun ordersByStatusCancelAndUnpaidPayment() {
        val list = orders()
        val all = list.page(0)
        // The All tab lists three orders in this status order.
        waitUntil("my orders") { all.texts(R.id.textStatus) == listOf("待付款", "待收货", "已付款") }

        // Page 1 holds only the unpaid order.
        val unpaid = list.page(1)
        waitUntil("the unpaid tab") { unpaid.texts(R.id.textStatus) == listOf("待付款") }
        unpaid.tap("立即付款")
        val orderDialog = dialog()
        assertEquals("¥ 99.00", orderDialog.findViewById<TextView>(R.id.textPrice2).text.toString())
        // Without switching the pay way, paying opens WXPayEntryActivity; the cancel toast follows
        // and order 3 keeps status 0.
        orderDialog.findViewById<View>(R.id.btnGoPay).performClick()
        next<WXPayEntryActivity>()
        waitUntil("the pay result") { lastToast() == "已取消支付" }
        assertEquals(0, order(3)["status"].asInt)
        // the dialog stays open, and paying again asks for the same order
        orderDialog.findViewById<View>(R.id.btnGoPay).performClick()
        next<WXPayEntryActivity>()

        unpaid.tap("取消订单")
        waitUntil("the cancel") { lastToast() == "取消订单成功~" }
        // Cancelling sets status -1 in the store and relabels the row in place.
        assertEquals(-1, order(3)["status"].asInt)
        assertEquals(listOf("已取消"), unpaid.texts(R.id.textStatus))
    }

    @Test
    fun payingWithAlipayMarksTheOrderPaid() {
        val unpaid = orders().page(1)
        waitUntil("the unpaid tab") { unpaid.hasText("立即付款") }
        unpaid.tap("立即付款")
        val orderDialog = dialog()
        // Switching the pay way opens a second dialog, after which the order dialog's button shows
        // the new pay way.
        orderDialog.findViewById<View>(R.id.btnSwitchPayWay).performClick()
        dialog().findViewById<View>(R.id.btnAliPay).performClick()
        dialog().findViewById<View>(R.id.btnSureWay).performClick()
        assertEquals("支付宝", orderDialog.findViewById<TextView>(R.id.btnSwitchPayWay).text.toString())
        // Sets the result the next Alipay payment returns; the success toast and status 1 checked
        // below follow from it.
        PayTask.setNextResult("9000")
        orderDialog.findViewById<View>(R.id.btnGoPay).performClick()
        waitUntil("the pay result") { lastToast() == "支付成功~" }
        assertEquals(1, order(3)["status"].asInt)
        // The order also records paymentMode 2 for this pay way.
        assertEquals("2", order(3).str("paymentMode"))
        assertEquals(listOf("已付款"), unpaid.texts(R.id.textStatus))
    }

    // ---- gifts and delivery ----

    @Test
    fun giftClaimedToAddressDeliverySeenAndReceiptConfirmed() {
        val list = orders()
        val all = list.page(0)
        waitUntil("my orders") { all.hasText("领取礼包") }
        all.tap("领取礼包")
        val pick = next<ShowAddressActivity>()
        waitUntil("my addresses") { pick.root().hasText("北京市 北京市 朝阳区 建国路 1 号 土豆妈妈 13800000001") }
        // Confirming finishes the address picker, and returnResult hands the chosen address back
        // to the order list, which then claims the gift.
        pick.findViewById<View>(R.id.tvSureAddress).performClick()
        returnResult(list, pick)
        waitUntil("the claim") { lastToast() == "领取礼包成功" }
        // Order 1 now points at address 1, and its row shows that it waits for delivery.
        assertEquals("1", order(1).str("addressId"))
        assertTrue(all.hasText("待发货"))

        all.tap("查看物流")
        assertEquals("顺丰速运", dialog().findViewById<TextView>(R.id.tvExpressName).text.toString())
        // The copy icon puts the tracking number on the clipboard.
        dialog().findViewById<View>(R.id.ivCopy).performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("SF1000000001", clipboard.primaryClip!!.getItemAt(0).text.toString())

        all.tap("确认收货")
        waitUntil("the receipt") { lastToast() == "确认收货成功" }
        // Confirming receipt sets order 2 to status 3, and the All tab shows the new status in the
        // middle row.
        assertEquals(3, order(2)["status"].asInt)
        assertEquals(listOf("待付款", "已完成", "待发货"), all.texts(R.id.textStatus))
    }

    // ---- addresses ----

    private fun addresses(): AddressManagerActivity {
        // Me, then Settings, then the address manager, waiting until at least one address row is
        // shown.
        me().findViewById<View>(R.id.btnSetting).performClick()
        next<SettingActivity>().findViewById<View>(R.id.btnAddressManager).performClick()
        return next<AddressManagerActivity>().also { m -> waitUntil("my addresses") { m.root().texts(R.id.textNickName).isNotEmpty() } }
    }

    /** Picks 上海市 上海市 浦东新区 in the region picker [form] opens. */
    private fun pickRegion(form: AddressAddActivity) {
        form.findViewById<View>(R.id.btnAddressChoose).performClick()
        val region = next<CitySelectTownActivity>()
        // The picker has three pages: provinces, cities and towns; each tap fills the next page,
        // which is waited for before tapping.
        waitUntil("the provinces") { region.root().hasText("上海市") }
        region.root().tap("上海市")
        waitUntil("the cities") { region.page(1).hasText("上海市") }
        region.page(1).tap("上海市")
        waitUntil("the towns") { region.page(2).hasText("浦东新区") }
        region.page(2).tap("浦东新区")
        // Waits again after the town tap so the picker has taken the choice before it is
        // confirmed.
        waitUntil("the town") { region.page(2).hasText("浦东新区") }
        region.findViewById<View>(R.id.btnDone).performClick()
        // Done finishes the picker, and its result is handed back so the form can show the three
        // names joined by spaces.
        returnResult(form, region)
        assertEquals("上海市 上海市 浦东新区", form.text(R.id.tvTown))
    }

    @Test
    fun addressesAddedEditedMadeDefaultAndDeleted() {
        val manager = addresses()
        manager.findViewById<View>(R.id.tvAddressAdd).performClick()
        val add = next<AddressAddActivity>()
        add.findViewById<EditText>(R.id.editName).setText("番茄奶奶")
        add.findViewById<EditText>(R.id.editPhone).setText("13900000009")
        add.findViewById<EditText>(R.id.editAddressDetails).setText("世纪大道 8 号")
        pickRegion(add)
        add.findViewById<View>(R.id.ivDefault).performClick()
        add.findViewById<View>(R.id.btnSave).performClick()
        waitUntil("the new address") { lastToast() == "添加地址成功" }
        // single() fails unless exactly one address with that contact name exists.
        val added = store.where("orders", "addresses", "linkman", "番茄奶奶").single()
        assertEquals(listOf("上海市", "浦东新区", "0"), listOf(added.str("state"), added.str("town"), added.str("isDefault")))
        // The form finished after saving; its result makes the manager reload, so the new address
        // appears second.
        returnResult(manager, add)
        waitUntil("the list") { manager.root().texts(R.id.textNickName) == listOf("土豆妈妈", "番茄奶奶") }

        // Index 1 picks the second row's edit button.
        manager.root().tap("编辑", 1)
        val edit = next<AddressAddActivity>()
        assertEquals("番茄奶奶", edit.findViewById<EditText>(R.id.editName).text.toString())
        edit.findViewById<EditText>(R.id.editAddressDetails).setText("世纪大道 9 号")
        edit.findViewById<View>(R.id.btnSave).performClick()
        waitUntil("the edit") { lastToast() == "修改地址成功" }
        // added is the record fetched before the edit, so the edit must change that record in the
        // store rather than replace it.
        assertEquals("世纪大道 9 号", added.str("details"))
        returnResult(manager, edit)

        waitUntil("the list") { manager.root().hasText("上海市 上海市 浦东新区 世纪大道 9 号") }
        manager.root().tap("设为默认", 1)
        waitUntil("the default") { lastToast() == "设置默认地址成功" }
        // Flags in store order: the original address is no longer default and the new one is.
        assertEquals(listOf(0, 1), store.where("orders", "addresses", "mid", "1").map { it["isDefault"].asInt })

        // Index 0 deletes the original address, leaving only the new one in the store and on
        // screen.
        manager.root().tap("删除", 0)
        waitUntil("the deletion") { lastToast() == "删除成功" }
        assertEquals(listOf("番茄奶奶"), store.where("orders", "addresses", "mid", "1").map { it.str("linkman") })
        assertEquals(listOf("番茄奶奶"), manager.root().texts(R.id.textNickName))
    }

    @Test
    fun addressWithoutNameOrRegionIsRefused() {
        addresses().findViewById<View>(R.id.tvAddressAdd).performClick()
        val add = next<AddressAddActivity>()
        add.findViewById<EditText>(R.id.editPhone).setText("13900000009")
        add.findViewById<EditText>(R.id.editAddressDetails).setText("世纪大道 8 号")
        add.findViewById<View>(R.id.btnSave).performClick()
        // The missing name is refused first and the missing region last; showedToast checks the
        // earlier toast, which lastToast would not show.
        assertTrue(ShadowToast.showedToast("请输入收货人"))
        assertEquals("请选择所在地区", lastToast())
        // The store still holds only its one seeded address.
        assertEquals(1, store.list("orders", "addresses").size())
    }

    // ---- coupons ----

    @Test
    fun myCouponsAreListed() {
        me().findViewById<View>(R.id.btnMyCard).performClick()
        val coupons = next<CouponsActivity>()
        waitUntil("my coupons") { coupons.root().texts(R.id.text_subject) == listOf("绘本精读课") }
        assertEquals(listOf("¥ 10"), coupons.root().texts(R.id.textPrice))
        assertEquals(listOf("2030-12-31"), coupons.root().texts(R.id.textEndTime))
        coupons.root().tap("去使用")
        // The use button answers only with a toast.
        assertEquals("马上使用", lastToast())
    }

    // ---- becoming a promoter ----

    private fun promoterForm(): RegisterExpandActivity {
        // Member 1 is not a promoter, so the same button opens the sign-up form. It fills name,
        // code request, city and QR image, leaving the SMS code and the commit to the caller.
        me().findViewById<View>(R.id.btnBecomeVip).performClick()
        val form = next<RegisterExpandActivity>()
        assertEquals("13800000001", form.text(R.id.editPhone))
        form.findViewById<EditText>(R.id.editName).setText("土豆妈妈")
        form.findViewById<View>(R.id.btnGetSecurityCode).performClick()
        waitUntil("the SMS code") { lastToast() == "获取验证码成功" }
        form.findViewById<View>(R.id.editAddress).performClick()
        val city = next<CitySelectActivity>()
        // City sign-up uses the pager's second page, where the city is tapped.
        waitUntil("the cities") { city.page(1).hasText("北京市") }
        city.page(1).tap("北京市")
        waitUntil("the city") { city.page(1).hasText("北京市") }
        city.findViewById<View>(R.id.btnDone).performClick()
        returnResult(form, city)
        grantStorage()
        form.findViewById<View>(R.id.btnUpLoadQrCode).performClick()
        pickImage(form)
        return form
    }

    @Test
    fun becomingAPromoterOpensPromotion() {
        val form = promoterForm()
        // Reads the SMS code the store kept under this phone's key, so the form gets the code that
        // was actually sent.
        val code = store.section("account")["codes"].asJsonObject["13800000001:4"].asString
        form.findViewById<EditText>(R.id.editSecurityCode).setText(code)
        form.findViewById<View>(R.id.btnCommit).performClick()
        next<TermExpandActivity>()
        assertEquals("成为推广员成功", lastToast())
        val promoter = store.where("orders", "promoters", "mid", "1").single()
        assertEquals(listOf("土豆妈妈", "110100"), listOf(promoter.str("realName"), promoter.str("cityId")))
        // The picked QR image was uploaded and its stored URL lies under the store's uploads path.
        assertTrue(promoter.str("QRCode")!!.startsWith(store.host + "/uploads/"))
        // The login state is updated with the new level without signing in again.
        assertEquals("1", mLoginStatus.userInfo?.meta?.level)
    }

    @Test
    fun becomingAPromoterWithAWrongCodeIsRefused() {
        val form = promoterForm()
        form.findViewById<EditText>(R.id.editSecurityCode).setText("000000")
        form.findViewById<View>(R.id.btnCommit).performClick()
        // A wrong code gets the generic failure toast; no promoter record is made and the member's
        // meta has no level.
        waitUntil("the refusal") { lastToast() == "请求失败" }
        assertTrue(store.where("orders", "promoters", "mid", "1").isEmpty())
        assertNull(meta("1")["level"])
    }

    // ---- promoting courses ----

    @Test
    fun promoterSharesACourseLinkAndACoupon() {
        // Marks WeChat as installed so the share can go through.
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN)
        val promotion = promotion()
        // The total balance is shown at once, while today's income arrives later and is waited
        // for.
        assertEquals("356.50", promotion.text(R.id.textBalanceTotal))
        waitUntil("today's income") { promotion.text(R.id.textBalanceToday) == "0.00" }
        val courses = promotion.page(0)
        waitUntil("my courses") { courses.texts(R.id.textTitleTerm) == listOf("绘本精读课", "思维启蒙课") }
        assertTrue(courses.hasText("佣金：19.80"))

        // Index 0 is the first course's button; sharing its link carries the course id and the
        // promoter's id as referrer.
        courses.tap("推广赚提成", 0)
        dialog().findViewById<View>(R.id.btnWeChat).performClick()
        assertEquals("分享成功啦", lastToast())
        assertEquals("http://share.app.example/semesters/2?referrer=2", UMShareAPI.getLastShare().media.url)

        // Sharing the second course creates a coupon record first and shows it in a dialog, which
        // is waited for.
        courses.tap("分享", 1)
        waitUntil("the coupon") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.textTermsName) != null }
        val coupon = store.where("orders", "coupons", "referrer", "2").last()
        // The coupon is for semester 3 with amount 20, matching the price shown in the dialog.
        assertEquals(listOf("3", "20"), listOf(coupon.str("semesterId"), coupon.str("amount")))
        assertEquals("¥ 20", dialog().findViewById<TextView>(R.id.textPrice).text.toString())
        UMShareAPI.setInstalled(SHARE_MEDIA.QQ)
        dialog().findViewById<View>(R.id.btnQQ).performClick()
        assertEquals("分享成功啦", lastToast())
        assertEquals(SHARE_MEDIA.QQ, UMShareAPI.getLastShare().platform)
        // The QQ link also carries the id of the coupon just created.
        assertEquals("http://share.app.example/semesters/3?referrer=2&couponId=${coupon.str("id")}", UMShareAPI.getLastShare().media.url)
    }

    // ---- promotion statistics ----

    @Test
    fun promotionStatisticsPerCourseAndTheirPeople() {
        promotion().findViewById<View>(R.id.btnStatistics).performClick()
        val statistics = next<ExpandStatisticsActivity>()
        val courses = statistics.page(0)
        waitUntil("the statistics") { courses.texts(R.id.textTitleTerm) == listOf("绘本精读课", "思维启蒙课") }
        // Each ratio is purchases over clicks: 0 of 1 gives 0% for the first course and 1 of 1
        // gives 100% for the second.
        assertEquals(listOf("点击量：1\t\t购买量：0", "点击量：1\t\t购买量：1"), courses.texts(R.id.textClickNumAndBuyNum))
        assertEquals(listOf("转换率：0%", "转换率：100%"), courses.texts(R.id.textConvertRatio))
        courses.tap("绘本精读课")
        val people = next<TermStudentStaActivity>()
        // Tapping a course opens the people behind its figures, on the first page those who
        // clicked.
        waitUntil("who clicked") { people.page(0).texts(R.id.textStudentName) == listOf("小土豆") }
    }

    // ---- balance ----

    @Test
    fun balanceDetailsByType() {
        promotion().menu(R.id.btnBalanceDetails)
        val balance = next<BalanceActivity>()
        // Unfiltered there are four items: two incomes, one withdrawal and one expense, the sum of
        // the three filters below.
        waitUntil("all details") { balance.root().texts(R.id.textItem).size == 4 }
        balance.findViewById<View>(R.id.btnFilter).performClick()
        dialog().findViewById<View>(R.id.btnIncome).performClick()
        waitUntil("the income") { balance.root().texts(R.id.textItem) == listOf("推广收益：思维启蒙课", "推广收益：绘本精读课") }
        balance.findViewById<View>(R.id.btnFilter).performClick()
        dialog().findViewById<View>(R.id.btnWithdraw).performClick()
        waitUntil("the withdrawals") { balance.root().texts(R.id.textItem) == listOf("提现到中国工商银行") }
        balance.findViewById<View>(R.id.btnFilter).performClick()
        dialog().findViewById<View>(R.id.btnOutcome).performClick()
        waitUntil("the expenses") { balance.root().texts(R.id.textItem) == listOf("购买课程：思维启蒙课") }
    }

    // ---- withdrawing ----

    private fun WithDrawActivity.withdraw(amount: String) {
        findViewById<View>(R.id.editAccount).performClick()
        // The account dialog fills from the server, so it is waited for until it is showing and
        // lists the seeded account.
        waitUntil("my accounts") { ShadowDialog.getLatestDialog()?.isShowing == true && dialog().hasText("6222000000000001") }
        dialog().tap("6222000000000001")
        findViewById<EditText>(R.id.editAmount).setText(amount)
        findViewById<View>(R.id.btnCommit).performClick()
    }

    @Test
    fun withdrawingPartOfTheBalanceIsRecorded() {
        val withdraw = withdraw()
        // Total balance 356.50 and usable balance 300.00 before the withdrawal.
        assertEquals(listOf("356.50", "300.00"), listOf(withdraw.text(R.id.textBalance), withdraw.text(R.id.textBalanceUseful)))
        withdraw.withdraw("100")
        // Withdrawing 100 lowers both figures by 100, to 256.50 and 200.00, and the member's
        // stored balance follows.
        waitUntil("the new balance") { withdraw.text(R.id.textBalance) == "256.50" }
        assertEquals("提现成功", lastToast())
        assertEquals("200.00", withdraw.text(R.id.textBalanceUseful))
        assertEquals("256.50", meta("2").str("balance"))

        withdraw.findViewById<View>(R.id.btnMenu).performClick()
        popup().findViewById<View>(R.id.btnWithdrawHistory).performClick()
        val records = next<WithdrawRecordActivity>()
        // The history keeps pending and done withdrawals on separate pages, one record each after
        // this withdrawal.
        waitUntil("the pending withdrawal") { records.page(0).texts(R.id.textAccount).size == 1 }
        waitUntil("the done withdrawal") { records.page(1).texts(R.id.textAccount).size == 1 }
    }

    @Test
    fun withdrawingMoreThanTheBalanceIsRefused() {
        val withdraw = withdraw()
        // 400 is more than both the usable 300.00 and the total 356.50, so it is refused.
        withdraw.withdraw("400")
        waitUntil("the refusal") { lastToast() == "提现失败" }
        assertEquals("356.50", meta("2").str("balance"))
        assertEquals("356.50", withdraw.text(R.id.textBalance))
        // Only the one seeded withdrawal remains in the store.
        assertEquals(1, store.list("orders", "withdrawals").size())
    }

    // ---- bank accounts ----

    private fun accounts(): AccountManageActivity {
        val withdraw = withdraw()
        withdraw.findViewById<View>(R.id.btnMenu).performClick()
        popup().findViewById<View>(R.id.btnAccountManage).performClick()
        // Account management opens from the withdraw screen's menu and is ready once the seeded
        // account is shown.
        return next<AccountManageActivity>().also { a -> waitUntil("my accounts") { a.root().hasText("6222000000000001") } }
    }

    /** Adds a 招商银行 account with the given SMS code (null: the one sent). */
    private fun AccountManageActivity.addAccount(code: String?) {
        findViewById<View>(R.id.btnAdd).performClick()
        val add = next<AddAccountActivity>()
        add.findViewById<View>(R.id.editAccount).performClick()
        val banks = next<BankListActivity>()
        waitUntil("the banks") { banks.root().hasText("招商银行") }
        banks.root().tap("招商银行")
        banks.findViewById<View>(R.id.tvSure).performClick()
        // Confirming a bank finishes the bank list, and its result fills the form's bank field.
        returnResult(add, banks)
        assertEquals("招商银行", add.text(R.id.editAccount))
        add.findViewById<EditText>(R.id.editAccountNum).setText("6225000000000002")
        add.findViewById<EditText>(R.id.editAccountName).setText("番茄爸爸")
        add.findViewById<View>(R.id.btnGetSecurityCode).performClick()
        waitUntil("the SMS code") { lastToast() == "获取验证码成功" }
        // null uses the code the store kept for this phone's key; any other value is typed as
        // given.
        add.findViewById<EditText>(R.id.editSecurityCode).setText(code ?: store.section("account")["codes"].asJsonObject["13800000002:6"].asString)
        add.findViewById<View>(R.id.btnCommit).performClick()
        // Waits for either the success or the failure toast, since both start the same way.
        waitUntil("the answer") { lastToast()!!.startsWith("添加支付账户") }
        // Only a successful add closes the form; returnResult asserts that, so it runs only then.
        if (add.isFinishing) returnResult(this, add)
    }

    /** The list row showing [text]. */
    private fun View.row(text: String): View {
        // Climbs from the matching text up to the view whose parent is the RecyclerView, which is
        // the row itself.
        var v: View = shown().first { it is TextView && it.text.toString() == text }
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** Swipes open the menu of the row showing [text]. */
    private fun View.swipeOpen(text: String) = (row(text) as SwipeMenuLayout).run {
        // Opens the right menu with duration 0, and computeScroll applies the scroll at once so
        // the menu buttons are laid out.
        smoothOpenRightMenu(0)
        computeScroll()
    }

    /**
     * Member 2's accounts in store order.
     */
    private fun promoterAccounts() = store.where("orders", "accounts", "mid", "2")

    @Test
    fun bankAccountsAddedMadeDefaultAndDeleted() {
        val accounts = accounts()
        accounts.addAccount(null)
        assertEquals("添加支付账户成功", lastToast())
        waitUntil("the new account") { accounts.root().hasText("6225000000000002") }
        // A new account is stored with its bank and is not default.
        assertEquals(listOf("招商银行", "false"), promoterAccounts().last().let { listOf(it.str("bank"), it.str("default")) })

        accounts.root().swipeOpen("6225000000000002")
        // Index 1 is the second row's default button in tree order, which belongs to the new
        // account.
        accounts.root().tap("设为默认", 1)
        waitUntil("the default") { lastToast() == "操作成功" }
        assertEquals(listOf(false, true), promoterAccounts().map { it["default"].asBoolean })
        waitUntil("the default mark") { accounts.root().row("6225000000000002").texts(R.id.flagIsDefault) == listOf("默认") }

        accounts.root().swipeOpen("6222000000000001")
        // Index 0 is the first row's delete button, which belongs to the seeded account.
        accounts.root().tap("删除", 0)
        waitUntil("the deletion") { lastToast() == "删除账户成功" }
        assertEquals(listOf("6225000000000002"), promoterAccounts().map { it.str("account") })
        // Runs a second of main-looper time so delayed list updates after the deletion finish
        // before the row is checked as gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(accounts.root().hasText("6222000000000001"))
    }

    @Test
    fun bankAccountWithAWrongCodeIsRefused() {
        accounts().addAccount("000000")
        // A wrong code gets the failure toast, the form stays open, and member 2 still has one
        // account.
        assertEquals("添加支付账户失败", lastToast())
        assertEquals(1, promoterAccounts().size)
    }

    // ---- posters ----

    @Test
    fun postersWithMyQrCodeChangedAndSaved() {
        // Storage access is needed both to pick the new QR image and to save the poster.
        grantStorage()
        promotion().menu(R.id.btnPoster)
        val posters = next<PosterActivity>()
        // The banner is ready once its adapter holds two posters.
        waitUntil("the posters") { posters.findViewById<MZBannerView<*>>(R.id.banner).adapter?.count == 2 }

        posters.findViewById<View>(R.id.btnChangeQRCode).performClick()
        pickImage(posters)
        waitUntil("the new QR code") { lastToast() == "修改二维码成功，已更新用户信息" }
        // The new QR code is stored under the uploads path, and the login state carries the same
        // URL.
        val qr = meta("2").str("qr_code")!!
        assertTrue(qr.startsWith(store.host + "/uploads/"))
        assertEquals(qr, mLoginStatus.userInfo?.meta?.qr_code)

        posters.findViewById<View>(R.id.btnApply).performClick()
        assertTrue(lastToast()!!.startsWith("图片已成功保存至"))
        // The second line of the save toast is the saved file's path; the file must lie in the
        // app's folder and be non-empty.
        val saved = lastToast()!!.substringAfter("\n").trim()
        assertTrue(saved.contains("/MagicPotato/") && File(saved).length() > 0)
    }
}
