/*
 * Tests the picture-book screens from start to finish. Each test logs in, opens the book tab's web
 * page and calls its JavaScript bridge to open a level. It then follows the screens to book
 * details, listening, recording, word look-up or a work's page, and checks both the views and the
 * records in StubServer.store (works, stars, likes, comments, uploads and member coins). The
 * helpers build on each other: openBook uses levelsBridge, and openRecorder and openWork use
 * openBook. Timed behaviour such as page turns and recording length runs through idle on the main
 * looper's clock, while server answers are awaited with waitUntil.
 */
package com.braroro.magicpotato

import android.Manifest
import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import backend.StubServer
import backend.obj
import backend.objects
import backend.str
import com.altefen.selectabletextview.SelectableTextView
import com.braroro.magicpotato.extension.MyJavascriptInterface
import com.braroro.magicpotato.ui.activity.BookDetailsActivity
import com.braroro.magicpotato.ui.activity.BookListActivity
import com.braroro.magicpotato.ui.activity.BookPageRecordActivity
import com.braroro.magicpotato.ui.activity.BookWorkDetailsActivity1
import com.braroro.magicpotato.ui.activity.BookWorkMineActivity
import com.braroro.magicpotato.ui.activity.BookWorkPageActivity
import com.braroro.magicpotato.ui.activity.HomeActivity
import com.braroro.magicpotato.ui.activity.RecordDoneActivity
import com.braroro.magicpotato.ui.activity.WrodDetailActivity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zhouwei.mzbanner.MZBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Picture books: levels and books, a book and its works, listening, recording and publishing,
 *  word look-up, my works and collections, likes and collections of a work, comments.
 *  On a phone-sized screen with real text measuring, so that lists show their rows and a tap finds its word. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BookTest : AppTest() {
    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due, so timers
     * fire with no real waiting. Unlike waitUntil, it polls for no condition.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Collects, depth first, the text of every TextView under v, hidden ones included; other leaf
     * views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A substring match over every text in the window, so a name is also found inside a longer
     * label.
     */
    private fun Activity.shows(text: String) = texts(window.decorView).any { text in it }

    /** the data rows a list shows */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }.filter { getChildViewHolder(it).itemViewType == 0 }


    /**
     * Grants both permissions through Robolectric's application shadow, so the permission checks
     * the app makes before recording pass.
     */
    private fun grantRecording() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** The book tab's levels page and the bridge its JavaScript calls. */
    private fun levelsBridge(home: HomeActivity): MyJavascriptInterface {
        // The levels WebView only exists once the book tab's page is shown, so the test polls for
        // it instead of reading it straight away.
        home.findViewById<View>(R.id.btnBook).performClick()
        waitUntil("the levels page") { home.findViewById<WebView>(R.id.wvWeb) != null }
        // "molitudou" is the name under which the page's JavaScript reaches the bridge. Calling
        // the bridge's methods here does what a call from inside the web page would do.
        return shadowOf(home.findViewById<WebView>(R.id.wvWeb)).getJavascriptInterface("molitudou") as MyJavascriptInterface
    }

    /** From the app's start: level 1's book at [position] (0: The Cat and the Hat, 1: A Big Red Bus). */
    private fun openBook(position: Int = 0, phone: String = "13800000001"): BookDetailsActivity {
        // openLevelView("1") opens level 1's BookListActivity, the same way the page's script
        // would.
        levelsBridge(logIn(phone)).openLevelView("1")
        val list = next<BookListActivity>()
        val books = list.findViewById<RecyclerView>(R.id.recyclerBooks)
        // Level 1 must show exactly two data rows. Tapping before they arrive would index an empty
        // list.
        waitUntil("the books") { books.rows().size == 2 }
        books.rows()[position].performClick()
        // The book name is filled only once the details request answers. Returning earlier would
        // leave the callers' asserts reading empty text.
        return next<BookDetailsActivity>().also { d -> waitUntil("the book") { d.text(R.id.textBookName).isNotEmpty() } }
    }

    /** The recorder for the second book, its three pages loaded, with recording allowed. */
    private fun openRecorder(): Pair<BookPageRecordActivity, ViewPager> {
        grantRecording()
        // Position 1 is level 1's second book; its record button opens the recorder.
        openBook(1).findViewById<View>(R.id.btnRecord).performClick()
        val record = next<BookPageRecordActivity>()
        val pager = record.findViewById<MZBannerView<*>>(R.id.mBannerBookPage).viewPager
        // MZBannerView wraps a ViewPager. An adapter count of 3 means the pages have loaded: the
        // tests use indexes 0 and 1 as the pages to read and index 2 as the done page.
        waitUntil("the pages") { pager.adapter?.count == 3 }
        return record to pager
    }

    /** Records the shown page for two seconds: a press to start, another to stop. */
    private fun BookPageRecordActivity.recordShownPage() {
        // The first press starts recording and the second stops it. idle(2000) moves the clock by
        // the two seconds in between, and the last 600 ms lets the tasks posted after stopping
        // run.
        findViewById<View>(R.id.btnRecord).performClick()
        idle(2000)
        findViewById<View>(R.id.btnRecord).performClick()
        idle(600)
    }

    /** A book's work, from its hot list, by the name of the member who read it. */
    private fun openWork(details: BookDetailsActivity, memberName: String): BookWorkDetailsActivity1 {
        // Works load asynchronously into the pager on the details screen. Waiting for the member's
        // name avoids choosing a row before the list is filled.
        waitUntil("the works") { details.shows(memberName) }
        // The hot list is the RecyclerView inside the details ViewPager. first throws if no data
        // row contains the name.
        val row = details.findViewById<ViewPager>(R.id.mViewPager).findViewById<RecyclerView>(R.id.recyclerview).rows()
            .first { memberName in texts(it) }
        row.performClick()
        // textZanNum is filled when the work's data arrives, so a like count that is not empty
        // shows that the page is ready.
        return next<BookWorkDetailsActivity1>().also { w -> waitUntil("the work") { w.text(R.id.textZanNum).isNotEmpty() } }
    }

    /** Taps [word] where the page text shows it. */
    private fun tapWord(text: SelectableTextView, word: String) {
        // The +1 aims at the word's second character rather than its left edge, so the touch lands
        // inside the word. If the word is missing, indexOf gives -1, offset becomes 0, and the tap
        // hits the start of the text.
        val offset = text.text.indexOf(word) + 1
        val layout = text.layout
        // Layout positions are relative to the text area, so the total padding is added to get
        // view coordinates. The extra 1f on y moves just below the line's top edge, into the line.
        val x = layout.getPrimaryHorizontal(offset) + text.totalPaddingLeft
        val y = layout.getLineTop(layout.getLineForOffset(offset)) + text.totalPaddingTop + 1f
        // A down followed by an up at the same point and time makes a tap, which
        // SelectableTextView turns into the word under that point.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            text.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))
        }
    }

    /**
     * The member's coin count is kept in the meta object of their record. The !! throws if the
     * member does not exist.
     */
    private fun coins(mid: String) = StubServer.store.member(mid)!!.getAsJsonObject("meta")["coinNum"].asInt

    // ---- levels and books ----
    @Test
    fun levelPageOpensTheBooksOfTheLevel() {
        val home = logIn()
        val bridge = levelsBridge(home)
        // The levels page is loaded with member 1's id and company id as query parameters.
        assertEquals("https://api.app.example/levels?mid=1&companyId=1", shadowOf(home.findViewById<WebView>(R.id.wvWeb)).lastLoadedUrl)
        bridge.openLevelView("2")
        val list = next<BookListActivity>()
        val books = list.findViewById<RecyclerView>(R.id.recyclerBooks)
        waitUntil("the books") { books.rows().isNotEmpty() }
        // Level 2 holds a single book.
        assertEquals(1, books.rows().size)
        books.rows()[0].performClick()
        val details = next<BookDetailsActivity>()
        // Book details arrive asynchronously, so the test waits for the expected name rather than
        // asserting it at once.
        waitUntil("the book") { details.text(R.id.textBookName) == "Good Night, Moon" }
    }

    @Test
    fun levelWithoutIdOpensNothing() {
        levelsBridge(logIn()).openLevelView("undefined")
        // A level id of "undefined" brings the toast checked here and opens no screen.
        assertEquals("服务器忙请稍后重试", lastToast())
        // nextStartedActivity is null because the bridge call started no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    // ---- a book and its works ----
    @Test
    fun bookShowsItsWorksAndCollectsTheOfficialReading() {
        // ten more works, never played: twelve in the hot list, more than its first page of 10
        for (day in 1..10) StubServer.store.add("books", "works", obj("bookId" to "1", "mid" to "1", "playNum" to 0, "createTime" to "2024-07-%02d 08:00".format(day)))
        // The ten works added above have no plays. With the two seeded works, the hot list holds
        // twelve, more than its first page of 10.
        val details = openBook()
        assertTrue(details.text(R.id.textDetails).contains("朗读：魔力土豆"))
        waitUntil("the works") { details.shows("小番茄") && details.shows("小土豆") }
        // a drag moves the whole page up to the 11th work, which the list's load-more has asked for
        val list = details.findViewById<ViewPager>(R.id.mViewPager).findViewById<RecyclerView>(R.id.recyclerview)
        // Twelve rows means the list's load-more has already fetched the second page, which the
        // drag below relies on.
        waitUntil("the next page of works") { list.rows().size == 12 }
        // Index 10 is the eleventh row, the first one that came with the second page.
        val eleventh = list.rows()[10]
        assertEquals("2024-07-09 08:00", eleventh.findViewById<TextView>(R.id.textCreateTime).text.toString())
        // Before the drag, the eleventh row is laid out but off screen, so getGlobalVisibleRect
        // reports false.
        assertFalse(eleventh.getGlobalVisibleRect(Rect()))
        // The drag goes to the list's parent, which scrolls as a whole, and not to the
        // RecyclerView itself.
        val page = list.parent as View
        val t = SystemClock.uptimeMillis()
        // The finger goes down one pixel above the page's bottom edge, rises 1000 and then 2000
        // pixels, and lifts where it stopped. With 50 ms between events the gesture is a slow
        // drag.
        val fingerYs = listOf(page.height - 1f, page.height - 1000f, page.height - 2000f, page.height - 2000f)
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50L, action, page.width / 2f, fingerYs[i], 0))
        }
        waitUntil("the 11th work on screen") { eleventh.getGlobalVisibleRect(Rect()) }
        // On the details page, btnCollect collects work 1, the official reading. So the star is
        // looked up by workId "1" and member "1".
        details.findViewById<View>(R.id.btnCollect).performClick()
        waitUntil("the collect toast") { lastToast() == "收藏成功" }
        assertTrue(StubServer.store.where("books", "stars", "workId", "1").any { it.str("mid") == "1" })
        // A second press removes the collection, and member 1's star record for work 1 is gone.
        details.findViewById<View>(R.id.btnCollect).performClick()
        waitUntil("the uncollect toast") { lastToast() == "取消收藏成功" }
        assertTrue(StubServer.store.where("books", "stars", "workId", "1").none { it.str("mid") == "1" })
    }

    // ---- sharing ----

    @Test
    fun bookIsSharedToWeChatOnlyWhenItIsInstalled() {
        val details = openBook()
        // Opens the share dialog and taps its WeChat entry, reading the dialog fresh through
        // ShadowDialog.getLatestDialog on each call.
        fun shareToWeChat() {
            details.findViewById<View>(R.id.btnShare).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvWXZone).performClick()
        }
        shareToWeChat()
        // The setup leaves no share platform installed, so the first share ends in the failure
        // toast.
        waitUntil("the failure") { ShadowToast.getTextOfLatestToast() == "分享失败啦" }
        // Once WeChat is marked installed, the same steps end in the success toast.
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN)
        shareToWeChat()
        waitUntil("the success") { ShadowToast.getTextOfLatestToast() == "分享成功啦" }
        val share = UMShareAPI.getLastShare()
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform)
        assertEquals("https://api.app.example//pages/pbDetail/pbDetail?id=1&share=true", share.media.url)
        // The share title is the book name as the details page shows it.
        assertEquals(details.text(R.id.textBookName), share.media.title)
    }

    // ---- listening ----
    @Test
    fun listeningToTheEndEarnsStarsOnce() {
        val details = openBook()
        details.findViewById<View>(R.id.btnListen).performClick()
        val page = next<BookWorkPageActivity>()
        val pager = page.findViewById<MZBannerView<*>>(R.id.mBannerBookWork).viewPager
        waitUntil("the pages") { pager.adapter?.count == 3 }
        // The coin count before listening, so that the reward can be measured.
        val coins = coins("1")
        // Pages turn on a timer: 3100 ms of looper time moves from the first item to the second.
        // The position reads "2/2" because the counter counts only the two reading pages.
        idle(3100)
        assertEquals(1, pager.currentItem)
        assertEquals("2/2", page.text(R.id.textPagePosition))
        // The second turn reaches the done page, which shows the stars earned.
        idle(3100)
        waitUntil("the stars") { page.text(R.id.textStar) == "+1" }
        // Listening to the end adds one coin to member 1 on the server.
        assertEquals(coins + 1, coins("1"))
        // Listening also raises work 1's play count in the store, which the test expects to be 4.
        assertEquals(4, StubServer.store.find("books", "works", "1")!!["playNum"].asInt)
        // the done page shares the book under its title
        page.mBWListenDoneView.findViewById<View>(R.id.btnShare).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvWX).performClick()
        assertEquals(details.text(R.id.textBookName), UMShareAPI.getLastShare().media.title)

        // Listening to the same book again: jumping straight to the done page shows "+0", and the
        // coins stay at the earlier total plus one, so the reward is only given once.
        details.findViewById<View>(R.id.btnListen).performClick()
        val again = next<BookWorkPageActivity>()
        waitUntil("the pages") { again.findViewById<MZBannerView<*>>(R.id.mBannerBookWork).viewPager.adapter?.count == 3 }
        // Setting currentItem jumps straight to the done page without waiting for the page timer.
        again.findViewById<MZBannerView<*>>(R.id.mBannerBookWork).viewPager.currentItem = 2
        waitUntil("the stars") { again.text(R.id.textStar) == "+0" }
        assertEquals(coins + 1, coins("1"))
    }

    // ---- recording and publishing ----
    @Test
    fun recordingEveryPagePublishesTheWork() {
        val (record, pager) = openRecorder()
        val coins = coins("1")
        // Pages 0 and 1 are the reading pages. Each one is recorded in turn, and its upload toast
        // is awaited.
        for (page in 0..1) {
            pager.currentItem = page
            record.recordShownPage()
            waitUntil("the upload") { lastToast() == "录音上传成功" }
            // Clearing the toasts keeps the second page's wait from matching the toast left by the
            // first page's upload.
            ShadowToast.reset()
        }
        pager.currentItem = 2
        // The done item only exists once the pager shows index 2.
        waitUntil("the done page") { record.findViewById<View>(R.id.recordDoneItemId) != null }
        record.findViewById<View>(R.id.recordDoneItemId).performClick()
        // Tapping the done item publishes the work and opens RecordDoneActivity; the publish toast
        // has already been shown by then.
        val done = next<RecordDoneActivity>()
        assertEquals("作品发布成功", lastToast())
        // Publishing earns 3 coins, shown as "+3" on the done screen and added to the member's
        // meta.
        waitUntil("the stars") { done.text(R.id.textNum) == "+3" }
        // last() takes member 1's newest work, which is the one just published.
        val work = StubServer.store.where("books", "works", "mid", "1").last()
        assertEquals("2", work.str("bookId"))
        val audio = work.getAsJsonArray("pages").objects().map { it.str("audioUrl")!! }
        assertEquals(2, audio.size)
        // Each upload is keyed by its audioUrl with StubServer.host removed, and each must be
        // longer than 104 bytes.
        assertTrue(audio.all { StubServer.store.uploads[it.removePrefix(StubServer.host)]!!.bytes.size > 104 })
        assertEquals(coins + 3, coins("1"))
    }

    @Test
    fun publishingWithAPageUnrecordedIsRefused() {
        val (record, pager) = openRecorder()
        // Only page 0 is recorded; page 1 is left without audio.
        record.recordShownPage()
        waitUntil("the upload") { lastToast() == "录音上传成功" }
        pager.currentItem = 2
        waitUntil("the done page") { record.findViewById<View>(R.id.recordDoneItemId) != null }
        // Publishing with a page missing only shows the toast checked below, and no work for book
        // 2 by member 1 is stored.
        record.findViewById<View>(R.id.recordDoneItemId).performClick()
        assertEquals("还有页面未录音，再检查一下吧", lastToast())
        assertTrue(StubServer.store.where("books", "works", "bookId", "2").none { it.str("mid") == "1" })
    }

    // ---- word look-up ----
    @Test
    fun tappingAWordShowsItsMeaning() {
        val details = openBook()
        details.findViewById<View>(R.id.btnListen).performClick()
        val page = next<BookWorkPageActivity>()
        // The word view only has a layout once its text has been measured, and tapWord needs that
        // layout to find the word.
        waitUntil("the pages") { page.findViewById<SelectableTextView>(R.id.stvWord)?.layout != null }
        tapWord(page.findViewById(R.id.stvWord), "cat")
        // A tap on a word opens WrodDetailActivity with the word and its meaning as the server
        // returns them.
        val word = next<WrodDetailActivity>()
        assertEquals("cat", word.text(R.id.tvWordText))
        assertEquals("n. 猫", word.text(R.id.tvWordDesc))
    }

    // ---- my works and collections ----
    @Test
    fun myWorksAndMyCollectionsAreListed() {
        // Logs in as member 2, whose works and collections are in the store; on the screen that
        // opens, tab 0 lists works and tab 1 lists collections.
        val home = logIn("13800000002")
        home.findViewById<View>(R.id.btnMe).performClick()
        // btnPicture belongs to the me page, which exists only after the me tab has been shown.
        waitUntil("the me page") { home.findViewById<View>(R.id.btnPicture) != null }
        home.findViewById<View>(R.id.btnPicture).performClick()
        val mine = next<BookWorkMineActivity>()
        val pager = mine.findViewById<ViewPager>(R.id.mViewPager)
        waitUntil("my works") { mine.shows("The Cat and the Hat") }
        pager.currentItem = 1
        waitUntil("my collections") { mine.shows("魔力土豆") }
    }

    // ---- likes and collections of a work ----
    @Test
    fun likingAndCollectingAWorkChangeItsCounts() {
        // Picks the work read by 小土豆 from book 1's hot list; the share URL below shows that its id
        // is 6.
        val work = openWork(openBook(), "小土豆")
        work.findViewById<View>(R.id.btnShare).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnWeChat).performClick()
        // The work's share URL carries the book id 1 and the work id 6.
        assertEquals("https://api.picturebook.example/pages/pbInfo/pbInfo?bookId=1&id=6&share=true", UMShareAPI.getLastShare().media.url)
        assertEquals("0", work.text(R.id.textZanNum))
        // Liking toggles: the first tap stores one like for work 6 and shows 1.
        work.findViewById<View>(R.id.btnZan).performClick()
        waitUntil("the like") { work.text(R.id.textZanNum) == "1" }
        assertEquals(1, StubServer.store.where("books", "likes", "workId", "6").size)
        work.findViewById<View>(R.id.btnCollect).performClick()
        waitUntil("the collect toast") { lastToast() == "收藏成功" }
        assertTrue(StubServer.store.where("books", "stars", "workId", "6").any { it.str("mid") == "1" })
        // A second tap on the like button deletes the like record and brings the count back to 0.
        // The collection made in between stays.
        work.findViewById<View>(R.id.btnZan).performClick()
        waitUntil("the unlike") { work.text(R.id.textZanNum) == "0" }
        assertTrue(StubServer.store.where("books", "likes", "workId", "6").isEmpty())
    }

    @Test
    fun collectingWithTheServerOutOfReachLeavesTheWorkUncollected() {
        val work = openWork(openBook(), "小土豆")
        // The server goes down only after the work page has loaded, so only the collect request
        // fails.
        StubServer.down = true
        work.findViewById<View>(R.id.btnCollect).performClick()
        waitUntil("the failure toast") { lastToast() == "收藏失败" }
        // After the failure, the collect button's selected state stays false, so it does not show
        // as collected.
        assertFalse(work.findViewById<View>(R.id.btnCollect).isSelected)
    }

    // ---- comments ----
    @Test
    fun commentingAndReplyingOnAWork() {
        // This is the work read by 小番茄. Its comments are stored with objId "5", as the later
        // asserts check.
        val work = openWork(openBook(), "小番茄")
        // no comment yet: the send box shows, 写评论 (a teacher's review) does not
        assertTrue(work.findViewById<View>(R.id.containerSendMessage).isShown)
        assertFalse(work.findViewById<View>(R.id.btnComment).isShown)
        val edit = work.findViewById<EditText>(R.id.editSend)
        // A blank comment is sent first. The final count of two comments shows that it was not
        // stored.
        edit.setText("   ")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND)
        edit.setText("读得真好")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitUntil("the comment") { lastToast() == "评论已发表" }
        val list = work.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the comment listed") { work.shows("读得真好") && work.text(R.id.textCommentNum) == "1条留言" }
        // Tapping the listed comment turns the send box into a reply to that comment's author,
        // whose name then shows in the hint.
        list.rows()[0].performClick()
        waitUntil("the reply box") { edit.hint.toString() == "回复 : 小土豆" }
        edit.setText("谢谢")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitUntil("the reply") { lastToast() == "已回复" }
        waitUntil("the reply listed") { work.shows("谢谢") && work.text(R.id.textCommentNum) == "2条留言" }
        // The comment and the reply both point at work 5. The reply's replyMid is "1", the author
        // of the comment it answers.
        assertEquals(2, StubServer.store.where("comments", "comments", "objId", "5").size)
        val reply = StubServer.store.where("comments", "comments", "comment", "谢谢").single()
        assertEquals("5", reply.str("objId"))
        assertEquals("1", reply.str("replyMid"))
    }

    @Test
    fun voiceCommentIsUploadedAndTooShortOneRefused() {
        grantRecording()
        val work = openWork(openBook(), "小番茄")
        // Tapping the comment count opens the input area, and btnToggleInput switches it to voice.
        work.findViewById<View>(R.id.textCommentNum).performClick()
        work.findViewById<View>(R.id.btnToggleInput).performClick()
        val mic = work.findViewById<View>(R.id.btnRecord)
        // Sends a down and then an up to the mic button with a real sleep between them; both
        // events carry timestamps of 0.
        fun press(ms: Long) {
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            Thread.sleep(ms)
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        }
        // A press with no hold time is refused with the too-short toast, and nothing is stored.
        press(0)
        assertEquals("录音时长需大于1秒", lastToast())
        // A hold of 1100 ms, just over one second, is accepted and stored with an audioDuration of
        // "1".
        press(1100)
        idle(600)
        waitUntil("the comment") { lastToast() == "评论已发表" }
        val comment = StubServer.store.where("comments", "comments", "objId", "5").single()
        assertEquals("1", comment.str("audioDuration"))
        // The voice upload is found under the comment's audio URL with StubServer.host removed,
        // and it must not be empty.
        assertTrue(StubServer.store.uploads[comment.str("audio")!!.removePrefix(StubServer.host)]!!.bytes.isNotEmpty())
    }
}
