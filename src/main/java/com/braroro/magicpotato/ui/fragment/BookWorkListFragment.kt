/*
 * Shows a paged vertical list of works for one book. Pages of 10 are loaded through a presenter
 * and shown by an adapter built around the fragment's own mutable list. Loading starts each time
 * the fragment becomes visible: the first page replaces the list, and the load-more callback
 * fetches later pages. Tapping a row opens a detail screen for a result and stores the row index
 * in curPosition, so onActivityResult can apply the returned like change to that row. The
 * presenter's subscriptions are released in onDestroy.
 */
package com.braroro.magicpotato.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.books.BookWorkBean
import com.braroro.magicpotato.mvp.model.books.BookWorkList
import com.braroro.magicpotato.mvp.presenter.book.BookWorkListPresenter
import com.braroro.magicpotato.mvp.view.book.BookWorkListView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.activity.BookWorkDetailsActivity1
import com.braroro.magicpotato.ui.activity.UserBookWorkActivity
import com.braroro.magicpotato.ui.adapter.AdapterBookWork
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import io.reactivex.disposables.CompositeDisposable

import org.jetbrains.anko.startActivity

class BookWorkListFragment : BaseFragment(), BookWorkListView {

    /**作品信息*/
    private val mBookWorkList = mutableListOf<BookWorkBean>()
    /**adapter*/
    private val mAdapterBookWork by lazy {
        // The adapter is given mBookWorkList itself, so getBookWorkListSuccessful edits that list
        // directly and then only needs to notify the adapter.
        AdapterBookWork(R.layout.layout_item_book_work, mBookWorkList)
    }
    /**书籍id*/
    private val mBookId by lazy {
        arguments?.getString(ARGUMENT_BOOK_ID)
    }
    /**排序方式*/
    private val mOrderType by lazy {
        // Null when no arguments were set. It is passed to the presenter as is and compared with
        // ORDER_RANKING to decide whether to assign ranking levels.
        arguments?.getInt(ARGUMENT_ORDER_TYPE)
    }

    /**
     * Index of the last tapped row, kept until the detail screen returns so onActivityResult
     * updates the same row.
     */
    private var curPosition = 0
    companion object {
        val ARGUMENT_BOOK_ID = "ARGUMENT_BOOK_ID"
        val ARGUMENT_ORDER_TYPE = "ARGUMENT_ORDER_TYPE"

        /**
         * Stores the book id and order type in arguments, where the lazy mBookId and mOrderType
         * read them on first use.
         */
        fun newInstance(bookId: String, orderType: Int): BookWorkListFragment {
            val args = Bundle().apply {
                putString(ARGUMENT_BOOK_ID, bookId)
                putInt(ARGUMENT_ORDER_TYPE, orderType)
            }
            val fragment = BookWorkListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    init {
        myLogger.init("BookWorkListFragment")
    }

    private var firstInit = true
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_book_work_list, container, false) as ViewGroup
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = MyLinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        mAdapterBookWork.setOnItemClickListener { adapter, view, position ->
            curPosition = position
            val bookWorkBean = mBookWorkList[position]
            val intent = Intent()
            intent.setClass(activity, BookWorkDetailsActivity1::class.java)
            intent.putExtra(BookWorkDetailsActivity1.BOOK_ID, bookWorkBean.bookId)
            intent.putExtra(BookWorkDetailsActivity1.BOOK_WORK_ID, bookWorkBean.id)
            // The request code is not checked in onActivityResult, so any result that is not
            // cancelled updates the row at curPosition.
            startActivityForResult(intent, 110)
        }
        // A click on a child view of a row opens that work's user page, passing the row's mid as
        // USER_ID.
        mAdapterBookWork.setOnItemChildClickListener { adapter, view, position ->
            activity!!.startActivity<UserBookWorkActivity>("USER_ID" to mBookWorkList[position].mid)
        }
        mAdapterBookWork.setEmptyView(activity!!.layoutInflater.inflate(R.layout.layout_empty, null))
        mAdapterBookWork.setOnLoadMoreListener({
            // only a full page of 10 can be followed by more items
            if (mBookWorkList.size != 0 && mBookWorkList.size % 10 == 0) {
                // The offset is the current list size, e.g. 20 loaded items request offset 20,
                // count 10.
                mBookWorkListPresenter.getMoreBookWorkList(mLoginStatus.token, mBookId, mOrderType, mBookWorkList.size, 10)
            } else {
                // E.g. 13 items means the last page was short, so no further page is requested.
                mAdapterBookWork.loadMoreEnd()
            }
        }, recyclerView)
        recyclerView.adapter = mAdapterBookWork
        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(activity) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                // Positions at or past the end of the list, such as the adapter's extra views, get
                // no divider; work rows get a 0.5 bottom line.
                return if (itemPosition >= mBookWorkList.size) {
                    Y_DividerBuilder().create()
                } else {
                    Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 0f, 0f)
                            .create()
                }
            }
        })
        return view
    }

    /**
     * Created on first use. The CompositeDisposable handed in here is released by unSubscribe in
     * onDestroy.
     */
    private val mBookWorkListPresenter by lazy { BookWorkListPresenter(CompositeDisposable(), this) }
    override fun onDestroy() {
        super.onDestroy()
        mBookWorkListPresenter.unSubscribe()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs on every change to visible, so returning to this page rebinds the list and reloads
        // the first page from offset 0.
        if (userVisibleHint) {
            mAdapterBookWork.setNewData(mBookWorkList)
            mBookWorkListPresenter.getBookWorkList(mLoginStatus.token, mBookId, mOrderType, 0, 10)
            firstInit = false
        }
    }

    /**
     * The first page replaces the whole list. In ranking order the first three entries get levels
     * 1 to 3, and getOrNull skips ranks beyond a shorter page, e.g. two results set only levels 1
     * and 2.
     */
    override fun getBookWorkListSuccessful(response: BookWorkList) {
        mBookWorkList.clear()
        if (response.content.isNotEmpty()) {
            mBookWorkList.addAll(response.content)
            if (mOrderType == BookWorkBean.ORDER_RANKING) {
                mBookWorkList.getOrNull(0)?.level = 1
                mBookWorkList.getOrNull(1)?.level = 2
                mBookWorkList.getOrNull(2)?.level = 3
            }
            mAdapterBookWork.notifyDataSetChanged()
        } else {
            mAdapterBookWork.notifyDataSetChanged()
        }
    }

    override fun showNetworkErrorBookWorkList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBookWorkList")
    }

    /**
     * Appends through the adapter. An empty page ends paging instead of completing it.
     */
    override fun getMoreBookWorkListSuccessful(response: BookWorkList) {
        if (response.content.isNotEmpty()) {
            mAdapterBookWork.addData(response.content)
            mAdapterBookWork.loadMoreComplete()
        } else {
            mAdapterBookWork.loadMoreEnd()
        }
    }

    override fun showNetworkErrorMoreBookWorkList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreBookWorkList")
        // Puts the load-more footer into its failed state instead of leaving it loading.
        mAdapterBookWork.loadMoreFail()
    }

    override fun onActivityResult(requestCode: Int
                                  , resultCode: Int, data: Intent?) {
        // A cancelled result leaves the row unchanged.
        if (resultCode != Activity.RESULT_CANCELED){
            val bundle = data?.extras
            // change of the like count made on the detail page
            val likeChange = bundle?.getInt("myzan")
            // Liked stays liked only if likeChange is 0; not liked becomes liked only if likeChange
            // is 1. E.g. liked with 5 likes and likeChange -1 gives not liked with 4.
            if(mBookWorkList[curPosition].thumbUp){
                mBookWorkList[curPosition].thumbUp = likeChange==0
            }else{
                mBookWorkList[curPosition].thumbUp = likeChange==1
            }
            // E.g. 5 likes with likeChange 1 gives 6.
            mBookWorkList[curPosition].likeNum += likeChange!!
            mAdapterBookWork.notifyItemChanged(curPosition)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }
}
