/*
 * Shows the signed-in user's own book works in a paged vertical list and opens a work's details
 * when a row is tapped. The first page is requested once, the first time the fragment becomes
 * visible to the user, and reFetchData requests it again. The adapter's load-more callback asks
 * for further pages of 10, using the current list size as the offset. The presenter answers
 * through the view callbacks below, which fill mBookWorkList, the list handed to the adapter.
 * After a first-page load ends they post RefreshDone, pairing with the Refresh posted on first
 * show.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.books.BookWorkBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.Refresh
import com.braroro.magicpotato.mvp.model.rx_bus_events.RefreshDone
import com.braroro.magicpotato.mvp.model.user.bookwork.BookWorkMineList
import com.braroro.magicpotato.mvp.presenter.user.BookWorkMyListPresenter
import com.braroro.magicpotato.mvp.view.user.BookWorkMyListView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.activity.BookWorkDetailsActivity1
import com.braroro.magicpotato.ui.adapter.AdapterBWMine
import com.braroro.magicpotato.ui.layoutmanager.MyRecycleLinearLayoutManager
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.find
import org.jetbrains.anko.support.v4.startActivity

class BookWorkMineFragment : BaseFragment(), BookWorkMyListView {
    //是否首次对用户可见
    private var firstInit = true
    /**
     * Created lazily on first use, with a fresh CompositeDisposable and this fragment as its view.
     */
    private val mBookWorkMyListPresenter by lazy {
        BookWorkMyListPresenter(CompositeDisposable(), this)
    }
    /**
     * The first-page callback clears and refills this list in place rather than replacing it, so
     * the item-click lookup by position reads the rows on screen.
     */
    private val mBookWorkList: MutableList<BookWorkBean> = mutableListOf()
    private val mAdapterBWMine by lazy {
        AdapterBWMine(R.layout.layout_item_bk_mine, mBookWorkList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_book_work_mine, container, false) as ViewGroup
        val recyclerView = view.find<RecyclerView>(R.id.recyclerBWMine)
        recyclerView.layoutManager = MyRecycleLinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
        val emptyView = activity?.layoutInflater?.inflate(R.layout.layout_empty, null)
        mAdapterBWMine.setEmptyView(emptyView)

        mAdapterBWMine.setOnItemClickListener { _, _, pos ->
            val work: BookWorkBean = mBookWorkList[pos]
            startActivity<BookWorkDetailsActivity1>(
                BookWorkDetailsActivity1.BOOK_ID to work.bookId,
                BookWorkDetailsActivity1.BOOK_WORK_ID to work.id
            )
        }

        mAdapterBWMine.setOnLoadMoreListener({
            // Paging is inferred from pages of 10: an empty list, or a size that is not a multiple
            // of 10, means the last page came back short. For example, 23 items gives 23 % 10 = 3,
            // which ends paging, while 20 items requests offset 20, count 10. A total of exactly
            // 20 costs one more request that returns empty, and getMoreMyBookWorkListSuccessful
            // then ends paging.
            if (mBookWorkList.size == 0 || mBookWorkList.size % 10 != 0)
                mAdapterBWMine.loadMoreEnd()
            else
                mBookWorkMyListPresenter.getMoreMyBookList(mLoginStatus.token, mBookWorkList.size, 10)
        }, recyclerView)

        recyclerView.adapter = mAdapterBWMine

        return view
    }

    /**
     * 重新获取第一页数据
     */
    fun reFetchData() {
        // Clears any pending load-more state before the first page is requested again at offset 0.
        mAdapterBWMine.loadMoreComplete()
        mBookWorkMyListPresenter.getMyBookList(mLoginStatus.token, 0, 10)
    }

    override fun onDestroy() {
        super.onDestroy()
        mBookWorkMyListPresenter.unSubscribe()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // firstInit makes this fire only on the first time the fragment is shown. Later visibility
        // changes do not reload; reloading goes through reFetchData.
        if (this.userVisibleHint && firstInit) {
            mBookWorkMyListPresenter.getMyBookList(mLoginStatus.token, 0, 10)
            RxBus.post(Refresh())
            firstInit = false
        }
    }

    override fun getMyBookWorkListSuccessful(response: BookWorkMineList) {
        // The whole list is replaced by the first page, so an empty response leaves an empty list,
        // and both branches notify the adapter.
        mBookWorkList.clear()
        if (response.content.isNotEmpty()) {
            mBookWorkList.addAll(response.content)
            mAdapterBWMine.notifyDataSetChanged()
        } else mAdapterBWMine.notifyDataSetChanged()
        // RefreshDone is posted on success and on error, so whoever reacts to Refresh hears that
        // the load ended either way.
        RxBus.post(RefreshDone())
    }

    override fun showNetworkErrorMyBookWorkList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMyBookWorkList")
        RxBus.post(RefreshDone())
    }

    override fun getMoreMyBookWorkListSuccessful(response: BookWorkMineList) {
        if (response.content.isNotEmpty()) {
            // New rows are appended through the adapter; an empty page ends paging instead.
            mAdapterBWMine.addData(response.content)
            mAdapterBWMine.loadMoreComplete()
        } else mAdapterBWMine.loadMoreEnd()
    }

    override fun showNetworkErrorMoreMyBookWorkList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreMyBookWorkList")
        // Marks the attempt as failed rather than ended, so paging is not closed off.
        mAdapterBWMine.loadMoreFail()
    }
}
