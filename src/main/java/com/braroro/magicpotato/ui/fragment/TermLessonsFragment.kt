/*
 * Shows one term's lessons in a pull-to-refresh list and lets the user pick which lesson's video
 * plays. Data is requested through TermDetailsPresenter the first time the fragment becomes
 * visible, and again on each swipe. The presenter then calls back getTermDetailsSuccessful, which
 * refills the list the adapter shares, sets each lesson's status, flags one current lesson and
 * stores the server timestamp. A click passes the join, access, status and time checks before the
 * current flag moves and VideoChange is posted on RxBus.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.DateUtils
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.rx_bus_events.VideoChange
import com.braroro.magicpotato.mvp.model.term.LessonsBean
import com.braroro.magicpotato.mvp.model.term.SemesterBean
import com.braroro.magicpotato.mvp.model.term.TermDetails
import com.braroro.magicpotato.mvp.presenter.course.TermDetailsPresenter
import com.braroro.magicpotato.mvp.view.course.TermDetailsView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterLesson
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import io.reactivex.disposables.CompositeDisposable

class TermLessonsFragment : BaseFragment(), TermDetailsView {

    companion object {
        val ARGUMENT = "ARGUMENT_TERM_ID"
        val ARGUMENT_SHOW_JOIN = "ARGUMENT_SHOW_JOIN"
        val ARGUMENT_NOT_BUY = "ARGUMENT_NOT_BUY"
        /**
         * isNotBuy and isFromHistory are force-unwrapped, so callers must pass non-null values
         * even though the types allow null.
         */
        fun newInstance(argument: String, argumentShowJoin: Boolean = false, isNotBuy: Boolean? = false,
                        isFromHistory: Boolean? = false, lessonId: String? = ""): TermLessonsFragment {
            val fragment = TermLessonsFragment()
            val bundle = Bundle()
            bundle.putString(ARGUMENT, argument)
            bundle.putBoolean(ARGUMENT_NOT_BUY, isNotBuy!!)
            bundle.putBoolean(ARGUMENT_SHOW_JOIN, argumentShowJoin)
            bundle.putBoolean(TermDetailsJoinFragment.FROM_HISTORY, isFromHistory!!)
            bundle.putString(TermDetailsJoinFragment.HISTORY_LESSON_ID, lessonId)
            fragment.arguments = bundle
            return fragment
        }
    }

    val mTermId: String? by lazy {
        arguments?.getString(ARGUMENT)
    }

    val mShowJoin: Boolean? by lazy {
        arguments?.getBoolean(TermDetailsFragment.ARGUMENT_SHOW_JOIN, false)
    }

    val isNotBuy: Boolean? by lazy {
        arguments?.getBoolean(ARGUMENT_NOT_BUY, false)
    }

    // 是否从历史纪录进入
    private val isFromHistory: Boolean? by lazy {
        arguments?.getBoolean(TermDetailsJoinFragment.FROM_HISTORY, false)
    }

    // 历史纪录中跳转过来时可能会不是第一节
    private val mHistroyLessonId: String? by lazy {
        arguments?.getString(TermDetailsJoinFragment.HISTORY_LESSON_ID)
    }

    private val mTermDetailsPresenter: TermDetailsPresenter by lazy {
        TermDetailsPresenter(CompositeDisposable(), this)
    }

    private var mRefresh: SwipeRefreshLayout? = null


    /**
     * The adapter is built on this same list object, so it is cleared and refilled in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    val mLessonList = mutableListOf<LessonsBean>()

    private val mAdapterLesson by lazy {
        AdapterLesson(R.layout.layout_item_lesson, mLessonList, isNotBuy!!)
    }

    /**
     * Server time from the last successful load; it is the reference point for the click-time
     * check against each lesson's beginTime.
     */
    private var startTime: String = ""

    var mSemesterBean : SemesterBean ? = null

    /**
     * Remembers the lesson flagged isCurrent so its flag can be cleared when another lesson is
     * chosen, keeping a single current lesson.
     */
    private var mPosLesson : LessonsBean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_term_lessons, container, false) as ViewGroup
        val mRecyclerView = view.findViewById<RecyclerView>(R.id.recyclerLessons)
        mRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        mAdapterLesson.setOnItemClickLitener(object : AdapterLesson.OnItemClickLitener {
            override fun onItemClick(data: LessonsBean, position: Int) {
                // Clicks do nothing unless the join flag from the arguments is true.
                if (mShowJoin == null || mShowJoin == false) return
                if (mSemesterBean?.accessable != null && mSemesterBean?.accessable == true) {
                    //可以进教室
                    if (data.status == LessonsBean.ACCESS_UN_ENABLE) {
                        return
                    }
                    // Both times are parsed with the same pattern; only a needStartCountDown
                    // result of -1 lets the click through.
                    val current = DateUtils.transferStringDateToLong("yyyy-MM-dd HH:mm", startTime)
                    val lessonTimestamp = DateUtils.transferStringDateToLong("yyyy-MM-dd HH:mm", data.beginTime)
                    if (DateUtils.needStartCountDown(current, lessonTimestamp) != -1) {
                        return
                    }

                    // Clear the old flag before moving it, otherwise two rows would show as
                    // current.
                    mPosLesson?.isCurrent = false
                    mPosLesson = mLessonList[position]
                    mPosLesson?.isCurrent = true
                    mAdapterLesson.notifyDataSetChanged()
                    // The posted position is the index in mLessonList, which matches the adapter
                    // position.
                    RxBus.post(VideoChange(position))
                } else {
                    Toast.makeText(activity, "当前学期还未开课", Toast.LENGTH_SHORT).show()
                }
            }
        })

        mAdapterLesson.emptyView = activity!!.layoutInflater.inflate(R.layout.layout_empty, null)
        mRecyclerView.adapter = mAdapterLesson
        mRecyclerView.addItemDecoration(object : Y_DividerItemDecoration(activity) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                // Every row except the last gets a 0.5 main_line bottom line; the last gets a 50
                // white one, e.g. with 3 lessons rows 0 and 1 get the thin line and row 2 the
                // white one.
                return if (itemPosition < mLessonList.size - 1)
                    Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line),
                                    0.5f, 0f, 0f).create() else
                    Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.white),
                                    50f, 0f, 0f).create()
            }

        })

        mRefresh = view.findViewById(R.id.refresh_layout)
        mRefresh?.setOnRefreshListener {
            // Each swipe reloads the same term with the current login token.
            mTermDetailsPresenter.getTermDetails(mLoginStatus.token, mTermId)
        }
        mShowJoin!!
        // The spinner stays on until one of the presenter callbacks turns it off.
        mRefresh?.isRefreshing = true
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        mTermDetailsPresenter.unSubscribe()
    }

    var firstInit = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Loads only on the first time the fragment becomes visible; later visibility changes do
        // not reload, only a swipe does.
        if (isVisibleToUser && firstInit) {
            mTermDetailsPresenter.getTermDetails(mLoginStatus.token, mTermId)
            firstInit = false
        }

    }

    override fun getTermDetailsSuccessful(response: TermDetails) {
        mSemesterBean = response.content?.semester
        // Clearing first means a response without lessons leaves the list empty, so the adapter
        // shows its empty view.
        mLessonList.clear()
        if (response.content?.lessons != null) {
            mLessonList.addAll(response.content?.lessons!!)

            // Status and current lesson are set only when the semester is accessible and the join
            // flag is true.
            if (mSemesterBean?.accessable != null && mSemesterBean?.accessable!! && mShowJoin!!) {

                for (item in mLessonList) {
                    // pos is parsed as an Int: "3" gives ACCESS_DONE, while null, "" or "0" give
                    // ACCESS_WAITING; a non-numeric pos throws NumberFormatException.
                    item.status = if (item.pos != null && item.pos!!.isNotEmpty() && item.pos!!.toInt() > 0) LessonsBean.ACCESS_DONE else
                        LessonsBean.ACCESS_WAITING
                }
                // The starting lesson is the history lesson id when opened from history, otherwise
                // the semester's lessonId, and falls back to the first lesson when neither
                // matches.
                if (isFromHistory!!) {
                    mPosLesson = mLessonList.firstOrNull { it.id.equals(mHistroyLessonId) }
                } else {
                    mPosLesson = mLessonList.firstOrNull { it.id.equals(mSemesterBean?.lessonId) }
                }

                if (mPosLesson == null) mPosLesson = mLessonList.firstOrNull()
                mPosLesson?.isCurrent = true
            }

            // The timestamp is required whenever lessons are present, and the adapter gets the
            // same string.
            startTime = response.content?.timestamp!!
            mAdapterLesson.startTimeStr = startTime
            mAdapterLesson.notifyDataSetChanged()
        } else {
            mAdapterLesson.notifyDataSetChanged()
        }
        mRefresh?.isRefreshing = false
    }

    override fun showNetworkErrorTermDetails(e: Throwable) {
        // On error the previous list stays on screen; only the spinner is stopped.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorTermDetails")
        mRefresh?.isRefreshing = false
    }


}
