/*
 * Tests classes and homework. Each test logs in, reaches the class tab or a class's page, and taps
 * views found by id or by their shown text. It then checks StubServer.store's class tables
 * (classes, members, joinReqs, homework, items, results) and its messages, and uses canChatIn to
 * check membership of a class's IM group. A screen started for a result reports back only when the
 * test hands the result over with receive, so the test decides when the parent sees it. Phone
 * 13800000001 logs in as member 1, a member of class 1; phone 13800000002 logs in as member 2, the
 * owner of class 1 in these tests.
 */
package com.braroro.magicpotato

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.StubServer
import backend.obj
import backend.str
import com.braroro.magicpotato.mvp.presenter.exercise.post.ExercisePostBean
import com.braroro.magicpotato.mvp.presenter.exercise.post.QuestionResultBean
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.activity.*
import com.braroro.magicpotato.ui.fragment.ClassBillBFragment
import com.braroro.magicpotato.ui.fragment.ClassFragment
import com.braroro.magicpotato.ui.fragment.ClassWorkFragment
import com.braroro.magicpotato.ui.widget.StarBar
import com.luck.picture.lib.PictureSelector
import com.orm.SugarRecord
import com.tencent.TIMCallBack
import com.tencent.TIMConversationType
import com.tencent.TIMManager
import com.tencent.TIMMessage
import com.tencent.TIMTextElem
import com.tencent.TIMValueCallBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

/** Classes and homework: classes, homework, leaderboards, settings, leaving. */
class ClassTest : AppTest() {

    /**
     * A getter, so StubServer.store is read at each use and follows whatever store the setup's
     * reset put in place.
     */
    private val store get() = StubServer.store

    /** the texts shown in a view and its children */
    private fun View.texts(): List<String> = when {
        // A view that is not VISIBLE adds no text, and neither does anything under it, since the
        // walk never goes into its children.
        visibility != View.VISIBLE -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Every text in the window, starting from the decor view.
     */
    private fun Activity.texts() = window.decorView.texts()

    /** the shown view with this text (or its nearest clickable parent) */
    private fun View.withText(text: String): View? {
        // Follows the same visibility rule as texts and searches depth first, returning the first
        // view whose text is exactly equal to the one asked for. A label such as "番茄拼读班 (1) "
        // therefore has to include its trailing space.
        if (visibility != View.VISIBLE) return null
        if (this is TextView && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
        return null
    }

    /** taps the shown view with this text, once it is shown */
    private fun View.tapText(text: String) {
        // Polls until the text is shown, through waitUntil's 20-second limit, because lists fill
        // asynchronously.
        waitUntil("\"$text\"") { withText(text) != null }
        var v: View = withText(text)!!
        // Climbs from the label to the first ancestor with a click listener, so a tap on text
        // inside a row reaches the row. If no view has a listener, the topmost view is clicked.
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
    }

    private fun Activity.tapText(text: String) = window.decorView.tapText(text)

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()


    /** the list's row at [i] once it is shown */
    private fun RecyclerView.row(i: Int): View {
        // findViewHolderForAdapterPosition stays null until row i has been loaded and laid out, so
        // the wait covers both.
        waitUntil("row $i") { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Rows of the screen's list, R.id.recyclerView unless another id is given.
     */
    private fun Activity.row(i: Int, list: Int = R.id.recyclerView) = findViewById<RecyclerView>(list).row(i)

    /** hands [screen]'s result to this screen, which started it for a result */
    private fun Activity.receive(screen: Class<*>, code: Int, data: Intent? = null) {
        // nextStartedActivityForResult takes entries off the queue in order, so entries for other
        // screens are used up and dropped. If none matches, the queue runs out, the result is
        // null, and the loop fails with an exception.
        var started = shadowOf(this).nextStartedActivityForResult
        while (started.intent.component!!.className != screen.name) started = shadowOf(this).nextStartedActivityForResult
        // receiveResult passes the code and data to this screen's onActivityResult with the
        // request code the screen used when it started that intent.
        shadowOf(this).receiveResult(started.intent, code, data)
    }

    /** the last dialog's view */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * The first fragment of type F that already has a view; fragments that have not created their
     * view yet are skipped.
     */
    private inline fun <reified F : Fragment> FragmentActivity.fragment(): F =
        supportFragmentManager.fragments.filterIsInstance<F>().first { it.view != null }

    /**
     * The member ids of a class, read in store order from the members rows whose groupId matches.
     */
    private fun membersOf(classId: String) = store.where("classes", "members", "groupId", classId).map { it["mid"].asString }

    /** whether the member is in the class's IM group: only members can send it a message ("hi") */
    private fun canChatIn(classId: String, mid: String): Boolean {
        // Logs the member into TIMManager with a fixed sig. The callbacks ignore the outcome, so a
        // failed login shows up only as a failed send.
        TIMManager.getInstance().login(mid, "sig", object : TIMCallBack {
            override fun onSuccess() {}
            override fun onError(code: Int, desc: String) {}
        })
        // Stays null until the send callback answers; waitUntil runs the main looper until it
        // does.
        var sent: Boolean? = null
        val msg = TIMMessage().apply { addElement(TIMTextElem().apply { text = "hi" }) }
        // Sends "hi" to the group conversation whose id is the class id. The send succeeds only
        // for a member of the group, so the result shows membership. The message also becomes that
        // class's latest one.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, classId).sendMessage(msg, object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(t: TIMMessage) { sent = true }
            override fun onError(code: Int, desc: String) { sent = false }
        })
        waitUntil("the IM answer") { sent != null }
        return sent!!
    }

    /** logs in and opens the class tab */
    private fun classTab(phone: String = "13800000001"): ClassFragment {
        val home = logIn(phone)
        home.tap(R.id.btnClass)
        // A fragment exists before its view does, so waiting for the view keeps the list lookups
        // from hitting a null view.
        waitUntil("the class tab") { home.supportFragmentManager.fragments.any { it is ClassFragment && it.view != null } }
        return home.fragment()
    }

    /**
     * view!! throws if the fragment has no view yet.
     */
    private fun ClassFragment.list(id: Int) = view!!.findViewById<RecyclerView>(id)

    /** from the class tab, the page of class 1 (土豆绘本班) at its tab 0 群聊, 1 作业 or 2 排行榜 */
    private fun myClass(phone: String = "13800000001", page: Int = 0): ClassDetailsActivity {
        val joined = classTab(phone).list(R.id.rvJoined)
        // The joined list is filled asynchronously, so the test waits for any rows before scanning
        // for class 1's row by its name prefix.
        waitUntil("my classes") { joined.adapter!!.itemCount > 0 }
        (0 until joined.adapter!!.itemCount).map { joined.row(it) }.first { row -> row.texts().any { it.startsWith("土豆绘本班 (") } }.performClick()
        val details = next<ClassDetailsActivity>()
        // Setting the pager's item chooses the class page's tab.
        details.findViewById<ViewPager>(R.id.mViewPager).currentItem = page
        return details
    }

    /**
     * Returns both the class page and its homework fragment, for tests that need to deliver
     * results to the page and read the fragment's lists.
     */
    private fun workTab(phone: String = "13800000001") = myClass(phone = phone, page = 1).let { it to it.fragment<ClassWorkFragment>() }

    /** the homework cards' item rows of the work list */
    private fun View.homeworkItem(card: Int, item: Int): View =
        findViewById<RecyclerView>(R.id.recyclerView).row(card).findViewById<RecyclerView>(R.id.recyclerItem).row(item)

    /** a picker's first group opened and its first entry picked */
    private fun Activity.expandAndPickFirst() {
        // Records the item count before expanding, after row(0) has waited for the first group to
        // show.
        val groups = row(0).let { findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount }
        row(0).performClick()
        // Expanding adds the group's entries after it, so a larger count proves the group opened,
        // and row 1 is then its first entry.
        waitUntil("the group opened") { findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > groups }
        row(1).performClick()
        // The confirm button's label counts the picks, and the test waits for the label with a
        // count of 1.
        waitUntil("the pick") { findViewById<TextView>(R.id.btnConfirm).text == "确定(1)" }
    }

    // ---- my classes ----

    @Test
    fun classTabShowsMyClassesWithTheirLastMessageAndOpensOne() {
        // Member 2 sends "hi" to class 1, which confirms their membership and makes "hi" the
        // class's last message. The class row then shows it to member 1, together with an unread
        // flag.
        assertTrue(canChatIn("1", "2"))
        val tab = classTab()
        // Row texts are matched exactly, including the member count in brackets and the trailing
        // space.
        waitUntil("my classes") { tab.list(R.id.rvJoined).texts().containsAll(listOf("土豆绘本班 (2) ", "hi", "0/2完成")) }
        assertEquals(View.VISIBLE, tab.list(R.id.rvJoined).row(0).findViewById<View>(R.id.textUnreadFlag).visibility)
        waitUntil("recommended classes") { tab.list(R.id.rvRec).texts().containsAll(listOf("魔力土豆官方班 (1) ", "番茄拼读班 (1) ")) }
        tab.list(R.id.rvJoined).row(0).performClick()
        val details = next<ClassDetailsActivity>()
        assertEquals("土豆绘本班", details.findViewById<TextView>(R.id.textTitle).text.toString())
    }

    // ---- finding a class ----

    @Test
    fun searchFindsAClassAndOpensItsCard() {
        classTab().view!!.findViewById<View>(R.id.btnSearch).performClick()
        val search = next<ClassSearchActivity>()
        search.type(R.id.editSearch, "拼读")
        // Sleeps for real, then runs the main looper once through waitUntil { true }, so tasks
        // posted after typing run before the search action.
        Thread.sleep(300)
        waitUntil { true }
        // onEditorAction(0) fires the editor action the search field listens for, which starts the
        // search.
        search.findViewById<EditText>(R.id.editSearch).onEditorAction(0)
        search.row(0).performClick()
        val card = next<ClassApplyActivity>()
        waitUntil("the class info") { card.texts().contains("申请加入") }
        // The class card shows the class name, its introduction and its owner's name once the
        // class info has loaded.
        assertTrue(card.texts().containsAll(listOf("番茄拼读班", "申请加入，一起学拼读", "小番茄")))
    }

    @Test
    fun leaderboardRanksClassesByFlowers() {
        // Pushes result 1's updateTime far into the past before the board loads; the total board
        // on pager page 1 must still show class 1 with x3.
        store.find("classes", "results", "1")!!.addProperty("updateTime", "2000-01-01 00:00")
        classTab().view!!.findViewById<View>(R.id.btnBillB).performClick()
        val board = next<ClassBillBClassActivity>()
        board.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        // Assumes the fragment at index 1 of the manager's list is the total board's page.
        val total = board.supportFragmentManager.fragments[1].view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the total board") { total.texts().containsAll(listOf("土豆绘本班", "x3")) }
    }

    @Test
    fun aTeachersClassesAreListedFromTheirPage() {
        // Goes from a recommended class's card to its owner's page, and from there to the list of
        // every class the owner created, which the page counts as three.
        classTab().list(R.id.rvRec).tapText("番茄拼读班 (1) ")
        next<ClassApplyActivity>().apply { waitUntil("the class info") { texts().contains("申请加入") } }.tap(R.id.tvName)
        next<UserBookWorkActivity>().apply { waitUntil("the classes") { texts().contains("创建过的班级(3)") } }.tap(R.id.btnAll)
        val classes = next<ClassByUserActivity>()
        // At least three rows are required, so a longer list still passes.
        waitUntil("the teacher's classes") { classes.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount >= 3 }
    }

    // ---- creating a class ----

    @Test
    fun createdClassShowsItsNumberAndHasItsOwnerAndGroup() {
        classTab().view!!.findViewById<View>(R.id.btnCreate).performClick()
        val create = next<ClassCreateActivity>()
        create.type(R.id.editName, "小土豆班")
        create.type(R.id.editDetails, "一起读书")
        // The create button is enabled only once the class name has been typed.
        waitUntil("the create button") { create.findViewById<View>(R.id.btnCreate).isEnabled }
        create.tap(R.id.btnCreate)
        val done = next<ClassCreateSuccActivity>()
        // single fails if no class, or more than one class, has the new name.
        val c = store.list("classes", "classes").map { it.asJsonObject }.single { it["name"].asString == "小土豆班" }
        // The success page shows the class's openId, not its internal id.
        assertEquals(c["openId"].asString, done.findViewById<TextView>(R.id.textNumber).text.toString())
        // The creator is the only member, and canChatIn shows that an IM group exists with the
        // creator in it.
        assertEquals(listOf("1"), membersOf(c["id"].asString))
        assertTrue(canChatIn(c["id"].asString, "1"))
    }

    @Test
    fun classWithoutANameIsRefused() {
        classTab().view!!.findViewById<View>(R.id.btnCreate).performClick()
        val create = next<ClassCreateActivity>()
        create.type(R.id.editDetails, "一起读书")
        // The same real sleep and single looper pass as in the search test, so the button's
        // enabled state is settled before it is read.
        Thread.sleep(300)
        waitUntil { true }
        // With no name the create button stays disabled, so the test fires the details field's
        // editor action instead. That shows the toast and stores nothing, leaving the three
        // classes the store started with.
        assertFalse(create.findViewById<View>(R.id.btnCreate).isEnabled)
        create.findViewById<EditText>(R.id.editDetails).onEditorAction(0)
        assertEquals("请填写班级名称", lastToast())
        assertEquals(3, store.list("classes", "classes").size())
    }

    // ---- joining ----

    @Test
    fun freeClassIsJoinedDirectly() {
        // Class 3 allows joining without approval: one tap adds member 1 to both the members table
        // and the IM group.
        classTab().list(R.id.rvRec).tapText("魔力土豆官方班 (1) ")
        next<ClassApplyActivity>().tapText("直接加入")
        next<ClassDetailsActivity>()
        assertEquals("申请成功", lastToast())
        assertTrue("1" in membersOf("3"))
        assertTrue(canChatIn("3", "1"))
    }

    @Test
    fun otherClassesTakeAnApplicationWithAReason() {
        classTab().list(R.id.rvRec).tapText("番茄拼读班 (1) ")
        val card = next<ClassApplyActivity>()
        card.tapText("申请加入")
        val apply = next<ClassSendApplyActivity>()
        // An empty reason is refused with a toast before anything is sent.
        apply.tap(R.id.tvJoin)
        assertEquals("申请理由不能为空", lastToast())
        apply.type(R.id.editMessage, "我想学拼读")
        apply.tap(R.id.tvJoin)
        waitUntil("the application") { apply.isFinishing }
        assertEquals("申请成功", lastToast())
        val req = store.list("classes", "joinReqs").single().asJsonObject
        // The request is stored with groupId 2, mid 1, the reason and status 1. The member is not
        // added until the request is approved.
        assertEquals(listOf("2", "1", "我想学拼读", 1), listOf(req["groupId"].asString, req["mid"].asString, req["reason"].asString, req["status"].asInt))
        assertFalse("1" in membersOf("2"))
        // Result code 110 from the apply screen makes the class card close, as the next assert
        // checks.
        card.receive(ClassSendApplyActivity::class.java, 110)
        assertTrue(card.isFinishing)
    }

    // ---- join requests ----

    @Test
    fun ownerApprovesAJoinRequestAndTheMemberIsIn() {
        logIn()
        // Member 1 applies to class 2 through the app's Retrofit service with their token,
        // skipping the screens; blockingFirst waits for the server's answer.
        mRetrofitServiceHolder.mRetrofitService.joinClassApply(mLoginStatus.token, "2", "我想学拼读").blockingFirst()
        // Clears member 1's login before member 2 logs in on the same app.
        mLoginStatus.reset()
        logIn("13800000002")
        // Builds the message list directly with MSG_TYPE 2, which shows the join request in
        // recyclerMsgSystem as the rows below read it.
        val list = Robolectric.buildActivity(ApplyMsgListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ApplyMsgListActivity::class.java).putExtra("MSG_TYPE", 2)).setup().get()
        waitUntil("the request") { list.texts().containsAll(listOf("小土豆", "我想学拼读")) }
        // Approving the row marks it as passed and adds member 1 to both the class and its IM
        // group.
        list.row(0, R.id.recyclerMsgSystem).findViewById<View>(R.id.tvAgree).performClick()
        waitUntil("the approval") { list.texts().contains("已通过") }
        assertEquals("处理成功", lastToast())
        assertTrue("1" in membersOf("2"))
        assertTrue(canChatIn("2", "1"))
    }

    // ---- doing homework ----

    @Test
    fun trainingItemOpensTheTrainingAndThenCountsAsDone() {
        val (details, work) = workTab()
        // Card 0 is the newest homework. Its item 1 is the training, and item 0 is the book.
        val item = work.view!!.homeworkItem(0, 1)
        waitUntil("the training item") { item.texts().contains("做作业") }
        item.findViewById<View>(R.id.btnRightItem).performClick()
        val train = next<TrainActivity>()
        // TrainActivity receives homework id 1 and item id 2 as extras.
        assertEquals(listOf("1", "2"), listOf(train.intent.getStringExtra(TrainActivity.HOMEWORK_ID), train.intent.getStringExtra(TrainActivity.HOMEWORK_ITEM_ID)))
        // Picks the answer A and runs the looper once. btnMenu then opens the dialog whose send
        // button submits the training.
        train.tapText("A")
        waitUntil { true }
        train.tap(R.id.btnMenu)
        dialog().findViewById<View>(R.id.btnSend).performClick()
        next<TrainDoneActivity>()
        // The class page learns that the training is finished only when TrainActivity's result
        // reaches it; after that the item shows as done.
        details.receive(TrainActivity::class.java, Activity.RESULT_OK)
        waitUntil("the item done") { work.view!!.homeworkItem(0, 1).texts().contains("已完成") }
    }

    @Test
    fun bookItemOpensRecordingForTheHomework() {
        val (_, work) = workTab("13800000002")
        val item = work.view!!.homeworkItem(0, 0)
        waitUntil("the book item") { item.texts().contains("做作业") }
        item.findViewById<View>(R.id.btnRightItem).performClick()
        val record = next<BookPageRecordActivity>()
        // BOOK_ID, HOMEWORK_ID and HOMEWORK_ITEM_ID are the extra keys, and all three values are
        // "1" for this book item.
        assertEquals(listOf("1", "1", "1"), listOf(BookPageRecordActivity.BOOK_ID, BookPageRecordActivity.HOMEWORK_ID, BookPageRecordActivity.HOMEWORK_ITEM_ID)
            .map { record.intent.getStringExtra(it) })
    }

    // ---- assigning homework ----

    @Test
    fun ownerAssignsABookAndATrainingWithADueTime() {
        val (details, work) = workTab("13800000002")
        work.view!!.findViewById<View>(R.id.btnAssignWork).performClick()
        val assign = next<ClassAssignWorkActivity>()
        assign.tap(R.id.btnSelectWork)
        // In the dialog that opens, btnSlive leads to the book picker and btnEex to the training
        // picker.
        dialog().findViewById<View>(R.id.btnSlive).performClick()
        val books = next<ClassPickBookActivity>()
        books.expandAndPickFirst()
        books.tap(R.id.btnConfirm)
        // The picker's resultIntent carries the pick, and receive hands it to the assign screen as
        // if the picker had returned it.
        assign.receive(ClassPickBookActivity::class.java, Activity.RESULT_OK, shadowOf(books).resultIntent)
        assign.tap(R.id.btnSelectWork)
        dialog().findViewById<View>(R.id.btnEex).performClick()
        val exes = next<ClassPickExeActivity>()
        exes.expandAndPickFirst()
        // the book of the picked training is highlighted
        assertTrue(exes.row(0).isSelected)
        exes.tap(R.id.btnConfirm)
        assign.receive(ClassPickExeActivity::class.java, Activity.RESULT_OK, shadowOf(exes).resultIntent)
        // Sets the time picker two days ahead and confirms with tv_finish. A due time in the past
        // is refused, as the next test shows.
        assign.mTimePickerView.setDate(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2) })
        assign.tap(R.id.btnSelectEndTime)
        dialog().findViewById<View>(R.id.tv_finish).performClick()
        assign.type(R.id.editDetails, "读完再练")
        assign.tap(R.id.btnCommit)
        waitUntil("the homework sent") { assign.isFinishing }
        assertEquals("作业发布成功", lastToast())
        val hw = store.list("classes", "homework").map { it.asJsonObject }.single { it["introduction"].asString == "读完再练" }
        // The new homework has two items whose types are 1 and 2, in the order the books and
        // trainings were picked.
        assertEquals(listOf(1, 2), store.where("classes", "items", "homeWorkId", hw["id"].asString).map { it["type"].asInt })
        // Publishing homework sends member 1 a message whose title is checked here.
        waitUntil("the @ notice") { store.where("messages", "messages", "mid", "1").any { it["title"].asString == "有人@了你" } }
        // The class page reloads its homework list once it receives the assign screen's result.
        details.receive(ClassAssignWorkActivity::class.java, Activity.RESULT_OK)
        waitUntil("the new homework") { work.view!!.findViewById<RecyclerView>(R.id.recyclerView).row(0).texts().contains("读完再练") }
        // The teacher avatar on the new card opens the assigner's page with USER_ID "2".
        work.view!!.findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<View>(R.id.imgTeacher).performClick()
        assertEquals("2", next<UserBookWorkActivity>().intent.getStringExtra("USER_ID"))
    }

    @Test
    fun dueTimeMustBeInTheFuture() {
        val (_, work) = workTab("13800000002")
        work.view!!.findViewById<View>(R.id.btnAssignWork).performClick()
        val assign = next<ClassAssignWorkActivity>()
        assign.tap(R.id.btnSelectEndTime)
        // The picker opens at the current time. After the 5 ms sleep that time is already past
        // when it is confirmed, so the toast shows and commit stays disabled.
        Thread.sleep(5)
        dialog().findViewById<View>(R.id.tv_finish).performClick()
        assertEquals("请选择未来的时间", lastToast())
        assertFalse(assign.findViewById<View>(R.id.btnCommit).isEnabled)
    }

    // ---- tracking ----

    @Test
    fun ownerSeesWhoDidTheHomeworkAndTheirItems() {
        val (_, work) = workTab("13800000002")
        // btnLeft on homework card 0 opens the check screen, which lists the students who did it.
        work.view!!.findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<View>(R.id.btnLeft).performClick()
        val check = next<ClassWorkCheckActivity>()
        waitUntil("the students") { check.texts().contains("小土豆") }
        check.row(0).performClick()
        val student = next<ClassWorkUserDoneActivity>()
        // The student's page lists both items of the homework, by book name and by training name.
        waitUntil("the student's items") { student.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 2 }
        assertTrue(student.texts().containsAll(listOf("The Cat and the Hat", "第1关 字母")))
    }

    @Test
    fun anItemShowsWhoHasAndHasNotDoneIt() {
        val (_, work) = workTab()
        // A tap on the item row itself, not on its button, opens the screen showing who has and
        // has not done it.
        work.view!!.homeworkItem(0, 0).performClick()
        val sta = next<ClassWorkDoneStaActivity>()
        waitUntil("who did it") { sta.texts().contains("小土豆") }
    }

    // ---- reviewing ----

    @Test
    fun ownerReviewsAStudentsHomeworkWithFlowersAndText() {
        logIn()
        // Member 1 posts a training result through the Retrofit service, with one correct answer,
        // so that member 2 has an item 2 result to review.
        mRetrofitServiceHolder.mRetrofitService.postExerciseResult(mLoginStatus.token, "0", "1",
            ExercisePostBean("1", "2", 1, 10, listOf(QuestionResultBean(1, "A", "A", 10)))).blockingFirst()
        mLoginStatus.reset()
        val (_, work) = workTab("13800000002")
        work.view!!.findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<View>(R.id.btnLeft).performClick()
        next<ClassWorkCheckActivity>().row(0).performClick()
        val student = next<ClassWorkUserDoneActivity>()
        // On the student's page, row 1 is the training item and row 0 is the book.
        student.row(1).performClick()
        val result = next<ClaWorkResultExeActivity>()
        waitUntil("the review button") { result.findViewById<View>(R.id.btnRelease).visibility == View.VISIBLE }
        result.tap(R.id.btnRelease)
        val review = next<ClassWorkCommentActivity>()
        // Submitting with neither voice nor text is refused with a toast.
        review.tap(R.id.btnCommit)
        assertEquals("请添加语音或文本信息", lastToast())
        // The 5 stars are stored as flowerNum 5, together with the text and the reviewer's tMid
        // "2".
        review.findViewById<StarBar>(R.id.sb).starMark = 5f
        review.type(R.id.editContent, "全对，真棒")
        review.tap(R.id.btnCommit)
        waitUntil("the review") { review.isFinishing }
        assertEquals("点评成功", lastToast())
        val r = store.where("classes", "results", "itemId", "2").single()
        assertEquals(listOf(5, "全对，真棒", "2"), listOf(r["flowerNum"].asInt, r["comment"].asString, r["tMid"].asString))
        // The reviewed member gets a message naming the reviewer and the item.
        assertTrue(store.where("messages", "messages", "mid", "1").any { it["content"].asString == "小番茄点评了你的作业《第1关 字母》" })
        // The result screen shows the review only after the review screen's result has been handed
        // back to it.
        result.receive(ClassWorkCommentActivity::class.java, Activity.RESULT_OK)
        waitUntil("the review shown") { result.texts().contains("全对，真棒") }

        // the book item, not yet reviewed: its page reloads the student's review once 点评 comes back
        store.find("classes", "results", "1")!!.addProperty("comment", "")
        // Row 0 is the book item, whose stored comment was emptied above, so it counts as not yet
        // reviewed.
        student.row(0).performClick()
        val book = next<BookWorkDetailsActivity1>()
        // btnComment shows only while the book item has no review.
        waitUntil("the book's review button") { book.findViewById<View>(R.id.btnComment).visibility == View.VISIBLE }
        book.tap(R.id.btnComment)
        next<ClassWorkCommentActivity>().run {
            findViewById<StarBar>(R.id.sb).starMark = 2f
            type(R.id.editContent, "读得很流利")
            tap(R.id.btnCommit)
            waitUntil("the book's review") { isFinishing }
        }
        // Handing back the review screen's result makes the book page reload. It then shows the
        // review and hides its review button.
        book.receive(ClassWorkCommentActivity::class.java, Activity.RESULT_OK)
        waitUntil("the book's review shown") { book.texts().contains("读得很流利") }
        assertEquals(View.GONE, book.findViewById<View>(R.id.btnComment).visibility)
    }

    // ---- history ----

    @Test
    fun ownerBrowsesPastHomeworkAndDeletesOne() {
        val (_, work) = workTab("13800000002")
        work.view!!.findViewById<View>(R.id.btnHistory).performClick()
        val history = next<ClassWorkHistoryActivity>()
        // History rows are filled asynchronously, so the test waits for the past homework's title
        // in row 0.
        waitUntil("the past homework") { history.row(0).texts().contains("读 A Big Red Bus") }
        history.row(0).findViewById<View>(R.id.btnDelete).performClick()
        // btnRight in the dialog confirms the deletion.
        dialog().findViewById<View>(R.id.btnRight).performClick()
        waitUntil("the deletion") { lastToast() == "已删除" }
        // Homework 2 is removed from the store, and the history adapter's data list is empty.
        assertNull(store.find("classes", "homework", "2"))
        assertEquals(0, (history.findViewById<RecyclerView>(R.id.recyclerView).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size)
    }

    @Test
    fun membersCannotDeletePastHomework() {
        val (_, work) = workTab()
        work.view!!.findViewById<View>(R.id.btnHistory).performClick()
        val history = next<ClassWorkHistoryActivity>()
        waitUntil("the past homework") { history.row(0).texts().contains("读 A Big Red Bus") }
        // For a member who is not the owner, the delete button on a past homework is not visible.
        assertFalse(history.row(0).findViewById<View>(R.id.btnDelete).visibility == View.VISIBLE)
    }

    // ---- leaderboards ----

    @Test
    fun memberLeaderboardsShowFlowers() {
        val details = myClass(page = 2)
        val board = details.fragment<ClassBillBFragment>()
        // The weekly board on the leaderboard tab loads asynchronously, and its heading starts
        // with the text checked here.
        waitUntil("the 7-day board") { board.view!!.texts().any { it.startsWith("本周排名") } }
        board.view!!.findViewById<View>(R.id.btnBillBTotal).performClick()
        val total = next<ClassBillBTotalActivity>()
        waitUntil("the total board") { total.texts().containsAll(listOf("小土豆", "x3")) }
    }

    // ---- settings ----

    @Test
    fun ownerRenamesTheClassAndChangesItsIntroductionAndAvatar() {
        myClass(phone = "13800000002").tap(R.id.btnMore)
        val more = next<ClassMoreInfoActivity>()
        more.tap(R.id.llClassName)
        val name = next<ClassNameEditActivity>()
        name.type(R.id.editMessage, "土豆精读班")
        name.tap(R.id.tvSubmit)
        waitUntil("the new name") { name.isFinishing }
        // Result code 113 from the name screen makes the settings page show the new name, as the
        // assert checks.
        more.receive(ClassNameEditActivity::class.java, 113)
        assertEquals("土豆精读班", more.findViewById<TextView>(R.id.tvClassName).text.toString())
        more.tap(R.id.llClassDesc)
        val intro = next<ClassIntroEditActivity>()
        intro.type(R.id.editMessage, "每天精读一本")
        intro.tap(R.id.tvSubmit)
        waitUntil("the new introduction") { intro.isFinishing }
        more.tap(R.id.llClassAvatar)
        val select = next<SelectPhotoActivity>()
        val photo = File.createTempFile("class", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Queues the temp file as the next photo PictureSelector returns, so the album opens a
        // picker that picks it.
        PictureSelector.nextPicked.add(photo.path)
        select.tap(R.id.tvAlbum)
        // nextScreen is used because the picker is the library's own activity.
        val picker = nextScreen()
        // The pick is passed back by hand in two steps, from the picker to the select screen and
        // from there to the settings page, which uploads the photo.
        select.receive(com.luck.picture.lib.PictureSelectorActivity::class.java, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        more.receive(SelectPhotoActivity::class.java, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        val c = store.find("classes", "classes", "1")!!
        // The class image becomes an uploaded URL, and the name and introduction were saved on the
        // server as well.
        waitUntil("the new avatar") { c["img"].asString.contains("/uploads/") }
        assertEquals(listOf("土豆精读班", "每天精读一本"), listOf(c["name"].asString, c["introduction"].asString))
    }

    @Test
    fun ownerOpensFreeJoiningAndAMemberMutesTheClass() {
        myClass(phone = "13800000002").tap(R.id.btnMore)
        val more = next<ClassMoreInfoActivity>()
        more.tap(R.id.ivGroupJoinFree)
        // The owner's toggle stores joinFree as true for class 1.
        waitUntil("free joining") { store.find("classes", "classes", "1")!!["joinFree"].asBoolean }
        // The owner's settings page is closed and the login cleared before member 1 opens the same
        // class.
        more.finish()
        mLoginStatus.reset()
        myClass().tap(R.id.btnMore)
        val mine = next<ClassMoreInfoActivity>()
        mine.tap(R.id.ivGroupMute)
        // A member's mute sets silence only on that member's own row in class 1.
        waitUntil("do-not-disturb") { store.where("classes", "members", "groupId", "1").single { it["mid"].asString == "1" }["silence"].asBoolean }
        // A member who is not the owner does not see the free-joining row.
        assertEquals(View.GONE, mine.findViewById<View>(R.id.llGroupJoinFree).visibility)
    }

    // ---- members leaving ----

    @Test
    fun memberLeavesAClass() {
        val details = myClass()
        details.tap(R.id.btnMore)
        val more = next<ClassMoreInfoActivity>()
        more.tapText("退出班级")
        // tvOK confirms leaving in the dialog.
        dialog().findViewById<View>(R.id.tvOK).performClick()
        waitUntil("leaving") { more.isFinishing }
        assertEquals("退出班级成功", lastToast())
        // Only the owner, member 2, is left, and member 1 can no longer send to the IM group.
        assertEquals(listOf("2"), membersOf("1"))
        assertFalse(canChatIn("1", "1"))
        // Result code 117 from the settings page closes the class page.
        details.receive(ClassMoreInfoActivity::class.java, 117)
        assertTrue(details.isFinishing)
    }

    @Test
    fun ownerRemovesAMember() {
        // Adds two new members to class 1 through store.newMember, making four members in all.
        for (name in listOf("小豆芽", "小青菜")) store.list("classes", "members").add(obj("groupId" to "1", "mid" to store.newMember(obj("name" to name)).str("id")))
        val details = myClass(phone = "13800000002")
        // the class page keeps the four members on the phone before its settings are opened
        waitUntil("the members kept on the phone") { SugarRecord.count<GroupMemberBean>(GroupMemberBean::class.java) == 4L }
        details.tap(R.id.btnMore)
        val more = next<ClassMoreInfoActivity>()
        waitUntil("the members listed") { more.findViewById<TextView>(R.id.tvMemberNum).text.toString() == "管理班级成员（4）" }
        more.tap(R.id.llMembers)
        val members = next<ClassMemeberListActivity>()
        waitUntil("the members") { members.texts().contains("小土豆") }
        val list = members.findViewById<RecyclerView>(R.id.recyclerView)
        // Two removal rounds, leaving 3 members and then 2.
        for (left in listOf(3, 2)) {
            // tvMemFinish switches the list into selection mode. Row 0's check box is clicked when
            // it shows, and otherwise row 1's.
            members.tap(R.id.tvMemFinish)
            members.row(0).findViewById<View>(R.id.ivCheck).takeIf { it.visibility == View.VISIBLE }?.performClick()
                ?: members.row(1).findViewById<View>(R.id.ivCheck).performClick()
            assertEquals("确认删除(1)", members.text(R.id.btnConfirm))
            members.tap(R.id.btnConfirm)
            // Waits until the toast, the store and the list all agree on the new member count.
            waitUntil("the removal") { lastToast() == "删除成员成功" && membersOf("1").size == left && list.adapter!!.itemCount == left }
            assertEquals("全部成员（$left）", members.text(R.id.tvMemNum))
            // Clearing the toasts keeps the next round's wait from matching this round's toast.
            ShadowToast.reset()
        }
        // Member 2, the owner, is never among those removed.
        assertTrue("2" in membersOf("1"))
    }

    @Test
    fun ownerDissolvesTheClass() {
        myClass(phone = "13800000002").tap(R.id.btnMore)
        val more = next<ClassMoreInfoActivity>()
        more.tapText("解散班级")
        dialog().findViewById<View>(R.id.tvOK).performClick()
        // Dissolving the class removes it from the store together with all of its member rows.
        waitUntil("the dissolution") { more.isFinishing }
        assertEquals("解散班级成功", lastToast())
        assertNull(store.find("classes", "classes", "1"))
        assertTrue(membersOf("1").isEmpty())
    }
}
