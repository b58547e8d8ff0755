/*
 * Shows the user's exercise books in a three-column grid with pull-to-refresh, paged loading and a
 * search box. Each request goes to the presenter, which answers through the four view callbacks
 * below: a full load replaces the list, while a follow-up load appends items or ends paging.
 * mQuery is shared state: typing only stores it, and it is sent by the first load, a refresh or a
 * search. A layout listener shows the hover view while the soft keyboard is open, and tapping that
 * view closes the keyboard.
 */
package com.braroro.magicpotato.ui.activity

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewTreeObserver

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.getScreenHeight
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.keyBoardCancel
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.classes.CustomLoadMoreView
import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookBean
import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookListBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseBooksMePresenter
import com.braroro.magicpotato.mvp.view.exercise.ExerciseBooksMeView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterExerciseMe
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_exercise_me.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class ExerciseMeActivity : BaseActivity(), ExerciseBooksMeView {

    private val mExerciseList = mutableListOf<ExerciseBookBean>()
    /**
     * Built lazily, so the presenter and its disposable exist only after first use, which is the
     * initial load in onCreate.
     */
    private val mExerciseBooksPresenter by lazy { ExerciseBooksMePresenter(CompositeDisposable(), this) }
    private val mAdapterExercise by lazy { AdapterExerciseMe(mExerciseList) }
    /**
     * Null means no filter, so an empty search box loads the unfiltered list.
     */
    private var mQuery: String? = null

    /**
     * Kept as one lazy instance so onDestroy removes the same listener object that init
     * registered.
     */
    private val mLayoutChangeListener by lazy {
        ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            //获取当前界面可视部分
            window.decorView.getWindowVisibleDisplayFrame(r)
            //获取屏幕的高度
            val screenHeight = getScreenHeight(this)
            //屏幕高度与可视高度之差，用来判断键盘是否弹出
            val heightDifference = screenHeight - r.height()

            // Example: with a 1920 px screen and a 1000 px visible frame, the difference of 920
            // exceeds 640, so the keyboard counts as open and the hover view is shown.
            if (heightDifference > screenHeight / 3) {
                hover.visibility = View.VISIBLE
            } else {
                hover.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_me)
        init()
        mExerciseBooksPresenter.getExerciseList(mLoginStatus.token, mQuery, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed and the presenter unsubscribed, so no callback reaches this
        // activity's views after destruction.
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(mLayoutChangeListener)
        mExerciseBooksPresenter.unSubscribe()
    }

    private fun init() {
        statusBarLightMode(this)
        // The left padding is 7% of the screen width, for example 75 px on a 1080 px screen.
        recyclerView.setPadding((0.07 * getScreenWidth(this)).toInt(), 0, 0, 0)
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(mLayoutChangeListener)
        refresh.isRefreshing = true
        recyclerView.apply {
            layoutManager = GridLayoutManager(this@ExerciseMeActivity, 3)
            mAdapterExercise.emptyView = layoutInflater.inflate(R.layout.layout_empty, null)
            mAdapterExercise.setOnItemClickListener { _, _, position -> startActivity<ExerciseDetailsActivity>(ExerciseDetailsActivity.EXERCISE_ID to mExerciseList[position].id) }
            mAdapterExercise.setOnLoadMoreListener({
                // Another page is requested only when the count is a nonzero multiple of 10. For
                // example, 20 items requests offset 20, while 23 or 0 items ends loading.
                if (mExerciseList.size != 0 && mExerciseList.size % 10 == 0) {
                    mExerciseBooksPresenter.getMoreExerciseList(mLoginStatus.token, mQuery, mExerciseList.size)
                } else
                    mAdapterExercise.loadMoreEnd()
            }, recyclerView)
            mAdapterExercise.setLoadMoreView(CustomLoadMoreView())
            adapter = mAdapterExercise
        }

        refresh.setOnRefreshListener {
            // Resets the load-more state before reloading from offset 0 with the current query.
            mAdapterExercise.loadMoreComplete()
            mExerciseBooksPresenter.getExerciseList(mLoginStatus.token, mQuery, 0)
        }

        //返回
        btnBack.onClick {
            onBackPressed()
        }
        //查询
        mCompositeDisposable.add(RxTextView.textChanges(editSearch)
                .debounce(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only stores the debounced text, and no request is sent until a search is
                    // triggered.
                    if (it.isNotEmpty()) {
                        mQuery = it.toString()
                    } else {
                        mQuery = null
                    }
                })

        //set soft keyboard action
        editSearch.setOnEditorActionListener { _, _, _ ->
            btnSearch.callOnClick()
        }

        //btnSearch
        btnSearch.onClick {
            mAdapterExercise.loadMoreComplete()
            mExerciseBooksPresenter.getExerciseList(mLoginStatus.token, mQuery, 0)
        }

        //hover
        hover.onClick {
            keyBoardCancel(this@ExerciseMeActivity)
        }
    }

    //exerciseBooks
    override fun getExerciseBooksSuccessful(response: ExerciseBookListBean) {
        // A full load replaces all items instead of merging them, so refresh and search both start
        // from the first page.
        mExerciseList.clear()
        mExerciseList.addAll(response.content)
        mAdapterExercise.notifyDataSetChanged()
        refresh.isRefreshing = false
    }

    override fun showNetworkErrorExerciseBooks(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(
                e = e,
                methodName = "showNetworkErrorExerciseBooks"
        )
        refresh.isRefreshing = false
    }

    //more
    override fun getMoreExerciseBooksSuccessful(response: ExerciseBookListBean) {
        // An empty page ends paging, and a non-empty one is appended.
        if (response.content.isNotEmpty()) {
            mAdapterExercise.addData(response.content)
            mAdapterExercise.loadMoreComplete()
        } else mAdapterExercise.loadMoreEnd()
    }

    override fun showNetworkErrorMoreExerciseBooks(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(
                e = e,
                methodName = "showNetworkErrorMoreExerciseBooks"
        )
        // Marks the load-more as failed, so the footer can offer a retry instead of ending paging.
        mAdapterExercise.loadMoreFail()
    }
}
