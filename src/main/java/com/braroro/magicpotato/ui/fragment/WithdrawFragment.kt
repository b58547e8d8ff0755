/*
 * Shows a paged list of withdrawal records, loading the first page the first time the fragment
 * becomes visible and further pages of ten as the user scrolls. The fragment is the view for a
 * presenter, which calls back with first-page or more-page results or errors. mWithdrawRecordList
 * is shared: the adapter is built over it, and the paging check reads its size to pick the next
 * offset. RxBus gets Refresh before the initial load and RefreshDone after any first-page result
 * or error.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.rx_bus_events.Refresh
import com.braroro.magicpotato.mvp.model.rx_bus_events.RefreshDone
import com.braroro.magicpotato.mvp.model.withdraw_record.WithdrawRecordBean
import com.braroro.magicpotato.mvp.model.withdraw_record.WithdrawRecordList
import com.braroro.magicpotato.mvp.presenter.expand.WithdrawRecordPresenter
import com.braroro.magicpotato.mvp.view.expand.WithDrawView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterWithdraw
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import io.reactivex.disposables.CompositeDisposable

class WithdrawFragment : BaseFragment(), WithDrawView {

    private val mWithdrawRecordList: MutableList<WithdrawRecordBean> = mutableListOf()
    /**
     * Read once on first use; it is null unless the fragment was created through newInstance, and
     * it is passed to every presenter request.
     */
    private val mType by lazy {
        arguments?.getString(ARGUMENT)
    }

    /**
     * Keeps the initial load and Refresh post to the first time the fragment becomes visible.
     */
    private var firstInit = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val myView = inflater.inflate(R.layout.fragment_withdraw_list, container, false) as ViewGroup
        val mRecyclerView = myView.findViewById<RecyclerView>(R.id.recyclerWithdrawList)

        val manager: RecyclerView.LayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = manager
        mAdapterWithdraw.setEmptyView(activity!!.layoutInflater.inflate(R.layout.layout_empty, null))
        mAdapterWithdraw.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // More pages are requested only while the size is a nonzero multiple of 10. For
            // example, 20 items request offset 20 with count 10, while 23 items mean the last page
            // was short, so loading ends.
            if (mWithdrawRecordList.size == 0 || mWithdrawRecordList.size % 10 != 0) {
                mAdapterWithdraw.loadMoreEnd()
            } else {
                mWithdrawRecordPresenter.getMoreWithdrawRecordList(mLoginStatus.token, mType, mWithdrawRecordList.size, 10)
            }
        }, mRecyclerView)
        mRecyclerView.adapter = mAdapterWithdraw
        mRecyclerView.addItemDecoration(object : Y_DividerItemDecoration(activity) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                // Positions at or past the list size, such as the empty view or the load-more
                // footer, get a blank divider.
                return if (itemPosition >= mWithdrawRecordList.size) {
                    Y_DividerBuilder().create()
                } else {
                    Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 0f, 0f)
                            .create()
                }
            }
        })
        return myView
    }

    override fun onDestroy() {
        super.onDestroy()
        mWithdrawRecordPresenter.unSubscribe()
    }

    /**
     * Clears the load-more state and reloads from offset 0; a non-empty result replaces the whole
     * list.
     */
    fun reFetchData() {
        mAdapterWithdraw.loadMoreComplete()
        mWithdrawRecordPresenter.getWithdrawRecordList(mLoginStatus.token, mType, 0, 10)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This can run before the view exists, which is why the presenter and adapter are lazy.
        if (userVisibleHint && firstInit) {
            mWithdrawRecordPresenter.getWithdrawRecordList(mLoginStatus.token, mType, 0, 10)
            RxBus.post(Refresh())
            firstInit = false
        }
    }

    //Adapter
    private val mAdapterWithdraw: AdapterWithdraw by lazy {
        AdapterWithdraw(R.layout.layout_item_withdraw_record, mWithdrawRecordList)
    }

    override fun getWithDrawSuccessful(response: WithdrawRecordList) {
        // The rows are replaced only when the page has items, with nulls dropped. On null or empty
        // content, the old rows stay and the adapter just redraws.
        if (response.content != null && response.content!!.isNotEmpty()) {
            mWithdrawRecordList.clear()
            mWithdrawRecordList.addAll(response.content!!.filterNotNull())
            mAdapterWithdraw.notifyDataSetChanged()
        } else {
            mAdapterWithdraw.notifyDataSetChanged()
        }
        RxBus.post(RefreshDone())
    }

    override fun showNetworkErrorWithDraw(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorWithDraw")
        RxBus.post(RefreshDone())
    }

    override fun getMoreWithDrawSuccessful(response: WithdrawRecordList) {
        if (response.content != null && response.content!!.isNotEmpty()) {
            // Rows are appended to the shared list, so its size, and with it the next offset,
            // grows with each page.
            mAdapterWithdraw.addData(response.content!!)
            mAdapterWithdraw.loadMoreComplete()
        } else {
            // An empty page stops further loading.
            mAdapterWithdraw.loadMoreEnd()
        }
    }

    override fun showNetworkErrorMoreWithDraw(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreWithDraw")
        // Marks the load as failed rather than ended, so a retry uses the same offset.
        mAdapterWithdraw.loadMoreFail()
    }

    private val mWithdrawRecordPresenter: WithdrawRecordPresenter by lazy {
        WithdrawRecordPresenter(CompositeDisposable(), this)
    }

    companion object {
        val ARGUMENT: String = "ARGUMENT_TYPE"

        /**
         * Stores the type under ARGUMENT, where mType reads it.
         */
        fun newInstance(type: String): WithdrawFragment {
            val bundle = Bundle()
            bundle.putString(ARGUMENT, type)
            val fragment = WithdrawFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
