/*
 * Shows a user's exercise totals and a month-grouped record list, and offers to reopen any record
 * that an AgainExe event names. onCreate builds the UI, subscribes to AgainExe and asks for the
 * counts. The counts callback fills the summary, resets a date window covering the current month
 * and the two before it, and requests the month list. Each load-more shifts that window three
 * months earlier, and a failed load shifts it back. Pull-to-refresh repeats the counts request,
 * which restarts the window and replaces the list.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.CustomLoadMoreViewError
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.getStatusBarHeight
import com.braroro.magicpotato.extension.statusBarSteep
import com.braroro.magicpotato.mvp.model.exercise.ExeRecordBean
import com.braroro.magicpotato.mvp.model.exercise.ExeRecordCount
import com.braroro.magicpotato.mvp.model.exercise.ExeRecordCountBean
import com.braroro.magicpotato.mvp.model.exercise.ExeRecordMonthBean
import com.braroro.magicpotato.mvp.model.exercise.ExeRecordMonthListBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.AgainExe
import com.braroro.magicpotato.mvp.presenter.exercise.ExeRecordCountPresenter
import com.braroro.magicpotato.mvp.presenter.exercise.ExeRecordMonthListPresenter
import com.braroro.magicpotato.mvp.view.exercise.ExeRecordCountView
import com.braroro.magicpotato.mvp.view.exercise.ExeRecordMonthListView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterExeRecordMonth
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_exe_record.*
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class ExeRecordActivity : BaseActivity(), ExeRecordCountView, ExeRecordMonthListView {
    /**
     * Both ends of the requested date window are assigned only in initCalendar, which runs after
     * the counts request succeeds.
     */
    private lateinit var mStartCalendar: Calendar
    private lateinit var mEndCalendar: Calendar

    /**
     * Both presenters share mCompositeDisposable with the AgainExe subscription, so all their
     * requests are collected in one place.
     */
    private val mExeRecordCountPresenter by lazy { ExeRecordCountPresenter(mCompositeDisposable, this) }
    private val mExeRecordMonthListPresenter by lazy { ExeRecordMonthListPresenter(mCompositeDisposable, this) }
    private lateinit var mExeRecordCountBean: ExeRecordCountBean
    private val mExeRecordMonthList: MutableList<ExeRecordMonthBean> = ArrayList()
    /**
     * The adapter wraps the same list instance that getRecordMonthListSuccessful clears and
     * refills.
     */
    private val mAdapterExeRecordMonth by lazy { AdapterExeRecordMonth(mExeRecordMonthList) }
    /**
     * Formats both window ends into the date strings passed to the month-list presenter.
     */
    private val mDateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Delivery moves to the main thread because the handler builds and shows a dialog.
     */
    private fun subscribeAgainExe(): Disposable = RxBus.toFlowable(AgainExe::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                showAgainDialog(it.exeRecordBean)
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exe_record)
        // init runs before the first request so the refresh indicator, progress dialog and adapter
        // exist when callbacks arrive.
        init()
        mCompositeDisposable.addAll(subscribeAgainExe())
        mExeRecordCountPresenter.getExeRecordCount(mLoginStatus.token)
    }

    /**
     * For example, on 15 May the start is 1 March and the end is 15 May, so the current month and
     * the two before it are covered.
     */
    private fun initCalendar() {
        mEndCalendar = Calendar.getInstance()
        mStartCalendar = Calendar.getInstance()
        mStartCalendar.add(Calendar.MONTH, -2)
        mStartCalendar.set(Calendar.DATE, 1)
    }

    private fun init() {
        statusBarSteep()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            root.setPadding(0, 0, 0, 0)
            refresh.setPadding(0, getStatusBarHeight(), 0, 0)
        }
        showProgressDialog()
        refresh.isRefreshing = true
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapterExeRecordMonth.setEmptyView(layoutInflater.inflate(R.layout.layout_empty, null))
        // Each step gives a window of three whole months next to the previous one. For example,
        // after 1 March to 15 May, the end moves to 15 February and then to its last day, and the
        // start moves to 1 December. The next step gives 1 September to 30 November.
        mAdapterExeRecordMonth.setOnLoadMoreListener({
            mEndCalendar.add(Calendar.MONTH, -3)
            mEndCalendar.set(Calendar.DAY_OF_MONTH, mEndCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            mStartCalendar.add(Calendar.MONTH, -3)
            mStartCalendar.set(Calendar.DAY_OF_MONTH, 1)
            mExeRecordMonthListPresenter.getMoreExeRecordMonthList(mLoginStatus.token,
                    mDateFormat.format(mStartCalendar.time), mDateFormat.format(mEndCalendar.time))
        }, recyclerView)
        mAdapterExeRecordMonth.setLoadMoreView(CustomLoadMoreViewError())
        recyclerView.adapter = mAdapterExeRecordMonth
        // loadMoreComplete clears any load-more end or fail state. The counts success then resets
        // the window through initCalendar and replaces the list.
        refresh.setOnRefreshListener {
            mAdapterExeRecordMonth.loadMoreComplete()
            mExeRecordCountPresenter.getExeRecordCount(mLoginStatus.token)
        }
        btnBack.onClick { onBackPressed() }
    }

    override fun getExeRecordCountSuccessful(response: ExeRecordCount) {
        mExeRecordCountBean = response.content
        // total is shown as is and parsed again below, so it must be a numeric string.
        textTotal.text = mExeRecordCountBean.total
        val percentFormat = NumberFormat.getPercentInstance()
        percentFormat.maximumFractionDigits = 0
        val totalFloat = mExeRecordCountBean.total.toFloat()
        // A zero total would make the float division give NaN, so 0% is set directly.
        if (totalFloat == 0f) textPercent.text = "0%"
        else {
            val correctFloat = mExeRecordCountBean.correct.toFloat()
            val percentNum = correctFloat / totalFloat
            // With no fraction digits, 7 correct out of 9 gives 0.777… and shows as 78%.
            textPercent.text = percentFormat.format(percentNum)
        }
        // The duration is divided by 60 and rounded up, so 125 shows as 3 and 120 as 2.
        textLength.text = Math.ceil(mExeRecordCountBean.duration.toFloat() / 60.0).toInt().toString() + ""

        // Restarting the window here makes each refresh request the most recent three months
        // again.
        initCalendar()
        mExeRecordMonthListPresenter.getExeRecordMonthList(mLoginStatus.token,
                mDateFormat.format(mStartCalendar.time), mDateFormat.format(mEndCalendar.time))

    }

    /**
     * When the counts request fails, the month list is not requested. This only stops the loading
     * indicators.
     */
    override fun showNetworkErrorExeRecordCount(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExeRecordCount")
        refresh.isRefreshing = false
        dismissProgressDialog()
    }


    /**
     * Replaces the whole list rather than appending. This is the result for the window that
     * initCalendar reset.
     */
    override fun getRecordMonthListSuccessful(response: ExeRecordMonthListBean) {
        mExeRecordMonthList.clear()
        mExeRecordMonthList.addAll(response.content)
        mAdapterExeRecordMonth.notifyDataSetChanged()
        refresh.isRefreshing = false
        dismissProgressDialog()
    }

    override fun showNetworkErrorRecordMonthList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorRecordMonthList")
        refresh.isRefreshing = false
        dismissProgressDialog()
    }


    override fun getMoreRecordMonthListSuccessful(response: ExeRecordMonthListBean) {
        // An empty page is taken as the end of the history, so loadMoreEnd stops further load-more
        // calls.
        if (response.content.isNotEmpty()){
            mAdapterExeRecordMonth.addData(response.content)
            mAdapterExeRecordMonth.loadMoreComplete()
        }else{
            mAdapterExeRecordMonth.loadMoreEnd()
        }
    }

    override fun showNetworkErrorMoreRecordMonthList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreRecordMonthList")
        // The window moves forward again so a retry requests the same months.
        mEndCalendar.add(Calendar.MONTH, 3)
        mStartCalendar.add(Calendar.MONTH, 3)
        // Reports the failure to the adapter, which shows the view set through setLoadMoreView.
        mAdapterExeRecordMonth.loadMoreFail()
    }

    /**
     * The size is set after show(). The dialog is 86% of the screen width wide, and its height is
     * 67% of the screen width.
     */
    private fun showAgainDialog(exeRecordBean: ExeRecordBean) {
        val alertDialog = AlertDialog.Builder(this, R.style.BottomDialogStyle).create()
        alertDialog.setView(getAgainView(alertDialog, exeRecordBean))
        alertDialog.show()
        val params: WindowManager.LayoutParams = alertDialog.window.attributes
        params.width = (getScreenWidth() * 0.86).toInt() //设置宽度
        params.height = (getScreenWidth() * 0.67).toInt()
        params.gravity = Gravity.CENTER
        alertDialog.window.attributes = params

    }

    /**
     * The large minimum size lets the content grow to fill the window size that showAgainDialog
     * sets.
     */
    private fun getAgainView(dialog: AlertDialog, exeRecordBean: ExeRecordBean) =
            layoutInflater.inflate(R.layout.layout_dialog_again, null).apply {
                minimumWidth = 2000
                minimumHeight = 2000
                // Each button closes the dialog. Cancel does nothing else.
                find<View>(R.id.btnCancel).onClick {
                    dialog.cancel()
                }
                // The title combines the record's no and title, with a second line below them.
                find<TextView>(R.id.textTitle).text = "第${exeRecordBean.no}练：${exeRecordBean.title}\n已练习"
                find<View>(R.id.btnLookScore).onClick {
                    // Opens the saved result for this record using its book, exercise and result
                    // ids.
                    startActivity<TrainDoneActivity>(
                            TrainActivity.EXERCISE_ID to exeRecordBean.bookId,
                            TrainActivity.TRAIN_ID to exeRecordBean.id,
                            TrainDoneActivity.RESULT_ID to exeRecordBean.resultId)
                    dialog.cancel()
                }
                find<View>(R.id.btnAgain).onClick {
                    // Starts the same exercise again with the same three extras that the score
                    // view receives.
                    startActivity<TrainActivity>(
                            TrainActivity.EXERCISE_ID to exeRecordBean.bookId,
                            TrainActivity.TRAIN_ID to exeRecordBean.id,
                            TrainDoneActivity.RESULT_ID to exeRecordBean.resultId)
                    dialog.cancel()
                }
            }
}
