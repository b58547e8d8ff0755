/*
 * Lists the user's wrong exercise answers with search, pull-to-refresh and paging, and opens an
 * entry's details when it is tapped. onCreate wires up the views and then asks the presenter for
 * the first page. The presenter answers through the four ExerciseErrorsView callbacks, which
 * either replace the list (offset 0) or append to it. mQuery is shared state: the debounced search
 * box writes it, and every refresh, search and load-more request reads it.
 */
package com.braroro.magicpotato.ui.activity

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewTreeObserver

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getScreenHeight
import com.braroro.magicpotato.extension.getStatusBarHeight
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.keyBoardCancel
import com.braroro.magicpotato.extension.statusBarSteep
import com.braroro.magicpotato.extension.classes.CustomLoadMoreViewError
import com.braroro.magicpotato.mvp.model.exercise.ExerciseErrorBean
import com.braroro.magicpotato.mvp.model.exercise.ExerciseErrorListBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseErrorsPresenter
import com.braroro.magicpotato.mvp.view.exercise.ExerciseErrorsView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterExerciseError
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_error.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

class ErrorActivity : BaseActivity(), ExerciseErrorsView {
    /**
     * The list handed to the adapter; item clicks index into it by position, and load-more uses
     * its size as the next offset.
     */
    private val mErrorList = mutableListOf<ExerciseErrorBean>()
    /**
     * Null means no filter; only the search box writes it.
     */
    private var mQuery: String? = null

    private val mExerciseErrorsPresenter by lazy { ExerciseErrorsPresenter(CompositeDisposable(), this) }
    private val mAdapterExerciseError by lazy { AdapterExerciseError(mErrorList) }

    // Shows the hover overlay while the soft keyboard covers more than a third of the screen
    private val mLayoutChangeListener by lazy {
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                window.decorView.getWindowVisibleDisplayFrame(r)
                // The screen height minus the visible frame's height is the part hidden by the
                // keyboard. For example, a 1920-pixel screen with a 1100-pixel frame gives 820,
                // which is more than 640, so the overlay is shown.
                val visibleHeight = this@ErrorActivity.getScreenHeight() - r.height()
                if (visibleHeight > this@ErrorActivity.getScreenHeight() / 3) {
                    hover.visibility = View.VISIBLE
                } else {
                    hover.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)

        init()
        // mQuery is still null here, because the debounced search subscription cannot have written
        // it yet, so the first page is unfiltered.
        mExerciseErrorsPresenter.getErrorList(mLoginStatus.token, mQuery, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the same lazily created instance that init added stops layout callbacks from
        // reaching this destroyed activity's views.
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(mLayoutChangeListener)
        mExerciseErrorsPresenter.unSubscribe()
    }

    private fun init() {
        statusBarSteep()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            root.setPadding(0, 0, 0, 0)
            // On Lollipop and later, the content is pushed down by the status-bar height.
            containerRoot.setPadding(0, this.getStatusBarHeight(), 0, 0)
        }

        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(mLayoutChangeListener)

        refresh.isRefreshing = true
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapterExerciseError.setEmptyView(layoutInflater.inflate(R.layout.layout_empty, null))
        mAdapterExerciseError.setOnItemClickListener { adapter, view, position ->
            startActivity<ErrorDetailsActivity>(ErrorDetailsActivity.WRONG_ID to mErrorList[position].wrongId)
        }
        // Only a full page of 10 items means more may follow
        mAdapterExerciseError.setOnLoadMoreListener({
            // For example, 20 loaded items request the next page at offset 20, while 15 items or
            // an empty list end loading.
            if (mErrorList.isEmpty() || mErrorList.size % 10 != 0) {
                mAdapterExerciseError.loadMoreEnd()
            } else {
                mExerciseErrorsPresenter.getMoreErrorList(mLoginStatus.token, mQuery, mErrorList.size)
            }
        }, recyclerView)
        mAdapterExerciseError.setLoadMoreView(CustomLoadMoreViewError())
        recyclerView.adapter = mAdapterExerciseError

        refresh.setOnRefreshListener {
            // Clears any pending load-more state before the list is reloaded from offset 0.
            mAdapterExerciseError.loadMoreComplete()
            mExerciseErrorsPresenter.getErrorList(mLoginStatus.token, mQuery, 0)

        }

        btnBack.onClick {
            onBackPressed()
        }

        // mQuery changes only after the text has been still for 100 ms. A search runs only when
        // the search button fires, using whatever mQuery holds at that moment.
        mCompositeDisposable.add(
                RxTextView.textChanges(editSearch)
                        .debounce(100, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // An empty box becomes null, so searching with it clears the filter.
                            if (it.isNotEmpty()) {
                                mQuery = it.toString()
                            } else {
                                mQuery = null
                            }
                        }
        )

        // Any editor action, such as the keyboard's search key, clicks the search button, and the
        // click's result is the listener's return value.
        editSearch.setOnEditorActionListener { _, _, _ -> btnSearch.callOnClick() }

        btnSearch.onClick {
            mAdapterExerciseError.loadMoreComplete()
            mExerciseErrorsPresenter.getErrorList(mLoginStatus.token, mQuery, 0)
        }

        hover.onClick {
            this@ErrorActivity.keyBoardCancel()
        }

        refresh.isRefreshing = true
    }

    /**
     * Offset-0 results replace the whole list instead of appending, so refresh and search both
     * start over.
     */
    override fun getExerciseErrorsSuccessful(response: ExerciseErrorListBean) {
        mErrorList.clear()
        mErrorList.addAll(response.content)
        mAdapterExerciseError.notifyDataSetChanged()
        refresh.isRefreshing = false
    }

    /**
     * The current list is kept; only the spinner stops.
     */
    override fun showNetworkErrorExerciseErrors(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExerciseErrors")
        refresh.isRefreshing = false
    }

    /**
     * A non-empty page is appended, and an empty page ends paging. The next offset is
     * mErrorList.size, so paging depends on addData growing that same list.
     */
    override fun getMoreExerciseErrorsSuccessful(response: ExerciseErrorListBean) {
        if (response.content.isNotEmpty()) {
            mAdapterExerciseError.addData(response.content)
            mAdapterExerciseError.loadMoreComplete()
        } else {
            mAdapterExerciseError.loadMoreEnd()
        }
    }

    override fun showNetworkErrorMoreExerciseErrors(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreExerciseErrors")
        // Puts the footer into its failed state rather than ending paging.
        mAdapterExerciseError.loadMoreFail()
    }
}
