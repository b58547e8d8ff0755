/*
 * Drives the app's people and reward screens through Robolectric against StubServer's store,
 * checking both what each screen shows and what the store holds afterwards. The navigation helpers
 * chain together: myPage logs in and opens the user's own page, tomatoPage goes from there through
 * the fans list to member 2's page, and badges opens the badge grid. Each test starts from one of
 * these helpers. Row lookups force a fixed-size measure and layout so lists bind their holders.
 * Some tests edit store entries directly, such as coins, the visitor flag and the coin log, so the
 * UI meets those server-side conditions.
 */
package com.braroro.magicpotato

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.StubServer
import backend.obj
import backend.objects
import backend.str
import com.braroro.magicpotato.mvp.model.user.UserBean
import com.braroro.magicpotato.mvp.model.user.badge.BadgeBean
import com.braroro.magicpotato.mvp.model.user.badge.BadgeOwnerBean
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.activity.BadgeListActivity
import com.braroro.magicpotato.ui.activity.BadgeOwnerListActivity
import com.braroro.magicpotato.ui.activity.BillboardActivity
import com.braroro.magicpotato.ui.activity.BookPageRecordActivity
import com.braroro.magicpotato.ui.activity.ChatActivity
import com.braroro.magicpotato.ui.activity.HomeActivity
import com.braroro.magicpotato.ui.activity.LoginActivity
import com.braroro.magicpotato.ui.activity.PotatoChipActivity
import com.braroro.magicpotato.ui.activity.RecordDoneActivity
import com.braroro.magicpotato.ui.activity.UserBadgeListActivity
import com.braroro.magicpotato.ui.activity.UserBookWorkActivity
import com.braroro.magicpotato.ui.activity.UserFansListActivity
import com.braroro.magicpotato.ui.activity.UserFollowedListActivity
import com.braroro.magicpotato.ui.activity.UserInformActivity
import com.braroro.magicpotato.ui.activity.UserRemarkActivity
import com.braroro.magicpotato.ui.activity.VisitorLoginActivity
import com.braroro.magicpotato.ui.activity.mCacheHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zhouwei.mzbanner.MZBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

/** People and rewards: a user's page, follows, remark/blacklist/report, badges, mission, daily coins, leaderboard. */
class PeopleTest : AppTest() {

    /**
     * This is a getter, not a stored value, so each access reads StubServer.store as it is at that
     * moment rather than when the test instance was built.
     */
    private val store get() = StubServer.store

    /**
     * Advances the main looper's clock by ms and runs every task due within that span; the
     * recording test uses it to let a recording run before stopping it.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))


    /** Lays the list out and returns the row at [position] (header rows count). */
    private fun RecyclerView.row(position: Int): View {
        // Assigned inside the polling lambda so the holder from the successful poll is still
        // available after the wait.
        var holder: RecyclerView.ViewHolder? = null
        waitUntil("row $position") {
            // Each poll measures the list at exactly 1080x6000 px and lays it out, because
            // findViewHolderForAdapterPosition returns null for positions that are not laid out;
            // the tall height gives rows further down room to bind.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 6000)
            holder = findViewHolderForAdapterPosition(position)
            holder != null
        }
        // The !! relies on waitUntil returning only after a poll has stored a holder.
        return holder!!.itemView
    }

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    /** The items a list's adapter holds (no header, footer or empty rows). */
    private fun RecyclerView.data() = (adapter as BaseQuickAdapter<*, *>).data

    /**
     * These are adapter data indices, while row() counts header rows too; the two differ only
     * where a list has a header, as the badge grid does, which is why openBadge adds one.
     */
    private fun Activity.data(id: Int) = list(id).data()

    /**
     * Returns the same activity once the nickname is non-empty, which the tests treat as the sign
     * that the profile has arrived.
     */
    private fun UserBookWorkActivity.loaded() = apply { waitUntil("the user's page") { text(R.id.textNickName).isNotEmpty() } }

    /**
     * The non-null Dialog return type makes Kotlin throw at once if no dialog has been shown,
     * instead of passing null on to the caller.
     */
    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Reads the application's latest popup window, so it must be called after btnMore has opened
     * the menu; before that there is no window to read from.
     */
    private fun popupButton(id: Int) = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id)

    /** From the start: log in, open the picture-book tab and tap my avatar. */
    private fun myPage(): UserBookWorkActivity {
        val home = logIn()
        home.findViewById<View>(R.id.btnBook).performClick()
        // The avatar is only looked up once the tab switch has put it in the hierarchy, so the
        // click on the next line does not land on a missing view.
        waitUntil("the book tab") { home.findViewById<View>(R.id.imgHead) != null }
        home.findViewById<View>(R.id.imgHead).performClick()
        return next<UserBookWorkActivity>().loaded()
    }

    /** My page -> my fans -> 小番茄 (member 2, who follows me). */
    private fun tomatoPage(): UserBookWorkActivity {
        myPage().findViewById<View>(R.id.btnFans).performClick()
        val fans = next<UserFansListActivity>()
        // Waits for data rather than rows, so that row(0) can then lay out and find a holder for
        // the first fan.
        waitUntil("my fans") { fans.data(R.id.recyclerUserList).isNotEmpty() }
        // The click goes to the llInfo child of the first row, and the next line expects it to
        // open that person's page.
        fans.list(R.id.recyclerUserList).row(0).findViewById<View>(R.id.llInfo).performClick()
        return next<UserBookWorkActivity>().loaded()
    }

    /** From the start (or [home]): log in, open the picture-book tab, tap the badge button; waits for the badges. */
    private fun badges(home: HomeActivity = logIn()): BadgeListActivity {
        // When a test passes home, the default logIn() is never evaluated, so that login is reused
        // rather than repeated.
        home.findViewById<View>(R.id.btnBook).performClick()
        waitUntil("the book tab") { home.findViewById<View>(R.id.btnBadge) != null }
        home.findViewById<View>(R.id.btnBadge).performClick()
        // Waits for exactly three badges; openBadge indices 0 to 2 in the tests rely on this
        // count.
        return next<BadgeListActivity>().also { b -> waitUntil("the badges") { b.mAdapterBadge.data.size == 3 } }
    }

    /** Taps badge [index] in the grid (row index + 1: the header) and returns its dialog. */
    private fun BadgeListActivity.openBadge(index: Int): Dialog {
        // Remembered so the wait can tell a newly opened dialog from one left over by an earlier
        // tap; without it, a second openBadge could return the previous badge's dialog.
        val before = ShadowDialog.getLatestDialog()
        // Badge 0 sits in row 1 because the grid's first row is its header.
        list(R.id.recyclerBadges).row(index + 1).performClick()
        waitUntil("the badge dialog") { ShadowDialog.getLatestDialog().let { it != null && it !== before } }
        return latestDialog()
    }

    /**
     * The !! makes a missing member fail the test at the lookup.
     */
    private fun member(id: String) = store.member(id)!!

    /**
     * Reads coinNum from the stored member's meta object, which is the server's count and not the
     * number the app displays.
     */
    private fun coins(id: String) = member(id)["meta"].asJsonObject["coinNum"].asInt

    @Test
    fun anotherUsersPageShowsTheirWorks() {
        val page = tomatoPage()
        assertEquals("小番茄", page.text(R.id.textNickName))
        assertEquals("作品（1）", page.text(R.id.textWorkNum))
        waitUntil("her works") { page.data(R.id.recyclerBookWorks).size == 1 }
        // isSelected on btnFollow reflects an existing follow from member 1 to member 2, which the
        // next test removes and restores.
        assertTrue(page.findViewById<View>(R.id.btnFollow).isSelected)

        page.findViewById<View>(R.id.btnChat).performClick()
        var chat: Intent? = null
        // Polls the started-activity queue; nextStartedActivity removes each intent it returns, so
        // the intent is kept in chat when it is found.
        waitUntil("the chat") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { chat = it } != null }
        assertEquals(ChatActivity::class.java.name, chat!!.component!!.className)
        // The identify extra carries the id of the page's owner, member 2.
        assertEquals("2", chat!!.getStringExtra("identify"))
    }

    @Test
    fun followAndUnfollowAndSeeFansAndFollowed() {
        val mine = myPage()
        // the server refuses a follow of oneself with a failure code in a 200 reply
        mine.findViewById<View>(R.id.btnFollow).performClick()
        waitUntil("the refusal") { lastToast() == "HTTP 200, 关注失败" }
        // A refused follow leaves the button unselected.
        assertFalse(mine.findViewById<View>(R.id.btnFollow).isSelected)
        mine.findViewById<View>(R.id.btnFollowed).performClick()
        val followed = next<UserFollowedListActivity>()
        waitUntil("whom I follow") { followed.data(R.id.recyclerUserList).isNotEmpty() }
        followed.list(R.id.recyclerUserList).row(0).findViewById<View>(R.id.llInfo).performClick()
        val page = next<UserBookWorkActivity>().loaded()
        assertEquals("小番茄", page.text(R.id.textNickName))

        page.findViewById<View>(R.id.btnFollow).performClick()
        waitUntil("the unfollow") { lastToast() == "取消关注成功" }
        assertFalse(page.findViewById<View>(R.id.btnFollow).isSelected)
        assertTrue(store.list("people", "follows").objects().none { it.str("mid") == "1" && it.str("targetMid") == "2" })
        // fansNum falls to 0, so member 1 was member 2's only fan before the unfollow.
        assertEquals(0, member("2")["meta"].asJsonObject["fansNum"].asInt)

        page.findViewById<View>(R.id.btnFollow).performClick()
        waitUntil("the follow") { lastToast() == "关注成功" }
        assertTrue(page.findViewById<View>(R.id.btnFollow).isSelected)
        // The follow is written back to the store as a member 1 to member 2 entry.
        assertTrue(store.list("people", "follows").objects().any { it.str("mid") == "1" && it.str("targetMid") == "2" })

        // her fans and whom she follows both list me, and following myself from there is refused too
        for (button in listOf(R.id.btnFans, R.id.btnFollowed)) {
            // Reset so lastToast reflects only this pass; otherwise the first pass's refusal toast
            // would satisfy the second pass's wait at once.
            ShadowToast.reset()
            page.findViewById<View>(button).performClick()
            // Untyped here because the two buttons open different list activities.
            val people = nextScreen()
            waitUntil("her people") { people.data(R.id.recyclerUserList).isNotEmpty() }
            // Searched by id because member 1's position in these lists is not fixed.
            val me = people.data(R.id.recyclerUserList).indexOfFirst { (it as UserBean).id == "1" }
            people.list(R.id.recyclerUserList).row(me).findViewById<View>(R.id.imageFollow).performClick()
            waitUntil("the refusal") { lastToast() == "HTTP 200, 关注失败" }
            // The refused follow must leave the bean's followed flag false.
            assertFalse((people.data(R.id.recyclerUserList)[me] as UserBean).followed)
        }
    }

    @Test
    fun remarkBlacklistReportAndSeeTheirBadges() {
        // Set before the page opens, so the statistics line checked at the end shows listenNum 5
        // and readNum 2.
        member("2")["meta"].asJsonObject.apply { addProperty("listenNum", 5); addProperty("readNum", 2) }
        val page = tomatoPage()

        page.findViewById<View>(R.id.btnMore).performClick()
        popupButton(R.id.btnRemark).performClick()
        val remark = next<UserRemarkActivity>()
        remark.findViewById<EditText>(R.id.editRemark).setText("番茄妹妹")
        remark.findViewById<View>(R.id.btnDone).performClick()
        waitUntil("the remark") { remark.isFinishing }
        assertEquals("备注成功", lastToast())
        // Robolectric does not hand the remark screen's result back by itself, so the test
        // delivers RESULT_OK for the intent the page started, and then waits for the name to
        // change.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        waitUntil("the new name") { page.text(R.id.textNickName) == "番茄妹妹" }

        page.findViewById<View>(R.id.btnMore).performClick()
        popupButton(R.id.btnBlackList).performClick()
        // Blacklisting asks for confirmation, and btnConfirm in that dialog has to be tapped.
        latestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        waitUntil("the blacklist") { lastToast() == "已拉黑此用户！" }
        // single() also proves that member 1 has exactly one blacklist entry.
        assertEquals("2", store.where("people", "blacklist", "mid", "1").single().str("targetMid"))

        page.findViewById<View>(R.id.btnMore).performClick()
        popupButton(R.id.btnInform).performClick()
        val inform = next<UserInformActivity>()
        inform.findViewById<EditText>(R.id.editInform).setText("发广告")
        inform.findViewById<View>(R.id.btnDone).performClick()
        waitUntil("the report") { inform.isFinishing }
        assertEquals("举报成功", lastToast())
        // The report is stored under the reported member, 2, with the typed reason.
        assertEquals("发广告", store.where("people", "informs", "informMid", "2").single().str("reason"))

        page.findViewById<View>(R.id.btnMore).performClick()
        popupButton(R.id.btnBadge).performClick()
        val herBadges = next<UserBadgeListActivity>()
        waitUntil("her badges") { herBadges.data(R.id.recyclerBadges).size == 3 }
        // Of the three badges, only the first is held by member 2.
        assertEquals(listOf(true, false, false), herBadges.data(R.id.recyclerBadges).map { (it as BadgeBean).had })
        // Row 0 is the grid's header, which carries the statistics text; the wait allows for the
        // counts arriving after the badges.
        waitUntil("her counts") { herBadges.list(R.id.recyclerBadges).row(0).findViewById<TextView>(R.id.textBookStatistics).text.toString() == "绘本　已听 5　已录 2" }
    }

    @Test
    fun emptyRemarkOrReportIsRefused() {
        val page = tomatoPage()
        page.findViewById<View>(R.id.btnMore).performClick()
        popupButton(R.id.btnRemark).performClick()
        // An empty field is refused before anything is sent, so the toast is asserted without
        // waiting.
        next<UserRemarkActivity>().findViewById<View>(R.id.btnDone).performClick()
        assertEquals("备注内容不可为空", lastToast())
        page.findViewById<View>(R.id.btnMore).performClick()
        popupButton(R.id.btnInform).performClick()
        next<UserInformActivity>().findViewById<View>(R.id.btnDone).performClick()
        assertEquals("举报内容不可为空", lastToast())
        // Neither refusal writes a remark or a report to the store.
        assertEquals(0, store.list("people", "remarks").size())
        assertEquals(0, store.list("people", "informs").size())
    }

    @Test
    fun exchangeCoinsForABadgeAndSeeItsOwners() {
        val badges = badges()
        // Member 1 starts with 25 coins.
        assertEquals(25, coins("1"))
        val dialog = badges.openBadge(0)
        assertEquals("1人已获得", (dialog.findViewById<TextView>(R.id.textOwnerNum)).text.toString())
        dialog.findViewById<View>(R.id.btnExchange).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the exchange") { lastToast() == "兑换成功" }
        // 25 − 15 leaves a cost of 10 coins for the first badge; the store and the header's
        // textStarNum both show the new count.
        assertEquals(15, coins("1"))
        assertEquals("15", badges.text(R.id.textStarNum))

        dialog.findViewById<View>(R.id.btnStudents).performClick()
        val owners = next<BadgeOwnerListActivity>()
        // Two owners: the one counted before the exchange plus member 1.
        waitUntil("the owners") { owners.data(R.id.recyclerUserList).size == 2 }
        val me = owners.list(R.id.recyclerUserList).row(0)
        assertEquals("小土豆", me.findViewById<TextView>(R.id.textName).text.toString())
        // following myself is refused by the server with a failure code in a 200 reply
        me.findViewById<View>(R.id.imageFollow).performClick()
        waitUntil("the refusal") { lastToast() == "HTTP 200, 关注失败" }
        // The refused follow keeps the owner bean's followed flag false.
        assertFalse((owners.data(R.id.recyclerUserList)[0] as BadgeOwnerBean).followed)
    }

    @Test
    fun exchangeRefusedWithoutCoinsOrLevelOrOnTheServer() {
        val badges = badges()
        // Badges 1 and 2 are refused for coins and for level with no wait, so the toasts are read
        // straight away.
        badges.openBadge(1).findViewById<View>(R.id.btnExchange).performClick()
        assertEquals("厉害币不足", lastToast())
        badges.openBadge(2).findViewById<View>(R.id.btnExchange).performClick()
        assertEquals("达人等级不足", lastToast())

        // the app still holds 25 coins; the server's count has dropped meanwhile
        member("1")["meta"].asJsonObject.addProperty("coinNum", 5)
        // The app still holds 25, so it passes its own check and asks the server, which refuses;
        // the store keeps 5 coins and no badge owner entry for member 1.
        badges.openBadge(0).findViewById<View>(R.id.btnExchange).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the refusal") { lastToast() == "兑换失败" }
        assertEquals(5, coins("1"))
        assertTrue(store.where("badges", "owners", "mid", "1").isEmpty())
    }

    @Test
    fun visitorIsAskedToLogIn() {
        // With isVisitor set on the stored member, the exchange tap leads to the visitor login
        // screen, and its button then opens LoginActivity.
        member("1").addProperty("isVisitor", true)
        badges().openBadge(0).findViewById<View>(R.id.btnExchange).performClick()
        next<VisitorLoginActivity>().findViewById<View>(R.id.btnLogin).performClick()
        next<LoginActivity>()
    }

    @Test
    fun dailyMissionReadingChecksInOnce() {
        // Granted up front so the recording screen can record without asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = logIn()
        val badges = badges(home)
        // btnSign sits in the grid's header row and opens the mission card.
        badges.list(R.id.recyclerBadges).row(0).findViewById<View>(R.id.btnSign).performClick()
        waitUntil("the mission card") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnGoMission) != null }
        latestDialog().findViewById<View>(R.id.btnGoMission).performClick()
        val record = next<BookPageRecordActivity>()
        val pager = record.findViewById<MZBannerView<*>>(R.id.mBannerBookPage).viewPager
        waitUntil("the pages") { (pager.adapter?.count ?: 0) > 0 }
        // Every page except the last is recorded: start, let 1000 ms of looper time pass, stop,
        // then 600 ms more before waiting for the upload toast.
        for (page in 0 until pager.adapter!!.count - 1) {
            pager.currentItem = page
            record.findViewById<View>(R.id.btnRecord).performClick()
            idle(1000)
            record.findViewById<View>(R.id.btnRecord).performClick()
            idle(600)
            waitUntil("the upload") { lastToast() == "录音上传成功" }
            // Reset so the next page's wait needs a fresh upload toast.
            ShadowToast.reset()
        }
        // The last page holds the done item rather than a book page.
        pager.currentItem = pager.adapter!!.count - 1
        waitUntil("the done page") { record.findViewById<View>(R.id.recordDoneItemId) != null }
        record.findViewById<View>(R.id.recordDoneItemId).performClick()
        val done = next<RecordDoneActivity>()
        waitUntil("the check-in") { done.text(R.id.textNum) == "+1" }
        // The check-in stores today's date as signDay and raises signNum to 2.
        assertEquals(LocalDate.now().toString(), member("1").str("signDay"))
        assertEquals(2, member("1")["meta"].asJsonObject["signNum"].asInt)

        val again = badges(home)
        // Waits for the app's cached profile to show sign == true, so the second tap on btnSign is
        // refused.
        waitUntil("the refreshed profile") { mLoginStatus.userInfo?.sign == true }
        again.list(R.id.recyclerBadges).row(0).findViewById<View>(R.id.btnSign).performClick()
        waitUntil("the refusal") { lastToast() == "今天已经完成打卡任务了~" }
    }

    @Test
    fun claimTodaysCoinsOnce() {
        val badges = badges()
        // The first tap on the coin count claims today's coins and opens PotatoChipActivity.
        badges.findViewById<View>(R.id.textStarNum).performClick()
        val chip = next<PotatoChipActivity>()
        assertEquals("25", chip.text(R.id.textCoinNum))
        // The second tap on the same day is refused with a toast and no screen.
        badges.findViewById<View>(R.id.textStarNum).performClick()
        assertEquals("今天已经领取过厉害币了，明天再来吧~", lastToast())
        assertEquals(25, coins("1"))
        // The store's count stays 25 and the coin log holds a single entry for member 1.
        assertEquals(1, store.list("people", "coinLog").objects().count { it.str("mid") == "1" })
    }

    @Test
    fun aClaimRecordedYesterdayLetsTodaysThrough() {
        val badges = badges()
        // Moves the stored claim time back by 24 hours, so today's claim is not refused and the
        // coin screen opens.
        mCacheHelper.setLong(R.string.pref_last_received_star_time, System.currentTimeMillis() - 24 * 3600 * 1000)
        badges.findViewById<View>(R.id.textStarNum).performClick()
        next<PotatoChipActivity>()
    }

    @Test
    fun starLeaderboardByDayMonthAndAllTime() {
        // Adds 3 coins for member 2, dated today, so the day board has a second entry.
        store.list("people", "coinLog").add(obj("mid" to "2", "amount" to 3, "day" to LocalDate.now().toString()))
        val badges = badges()
        badges.list(R.id.recyclerBadges).row(0).findViewById<View>(R.id.btnRanking).performClick()
        val board = next<BillboardActivity>()
        val pager = board.findViewById<android.support.v4.view.ViewPager>(R.id.mViewPager)
        // Each page's fragment is found by its ARGUMENT_BILLBOARD_TYPE, which is the page index
        // plus one.
        fun page(i: Int): View {
            pager.currentItem = i
            val f = board.supportFragmentManager.fragments.single { (it.arguments?.getInt("ARGUMENT_BILLBOARD_TYPE")) == i + 1 }
            waitUntil("board ${i + 1}") { f.view!!.findViewById<RecyclerView>(R.id.recyclerBillboard).data().isNotEmpty() }
            return f.view!!
        }
        val day = page(0)
        assertEquals("排名第1", day.findViewById<TextView>(R.id.tv_ranking).text.toString())
        // Member 1 ranks first on the day board with 5 coins.
        assertEquals("5", day.findViewById<TextView>(R.id.tv_stars).text.toString())
        // The day board lists member 1, then member 2.
        assertEquals(listOf("1", "2"), day.findViewById<RecyclerView>(R.id.recyclerBillboard).data().map { (it as UserBean).id })
        assertEquals("5", page(1).findViewById<TextView>(R.id.tv_stars).text.toString())
        val all = page(2)
        assertEquals("35", all.findViewById<TextView>(R.id.tv_stars).text.toString())
        // On the all-time board the amounts are strings, 35 then 5 in list order.
        assertEquals(listOf("35", "5"), all.findViewById<RecyclerView>(R.id.recyclerBillboard).data().map { (it as UserBean).amount })
    }
}
