/*
 * A search screen for classes that pages its results through ClassSearchPresenter. Debounced text
 * changes keep mQuery current and toggle the delete button. Pressing the keyboard action sends a
 * first-page request with offset 0, and that response replaces mClassList. Scrolling to the end
 * asks for the next page, using the current list size as the offset, and that response is appended
 * to the adapter. A progress dialog covers only the first-page request; the load-more footer
 * reports the state of later pages.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.CustomLoadMoreViewEmpty
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.classes.ClassBean
import com.braroro.magicpotato.mvp.model.classes.ClassListBean
import com.braroro.magicpotato.mvp.presenter.classes.ClassSearchPresenter
import com.braroro.magicpotato.mvp.view.classes.ClassSearchView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterClassRec
import com.jakewharton.rxbinding2.widget.RxTextView
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_class_search.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class ClassSearchActivity : BaseActivity(),ClassSearchView{

    private val mClassSearchPresenter by lazy { ClassSearchPresenter(this) }

    /**
     * Backing list that the adapter is built on. The load-more offset and the divider logic both
     * read its size.
     */
    private val mClassList: MutableList<ClassBean> = mutableListOf()
    private val mAdapterClass by lazy { AdapterClassRec(mClassList) }

    private var mQuery=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_search)

        init()

    }

    private fun init() {
        statusBarLightMode()
        btnBack.onClick {
            onBackPressed()
        }
        // A 100 ms debounce means a burst of typing causes one update. Results are handled on the
        // main thread because the callback touches views.
        mCompositeDisposable.add(
                RxTextView.textChanges(editSearch)
                        .debounce(100, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (it.isNotEmpty()){
                                btnDelete.visibility = View.VISIBLE
                            }else{
                                btnDelete.visibility = View.GONE
                            }
                            mQuery = "${editSearch.text}"
                        })
        btnDelete.onClick {
            editSearch.setText("")
        }
        editSearch.setOnEditorActionListener { textView, i, keyEvent ->
            if (keyEvent != null && keyEvent.action != KeyEvent.ACTION_DOWN) {
                return@setOnEditorActionListener true
            }
            if (mQuery.isNotEmpty()){
                showProgressDialog()
                mClassSearchPresenter.getClassSearch(mLoginStatus.token,mQuery,0)
            }else{
                // Submitting an empty query clears the results and sends no request.
                mClassList.clear()
                mAdapterClass.notifyDataSetChanged()
            }
            true
        }

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapterClass.setOnItemClickListener { adapter, view, position ->
            val classBean = mClassList[position]
            startActivity<ClassApplyActivity>(ClassApplyActivity.CLASS_BEAN to classBean)
        }
        mAdapterClass.setOnLoadMoreListener({
            // Pages hold 10 items, so a non-empty list whose size is a multiple of 10 may have
            // more. For example, 20 items request offset 20, while 15 items or an empty list end
            // loading.
            if (mClassList.isNotEmpty() && mClassList.size % 10 == 0){
                mClassSearchPresenter.getMoreClassSearch(mLoginStatus.token,mQuery,mClassList.size)
            }else{
              mAdapterClass.loadMoreEnd()
            }

        }, recyclerView)
        mAdapterClass
                .setLoadMoreView(CustomLoadMoreViewEmpty())
        recyclerView.adapter = mAdapterClass
        // item 分割线
        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                var divider: Y_Divider
                // Only the last item, and positions past it, get no bottom divider.
                if (itemPosition >= mClassList.size - 1) {
                    divider = Y_DividerBuilder().create()
                } else {
                    divider = Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 20f, 0f)
                            .create()
                }
                return divider
            }
        })
    }

    /**
     * 获取课程搜索结果成功
     */
    override fun getClassSearchSuccessful(response: ClassListBean) {
            // Clears and refills the same list the adapter holds, so a new search replaces the old
            // results.
            mClassList.clear()
            mClassList.addAll(response.content)
            mAdapterClass.setNewData(mClassList)

        // Closes the dialog that was opened when the search was submitted.
        dismissProgressDialog()
    }

    /**
     * 获取课程搜索失败
     */
    override fun showNetworkErrorClassSearch(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorClassSearch")
        // Also closes the dialog on failure, so it does not stay on screen.
        dismissProgressDialog()
    }

    /**
     * 获取更多课程搜索结果成功
     */
    override fun getMoreClassSearchSuccessful(response: ClassListBean) {
        // An empty page means there are no more results, so the footer ends instead of completing.
        if (response.content.isNotEmpty()) {
            mAdapterClass.addData(response.content)
            mAdapterClass.loadMoreComplete()
        } else {
            mAdapterClass.loadMoreEnd()
        }
    }

    /**
     * 获取更多课程搜索结果失败
     */
    override fun showNetworkErrorMoreClassSearch(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreClassSearch")
        // Marks the footer as failed rather than ended, so loading more can be tried again.
        mAdapterClass.loadMoreFail()
    }
}
