/*
 * Drives the exercise tab end to end under Robolectric: each test logs in with the inherited
 * logIn, taps views, follows the chain of opened screens with next<T>() and polls with waitUntil
 * until asynchronous loads arrive. Small extension helpers read texts, count adapter rows, fetch a
 * laid-out row and find the showing dialog that holds a given id, so dialogs are located by a
 * child view rather than by reference. Outcomes are checked on screen and in StubServer.store, the
 * server-side state the app's requests change. post() calls the server directly as the logged-in
 * member for steps the test does not drive through screens.
 */
package com.braroro.magicpotato

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import backend.StubServer
import backend.resultsOf
import backend.signDays
import com.braroro.magicpotato.singleton.FragmentArgumentKey
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.activity.ErrorActivity
import com.braroro.magicpotato.ui.activity.ErrorDetailsActivity
import com.braroro.magicpotato.ui.activity.ExeBillBActivity
import com.braroro.magicpotato.ui.activity.ExeBuyActivity
import com.braroro.magicpotato.ui.activity.ExeRecordActivity
import com.braroro.magicpotato.ui.activity.ExerciseAllActivity
import com.braroro.magicpotato.ui.activity.ExerciseDetailsActivity
import com.braroro.magicpotato.ui.activity.ExerciseMeActivity
import com.braroro.magicpotato.ui.activity.HomeActivity
import com.braroro.magicpotato.ui.activity.TermDetailsActivity
import com.braroro.magicpotato.ui.activity.TrainActivity
import com.braroro.magicpotato.ui.activity.TrainDoneActivity
import com.braroro.magicpotato.ui.activity.TrainParseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonParser
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zhouwei.mzbanner.MZBannerView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDate

/** The exercise tab: exercise books, buying access, training, mine, results and explanations,
 *  wrong questions, records, leaderboard, daily check-in. Member 2 has a result of training 1 (1 of 2 right). */
class ExerciseTest : AppTest() {

    /** Logs in and opens the exercise tab; the screens are tapped with a finger, as on a phone (touch mode). */
    private fun exerciseTab(phone: String = "13800000001"): HomeActivity {
        // Set before logging in, so every screen opened afterwards starts in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        return logIn(phone).also {
            it.findViewById<View>(R.id.btnExercise).performClick()
            // The tab's views arrive after the click is handled; the existence of btnExerciseAll
            // is taken as the sign that the exercise tab is attached and can be tapped.
            waitUntil("the exercise tab") { it.findViewById<View>(R.id.btnExerciseAll) != null }
        }
    }

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()


    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Counts the adapter's data list, not the laid-out children, so rows not yet bound to a view
     * holder are included; the cast fails for any adapter that is not a BaseQuickAdapter.
     */
    private fun RecyclerView.rows() = (adapter as BaseQuickAdapter<*, *>).data.size

    /**
     * Assumes the activity's list has the id recyclerView.
     */
    private fun Activity.rows() = findViewById<RecyclerView>(R.id.recyclerView).rows()

    /** The list's item [i] once it is shown (lists without a header). */
    private fun Activity.row(i: Int, list: View = findViewById(R.id.recyclerView)): View {
        val rv = list as RecyclerView
        // Both conditions are needed: the data can already hold item i before the RecyclerView
        // lays it out, and findViewHolderForAdapterPosition returns null until then. Adapter
        // position i equals data index i only because these lists have no header.
        waitUntil("row $i") { rv.rows() > i && rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The shown dialog holding [id]. */
    private fun dialogWith(id: Int) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    /** Taps [id] in the dialog that shows it. */
    private fun tapInDialog(id: Int) {
        // The first lookup only proves such a dialog exists; the second fetches it for the click,
        // and its !! relies on the wait having passed.
        waitUntil("the dialog") { dialogWith(id) != null }
        dialogWith(id)!!.findViewById<View>(id).performClick()
    }

    /** Exercise book [i] of the tab's book list opened (free, or its course joined). */
    private fun openBook(i: Int = 0, home: HomeActivity = exerciseTab()): ExerciseDetailsActivity {
        // With the default home argument, openBook logs in as the phone exerciseTab defaults to;
        // tests for member 2 pass their own tab.
        home.tap(R.id.btnExerciseAll)
        // Only rows that lead straight to the details screen suit this helper; in the paid-book
        // test, row 1 opens ExeBuyActivity instead.
        next<ExerciseAllActivity>().row(i).performClick()
        return next()
    }

    /** The training screen the app opened, once its questions are shown. */
    private fun nextTraining(): TrainActivity {
        val train = next<TrainActivity>()
        // currentView exists only once the questions have been fetched and a page built; until
        // then the adapter can be null, hence the safe call.
        waitUntil("the questions") { train.findViewById<MZBannerView<*>>(R.id.viewPager).adapter?.currentView != null }
        // When no dialog with btnOk is showing, the chain does nothing, so later trainings without
        // the hint pass through unchanged.
        dialogWith(R.id.btnOk)?.findViewById<View>(R.id.btnOk)?.performClick() // the first time's hint
        return train
    }

    private fun ExerciseDetailsActivity.openTraining(i: Int = 0): TrainActivity {
        // Row i is counted among the listed trainings of the book; in these tests row 1 leads to
        // the training whose first question has audio.
        row(i).performClick()
        return nextTraining()
    }

    /** The trainings already done shown too. */
    private fun ExerciseDetailsActivity.expand() = apply {
        // The expand button becomes visible only after the book's trainings load, so the wait
        // makes the tap act on the loaded list.
        waitUntil("the trainings") { findViewById<View>(R.id.btnExpand).visibility == View.VISIBLE }
        tap(R.id.btnExpand)
    }

    /**
     * Evaluated afresh on every read, so a stored value goes stale once the banner turns; answer()
     * relies on that to detect the turn.
     */
    private val Activity.page: View get() = findViewById<MZBannerView<*>>(R.id.viewPager).adapter.currentView

    /** Picks option [no] (A, B, C) on the page on show; the next page or, after the last, the answer card follows. */
    private fun TrainActivity.answer(no: Char) {
        // The page is captured before the tap so the wait below can tell that the banner moved on.
        val page = page
        // Option letters map to rows by offset from 'A': 'A' is row 0 and 'C' is row 2 of the
        // page's own option list.
        row(no - 'A', page.findViewById(R.id.recyclerView)).performClick()
        // After the last question no next page comes and the answer card (the dialog holding
        // undoNum) opens instead, so either condition ends the wait.
        waitUntil("the next page") { this.page != page || dialogWith(R.id.undoNum) != null }
    }

    /** Answers every question and sends the answer card. */
    private fun TrainActivity.submit(vararg answers: Char): TrainDoneActivity {
        // answers must cover every question in order; only then is the card open when the loop
        // ends, which the !! below needs.
        answers.forEach { answer(it) }
        dialogWith(R.id.undoNum)!!.findViewById<View>(R.id.btnSend).performClick()
        return next()
    }

    /** A call to the stand-in server as the logged-in member: what the course screens and the payment provider do. */
    private fun post(path: String, vararg form: Pair<String, String>) = OkHttpClient().newCall(
        Request.Builder().url(StubServer.host + StubServer.API + path).header("Authentication", mLoginStatus.token)
            .post(FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()).build()
    ).execute().use { JsonParser().parse(it.body()!!.string()).asJsonObject }

    /**
     * Row 0 is the free book and row 1 the one bundled with a course; searching narrows the list
     * to the single matching book.
     */
    @Test
    fun exerciseBooksAreListedAndSearched() {
        exerciseTab().tap(R.id.btnExerciseAll)
        val all = next<ExerciseAllActivity>()
        assertEquals("拼读练习册", all.row(0).text(R.id.text_subject))
        assertEquals("免费", all.row(0).text(R.id.text_flag))
        assertEquals("随课附送", all.row(1).text(R.id.text_flag))
        all.findViewById<EditText>(R.id.editSearch).setText("精读")
        Thread.sleep(300) // the box is read after a 100 ms pause
        // The real sleep lets the pause elapse and idling the main looper runs the work queued
        // meanwhile; the search is tapped only after both, so it uses the new text.
        shadowOf(Looper.getMainLooper()).idle()
        all.tap(R.id.btnSearch)
        waitUntil("the search result") { all.rows() == 1 && all.row(0).text(R.id.text_subject) == "绘本精读练习册" }
    }

    /**
     * Buying hands off to TermDetailsActivity for a result; the test plays that screen's part by
     * creating and paying an order through post() and then returning RESULT_OK, after which the
     * buy screen finishes and the details screen opens.
     */
    @Test
    fun paidBookSendsToItsCourseAndOpensOnceTheCourseIsJoined() {
        exerciseTab().tap(R.id.btnExerciseAll)
        next<ExerciseAllActivity>().row(1).performClick()
        val buy = next<ExeBuyActivity>()
        waitUntil("the book") { buy.text(R.id.textTitle) == "绘本精读练习册" }
        buy.tap(R.id.btnGoBuy)
        // nextStartedActivityForResult confirms the buy screen waits for a result, which
        // receiveResult delivers below.
        val toCourse = shadowOf(buy).nextStartedActivityForResult.intent
        assertEquals(TermDetailsActivity::class.java.name, toCourse.component!!.className)
        // The course id 2 passed as TERM_ID is the semesterId the order below is placed for.
        assertEquals("2", toCourse.getStringExtra(FragmentArgumentKey.TERM_ID))
        // the course is bought there (an Alipay order, paid: Alipay notifies the server) and that screen answers RESULT_OK
        val order = post("orders", "semesterId" to "2", "paymentType" to "2")["content"].asJsonObject
        // The order number is cut from the paymentInfo string by its out_trade_no= field;
        // pay-notify marks that order paid so member 1 then holds the course.
        post("pay-notify", "out_trade_no" to Regex("out_trade_no=(\\w+)").find(order["paymentInfo"].asString)!!.groupValues[1])
        shadowOf(buy).receiveResult(toCourse, Activity.RESULT_OK, null)
        assertTrue(buy.isFinishing)
        val train = next<ExerciseDetailsActivity>().openTraining()
        assertEquals("The cat has a ___.", train.page.text(R.id.textTitle))
    }

    /**
     * Training 1 has two questions; answering A then C yields a stored result of 2 correct of 2
     * with star 5, so both picks are right.
     */
    @Test
    fun trainingIsAnsweredSubmittedAndScored() {
        val train = openBook().openTraining()
        assertEquals("1/2", train.page.text(R.id.textPosition))
        train.answer('A')
        assertEquals("2/2", train.page.text(R.id.textPosition))
        train.answer('C')
        val card = dialogWith(R.id.undoNum)!!
        assertEquals("全做完了~", card.text(R.id.undoNum))
        card.findViewById<View>(R.id.btnSend).performClick()
        next<TrainDoneActivity>()
        assertEquals("提交成功", lastToast())
        // single() also checks that this one submit created exactly one result for member 1.
        val result = StubServer.store.resultsOf("1").single()
        assertEquals(listOf("2", "2", "5"), listOf("correct", "total", "star").map { result[it].asString })
    }

    @Test
    fun questionAudioPlaysAndPausesFromItsArea() {
        // Row 1 opens the training whose first question carries audio, shown with its play
        // control.
        val train = openBook().openTraining(1)
        assertEquals("听一听，选出 cat", train.page.text(R.id.textTitle))
        val play = train.page.findViewById<ImageView>(R.id.btnPlay)
        // idleFor advances the paused main looper's clock by a second so the delayed autoplay
        // runs; the drawable's resource id then tells pause (playing) from play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // it starts by itself a moment later
        waitUntil("the audio playing") { shadowOf(play.drawable).createdFromResId == R.drawable.ic_test_pause }
        assertEquals("00:03", train.page.text(R.id.time))
        // Tapping the surrounding area, not the icon itself, toggles playback, and the icon
        // returns to play.
        train.page.findViewById<View>(R.id.layoutPlay).performClick()
        assertEquals(R.drawable.ic_test_play, shadowOf(play.drawable).createdFromResId)
    }

    /**
     * With nothing answered the card refuses to send; after one wrong pick the send goes through,
     * and the review shows question 1 wrong and question 2 unanswered, with 0 correct stored.
     */
    @Test
    fun answerCardCountsUnansweredQuestionsAndRefusesNoAnswer() {
        val train = openBook().openTraining()
        train.tap(R.id.btnMenu)
        val card = dialogWith(R.id.undoNum)!!
        assertEquals("你还有 2 题未作答哦", card.text(R.id.undoNum))
        card.findViewById<View>(R.id.btnSend).performClick()
        assertEquals("至少做一道题吧！", lastToast())
        train.answer('B')
        train.tap(R.id.btnMenu)
        // The card variable still holds the dialog opened earlier; reopening through btnMenu shows
        // the same dialog with its count updated from 2 to 1.
        assertEquals("你还有 1 题未作答哦", card.text(R.id.undoNum))
        card.findViewById<View>(R.id.btnSend).performClick()
        next<TrainDoneActivity>().tap(R.id.btnParse)
        val parse = next<TrainParseActivity>()
        waitUntil("the review") { parse.findViewById<MZBannerView<*>>(R.id.viewPager).adapter?.currentView != null }
        assertEquals("回答错误！", parse.page.text(R.id.textResult))
        parse.page.findViewById<View>(R.id.btnNext).performClick()
        waitUntil("the second question") { parse.page.text(R.id.textPosition) == "2/2" }
        assertEquals("未作答", parse.page.text(R.id.textResult))
        assertEquals("0", StubServer.store.resultsOf("1").single()["correct"].asString)
    }

    /**
     * Member 2's only result is for training 1 of the first book, so exactly one book is listed,
     * with one training done.
     */
    @Test
    fun myExerciseBooksAreTheOnesPractised() {
        exerciseTab("13800000002").tap(R.id.btnExerciseMe)
        val mine = next<ExerciseMeActivity>()
        assertEquals("拼读练习册", mine.row(0).text(R.id.textTitle))
        assertEquals("已完成1练", mine.row(0).text(R.id.textNo))
        assertEquals(1, mine.rows())
        mine.row(0).performClick()
        next<ExerciseDetailsActivity>()
    }

    @Test
    fun resultShowsTheScoreAndEachQuestionsExplanation() {
        // expand() reveals the done trainings; row 0 is member 2's finished training 1, whose
        // dialog offers to view the score.
        openBook(home = exerciseTab("13800000002")).expand().row(0).performClick()
        tapInDialog(R.id.btnLookScore)
        val done = next<TrainDoneActivity>()
        // The title word comes from the score of 1 of 2; the wait also covers the score request.
        waitUntil("the score") { done.text(R.id.textTitle) == "中等生" }
        assertTrue(done.text(R.id.textCorrect).contains("1/2"))
        done.tap(R.id.btnParse)
        val parse = next<TrainParseActivity>()
        waitUntil("the review") { parse.findViewById<MZBannerView<*>>(R.id.viewPager).adapter?.currentView != null }
        assertEquals("回答正确，你真棒！", parse.page.text(R.id.textResult))
        parse.page.findViewById<View>(R.id.btnNext).performClick()
        waitUntil("the second question") { parse.page.text(R.id.textPosition) == "2/2" }
        // Question 2 was answered B where C is right, and its explanation is shown alongside.
        assertEquals(listOf("回答错误！", "B", "C", "顺序是 A B C。"),
            listOf(R.id.textResult, R.id.textAnswerMe, R.id.textAnswerCorrect, R.id.textParse).map { parse.page.text(it) })
    }

    /**
     * Member 2's only wrong question is the second of training 1; its details match what the
     * review showed.
     */
    @Test
    fun wrongQuestionsAreListedWithTheirExplanation() {
        exerciseTab("13800000002").tap(R.id.btnError)
        val errors = next<ErrorActivity>()
        assertEquals("B 后面是哪个字母？", errors.row(0).text(R.id.textTitle))
        assertEquals(1, errors.rows())
        errors.row(0).performClick()
        val wrong = next<ErrorDetailsActivity>()
        waitUntil("the question") { wrong.text(R.id.textAnswerCorrect) == "C" }
        assertEquals(listOf("回答错误！", "B", "顺序是 A B C。"), listOf(R.id.textResult, R.id.textAnswerMe, R.id.textParse).map { wrong.text(it) })
    }

    /**
     * Redoing training 1 with both answers right removes member 2's wrong question from the list.
     */
    @Test
    fun aWrongQuestionAnsweredRightOnARedoLeavesTheList() {
        val home = exerciseTab("13800000002")
        openBook(home = home).expand().row(0).performClick()
        tapInDialog(R.id.btnAgain)
        nextTraining().submit('A', 'C')
        home.tap(R.id.btnError)
        val errors = next<ErrorActivity>()
        // Waiting for the refresh to stop ensures the count is read from the reloaded list, not an
        // empty one before loading.
        waitUntil("the list") { !errors.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing }
        assertEquals(0, errors.rows())
    }

    /**
     * Member 1 submits A and B, one right of two, so the totals read 2 questions and 50 percent.
     */
    @Test
    fun recordsShowTheTotalsAndTheMonthsTrainings() {
        val home = exerciseTab()
        openBook(home = home).openTraining().submit('A', 'B')
        home.tap(R.id.btnRecord)
        val records = next<ExeRecordActivity>()
        waitUntil("the totals") { records.text(R.id.textTotal) == "2" }
        assertEquals("50%", records.text(R.id.textPercent))
        val month = records.row(0)
        // The month row's key is the current year-month, the first seven characters of today's ISO
        // date.
        assertEquals(LocalDate.now().toString().take(7), month.text(R.id.text_dayorman))
        assertEquals("2题，准确率50%", month.text(R.id.textDetails))
        // Each month row holds its own list (recyclerView1) of that month's trainings; its first
        // item opens the score of the one just done.
        records.row(0, month.findViewById(R.id.recyclerView1)).performClick()
        tapInDialog(R.id.btnLookScore)
        next<TrainDoneActivity>()
    }

    /**
     * Member 2 is alone on the board with 1 question right, so the ranking and member count both
     * read 1.
     */
    @Test
    fun leaderboardRanksMembersByQuestionsRight() {
        exerciseTab("13800000002").tap(R.id.btnPeople)
        val board = next<ExeBillBActivity>()
        assertEquals("小番茄", board.row(0).text(R.id.textName))
        assertEquals("1", board.row(0).text(R.id.textPercentage))
        assertEquals(listOf("1", "1"), listOf(board.text(R.id.textRanking), board.text(R.id.textPeopleNum)))
    }

    /** Opens the check-in dialog from the tab. */
    private fun HomeActivity.signDialog(): Dialog {
        tap(R.id.btnSign)
        // The check-in dialog is recognised by btnGoSign; it opens after the tab's tap is handled.
        waitUntil("the check-in") { dialogWith(R.id.btnGoSign) != null }
        return dialogWith(R.id.btnGoSign)!!
    }

    /**
     * Check-in succeeds only through a share: the chat platform is marked installed, sharing adds
     * today to member 1's sign days and one coin, and reopening shows the day done with the button
     * disabled.
     */
    @Test
    fun checkInBySharingSignsOnceADay() {
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN)
        val home = exerciseTab()
        // The coin count is read before signing so the increase of exactly one can be checked.
        val coins = StubServer.store.member("1")!!["meta"].asJsonObject["coinNum"].asInt
        val sign = home.signDialog()
        // textDay starts at 0 and reads 1 after the check-in; textDayTotal starts at 1, the single
        // day member 1 already has.
        assertEquals(listOf("0", "1", "立即打卡"), listOf(R.id.textDay, R.id.textDayTotal, R.id.btnGoSign).map { sign.text(it) })
        sign.findViewById<View>(R.id.btnGoSign).performClick()
        tapInDialog(R.id.btnWeChat)
        waitUntil("the check-in") { lastToast() == "已打卡~" }
        // The set keeps the day already on record and adds today's date, so a second check-in on
        // the same day could not add another entry.
        assertEquals(setOf("2024-09-01", LocalDate.now().toString()), StubServer.store.signDays("1"))
        assertEquals(coins + 1, StubServer.store.member("1")!!["meta"].asJsonObject["coinNum"].asInt)
        home.signDialog()
        waitUntil("today's check-in shown") { sign.text(R.id.textDay) == "1" }
        assertEquals("已打卡", sign.text(R.id.btnGoSign))
        assertFalse(sign.findViewById<View>(R.id.btnGoSign).isEnabled)
    }

    /**
     * Without setInstalled the share fails, the failure toast shows and the server keeps only the
     * day already on record.
     */
    @Test
    fun checkInNeedsTheShareToSucceed() {
        val sign = exerciseTab().signDialog()
        sign.findViewById<View>(R.id.btnGoSign).performClick()
        tapInDialog(R.id.btnWeChat)
        assertEquals("打卡失败啦", lastToast())
        assertEquals(setOf("2024-09-01"), StubServer.store.signDays("1"))
    }
}
