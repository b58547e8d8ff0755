package com.braroro.magicpotato

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.braroro.magicpotato.ui.activity.ExeBuyActivity
import com.braroro.magicpotato.ui.activity.ExerciseAllActivity
import com.braroro.magicpotato.ui.activity.ExerciseDetailsActivity
import com.braroro.magicpotato.ui.activity.HomeActivity
import com.braroro.magicpotato.ui.activity.TrainActivity
import com.braroro.magicpotato.ui.activity.TrainDoneActivity
import com.zhouwei.mzbanner.MZBannerView
import org.robolectric.shadows.ShadowDialog
import androidx.test.platform.app.InstrumentationRegistry
import backend.StubServer
import backend.resultsOf
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Test

/** The exercise tab: J24 exercise books, J25 buying access, J26 training, J27 mine, J28 results, J29 wrong questions,
 *  J30 records, J31 leaderboard, J32 daily check-in. */
class ExerciseTest : AppTest() {

    /** Logs in and opens the exercise tab. */
    private fun exerciseTab(phone: String = "13800000001"): HomeActivity = logIn(phone).also {
        it.findViewById<View>(R.id.btnExercise).performClick()
        waitUntil("the exercise tab") { it.findViewById<View>(R.id.btnExerciseAll) != null }
    }

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The list's row at [i] once it is shown. */
    private fun Activity.row(i: Int, list: Int = R.id.recyclerView): View {
        val rv = findViewById<RecyclerView>(list)
        waitUntil("row $i") { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun Activity.rows(list: Int = R.id.recyclerView) = (findViewById<RecyclerView>(list).adapter as BaseQuickAdapter<*, *>).data.size

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun exerciseBooksAreListedAndSearched() {
        val t0 = System.nanoTime()
        val h = exerciseTab()
        System.err.println("TIMING tab " + (System.nanoTime() - t0) / 1e9)
        h.tap(R.id.btnExerciseAll)
        val all = next<ExerciseAllActivity>()
        assertEquals("拼读练习册", all.row(0).text(R.id.text_subject))
        assertEquals("免费", all.row(0).text(R.id.text_flag))
        assertEquals("随课附送", all.row(1).text(R.id.text_flag))
        all.findViewById<EditText>(R.id.editSearch).setText("精读")
        Thread.sleep(300)
        waitUntil { true }
        all.tap(R.id.btnSearch)
        waitUntil("the search result") { all.rows() == 1 && all.row(0).text(R.id.text_subject) == "绘本精读练习册" }
        System.err.println("TIMING search " + (System.nanoTime() - t0) / 1e9)
        all.row(0).performClick()
        next<ExeBuyActivity>()
        System.err.println("TIMING end " + (System.nanoTime() - t0) / 1e9)
    }

    /** From the tab, the free exercise book's training [i] (0-based in the list of trainings not done). */
    private fun openTraining(i: Int = 0, phone: String = "13800000001"): TrainActivity {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true) // a finger answers, as on a phone
        exerciseTab(phone).tap(R.id.btnExerciseAll)
        val all = next<ExerciseAllActivity>()
        all.row(0).performClick()
        val details = next<ExerciseDetailsActivity>()
        details.row(i).performClick()
        val train = next<TrainActivity>()
        waitUntil("the questions") { train.findViewById<MZBannerView<*>>(R.id.viewPager).adapter?.currentView != null }
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnOk)?.performClick() // the first time's hint
        return train
    }

    private val TrainActivity.page get() = findViewById<MZBannerView<*>>(R.id.viewPager).adapter.currentView

    private fun card() = ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<View>(R.id.undoNum) != null }

    /** Picks option [no] (A, B, C) on the page on show. */
    private fun TrainActivity.answer(no: Char) {
        val page = page
        page.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(no - 'A')!!.itemView.performClick()
        waitUntil("the next page") { this.page != page || card()?.isShowing == true }
    }

    @Test
    fun trainingIsAnsweredSubmittedAndScored() {
        val train = openTraining()
        assertEquals("1/2", train.page.text(R.id.textPosition))
        train.answer('A')
        assertEquals("2/2", train.page.text(R.id.textPosition))
        train.answer('B')
        val card = card()!!
        assertEquals("全做完了~", card.findViewById<TextView>(R.id.undoNum).text.toString())
        card.findViewById<View>(R.id.btnSend).performClick()
        next<TrainDoneActivity>()
        assertEquals("提交成功", lastToast())
        val result = StubServer.store.resultsOf("1").last()
        assertEquals("1" to "2", result["correct"].asString to result["total"].asString)
    }
}
