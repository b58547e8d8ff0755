/*
 * Shows the logged-in user's starred book works in a vertical list that loads 10 items per page.
 * The presenter is asked for pages by token, offset and count, and it answers through the four
 * view callbacks at the bottom of the file. The first page is requested the first time the
 * fragment becomes visible, and that page replaces the contents of mBookWorkList. Later pages are
 * appended through the adapter when the user scrolls to the end. A Refresh event is posted with
 * the first request, and a RefreshDone event follows on both success and failure.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.books.BookDetails
import com.braroro.magicpotato.mvp.model.books.BookWorkBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.Refresh
import com.braroro.magicpotato.mvp.model.rx_bus_events.RefreshDone
import com.braroro.magicpotato.mvp.model.user.bookwork.BookWorkMineList
import com.braroro.magicpotato.mvp.presenter.user.MyStarBookWorkListPresenter
import com.braroro.magicpotato.mvp.view.user.MyStarBookWorkListView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.activity.BookWorkDetailsActivity1
import com.braroro.magicpotato.ui.adapter.AdapterBWCollection
import com.braroro.magicpotato.ui.layoutmanager.MyRecycleLinearLayoutManager
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.find
import org.jetbrains.anko.support.v4.startActivity

class BookWorkCollectionFragment : BaseFragment(),
        MyStarBookWorkListView {

    /**
     * Stays true until the fragment is first shown, so the initial fetch and the Refresh post
     * happen only once.
     */
    private var firstInit: Boolean = true

    /**
     * Built lazily with this fragment as its view; its subscriptions are released in onDestroy.
     */
    private val mMyStarBookWorkListPresenter by lazy { MyStarBookWorkListPresenter(CompositeDisposable(), this) }

    private val mBookWorkList = mutableListOf<BookWorkBean>()
    /**
     * The adapter is given mBookWorkList, so the first-page callback refreshes the screen by
     * changing this list and then calling notifyDataSetChanged.
     */
    private val mAdapterBWCollection by lazy { AdapterBWCollection(R.layout.layout_item_bk_collection, mBookWorkList) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.fragment_book_work_mine, container, false) as ViewGroup
        val mRecyclerView = mView.find<RecyclerView>(R.id.recyclerBWMine)

        mRecyclerView.layoutManager = MyRecycleLinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)

        // This view shows when the list has no items; it stays null if the fragment has no
        // activity.
        mAdapterBWCollection.emptyView = activity?.layoutInflater?.inflate(R.layout.layout_empty, null)
        mAdapterBWCollection.setOnItemClickListener { _, _, position ->
            val item = mBookWorkList[position]
            val action = if (item.official) BookDetails.ACTION_LISTEN else BookDetails.ACTION_NONE
            startActivity<BookWorkDetailsActivity1>(BookWorkDetailsActivity1.BOOK_ID to item.bookId, BookWorkDetailsActivity1.BOOK_WORK_ID to item.id)

        }

        mAdapterBWCollection.setOnLoadMoreListener({
            // only a full last page of 10 can be followed by more items
            if (mBookWorkList.size != 0 && mBookWorkList.size % 10 == 0) {
                mMyStarBookWorkListPresenter.getMoreMyStarBookList(mLoginStatus.token, mBookWorkList.size, 10)
            } else {
                mAdapterBWCollection.loadMoreEnd()
            }
        }, mRecyclerView)
        mRecyclerView.adapter = mAdapterBWCollection

        return mView
    }


    /**
     * Resets the load-more state, then asks again for the first page; the result replaces the
     * whole list.
     */
    fun reFetchData() {
        mAdapterBWCollection.loadMoreComplete()
        mMyStarBookWorkListPresenter.getMyStarBookList(mLoginStatus.token, 0, 10)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMyStarBookWorkListPresenter.unSubscribe()
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            if (firstInit) {
                mMyStarBookWorkListPresenter.getMyStarBookList(mLoginStatus.token, 0, 10)
                // The matching RefreshDone is posted by the success and error callbacks for this
                // request.
                RxBus.post(Refresh())
                firstInit = false
            }
        }
    }

    override fun getMyStarBookWorkListSuccessful(response: BookWorkMineList) {
        // Clearing first means an empty response leaves an empty list, which shows the empty view.
        mBookWorkList.clear()
        if (response.content.isNotEmpty()) {
            mBookWorkList.addAll(response.content)
            mAdapterBWCollection.notifyDataSetChanged()
        } else {
            mAdapterBWCollection.notifyDataSetChanged()
        }
        RxBus.post(RefreshDone())

    }

    override fun showNetworkErrorMyStarBookWorkList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMyStarBookWorkList")
        RxBus.post(RefreshDone())
    }

    override fun getMoreMyStarBookWorkListSuccessful(response: BookWorkMineList) {
        if (response.content.isNotEmpty()) {
            // loadMoreComplete allows the next scroll to the end to trigger another page; an empty
            // page stops further loading.
            mAdapterBWCollection.addData(response.content)
            mAdapterBWCollection.loadMoreComplete()
        } else {
            mAdapterBWCollection.loadMoreEnd()
        }
    }

    override fun showNetworkErrorMoreMyStarBookWorkList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreMyStarBookWorkList")
        // Marks this load as failed, unlike loadMoreEnd, which stops paging.
        mAdapterBWCollection.loadMoreFail()
    }
}
