/*
 * Shows a two-column grid of books for the level ID passed in the intent, loading it in pages of
 * 10 through BookListPresenter. onCreate builds the list and requests the first page;
 * pull-to-refresh asks for that page again and scrolling to the end asks for the next one. The
 * presenter reports back through the BookListView callbacks, which fill the mBookList field,
 * notify mAdapterBook and clear the refresh or load-more indicators.
 */
package com.braroro.magicpotato.ui.activity

import android.content.Intent
import android.os.Bundle
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.BookLoadMoreView
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.statusBarSteep
import com.braroro.magicpotato.mvp.model.books.BookBean
import com.braroro.magicpotato.mvp.model.books.BookBeanList
import com.braroro.magicpotato.mvp.presenter.book.BookListPresenter
import com.braroro.magicpotato.mvp.view.book.BookListView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.adapter.AdapterBook
import com.braroro.magicpotato.ui.layoutmanager.MyRecycleGridLayoutManager
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_book_list.*
import org.jetbrains.anko.px2dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 书籍列表页面
 */
class BookListActivity : BaseActivity(), BookListView {

    init {
        myLogger.init("BookListActivity")
    }

    /**
     * Lazy, so the intent is read only when a request is built, after the activity has one; it is
     * null if the extra is missing.
     */
    private val mLevelId by lazy {
        intent.getStringExtra("LEVEL_ID")
    }

    /**
     * The adapter is built on this same list, so clearing or filling it here changes what the grid
     * shows.
     */
    private val mBookList = mutableListOf<BookBean>()
    private val mBookListPresenter: BookListPresenter by lazy { BookListPresenter(CompositeDisposable(), this) }
    private val mAdapterBook: AdapterBook by lazy { AdapterBook(R.layout.layout_item_book, mBookList) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_list)

        init()
        // The spinner shows until getBookListSuccessful or showNetworkErrorBookList turns it off.
        refresh.isRefreshing = true
        mBookListPresenter.getBookList(mLoginStatus.token, mLevelId, null, 0, 10)
    }

    override fun onDestroy() {
        super.onDestroy()
        mBookListPresenter.unSubscribe()
    }


    private fun init() {

        this.statusBarSteep()

        // Pads to two digits, so 5 becomes "05"; when userInfo or meta is null the formatter
        // prints "null".
        textListenNum.text = String.format("%02d", mLoginStatus.userInfo?.meta?.listenNum)
        textReadNum.text = String.format("%02d", mLoginStatus.userInfo?.meta?.readNum)

        recyclerBooks.layoutManager = MyRecycleGridLayoutManager(this, 2)

        mAdapterBook.setEmptyView(layoutInflater.inflate(R.layout.layout_empty_book, null))
        mAdapterBook.setLoadMoreView(BookLoadMoreView())
        // The position indexes mBookList directly, so list and adapter must stay in step.
        mAdapterBook.setOnItemClickListener { _, _, position ->
            startActivity<BookDetailsActivity>(BookDetailsActivity.BOOK_ID to mBookList[position].id)
        }
        // Only request another page while the list holds whole pages of 10
        mAdapterBook.setOnLoadMoreListener({
            // With 20 books the next request starts at offset 20; with 15, the last page was
            // short, so loading ends.
            if (mBookList.size == 0 || mBookList.size % 10 != 0) {
                mAdapterBook.loadMoreEnd()
            } else {
                mBookListPresenter.getMoreBookList(mLoginStatus.token, mLevelId, null, mBookList.size, 10)

            }
        }, recyclerBooks)
        recyclerBooks.adapter = mAdapterBook

        recyclerBooks.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                return when {
                    // Positions past the book count, such as a load-more footer, get an empty
                    // divider so they take no gap.
                    itemPosition >= mBookList.size -> Y_DividerBuilder().create()
                    else -> Y_DividerBuilder().setRightSideLine(true, resources.getColor(android.R.color.transparent),
                            px2dip((getScreenWidth() * 0.042).toInt()), 0f, 0f)
                            .setBottomSideLine(true, resources.getColor(android.R.color.transparent), 40f, 0f, 0f)
                            .create()
                }
            }
        })

        // Resets the load-more state first, so a footer left ended or failed can load again after
        // the first page reloads.
        refresh.setOnRefreshListener {
            mAdapterBook.loadMoreComplete()
            mBookListPresenter.getBookList(mLoginStatus.token, mLevelId, null, 0, 10)
        }

        btnBack.onClick { onBackPressed() }
        // Opens the level notes page in WebActivity, with a fixed URL and title.
        btnNotation.onClick {
            startActivity(Intent(this@BookListActivity, WebActivity::class.java)
                    .putExtra("url", "https://api.bookapp.example/level-info?companyId=1")
                    .putExtra("title", "分级说明"))
        }

    }

    /**
     * Replaces rather than appends. Both branches notify the adapter, so an empty reply clears the
     * grid and the empty view shows.
     */
    override fun getBookListSuccessful(response: BookBeanList) {
        mBookList.clear()
        if (response.content.isNotEmpty()) {
            mBookList.addAll(response.content)
            mAdapterBook.notifyDataSetChanged()
        } else {
            mAdapterBook.notifyDataSetChanged()
        }
        refresh.isRefreshing = false
    }

    /**
     * Only the pull-to-refresh spinner is cleared; the list keeps its old contents.
     */
    override fun showNetworkErrorBookList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBookList")
        refresh.isRefreshing = false
    }

    /**
     * A page with items keeps the footer open for more; an empty page marks the end of the list.
     */
    override fun getMoreBookListSuccessful(response: BookBeanList) {
        if (response.content.isNotEmpty()) {
            mAdapterBook.addData(response.content)
            mAdapterBook.loadMoreComplete()
        } else {
            mAdapterBook.loadMoreEnd()
        }
        myLogger.d("" + mBookList.size)
    }

    /**
     * The footer is marked failed, while the books already shown stay in place.
     */
    override fun showNetworkErrorMoreBookList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreBookList")
        mAdapterBook.loadMoreFail()
    }

}
