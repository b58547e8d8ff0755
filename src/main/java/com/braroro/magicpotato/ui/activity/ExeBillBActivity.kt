/*
 * Shows a leaderboard screen. On creation it sets up the list and asks the presenter for data with
 * the login token, and pull-to-refresh repeats that request. The presenter answers through the
 * success or error method. On success the shared list behind the adapter is refilled and the count
 * and ranking texts are set. Both callbacks stop the refresh spinner, and the presenter is told to
 * unsubscribe in onDestroy.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getStatusBarHeight
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarSteep
import com.braroro.magicpotato.mvp.model.exercise.BillBExerciseListBean
import com.braroro.magicpotato.mvp.model.exercise.LeaderBoardBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseBillBPresenter
import com.braroro.magicpotato.mvp.view.exercise.ExerciseBillBView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterExerciseBillB
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_exe_bill_b.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class ExeBillBActivity : BaseActivity(), ExerciseBillBView {

    /**
     * The adapter holds this same list, so it is changed in place and never reassigned.
     */
    private val mLeaderBoardList: MutableList<LeaderBoardBean> = arrayListOf()

    /**
     * Created lazily on first use in onCreate, with this activity as the view that receives the
     * callbacks.
     */
    private val mExerciseBillBPresenter: ExerciseBillBPresenter by lazy {
        ExerciseBillBPresenter(CompositeDisposable(), this)
    }
    private val mAdapterExerciseBillB: AdapterExerciseBillB by lazy {
        AdapterExerciseBillB(mLeaderBoardList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exe_bill_b)
        init()
        // Runs after init so the spinner and adapter are in place before any result arrives.
        mExerciseBillBPresenter.getExerciseBillB(mLoginStatus.token)
    }

    override fun onDestroy() {
        super.onDestroy()
        mExerciseBillBPresenter.unSubscribe()
    }

    private fun init() {
        statusBarSteep(this)
        // On API 21 and above, root loses its padding and containerRoot is padded down by the
        // status bar height instead.
        if (Build.VERSION.SDK_INT >= 21) {
            root.setPadding(0, 0, 0, 0)
            containerRoot.setPadding(0, getStatusBarHeight(this), 0, 0)
        }
        // The spinner stays on until the success or the error callback turns it off.
        refresh.isRefreshing = true
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapterExerciseBillB.setEmptyView(layoutInflater.inflate(R.layout.layout_empty, null))
        mAdapterExerciseBillB.addFooterView(layoutInflater.inflate(R.layout.layout_footer_billb_exe, null))
        recyclerView.adapter = mAdapterExerciseBillB
        // No divider below the footer, a bottom line below every list entry
        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                return when {
                    // With 3 entries, positions 0 to 2 get the 0.5 bottom line, and position 3,
                    // the footer, gets a plain divider.
                    itemPosition >= mLeaderBoardList.size ->
                        Y_DividerBuilder().create()
                    else -> Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.blue_line), 0.5f, 0f, 0f).create()
                }
            }
        })
        refresh.setOnRefreshListener {
            mExerciseBillBPresenter.getExerciseBillB(mLoginStatus.token)
        }
        btnBack.onClick { onBackPressed() }
    }

    override fun getExerciseBillBSuccessful(response: BillBExerciseListBean) {
        // Clearing before adding means a refresh replaces the entries and does not repeat them.
        mLeaderBoardList.clear()
        mLeaderBoardList.addAll(response.content.leaderboard)
        mAdapterExerciseBillB.notifyDataSetChanged()
        textPeopleNum.text = response.content.count
        textRanking.text = response.content.ranking
        refresh.isRefreshing = false
    }

    override fun showNetworkErrorExerciseBillB(e: Throwable) {
        // The error goes to the shared handler with this tag, and the spinner still stops so the
        // user can pull to retry.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExerciseBillB")
        refresh.isRefreshing = false
    }
}
