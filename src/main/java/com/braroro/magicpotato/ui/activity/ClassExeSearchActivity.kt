/*
 * Lets the user search training items by keyword, pick several from a paged list and return the
 * picks to the calling screen. Text changes are debounced into mQuery. A keyboard search action
 * asks ExeTrainListPresenter for a first page of 10, and its success callback replaces the list.
 * Scrolling to the end asks for more pages while the list size is a whole multiple of 10. Taps
 * toggle each item's isSelected flag and keep mTrainListSelected and mSelectedNum in step, and the
 * confirm button sends the selected list back as the result.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.CustomLoadMoreView
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.exercise.ExeTrainBeanList
import com.braroro.magicpotato.mvp.model.exercise.TrainBeanSimp
import com.braroro.magicpotato.mvp.presenter.exercise.ExeTrainListPresenter
import com.braroro.magicpotato.mvp.view.exercise.ExeTrainListView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterExeTrainSimp
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_class_exe_search.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.util.concurrent.TimeUnit

class ClassExeSearchActivity : BaseActivity(), ExeTrainListView {

    private val mExeTrainListPresenter by lazy { ExeTrainListPresenter(this) }
    private val mTrainList = arrayListOf<TrainBeanSimp>()
    private val mAdapterExeTrainSimp by lazy { AdapterExeTrainSimp(mTrainList) }
    /**
     * Holds the text last seen by the debounced watcher, or null when the box is empty; a search
     * pressed within 100ms of typing still reads the previous value.
     */
    private var mQuery: String? = null
    /**
     * Not cleared when a new search replaces mTrainList, so picks from earlier searches stay in
     * the result.
     */
    private val mTrainListSelected = arrayListOf<TrainBeanSimp>()
    private var mSelectedNum = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_exe_search)

        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        mExeTrainListPresenter.unSubscribe()
    }

    /**
     * 界面初始化
     */
    private fun init() {
        statusBarLightMode()

        //返回按钮
        btnBack.onClick { onBackPressed() }

        mCompositeDisposable.add(
                //搜索框内容发生变化 100ms 判断mQuery的状态
                RxTextView.textChanges(editSearch)
                        .debounce(100, TimeUnit.MILLISECONDS)                          //搜索框内容改变100ms后发出的事件
                        .subscribeOn(Schedulers.newThread())                                //切换到子线程进行
                        .observeOn(AndroidSchedulers.mainThread())                     //切换到主线程
                        .subscribe(object : Consumer<CharSequence> {
                            override fun accept(text: CharSequence) {
                                if (text.isNotEmpty()) {
                                    btnDelete.visibility = View.VISIBLE
                                    mQuery = "" + editSearch.text
                                } else {
                                    btnDelete.visibility = View.GONE
                                    mQuery = null
                                }
                            }
                        })
        )

        //删除按钮
        btnDelete.onClick {
            editSearch.setText("")
        }

        //搜索键盘被点击
        editSearch.setOnEditorActionListener { v, actionId, event ->
            if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                // Key events other than ACTION_DOWN are consumed without searching, so a hardware
                // Enter press starts one search rather than two.
                return@setOnEditorActionListener true
            }

            // An empty box clears the shown results instead of querying; otherwise the first page
            // is requested at offset 0 with size 10.
            if (mQuery == null) {
                mTrainList.clear()
                mAdapterExeTrainSimp.notifyDataSetChanged()
            } else {
                showProgressDialog()
                mExeTrainListPresenter.getExeTrainList(mLoginStatus.token, mQuery, 0, 10)
            }

            return@setOnEditorActionListener true
        }

        //recyclerView
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapterExeTrainSimp.setEmptyView(layoutInflater.inflate(R.layout.layout_empty, null))
        mAdapterExeTrainSimp.setLoadMoreView(CustomLoadMoreView())

        //item点击
        mAdapterExeTrainSimp.setOnItemClickListener { adapter, view, position ->
            val train = mTrainList[position]
            // The flag is flipped on the item object itself, and that same object is added to or
            // removed from the selected list.
            train.isSelected = !train.isSelected
            if (train.isSelected) {
                mTrainListSelected.add(train)
                mSelectedNum += 1
            } else {
                mTrainListSelected.remove(train)
                mSelectedNum -= 1
            }
            // After three picks, for example, the button reads 确定(3); it is disabled again once
            // the count returns to 0.
            btnConfirm.text = "确定($mSelectedNum)"
            btnConfirm.isEnabled = mSelectedNum > 0
            mAdapterExeTrainSimp.notifyItemChanged(position)
        }

        //loadMore监听
        mAdapterExeTrainSimp.setOnLoadMoreListener({
            // The next offset is the current list size: with 20 items it requests offset 20, size
            // 10; with 0 or 15 items the last page was empty or short, so loading ends.
            if (mTrainList.size != 0 && mTrainList.size % 10 == 0) {
                mExeTrainListPresenter.getMoreExeTrainList(mLoginStatus.token, mQuery, mTrainList.size, 10)
            } else {
                mAdapterExeTrainSimp.loadMoreEnd()
            }
        }, recyclerView)

        recyclerView.adapter = mAdapterExeTrainSimp

        //确定
        btnConfirm.onClick {
            // Only this path sets a result; leaving through btnBack sets none.
            val intent = Intent()
            intent.putExtra(ClassAssignWorkActivity.DATA, mTrainListSelected)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }


    /**
     * 获取训练列表成功
     */
    override fun getExeTrainListSuccessful(response: ExeTrainBeanList) {
        // A fresh search replaces the list contents, and this or the error callback closes the
        // progress dialog opened by the search action.
        mTrainList.clear()
        mTrainList.addAll(response.content)
        mAdapterExeTrainSimp.setNewData(mTrainList)
        dismissProgressDialog()
    }

    /**
     * 获取训练列表错误
     */
    override fun showNetworkErrorExeTrainList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExeTrainList")
        dismissProgressDialog()
    }

    /**
     * 获取更多训练列表成功
     */
    override fun getMoreExeTrainListSuccessful(response: ExeTrainBeanList) {
        // An empty page means no further items, so the load-more footer is put into its end state.
        if (response.content.isNotEmpty()) {
            mAdapterExeTrainSimp.addData(response.content)
            mAdapterExeTrainSimp.loadMoreComplete()
        } else {
            mAdapterExeTrainSimp.loadMoreEnd()
        }
    }

    /**
     * 获取更多训练列表错误
     */
    override fun showNetworkErrorMoreExeTrainList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreExeTrainList")
        // Marks the footer as failed and leaves the items already loaded in place.
        mAdapterExeTrainSimp.loadMoreFail()
    }

}
