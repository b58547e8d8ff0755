/*
 * A screen fragment lists term statistics for one term type, passed as an int argument, in pages
 * of 10 rows. The first page is requested lazily, the first time the fragment becomes visible to
 * the user, and posts a Refresh event on RxBus. The presenter reports back through the view
 * callbacks below: a first-page result replaces the list, while a "more" result appends to it and
 * drives the adapter's load-more footer. Tapping a row that has a semester id opens the per-term
 * student activity.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.expand_statistics.ExpandStatisticsBean
import com.braroro.magicpotato.mvp.model.expand_statistics.ExpandStatisticsList
import com.braroro.magicpotato.mvp.model.rx_bus_events.Refresh
import com.braroro.magicpotato.mvp.model.rx_bus_events.RefreshDone
import com.braroro.magicpotato.mvp.presenter.expand.TermExpandStatisticsPresenter
import com.braroro.magicpotato.mvp.view.expand.TermExpandStatisticsView
import com.braroro.magicpotato.singleton.FragmentArgumentKey
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.activity.TermStudentStaActivity
import com.braroro.magicpotato.ui.adapter.AdapterTermStatistics
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import io.reactivex.disposables.CompositeDisposable

import org.jetbrains.anko.support.v4.startActivity

class TermListStatisticsFragment : BaseFragment(), TermExpandStatisticsView {
    init {
        myLogger.init("TermListStatisticsFragment")
    }

    // adapter data
    private val mTermStatisticsList = mutableListOf<ExpandStatisticsBean>()

    // fragment argument
    private val mTermType: Int? by lazy {
        // Null when the fragment has no arguments bundle; set through newInstance, which stores
        // the value under ARGUMENT.
        arguments?.getInt(ARGUMENT)
    }

    // used for prevent multiple fetch when view is created

    private var firstInit = true

    // presenter
    private val mTermExpandStatisticsPresenter: TermExpandStatisticsPresenter by lazy {
        // The presenter receives this fragment as its view plus its own CompositeDisposable, which
        // onDestroy releases through unSubscribe.
        TermExpandStatisticsPresenter(CompositeDisposable(), this)
    }

    // adapter
    private val mAdapterTermStatistics by lazy {
        // The adapter is built over mTermStatisticsList, so the success callbacks can change that
        // list directly and then call notifyDataSetChanged.
        AdapterTermStatistics(R.layout.layout_item_term_statistics, mTermStatisticsList)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // view bind
        val view = inflater.inflate(R.layout.fragment_term_statistics_list, container, false) as ViewGroup
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerTerms)

        // set layout manager
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        // adapter setup
        mAdapterTermStatistics.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Rows without a semesterId ignore clicks, so the forced unwrap below only runs on
                // a non-null value.
                if (mTermStatisticsList[position].semesterId != null) {
                    startActivity<TermStudentStaActivity>(
                            FragmentArgumentKey.TERM_ID to mTermStatisticsList[position].semesterId!!
                    )
                }
            }

        }
        // set no data view
        mAdapterTermStatistics.emptyView = activity!!.layoutInflater.inflate(R.layout.layout_empty, null)

        // set on loading more listener
        mAdapterTermStatistics.setOnLoadMoreListener({
            // Only a full multiple of 10 suggests more data. With 20 rows, the next request uses
            // offset 20 and size 10. With 23 rows the last page was short, and with 0 rows nothing
            // has loaded yet, so both cases end load-more.
            if (mTermStatisticsList.size != 0 && mTermStatisticsList.size % 10 == 0) {
                mTermExpandStatisticsPresenter.getMoreExpandStatistics(
                        mLoginStatus.token, mTermType, mTermStatisticsList.size, 10)
            } else {
                mAdapterTermStatistics.loadMoreEnd()
            }
        }, recyclerView)

        // add adapter
        recyclerView.adapter = mAdapterTermStatistics

        // Divider Config
        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(activity) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                // Positions at or past the data size, such as the load-more footer, get an empty
                // divider. Each data row gets a 0.5 bottom line in the main_line color.
                return if (itemPosition >= mTermStatisticsList.size) {
                    Y_DividerBuilder().create()
                } else {
                    Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 0f, 0f)
                            .create()
                }

            }
        })

        // return view
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the presenter's pending requests so that results don't arrive at a destroyed
        // fragment.
        mTermExpandStatisticsPresenter.unSubscribe()
    }

    // public method to refresh data
    fun reFetchData() {
        // Resets any finished or failed load-more state before fetching the first page again from
        // offset 0.
        mAdapterTermStatistics.loadMoreComplete()
        mTermExpandStatisticsPresenter.getExpandStatistics(mLoginStatus.token, mTermType, 0, 10)
    }

    // for view pager lazy load
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs once: firstInit is cleared after the first visible call. The offset is the current
        // list size, which is normally 0 at this point. The Refresh post announces the fetch, and
        // each first-page callback answers it with RefreshDone.
        if (userVisibleHint && firstInit) {
            mTermExpandStatisticsPresenter.getExpandStatistics(
                    mLoginStatus.token, mTermType, mTermStatisticsList.size, 10)
            RxBus.post(Refresh())
            firstInit = false
        }
    }

    override fun getExpandStatisticsSuccessful(response: ExpandStatisticsList) {
        // A first-page result always replaces the old rows. Null or empty content leaves the list
        // empty, so the adapter's empty view shows after the notify.
        mTermStatisticsList.clear()

        if (response.content != null) {
            if (response.content!!.isNotEmpty()) {
                mTermStatisticsList.addAll(response.content!!)

                mAdapterTermStatistics.notifyDataSetChanged()
            } else {
                mAdapterTermStatistics.notifyDataSetChanged()
            }
        } else {
            mAdapterTermStatistics.notifyDataSetChanged()
        }
        // Posted on success here and on error below, so listeners that received Refresh always see
        // the refresh finish.
        RxBus.post(RefreshDone())
    }

    override fun showNetworkErrorExpandStatistics(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExpandStatistics")
        RxBus.post(RefreshDone())
    }

    override fun getMoreExpandStatisticsSuccessful(response: ExpandStatisticsList) {

        // An extra page is appended and the footer is reset for the next scroll. A null or empty
        // page ends load-more.
        if (response.content != null) {
            if (response.content!!.isNotEmpty()) {
                mAdapterTermStatistics.addData(response.content!!)
                mAdapterTermStatistics.loadMoreComplete()
            } else {
                mAdapterTermStatistics.loadMoreEnd()
            }
        } else {
            mAdapterTermStatistics.loadMoreEnd()
        }

    }

    override fun showNetworkErrorMoreExpandStatistics(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreExpandStatistics")
        // Marks the load-more footer as failed while keeping the rows already loaded.
        mAdapterTermStatistics.loadMoreFail()
    }

    // argument
    companion object {
        val ARGUMENT = "ARGUMENT_TERM_TYPE"

        /**
         * Creates the fragment with the term type in its arguments bundle, which mTermType reads
         * lazily.
         */
        fun newInstance(argument: Int): TermListStatisticsFragment {
            val bundle = Bundle()
            bundle.putInt(ARGUMENT, argument)
            val termsStatisticsFragment = TermListStatisticsFragment()
            termsStatisticsFragment.arguments = bundle
            return termsStatisticsFragment
        }
    }
}
