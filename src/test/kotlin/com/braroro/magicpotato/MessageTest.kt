/*
 * Drives the app's message features end to end under Robolectric: the bell on Home, reply notices
 * and their threads, system notices, review reminders, private chat and class group chat. Each
 * test seeds or edits records in StubServer.store and the IM singletons, signs in through the
 * AppTest helpers, and clicks through the real activities. It then polls with waitUntil for text
 * on screen, toasts or changed store records. The private helpers force a fixed layout so list
 * rows exist before their texts are read. logInAgain lets a second user sign in within the same
 * test, so both sides of a reply or chat can be checked.
 */
package com.braroro.magicpotato

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import backend.MSG_NOTICE
import backend.StubServer
import backend.notify
import backend.repliesToMe
import backend.str
import com.braroro.magicpotato.extension.tencentim.FriendshipInfo
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import com.braroro.magicpotato.singleton.mJsonCache
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.activity.BookWorkDetailsActivity1
import com.braroro.magicpotato.ui.activity.ChatActivity
import com.braroro.magicpotato.ui.activity.ClassAtListActivity
import com.braroro.magicpotato.ui.activity.ClassDetailsActivity
import com.braroro.magicpotato.ui.activity.HomeActivity
import com.braroro.magicpotato.ui.activity.MessageActivity
import com.braroro.magicpotato.ui.activity.ReplyContextActivity
import com.braroro.magicpotato.ui.activity.ReviewMsgListActivity
import com.braroro.magicpotato.ui.activity.SystemMsgListActivity
import com.braroro.magicpotato.ui.activity.UserBookWorkActivity
import com.braroro.magicpotato.ui.activity.UserFollowedListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.orm.SugarRecord
import com.tencent.TIMCloud
import com.tencent.TIMGroupManager
import com.tencent.qcloud.presentation.event.MessageEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Messages and chat: the bell, replies, system notices, review reminders, private chat, class chat. */
class MessageTest : AppTest() {

    /**
     * Runs before every test, so groups and chat messages put into TIMCloud by one test are not
     * seen by the next.
     */
    @Before
    fun emptyCloud() {
        TIMCloud.clear()
    }

    /**
     * Opens the message centre through the bell button on Home; tests then read its lists and
     * entries.
     */
    private fun openMessages(home: HomeActivity): MessageActivity {
        home.findViewById<View>(R.id.btnMessage).performClick()
        return next()
    }

    /** The texts shown in a list's rows (or any view's), once it has laid them out. */
    private fun ViewGroup.texts(): List<String> {
        // Lists only create their child rows during layout, so without this measure and layout
        // childCount would be 0 and no text would be found. The exact 1080 by 1920 size gives
        // every list the same viewport, so only rows that fit in it are laid out and searched.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return textsOf(this)
    }

    /**
     * Walks the tree depth first, in child order. EditText and Button are TextViews too, so input
     * contents and button labels are included. Views that are neither TextView nor ViewGroup add
     * nothing; for example, a row holding an icon, a name and a group of two labels yields three
     * strings.
     */
    private fun textsOf(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Whether some row shows [text]. */
    private fun ViewGroup.shows(text: String) = texts().any { it.contains(text) }

    /**
     * Matches by substring and clicks the first direct child (a whole row) whose texts contain it;
     * first() throws if no laid-out row matches, which fails the test.
     */
    private fun RecyclerView.clickRowShowing(text: String) {
        // Called only so that the rows are laid out before childCount and getChildAt are read; the
        // returned texts are not used.
        texts()
        (0 until childCount).map { getChildAt(it) }.first { child -> textsOf(child).any { it.contains(text) } }.performClick()
    }

    /** Signs in as another user, as after a fresh start of the app: the last user's IM caches gone. */
    private fun logInAgain(phone: String): HomeActivity {
        // Clears the IM singletons and login state the previous user left, so nothing cached for
        // the first user is shown to the next one.
        MessageEvent.getInstance().clear()
        FriendshipInfo.getInstance().clear()
        mLoginStatus.reset()
        mLoginStatus.mHasInstantMessage = false
        // Drops activities still queued as started, so the next next() call returns only what the
        // new sign-in opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        return logIn(phone)
    }

    @Test
    fun bellLightsWhileRepliesOrNoticesAreUnread() {
        val home = logIn()
        val bell = home.findViewById<View>(R.id.btnMessage)
        // At sign-in the seeded unread comments and messages are enough to select the bell.
        waitUntil("the bell to light") { bell.isSelected }
        // Marks every comment read and every message not unread directly in the store, so only a
        // refresh triggered by opening the message centre can turn the bell off.
        StubServer.store.list("comments", "comments").forEach { it.asJsonObject.addProperty("read", true) }
        StubServer.store.list("messages", "messages").forEach { it.asJsonObject.addProperty("unread", false) }
        openMessages(home)
        waitUntil("the bell to go dark") { !bell.isSelected }
    }

    @Test
    fun bellLightsForAnUnreadNoticeAlone() {
        // Only the comments are marked read, so the bell can light only because of the seeded
        // unread messages.
        StubServer.store.list("comments", "comments").forEach { it.asJsonObject.addProperty("read", true) }
        val bell = logIn().findViewById<View>(R.id.btnMessage)
        waitUntil("the bell to light") { bell.isSelected }
    }

    @Test
    fun answerAReplyNoticeAndTheAnswerIsStored() {
        // 小番茄 answered 小土豆's comment on her picture-book work (type 2): the seeded course thread, copied onto work 5
        val store = StubServer.store
        // Copies a seeded comment without its id and points it at object 5 with type 2, so the
        // same thread text reappears on a book work.
        fun onBookWork(seedId: String) = store.find("comments", "comments", seedId)!!.deepCopy().apply { remove("id"); addProperty("type", 2); addProperty("objId", "5") }
        val mine = store.add("comments", "comments", onBookWork("1"))
        // The second copy answers the first: pid and replyId both hold the new comment's id, and
        // it starts out read.
        store.add("comments", "comments", onBookWork("2").apply {
            addProperty("pid", mine.str("id")); addProperty("replyId", mine.str("id")); addProperty("comment", "谢谢你听我读"); addProperty("read", true)
        })
        val replies = openMessages(logIn()).findViewById<RecyclerView>(R.id.recyclerMsgReply)
        waitUntil("the reply notice") { replies.shows("我也喜欢！") }
        replies.clickRowShowing("我也喜欢！")
        val thread = next<ReplyContextActivity>()
        val rows = thread.findViewById<RecyclerView>(R.id.recyclerReplies)
        waitUntil("the thread") { rows.shows("老师讲得真好！") && rows.shows("我也喜欢！") }
        // Once the thread has been opened, no reply addressed to member 1 may still be unread on
        // the server.
        assertEquals(0, StubServer.store.repliesToMe("1").count { it["read"]?.asBoolean != true })

        val comments = StubServer.store.list("comments", "comments")
        // The same comments array is read again after each send, so new records must show up in it
        // for these size checks and for last() below.
        val before = comments.size()
        thread.findViewById<View>(R.id.btnSend).performClick()
        // An empty input is refused with a toast and adds no record.
        assertEquals("评论内容不可为空", lastToast())
        assertEquals(before, comments.size())

        // Tapping a row picks the comment to answer. The stored answer then has mid 1, points at
        // comment 2 by member 2 through replyId and replyMid, and stays under thread root 1
        // through pid.
        rows.clickRowShowing("我也喜欢！")
        thread.findViewById<EditText>(R.id.editSend).setText("谢谢你！")
        thread.findViewById<View>(R.id.btnSend).performClick()
        waitUntil("the answer") { lastToast() == "已回复" }
        val answer = comments.last().asJsonObject
        assertEquals(listOf("谢谢你！", "1", "2", "2"), listOf("comment", "mid", "replyMid", "replyId").map { answer.str(it) })
        assertEquals("1", answer.str("pid"))
        waitUntil("the answer in the thread") { rows.shows("谢谢你！") }

        // replies still belongs to the first message centre, which stays alive behind the thread;
        // its second notice opens the book work's own thread.
        replies.clickRowShowing("谢谢你听我读")
        val bookThread = next<ReplyContextActivity>()
        waitUntil("the book work's thread") { bookThread.findViewById<RecyclerView>(R.id.recyclerReplies).shows("谢谢你听我读") }
        // The input hint names the author of the comment being answered.
        assertEquals("回复: 小番茄", bookThread.findViewById<EditText>(R.id.editSend).hint.toString())
        bookThread.type(R.id.editSend, "读得真好听")
        bookThread.findViewById<View>(R.id.btnSend).performClick()
        // A book-work answer confirms with a different toast text than the course-thread answer
        // above.
        waitUntil("the book answer") { lastToast() == "已评论" }
        // Member 2 signs in and must see the answer among her reply notices, which shows it was
        // stored as addressed to her.
        val hers = openMessages(logInAgain("13800000002")).findViewById<RecyclerView>(R.id.recyclerMsgReply)
        waitUntil("the answer in her reply notices") { hers.shows("读得真好听") }
    }

    @Test
    fun readSystemNotices() {
        // eleven older notices make a second page
        for (day in 1..11) StubServer.store.notify("1", MSG_NOTICE, "通知", "旧通知$day").addProperty("createTime", "2024-07-%02d 10:00:00".format(day))
        val messages = openMessages(logIn())
        val entry = messages.findViewById<TextView>(R.id.tvSystemMsg)
        waitUntil("the newest notice") { entry.text.contains("每天读一本绘本吧！") }
        // The entry is selected while at least one notice is unread.
        assertTrue(entry.isSelected)
        entry.performClick()
        val notices = next<SystemMsgListActivity>()
        assertEquals("系统通知", notices.text(R.id.tvTitle))
        val list = notices.findViewById<RecyclerView>(R.id.recyclerMsgSystem)
        waitUntil("the notice") { list.shows("每天读一本绘本吧！") }
        // Opening the notice list marks seeded message 1 read on the server.
        assertFalse(StubServer.store.find("messages", "messages", "1")!!["unread"].asBoolean)
        // the second page fails while the server is out of reach; a tap on the failed row asks again
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // The first page holds 10 notices; the seeded notice plus the eleven older ones make 12,
        // so the second page should bring 2 more.
        assertEquals(10, adapter.data.size)
        // While StubServer.down is set, the load-more request fires when the list is scrolled to
        // its end and fails, and the adapter's footer shows its failed view.
        StubServer.down = true
        list.scrollToPosition(adapter.itemCount - 1)
        waitUntil("the failed page") { list.findViewById<View>(R.id.load_more_load_fail_view)?.isShown == true }
        StubServer.down = false
        // The last adapter position is the load-more footer; clicking it once the server is back
        // asks for the page again.
        list.findViewHolderForAdapterPosition(adapter.itemCount - 1)!!.itemView.performClick()
        waitUntil("the second page") { adapter.data.size == 12 }
    }

    @Test
    fun readAReviewReminderAndOpenTheReviewedWork() {
        val messages = openMessages(logIn())
        messages.findViewById<View>(R.id.tvReviewMsg).performClick()
        val list = next<ReviewMsgListActivity>().findViewById<RecyclerView>(R.id.recyclerMsgSystem)
        waitUntil("the reminder") { list.shows("小番茄点评了你的作业") }
        list.clickRowShowing("小番茄点评了你的作业")
        val work = next<BookWorkDetailsActivity1>()
        // The reminder carries the reviewed work's id 6 to the details screen, which then loads
        // the teacher's review.
        assertEquals("6", work.intent.getStringExtra(BookWorkDetailsActivity1.BOOK_WORK_ID))
        val review = work.findViewById<TextView>(R.id.textContent)
        waitUntil("the teacher's review") { review.text.toString() == "读得很好！" }
    }

    @Test
    fun chatPrivatelyWithAnotherUser() {
        val home = logIn()
        home.findViewById<View>(R.id.btnMe).performClick()
        // The Me tab's views appear only after the tab has been built, so the follow count is
        // waited for before it is clicked.
        waitUntil("the me tab") { home.findViewById<View>(R.id.textFollowNum) != null }
        home.findViewById<View>(R.id.textFollowNum).performClick()
        val follows = next<UserFollowedListActivity>().findViewById<RecyclerView>(R.id.recyclerUserList)
        waitUntil("the people I follow") { follows.shows("小番茄") }
        // Lays out the rows so findViewHolderForAdapterPosition(0) is not null; the !! would fail
        // otherwise.
        follows.texts()
        follows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llInfo).performClick()
        val page = next<UserBookWorkActivity>()
        waitUntil("the page") { page.findViewById<TextView>(R.id.textNickName).text.toString() == "小番茄" }
        page.findViewById<View>(R.id.btnChat).performClick()
        val chat = next<ChatActivity>()
        val input = chat.findViewById<EditText>(R.id.input)
        val rows = chat.findViewById<ListView>(R.id.list)
        // A send with empty input comes first; the count of 2 checked later (text plus emoji)
        // shows it added no row.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        input.setText("你好呀")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)

        // the other user, with nothing unread on the server, closes the app and starts it again; on Home,
        // the emoji arriving from the chat still open on the first user's phone lights the bell
        getInstrumentation().callActivityOnDestroy(logInAgain("13800000002"))
        // Waits for the second user's JSON to be saved before relaunching, so the restart finds a
        // stored user.
        waitUntil("the user to be saved") { mJsonCache.jsonUserInfo.isNotEmpty() }
        // Clears started activities so next() returns the relaunched Home and not the activity
        // left from logInAgain.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        launch()
        val other = next<HomeActivity>()
        // The first user's chat screen is still alive; the emoji is sent from it while the other
        // user is on Home.
        chat.findViewById<View>(R.id.btnEmoticon).performClick()
        val emojis = chat.findViewById<ViewPager>(R.id.vp_complate_emotion_layout)
        (chat.window.decorView as ViewGroup).texts() // lays the emoji pages out
        (emojis.getChildAt(0) as GridView).performItemClick(null, 0, 0)
        waitUntil("the text and the emoji") { rows.adapter.count == 2 }
        // The input is still empty after the emoji is sent.
        assertEquals("", input.text.toString())
        waitUntil("the bell to light on Home") { other.findViewById<View>(R.id.btnMessage).isSelected }

        val chats = openMessages(other).findViewById<RecyclerView>(R.id.recyclerConversation)
        waitUntil("the chat in the message centre") { chats.shows("[我来了]") }
        // 2 is the unread count shown on the conversation row, one for the text and one for the
        // emoji.
        assertTrue(chats.texts().contains("2"))
        chats.clickRowShowing("[我来了]")
        val reply = next<ChatActivity>().findViewById<ListView>(R.id.list)
        waitUntil("the messages") { reply.shows("你好呀") && reply.adapter.count == 2 }
    }

    @Test
    fun chatInTheClassGroupMentioningAMember() {
        // the class's IM group, as the IM cloud holds it for the class and its members
        TIMGroupManager.getInstance().run { createGroup("1", "土豆绘本班"); joinGroup("1", "2"); joinGroup("1", "1") }
        val home = logIn("13800000002")
        home.findViewById<View>(R.id.btnClass).performClick()
        waitUntil("the class tab") { home.findViewById<View>(R.id.rvJoined) != null }
        val classes = home.findViewById<RecyclerView>(R.id.rvJoined)
        waitUntil("my classes") { classes.shows("土豆绘本班") }
        classes.clickRowShowing("土豆绘本班")
        val details = next<ClassDetailsActivity>()
        // The class screen keeps the group members on the phone through SugarRecord, and the @
        // picker lists them from there, so at least two rows must exist first.
        waitUntil("the members kept on the phone") { SugarRecord.count<GroupMemberBean>(GroupMemberBean::class.java) >= 2 }
        val input = details.findViewById<EditText>(R.id.input)
        // Typing @ into the input opens the member picker.
        input.text.append("@")
        val atList = next<ClassAtListActivity>()
        val members = atList.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the members") { members.shows("小土豆") }
        members.clickRowShowing("小土豆")
        // Robolectric does not hand a finished activity's result back by itself; receiveResult
        // delivers the picked member, which the input turns into the mention followed by a space.
        shadowOf(details).receiveResult(atList.intent, shadowOf(atList).resultCode, shadowOf(atList).resultIntent)
        assertEquals("@小土豆 ", input.text.toString())
        input.text.append("明天交作业哦")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        val rows = details.findViewById<ListView>(R.id.list)
        waitUntil("the message in the chat") { rows.shows("@小土豆 明天交作业哦") }

        // Member 1 signs in again and finds the mention as the newest system notice.
        val notices = openMessages(logInAgain("13800000001")).findViewById<TextView>(R.id.tvSystemMsg)
        waitUntil("the mention notice") { notices.text.contains("小番茄在土豆绘本班中@了你") }
    }
}
