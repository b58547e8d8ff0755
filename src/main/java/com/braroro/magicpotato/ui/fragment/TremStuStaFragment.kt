/*
 * Shows a paged list of per-person statistics for one term, fetched through a presenter and shown
 * in a vertical RecyclerView with a quick adapter. The statistics type and term ID come from the
 * fragment arguments that newInstance sets. The first page of 10 is requested once, the first time
 * the fragment becomes visible. Later pages are requested on scroll, using the current list size
 * as the offset. The presenter reports back through the view callbacks: a first page replaces the
 * rows, a later page is appended, and the presenter is unsubscribed in onDestroy.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.expand_statistics.ExpandStatisticsPersonBean
import com.braroro.magicpotato.mvp.model.expand_statistics.ExpandStatisticsPersonList
import com.braroro.magicpotato.mvp.presenter.expand.TermExpandStatisticsPersonPresenter
import com.braroro.magicpotato.mvp.view.expand.TermExpandStatisticsPersonView
import com.braroro.magicpotato.singleton.FragmentArgumentKey
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.adapter.AdapterStudentStatistics
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import io.reactivex.disposables.CompositeDisposable

class TremStuStaFragment : BaseFragment(), TermExpandStatisticsPersonView {

    init { myLogger.init("TremStudentStatisticsFragment") }

    /**
     * Both argument reads are lazy and return null if the arguments were never set, and that null
     * is passed on to the presenter.
     */
    private val mStatisticsType: Int? by lazy { arguments?.getInt(ARGUMENT) }
    private val mTermID: String? by lazy { arguments?.getString(FragmentArgumentKey.TERM_ID) }
    private val mTermExpandStatisticsPersonPresenter: TermExpandStatisticsPersonPresenter by lazy { TermExpandStatisticsPersonPresenter(CompositeDisposable(), this) }
    /**
     * The load-more offset is taken from this list's size, so the list must hold exactly the rows
     * loaded so far.
     */
    private val mStatisticsPersonList: MutableList<ExpandStatisticsPersonBean> = mutableListOf()
    private val mAdapterStudentStatistics: AdapterStudentStatistics by lazy { AdapterStudentStatistics(R.layout.layout_item_student_statistics, mStatisticsPersonList) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = (inflater.inflate(R.layout.fragment_term_stu_sta_list, container, false) as ViewGroup).apply {
        (findViewById<View>(R.id.recyclerTerms) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false)
            mAdapterStudentStatistics.setEmptyView(getActivity()!!.layoutInflater.inflate(R.layout.layout_empty, null))
            mAdapterStudentStatistics.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    // Only a full last page of 10 can have more entries behind it
                    if (mStatisticsPersonList.size != 0 && mStatisticsPersonList.size % 10 == 0) {
                        // With 20 rows this asks for offset 20 and count 10; with 0 or 15 rows the
                        // else branch ends loading instead.
                        mTermExpandStatisticsPersonPresenter.getMoreExpandStatisticsPerson(mLoginStatus.token, mTermID, mStatisticsType, mStatisticsPersonList.size, 10)
                    } else {
                        mAdapterStudentStatistics.loadMoreEnd()
                    }
                }
            }, this)
            adapter = mAdapterStudentStatistics
            addItemDecoration(object : Y_DividerItemDecoration(getActivity()) {
                override fun getDivider(itemPosition: Int): Y_Divider {
                    // Positions at or past the row count, such as the empty view or the load-more
                    // footer, get a divider with no line; every data row gets a 0.5 bottom line in
                    // the main line colour.
                    return if (itemPosition >= mStatisticsPersonList.size) {
                        Y_DividerBuilder().create()
                    } else {
                        Y_DividerBuilder()
                                .setBottomSideLine(true, this@TremStuStaFragment.resources.getColor(R.color.main_line), 0.5f, 0f, 0f)
                                .create()
                    }
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mTermExpandStatisticsPersonPresenter.unSubscribe()
    }

    /**
     * Starts true so that only the first visible hint triggers the initial load.
     */
    private var firstInit = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can run on every visibility change, so the flag stops later calls
        // from reloading page one.
        if (userVisibleHint && firstInit) {
            mTermExpandStatisticsPersonPresenter.getExpandStatisticsPerson(mLoginStatus.token, mTermID, mStatisticsType, 0, 10)
            firstInit = false
        }
    }

    override fun getExpandStatisticsPersonSuccessful(response: ExpandStatisticsPersonList) {
        // A first-page result replaces any rows already loaded instead of adding to them.
        mStatisticsPersonList.clear()
        response.content?.let { mStatisticsPersonList.addAll(it) }
        mAdapterStudentStatistics.notifyDataSetChanged()
    }

    override fun showNetworkErrorExpandPersonStatistics(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExpandPersonStatistics")
    }

    override fun getMoreExpandStatisticsPersonSuccessful(response: ExpandStatisticsPersonList) {
        // A null or empty page marks the end of loading; otherwise addData appends the rows, so
        // the next offset grows by the size of that page.
        if (response.content == null || response.content!!.isEmpty()) {
            mAdapterStudentStatistics.loadMoreEnd()
        } else {
            mAdapterStudentStatistics.addData(response.content!!)
            mAdapterStudentStatistics.loadMoreComplete()
        }
    }

    override fun showNetworkErrorMoreExpandPersonStatistics(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreExpandPersonStatistics")
        // Marks the load-more footer as failed so that another load can be requested.
        mAdapterStudentStatistics.loadMoreFail()
    }

    companion object {
        val ARGUMENT = "ARGUMENT_STATISTICS_TYPE"
        /**
         * Builds the fragment with its statistics type and term ID, the two values the lazy fields
         * read later.
         */
        fun newInstance(type: Int, id: String): TremStuStaFragment {
            val bundle = Bundle().apply {
                putInt(ARGUMENT, type)
                putString(FragmentArgumentKey.TERM_ID, id)
            }
            return TremStuStaFragment().apply { arguments = bundle }
        }
    }

}
