/*
 * Runs a screen where the user searches books by text, picks any number of the results and returns
 * the picks to the calling screen. A debounced text stream keeps mQuery in step with the search
 * field. The keyboard action sends mQuery to the presenter, which answers through the
 * BookListViewSimp callbacks at the bottom. Scrolling to the end asks for the next page, offset by
 * the rows already shown. Tapping rows toggles selection, which is kept in mBookListSelected and a
 * counter that drive the confirm button.
 */
package com.braroro.magicpotato.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.CustomLoadMoreView
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.books.BookBeanListSimp
import com.braroro.magicpotato.mvp.model.books.BookBeanSimp
import com.braroro.magicpotato.mvp.presenter.book.BookListPresenterSimp
import com.braroro.magicpotato.mvp.view.book.BookListViewSimp
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterBookSimp
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_class_book_search.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class ClassBookSearchActivity : BaseActivity(), BookListViewSimp {
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_book_search)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the presenter's subscriptions together with the screen.
        mBookListPresenter.unSubscribe()
    }

    /**
     * Null while the field is empty, otherwise a String copy of its text; only the editor action
     * reads it.
     */
    private var mQuery: String? = null
    @SuppressLint("CheckResult")
    private fun init() {
        statusBarLightMode()
        btnBack.onClick {
            onBackPressed()
        }
        // A change is handled only after 100 ms with no further typing, on the main thread because
        // it touches views; textChanges also emits the starting text, so the delete button starts
        // hidden.
        mCompositeDisposable.add(RxTextView.textChanges(editSearch).debounce(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.isNotEmpty()) {
                        btnDelete.visibility = View.VISIBLE
                        mQuery = "" + editSearch.text
                    } else {
                        btnDelete.visibility = View.GONE
                        mQuery = null
                    }
                })
        btnDelete.onClick {
            editSearch.setText("")
        }
        editSearch.setOnEditorActionListener { textView, i, keyEvent ->
            if (keyEvent != null && keyEvent.action != KeyEvent.ACTION_DOWN) {
                return@setOnEditorActionListener true
            }
            // Because of the debounce, mQuery can lag typing by up to 100 ms, so a search pressed
            // sooner uses the earlier text; an empty query clears the results without a request.
            if (mQuery == null) {
                mBookList.clear()
                mAdapterBook.notifyDataSetChanged()
            } else {
                showProgressDialog()
                mBookListPresenter.getBookList(mLoginStatus.token, null, mQuery, 0, 10)
            }
            true
        }
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapterBook.setEmptyView(layoutInflater.inflate(R.layout.layout_empty, null))
        mAdapterBook.setLoadMoreView(CustomLoadMoreView())
        mAdapterBook.setOnItemClickListener { adapter, view, position ->
            val book = mBookList[position]
            // The flag lives on the bean itself; mSelectedNum stays equal to the size of
            // mBookListSelected.
            book.isSelected = !book.isSelected
            if (book.isSelected) {
                mBookListSelected.add(book)
                mSelectedNum++
            } else {
                mBookListSelected.remove(book)
                --mSelectedNum
            }
            // Three picks read "确定(3)"; with none the button is disabled.
            btnConfirm.text = "确定(" + mSelectedNum + ")"
            btnConfirm.isEnabled = mSelectedNum > 0
            mAdapterBook.notifyItemChanged(position)
        }
        // Pages hold 10 books; only a list ending on a full page can have more.
        mAdapterBook.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // With 20 rows the request asks for offset 20 and size 10; with 15 rows loading ends.
            if (mBookList.size == 0 || mBookList.size % 10 != 0) mAdapterBook.loadMoreEnd() else mBookListPresenter.getMoreBookList(mLoginStatus.token, null, mQuery, mBookList.size, 10)
        }, recyclerView)
        recyclerView.adapter = mAdapterBook

        btnConfirm.onClick {
            val intent = Intent()
            // Picks from earlier searches are kept, in tap order, and returned with RESULT_OK.
            intent.putExtra(ClassAssignWorkActivity.DATA, mBookListSelected)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private val mBookListPresenter: BookListPresenterSimp by lazy { BookListPresenterSimp(CompositeDisposable(), this) }
    private val mBookList: MutableList<BookBeanSimp> = ArrayList()
    private val mAdapterBook: AdapterBookSimp by lazy { AdapterBookSimp(mBookList) }
    private val mBookListSelected: ArrayList<BookBeanSimp> = ArrayList()
    private var mSelectedNum = 0

    override fun getBookListSuccessful(response: BookBeanListSimp) {
        mBookList.clear()
        // A new search replaces every row but keeps mBookListSelected.
        mBookList.addAll(response.content)
        mAdapterBook.setNewData(mBookList)
        // Closes the dialog opened when the search was sent.
        dismissProgressDialog()
    }

    override fun showNetworkErrorBookList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBookList")
        dismissProgressDialog()
    }

    override fun getMoreBookListSuccessful(response: BookBeanListSimp) {
        if (response.content.size != 0) {
            // The adapter was built on mBookList, so added rows grow mBookList.size, which drives
            // the next offset.
            mAdapterBook.addData(response.content)
            mAdapterBook.loadMoreComplete()
        } else mAdapterBook.loadMoreEnd()
    }

    override fun showNetworkErrorMoreBookList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreBookList")
        // Marks the load as failed rather than ended, so loading more can run again.
        mAdapterBook.loadMoreFail()
    }


}
