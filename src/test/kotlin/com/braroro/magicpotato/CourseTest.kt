/*
 * Drives the course screens end to end in Robolectric: the course home, course details, buying a
 * course by WeChat Pay, Alipay or as a gift, studying and resuming lessons, the study tab, watch
 * history, and messages with their replies. Each test logs in, walks the screens by tapping views
 * and list rows, and waits on what the screens show. It then checks both the UI and the records
 * kept in StubServer.store, such as orders, joined courses, watch histories and comments. Some
 * tests set a payment result or change a stored course before starting, so the stubbed pay flow or
 * the course data takes that path.
 */
package com.braroro.magicpotato

import android.app.Activity
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.StubServer
import backend.histories
import backend.joined
import backend.semester
import com.alipay.sdk.app.PayTask
import com.braroro.magicpotato.extension.classes.SampleCoverVideo
import com.braroro.magicpotato.ui.activity.CommentRepliesActivity1
import com.braroro.magicpotato.ui.activity.HistoryWatchActivity
import com.braroro.magicpotato.ui.activity.HomeActivity
import com.braroro.magicpotato.ui.activity.OrderListActivity
import com.braroro.magicpotato.ui.activity.TermDetailsActivity
import com.braroro.magicpotato.ui.activity.TermStudentsActivity
import com.braroro.magicpotato.singleton.FragmentArgumentKey
import com.chad.library.adapter.base.BaseQuickAdapter
import com.braroro.magicpotato.ui.activity.TermDetailsJoinActivity
import com.braroro.magicpotato.ui.activity.WebActivity
import com.braroro.magicpotato.ui.fragment.TermStudyFragment
import com.braroro.magicpotato.wxapi.WXPayEntryActivity
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.umeng.socialize.UMShareAPI
import com.zhouwei.mzbanner.MZBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Courses: the course home, details, buying, studying, my courses, history, messages. */
class CourseTest : AppTest() {

    /**
     * Gathers the text of every shown TextView under v, depth first. A view that is not VISIBLE is
     * cut off with its whole subtree, so text in a hidden row or page is not found. EditText
     * counts too, since it is a TextView.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Matches whole texts only, so "已有2人报名" must equal a label exactly. The label given to
     * waitUntil names the activity class.
     */
    private fun Activity.waitFor(text: String) = waitUntil("\"$text\" on ${javaClass.simpleName}") { text in texts(window.decorView) }

    /** Taps the view [id] once it is shown. */
    private fun Activity.tap(id: Int) {
        // isShown is true only when the view and all its ancestors are visible, so this waits
        // through a tab or page that is still hidden.
        waitUntil("view ${resources.getResourceEntryName(id)}") { findViewById<View>(id)?.isShown == true }
        findViewById<View>(id).performClick()
    }

    /** Taps the row of the list [id] under [root] that shows [text]. */
    private fun Activity.tapRow(id: Int, text: String, root: View = window.decorView) {
        val list = root.findViewById<RecyclerView>(id)
        // This is a lambda rather than a value because RecyclerView rebinds and recycles its
        // children. Each call rescans the attached rows, and a row matches when any of its texts
        // contains text as a substring, so "思维启蒙" finds a "思维启蒙课" row.
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).any { t -> text in t } } }
        waitUntil("a row \"$text\"") { row() != null }
        // The row is looked up again after the wait, so the click goes to the row as it is at that
        // moment.
        row()!!.performClick()
    }

    /**
     * Returns whichever dialog opened most recently. Code that opens a second dialog must keep a
     * reference to the first, as alipayPaidJoinsCourse does.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()

    /**
     * The tests treat last() of this list as the order just placed.
     */
    private fun orders() = StubServer.store.list("orders", "orders").map { it.asJsonObject }

    /** From home, the details of the course [name]. */
    private fun details(home: HomeActivity, name: String): TermDetailsActivity {
        home.tapRow(R.id.recyclerTerms, name)
        return next<TermDetailsActivity>().also { it.waitFor(name) }
    }

    /** Opens the order sheet of the course ([gift] for someone else) and pays. */
    private fun pay(details: TermDetailsActivity, gift: Boolean = false) {
        details.findViewById<View>(if (gift) R.id.btnBuyForOthers else R.id.btnJoin).performClick()
        // No wait before this click; the order sheet is expected to be the latest dialog as soon
        // as the buy button's click returns.
        dialog().findViewById<View>(R.id.btnGoPay).performClick()
    }

    private fun Activity.page(index: Int) {
        findViewById<ViewPager>(R.id.mViewPager).currentItem = index
        // Idling the main looper runs the work posted by the page change, such as loading that
        // page's content, before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun homeShowsBannersCoursesOfItsTypeAndMyCoursesInProgress() {
        val home = logIn()
        home.waitFor("绘本精读课")
        val banner = home.findViewById<MZBannerView<*>>(R.id.banner)
        // Both banners must be loaded before one is clicked, so the adapter's count is waited on,
        // not its first view.
        waitUntil("the banners") { banner.adapter?.count == 2 }
        banner.adapter.currentView.performClick()
        // Either banner can be current, so the URL pattern accepts banner1 or banner2.
        assertTrue(next<WebActivity>().intent.getStringExtra("url")!!.matches(Regex(".*/media/banner[12].html")))
        val courses = texts(home.findViewById(R.id.recyclerTerms))
        assertTrue(courses.containsAll(listOf("绘本精读课", "思维启蒙课")))
        // The course home must not list "自然拼读公开课", so only some courses are shown there.
        assertFalse("自然拼读公开课" in courses)
        home.waitFor("小土豆")
        // Waiting for "小土豆" first gives the joined list time to fill. The endsWith("课") filter
        // drops the other texts in each row, leaving only course names.
        assertEquals(listOf("思维启蒙课"), texts(home.findViewById(R.id.recyclerTermsJoin)).filter { it.endsWith("课") })
    }

    @Test
    fun detailsShowPriceViewersChaptersAndJoinedState() {
        val details = details(logIn(), "思维启蒙课")
        details.waitFor("已有2人报名")
        assertTrue("¥ 199.00" in texts(details.window.decorView))
        val avatars = details.findViewById<ViewGroup>(R.id.btnStudents)
        // Counts only visible avatar slots, so the two viewers show as exactly two avatars,
        // whatever number of slots the layout holds.
        waitUntil("the viewers' avatars") { (0 until avatars.childCount).count { avatars.getChildAt(it).visibility == View.VISIBLE } == 2 }
        details.waitFor("进入课堂")
        // Page 1 holds the chapter list with "分一分" and "排一排".
        details.page(1)
        details.waitFor("分一分")
        assertTrue("排一排" in texts(details.findViewById(R.id.mViewPager)))
    }

    @Test
    fun viewersRowOpensTheFullViewerList() {
        val details = details(logIn(), "思维启蒙课")
        val avatars = details.findViewById<ViewGroup>(R.id.btnStudents)
        waitUntil("the viewers' avatars") { avatars.getChildAt(0).visibility == View.VISIBLE }
        avatars.performClick()
        val students = next<TermStudentsActivity>()
        val rows = students.findViewById<RecyclerView>(R.id.recyclerStudents)
        // Checks the adapter's data instead of the attached children, so rows off screen still
        // count.
        waitUntil("the viewers") { (rows.adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        assertEquals("3", students.intent.getStringExtra(FragmentArgumentKey.TERM_ID))
    }

    @Test
    fun weChatPayLeftUnpaidKeepsOrderUnpaidAndOpensOrders() {
        val details = details(logIn(), "绘本精读课")
        details.findViewById<View>(R.id.btnJoin).performClick()
        // The sheet shows the "10元优惠券" coupon and the price "¥ 89.00", which is 10 less than 99.00
        // if the coupon is already applied.
        assertTrue(texts(dialog().window!!.decorView).containsAll(listOf("10元优惠券", "¥ 89.00")))
        dialog().findViewById<View>(R.id.btnGoPay).performClick()
        next<WXPayEntryActivity>()
        next<OrderListActivity>()
        assertEquals("已取消支付", lastToast())
        val order = orders().last()
        // The order is kept with status 0 and payment mode "1". The Alipay test expects status 1
        // and mode "2".
        assertEquals(listOf(0, "89.00", "1"), listOf(order["status"].asInt, order["totalFee"].asString, order["paymentMode"].asString))
    }

    @Test
    fun weChatPaidJoinsCourseAndHomeSwitchesToStudy() {
        // Error code 0 is set before the flow. The test then expects "支付成功~" and status 1.
        WXAPIFactory.setNextPayErrCode(0)
        val home = logIn()
        val details = details(home, "绘本精读课")
        pay(details)
        next<WXPayEntryActivity>()
        next<OrderListActivity>()
        assertEquals("支付成功~", lastToast())
        assertEquals(1, orders().last()["status"].asInt)
        assertTrue("进入课堂" in texts(details.window.decorView))
        // Robolectric does not return activity results by itself, so the details screen's result
        // code is handed to home, and the looper is idled so home can handle it.
        shadowOf(home).receiveResult(details.intent, shadowOf(details).resultCode, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.findViewById<View>(R.id.btnStudy).isSelected)
        assertTrue(home.supportFragmentManager.fragments.any { it is TermStudyFragment && it.isVisible })
    }

    @Test
    fun alipayPaidJoinsCourse() {
        // "9000" is set before the flow, and the test expects success at the end.
        PayTask.setNextResult("9000")
        val details = details(logIn(), "绘本精读课")
        details.findViewById<View>(R.id.btnJoin).performClick()
        // The order sheet is held here because dialog() will soon return the pay-way chooser and
        // then the confirm dialog.
        val order = dialog()
        order.findViewById<View>(R.id.btnSwitchPayWay).performClick()
        dialog().findViewById<View>(R.id.btnAliPay).performClick()
        dialog().findViewById<View>(R.id.btnSure).performClick()
        // After confirming, the order sheet's switch button shows the chosen way, "支付宝".
        assertEquals("支付宝", order.findViewById<TextView>(R.id.btnSwitchPayWay).text.toString())
        order.findViewById<View>(R.id.btnGoPay).performClick()
        next<OrderListActivity>()
        assertEquals("支付成功~", lastToast())
        assertEquals(listOf(1, "2"), orders().last().let { listOf(it["status"].asInt, it["paymentMode"].asString) })
        // The store's joined list for "1" must now contain "2".
        assertTrue("2" in StubServer.store.joined("1"))
    }

    @Test
    fun giftPaidSharesTheClaimLink() {
        WXAPIFactory.setNextPayErrCode(0)
        val details = details(logIn(), "思维启蒙课")
        pay(details, gift = true)
        next<WXPayEntryActivity>()
        // The share sheet may open after the pay screen, so the wait lasts until the latest dialog
        // has the WeChat button.
        waitUntil("the share sheet") { dialog().findViewById<View>(R.id.btnWechat) != null }
        dialog().findViewById<View>(R.id.btnWechat).performClick()
        val order = orders().last()
        assertTrue(order["gift"].asBoolean && order["status"].asInt == 1)
        // The claim link carries the gift order's own id.
        assertEquals("http://app.example/get-course?orderId=${order["id"].asInt}", UMShareAPI.getLastShare().media.url)
    }

    @Test
    fun studyingResumesTheLessonAndSavesThePosition() {
        val home = logIn()
        home.tapRow(R.id.recyclerTermsJoin, "思维启蒙课")
        val study = next<TermDetailsJoinActivity>()
        val player = study.findViewById<SampleCoverVideo>(R.id.gsyVideoPlayer)
        waitUntil("the lesson to play") { player.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        // 120_000 ms means the lesson resumes at least 2 minutes in, not from its start.
        assertTrue(player.currentPositionWhenPlaying >= 120_000)
        // Re-read on each call, so every check sees the latest saved record for lesson "6".
        val history = { StubServer.store.histories("1").first { it["lessonId"].asString == "6" } }
        // a second at a time, each save landing before the next is sent, as at a real pace
        repeat(11) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The saved pos is compared with player.currentPos after each simulated second.
            waitUntil("the position to be saved") { history()["pos"].asInt == player.currentPos }
        }
        // Worked number: play starts at 120 s or later, and 11 one-second steps move it to about
        // 131 s, so a saved pos of at least 130 shows the saves kept up.
        assertTrue(history()["pos"].asInt >= 130)
    }

    @Test
    fun anotherChapterPlaysFromItsStartAndSavesItsOwnPosition() {
        logIn().tapRow(R.id.recyclerTermsJoin, "思维启蒙课")
        val study = next<TermDetailsJoinActivity>()
        val player = study.findViewById<SampleCoverVideo>(R.id.gsyVideoPlayer)
        waitUntil("the lesson to play") { player.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        study.page(1)
        study.tapRow(R.id.recyclerLessons, "排一排")
        // title1 confirms the switch to the other chapter, and a position under 5_000 ms shows it
        // starts near its beginning rather than at the saved spot.
        waitUntil("the other lesson") { player.title1 == "排一排" && player.currentPositionWhenPlaying < 5_000 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // After 6 simulated seconds lesson "7" needs its own saved record, at pos 5 or more,
        // separate from lesson "6".
        waitUntil("its position to be saved") { StubServer.store.histories("1").any { it["lessonId"].asString == "7" && it["pos"].asInt >= 5 } }
    }

    @Test
    fun courseNotBegunShowsItsStartInsteadOfPlaying() {
        // Setting a begin time far in the future on course "3" before logging in makes the study
        // screen treat the course as not yet begun.
        StubServer.store.semester("3")!!.addProperty("beginTime", "2099-01-01 19:00")
        logIn().tapRow(R.id.recyclerTermsJoin, "思维启蒙课")
        val study = next<TermDetailsJoinActivity>()
        study.waitFor("2099-01-01 19:00日开课，请尽快加入")
        assertFalse(study.findViewById<SampleCoverVideo>(R.id.gsyVideoPlayer).currentState == GSYVideoView.CURRENT_STATE_PLAYING)
    }

    @Test
    fun studyTabListsMyCourses() {
        val home = logIn()
        home.tap(R.id.btnStudy)
        waitUntil("the study tab") { home.supportFragmentManager.fragments.any { it is TermStudyFragment && it.view != null } }
        // The study fragment uses the same list id as home, so the search is scoped to the
        // fragment's view to find its list, not the home one.
        home.tapRow(R.id.recyclerTerms, "思维启蒙课", home.supportFragmentManager.fragments.first { it is TermStudyFragment }.view!!)
        assertEquals("3", next<TermDetailsJoinActivity>().intent.getStringExtra(TermDetailsJoinActivity.TERM_ID))
    }

    @Test
    fun watchHistoryListsLessonsAndResumesOne() {
        val home = logIn()
        home.tap(R.id.btnMe)
        home.tap(R.id.btnWatchHistory)
        val history = next<HistoryWatchActivity>()
        // A substring is enough, since tapRow matches any row text that contains it.
        history.tapRow(R.id.recyclerHistoryWatch, "思维启蒙")
        val study = next<TermDetailsJoinActivity>()
        val player = study.findViewById<SampleCoverVideo>(R.id.gsyVideoPlayer)
        waitUntil("the lesson to play") { player.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        assertTrue(player.currentPositionWhenPlaying >= 120_000)
    }

    /** Types [text] in the message input and sends it. */
    private fun TermDetailsActivity.send(text: String) {
        findViewById<EditText>(R.id.editSend).setText(text)
        // Only fills the input and clicks send; the caller waits for any result.
        findViewById<View>(R.id.btnSend).performClick()
    }

    @Test
    fun messageOnACourseAndAReplyAreStoredAndListed() {
        val details = details(logIn(), "绘本精读课")
        // Page 2 is the message page.
        details.page(2)
        details.waitFor("每周一本刚刚好")
        details.findViewById<View>(R.id.btnComment).performClick()
        details.send("字母歌很好听")
        details.waitFor("字母歌很好听")
        details.tapRow(R.id.recyclerComments, "字母歌很好听")
        // The input's hint changes to name the author of the tapped message, which shows a reply
        // is being written.
        waitUntil("the reply input") { details.findViewById<EditText>(R.id.editSend).hint == "回复 : 小土豆" }
        details.send("谢谢")
        waitUntil("the reply toast") { lastToast() == "已回复" }
        val stored = StubServer.store.list("comments", "comments").map { it.asJsonObject }
        val message = stored.first { it["comment"].asString == "字母歌很好听" }
        // The reply is linked by its pid to the id of the message it answers.
        assertEquals(message["id"].asString, stored.first { it["comment"].asString == "谢谢" }["pid"].asString)
    }

    @Test
    fun emptyMessageIsRefused() {
        val details = details(logIn(), "绘本精读课")
        details.page(2)
        details.findViewById<View>(R.id.btnComment).performClick()
        val before = StubServer.store.list("comments", "comments").size()
        details.send("")
        assertEquals("评论内容不可为空", lastToast())
        // Idling runs any queued send before the count is compared, so a late store write would
        // still be caught.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before, StubServer.store.list("comments", "comments").size())
    }

    @Test
    fun replyInTheRepliesPageAnswersTheTappedReply() {
        val details = details(logIn(), "绘本精读课")
        details.page(2)
        details.waitFor("查看全部1条回复")
        val list = details.findViewById<RecyclerView>(R.id.recyclerComments)
        // The first row holds the message with one reply, per the "查看全部1条回复" text waited for
        // above.
        list.getChildAt(0).findViewById<View>(R.id.btnShowAllReplies).performClick()
        val replies = next<CommentRepliesActivity1>()
        replies.tapRow(R.id.recyclerReplies, "我们也在读")
        replies.findViewById<EditText>(R.id.editSend).setText("一起学")
        replies.findViewById<View>(R.id.btnSend).performClick()
        waitUntil("the reply toast") { lastToast() == "已回复" }
        val reply = StubServer.store.list("comments", "comments").map { it.asJsonObject }.first { it["comment"].asString == "一起学" }
        // The new reply belongs to comment "3" and answers reply "4" by "小土豆", the tapped reply.
        assertEquals(listOf("3", "4", "小土豆"), listOf(reply["pid"].asString, reply["replyId"].asString, reply["replyMemberName"].asString))
    }
}
