/*
 * Shows a searchable, paged list of exercise books and sends a tapped item either to its details
 * screen or to a purchase screen. onCreate requests the first page at offset 0. Pull-to-refresh,
 * the search button, the keyboard search action and a successful purchase result all request page
 * 0 again with the current mQuery, and the success callback replaces mExerciseList as a whole.
 * Scrolling to the end asks the presenter for more, using the list size as the offset, and that
 * callback appends items or ends loading. A global layout listener shows the hover overlay while
 * the soft keyboard is up; onDestroy removes the listener and unsubscribes the presenter.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewTreeObserver
import android.content.Intent

import com.chad.library.adapter.base.BaseQuickAdapter
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.CustomLoadMoreView
import com.braroro.magicpotato.extension.getScreenHeight
import com.braroro.magicpotato.extension.keyBoardCancel
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookBean
import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookListBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseBooksPresenter
import com.braroro.magicpotato.mvp.view.exercise.ExerciseBooksView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterExerciseAll
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_exercise_all.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 全部练习界面
 */
class ExerciseAllActivity : BaseActivity(), ExerciseBooksView {

    //查询关键词
    private var mQuery: String? = null

    //练习列表
    private val mExerciseList: MutableList<ExerciseBookBean> = ArrayList()

    //练习列表Adapter
    private val mAdapterExercise: AdapterExerciseAll by lazy { AdapterExerciseAll(mExerciseList) }

    //练习表P层
    private val mExerciseBooksPresenter: ExerciseBooksPresenter by lazy { ExerciseBooksPresenter(CompositeDisposable(), this) }

    //监听软键盘弹出收起
    private val mLayoutChangeListener: ViewTreeObserver.OnGlobalLayoutListener by lazy {
        // Runs on every layout pass of the decor view, so the overlay follows the keyboard's state
        // without any direct keyboard callback.
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                //判断窗口可见区域大小
                window.decorView.getWindowVisibleDisplayFrame(r)
                //如果屏幕高度和Window可见区域高度差大于整个屏幕高度的1/3，则表示软键盘显示中，否则软键盘为隐藏状态。
                val mVisibleHeight = this@ExerciseAllActivity.getScreenHeight() - r.height()
                // With a screen height of 1920 and a visible frame of 1000, the gap is 920, which
                // is more than 640 (1920/3), so the keyboard counts as shown.
                if (mVisibleHeight > this@ExerciseAllActivity.getScreenHeight() / 3) {
                    //键盘弹出
                    hover.visibility = View.VISIBLE
                } else {
                    //键盘收起
                    hover.visibility = View.GONE
                }
            }
        }
    }

    /*********************************************************************************************
     **                                       界面初始化
     *********************************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come before init, because the synthetic views used there (refresh,
        // recyclerView, editSearch, hover) are looked up in this layout.
        setContentView(R.layout.activity_exercise_all)

        //先进行初始化
        init()
        //请求数据
        mExerciseBooksPresenter.getExerciseList(mLoginStatus.token, mQuery, 0)
    }

    /**
     * The lazy delegate returns the same listener object that init added, so this removal matches
     * that registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        //去除布局监听
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(mLayoutChangeListener)
        //取消RXjava
        mExerciseBooksPresenter.unSubscribe()
    }

    private fun init() {
        //设置状态栏文字颜色
        statusBarLightMode(this)

        //添加布局监听
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(mLayoutChangeListener)

        //加载显示动画
        refresh.isRefreshing = true

        //RecyclerView显示数据
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Shown when the adapter has no items, for example when a search returns nothing.
        mAdapterExercise.emptyView = layoutInflater.inflate(R.layout.layout_empty, null)
        mAdapterExercise.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val info = mExerciseList[position]
            // Items without a courseId always open their details. For items with a courseId,
            // accessable decides between details and buying. Buying is started for a result so
            // that onActivityResult can reload the list.
            if (info.courseId.isNullOrEmpty()){
                //进入练习详情
                startActivity<ExerciseDetailsActivity>(ExerciseDetailsActivity.EXERCISE_ID to info.id)
            }else{
                //购买的练习
                if (info.accessable){
                    startActivity<ExerciseDetailsActivity>(ExerciseDetailsActivity.EXERCISE_ID to info.id)
                }else{
                    //去购买
                    startActivityForResult<ExeBuyActivity>(ExeBuyActivity.EXE_BUY, ExerciseDetailsActivity.EXERCISE_ID to info.id)
                }

            }
        }
        mAdapterExercise.setOnLoadMoreListener({
            // Pages appear to hold 10 items. With 20 items, more are requested at offset 20. With
            // 15 or 0 items, the last page is taken as reached and load-more stops.
            if (mExerciseList.size == 0 || mExerciseList.size % 10 != 0)
                mAdapterExercise.loadMoreEnd()
            else
                mExerciseBooksPresenter.getMoreExerciseList(mLoginStatus.token, mQuery, mExerciseList.size)
        }, recyclerView)
        mAdapterExercise.setLoadMoreView(CustomLoadMoreView())
        recyclerView.adapter = mAdapterExercise

        //刷新监听
        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // Resets the load-more footer and reloads page 0 with the current query. The spinner
            // is stopped by the success callback or the failure callback.
            override fun onRefresh() {
                mAdapterExercise.loadMoreComplete()
                mExerciseBooksPresenter.getExerciseList(mLoginStatus.token, mQuery, 0)
            }
        })

        //返回按钮
        btnBack.onClick {
            //点击返回按钮
            onBackPressed()
        }


        //监听输入框输入文字变化
        mCompositeDisposable.add(RxTextView.textChanges(editSearch)
                .debounce(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<CharSequence> {
                    override fun accept(t: CharSequence) {
                        // Empty text becomes null, so the presenter receives no query instead of
                        // an empty one. Because of the debounce, mQuery only changes after 100 ms
                        // with no further typing.
                        mQuery = if (t.isNotEmpty()) t.toString() else null
                    }
                }))
        //设置软键盘搜索按钮
        editSearch.setOnEditorActionListener { textView, i, keyEvent -> btnSearch.callOnClick() }
        //搜索按钮
        btnSearch.onClick {
            //搜索
            mAdapterExercise.loadMoreComplete()
            mExerciseBooksPresenter.getExerciseList(mLoginStatus.token, mQuery, 0)
        }
        //覆盖层点击，隐藏软键盘
        hover.onClick {
            // The overlay sits over the list while the keyboard is up. Hiding the keyboard makes
            // the layout listener hide the overlay again.
            keyBoardCancel(this@ExerciseAllActivity)
        }

        //加载显示动画
        refresh.isRefreshing = true
    }


    //购买练习结果返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK from the buy screen reloads. Reloading from offset 0 brings in the new
        // accessable state of the bought item.
        if (requestCode == ExeBuyActivity.EXE_BUY && resultCode == Activity.RESULT_OK){
            //刷新练习列表
            refresh.isRefreshing = true
            mAdapterExercise.loadMoreComplete()
            mExerciseBooksPresenter.getExerciseList(mLoginStatus.token, mQuery, 0)
        }else{
            // All other request codes and results are passed to the base class.
            super.onActivityResult(requestCode, resultCode, data)

        }
    }

    /*********************************************************************************************
     **                                         回调函数
     *********************************************************************************************/
    /**
     * 功能： 获取练习列表成功
     **/
    override fun getExerciseBooksSuccessful(response: ExerciseBookListBean) {
        //数据列表赋值
        mExerciseList.clear()
        // The list is replaced, not extended, because every page-0 request (first load, refresh,
        // search, return from purchase) arrives here.
        mExerciseList.addAll(response.content)
        mAdapterExercise.notifyDataSetChanged()


        //加载成功
        refresh.isRefreshing = false
    }

    /**
     * 功能： 获取练习列表失败
     **/
    override fun showNetworkErrorExerciseBooks(e: Throwable) {
        // Error reporting is delegated, with this callback's name as the tag. The spinner is
        // cleared so the user can pull to retry.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExerciseBooks")

        //加载失败
        refresh.isRefreshing = false


    }

    /**
     * 功能： 获取更多练习列表成功
     **/
    override fun getMoreExerciseBooksSuccessful(response: ExerciseBookListBean) {
        // An empty page means no further data. A non-empty page is appended to the adapter and the
        // footer goes back to its idle state.
        if (response.content.isNotEmpty()) {
            //数据列表加载更多
            mAdapterExercise.addData(response.content)
            //加载成功
            mAdapterExercise.loadMoreComplete()
        } else {
            //加载完毕
            mAdapterExercise.loadMoreEnd()
        }
    }

    /**
     * 功能： 获取更多练习列表失败
     **/
    override fun showNetworkErrorMoreExerciseBooks(e: Throwable) {
        // Marks the load-more footer as failed. Items already loaded stay in the list.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreExerciseBooks")
        //加载失败
        mAdapterExercise.loadMoreFail()

    }

}
