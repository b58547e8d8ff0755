/*
 * Shows a paged list of messages of the type passed in the launching intent, loaded through a
 * presenter into a quick adapter inside a pull-to-refresh list. onCreate builds the views, then
 * asks for the first page of 10 at offset 0. The presenter answers through the view callbacks
 * below: a fresh load replaces the shared message list, while a load-more appends to it. Scrolling
 * to the end requests the next page at an offset equal to the current list size. Tapping an item
 * parses its extra JSON and opens one of two result screens, chosen by the item's type.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.BookLoadMoreView
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.message.SystemMsgBean
import com.braroro.magicpotato.mvp.model.message.SystemMsgList
import com.braroro.magicpotato.mvp.model.work.WorkItemBean
import com.braroro.magicpotato.mvp.presenter.message.SystemMsgListPresenter
import com.braroro.magicpotato.mvp.view.message.SystemMsgListView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterMsgReview
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class ReviewMsgListActivity : BaseActivity(),SystemMsgListView {

    /**
     * Read once, on first use. The extras bundle must exist or the !! throws. A missing key yields
     * 0.
     */
    private val mMsgType: Int by lazy {
        intent.extras!!.getInt("MSG_TYPE")
    }

    /**
     * This list instance is handed to the adapter. The refresh callback rewrites it in place, and
     * the load-more rule reads its size to choose the next offset.
     */
    private val mMsgList: MutableList<SystemMsgBean> = mutableListOf()

    private val mMsgListPresenter : SystemMsgListPresenter by lazy {
        // The presenter gets its own CompositeDisposable and this activity as its view. It is
        // released through unSubscribe in onDestroy.
        SystemMsgListPresenter(CompositeDisposable(),this)
    }

    private val mAdapter: AdapterMsgReview by lazy {
        AdapterMsgReview(mMsgList)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_msg_list)
        init()
        // The spinner is switched on before the first request. Only the success or error callback
        // for a fresh load switches it off.
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
        mMsgListPresenter.getSystemMsgList(
                mLoginStatus.token, mMsgType, 0, 10
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        mMsgListPresenter.unSubscribe()
    }

    private fun init() {
        statusBarLightMode(this)
        findViewById<RecyclerView>(R.id.recyclerMsgSystem).layoutManager = LinearLayoutManager(this)
        mAdapter.setEmptyView(layoutInflater.inflate(R.layout.layout_empty_book, null))
        mAdapter.setLoadMoreView(BookLoadMoreView())
        // The position indexes mMsgList directly. The item's extra string is parsed as a
        // WorkItemBean to get the ids that the next screen needs.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener{_,_,position->
            val itemBean = Gson().fromJson(mMsgList[position].extra, WorkItemBean::class.java)
            // Type 1 opens the book work details screen. Any other type opens the class work
            // result screen, with the teacher flag set to false.
            if (itemBean.type == 1){
                startActivity<BookWorkDetailsActivity1>(BookWorkDetailsActivity1.BOOK_ID to itemBean.entityId,
                        BookWorkDetailsActivity1.BOOK_WORK_ID to itemBean.homeworkResult.resultId,
                        BookWorkDetailsActivity1.IS_FROM_CLASS to true,
                        BookWorkDetailsActivity1.IS_CHECK_WORK to false,
                        BookWorkDetailsActivity1.MID to mLoginStatus.userInfo?.id,
                        "HOMEWORK_ID" to itemBean.homeWorkId,
                        BookWorkDetailsActivity1.WORK_ITEM_ID to itemBean.id,
                        "HOMEWORK_RESULT" to itemBean.homeworkResult
                )
            }
            else{
                startActivity<ClaWorkResultExeActivity>(TrainDoneActivity.RESULT_ID to itemBean.homeworkResult.resultId,
                        TrainActivity.TRAIN_ID to itemBean.entityId,
                        "HOMEWORK_ID" to itemBean.homeWorkId,
                        BookWorkDetailsActivity1.WORK_ITEM_ID to itemBean.id,
                        "IS_TECHER" to false,
                        "HOMEWORK_RESULT" to itemBean.homeworkResult,
                        "MID" to mLoginStatus.userInfo?.id
                )
            }
        }
        mAdapter.setOnLoadMoreListener({
            // Only a full page of 10 items means more may follow
            if (mMsgList.size != 0 && mMsgList.size % 10 == 0) {
                // For example, with 20 items loaded this requests offset 20, size 10. With 15
                // items, or with none, paging ends instead.
                mMsgListPresenter.getMoreSystemMsgList(
                        mLoginStatus.token, mMsgType, mMsgList.size, 10
                )
            } else {
                mAdapter.loadMoreEnd()
            }
        }, findViewById(R.id.recyclerMsgSystem))
        mAdapter.setEmptyView(layoutInflater.inflate(R.layout.layout_empty, null))
        findViewById<RecyclerView>(R.id.recyclerMsgSystem).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerMsgSystem).addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                var divider : Y_Divider
                // Rows at or past the list size, such as the load-more footer, get no divider.
                // Message rows get a 0.5 bottom line with a 20 left inset.
                if (itemPosition >= mMsgList.size) {
                    divider = Y_DividerBuilder().create()
                } else {
                    divider = Y_DividerBuilder().setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 20f, 0f).create()
                }
                return divider
            }
        })
        findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            // Resets the load-more state first, so paging can start again once the list is
            // replaced from offset 0.
            mAdapter.loadMoreComplete()
            mMsgListPresenter.getSystemMsgList(
                    mLoginStatus.token, mMsgType, 0, 10
            )
        }
        findViewById<ImageView>(R.id.btnBack).onClick {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvTitle).text = "点评提醒"
    }

    /**
     * Replaces the list rather than appending. A null or empty page leaves it empty, so the
     * adapter shows its empty view.
     */
    override fun getSystemMsgListSuccessful(response: SystemMsgList) {
        mMsgList.clear()
        if (response.content != null && !response.content!!.isEmpty()) {
            mMsgList.addAll(response.content!!)
        }
        mAdapter.notifyDataSetChanged()
        findViewById<SwipeRefreshLayout>(R.id.refresh)?.isRefreshing = false
    }

    override fun showNetworkErrorSystemMsgList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorSystemMsgList")
        findViewById<SwipeRefreshLayout>(R.id.refresh)?.isRefreshing = false
    }

    /**
     * The session callbacks of the view interface get no handling on this screen.
     */
    override fun getSessionSuccessful(response: SystemMsgList) {
    }

    override fun showNetworkErrorSession(e: Throwable) {
    }

    /**
     * A non-empty page is appended and load-more is re-armed. An empty or null page marks the end,
     * so no further requests are made.
     */
    override fun getMoreSystemMsgListSuccessful(response: SystemMsgList) {
        if (response.content != null && !response.content!!.isEmpty()) {
            mAdapter.addData(response.content!!)
            mAdapter.loadMoreComplete()
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    override fun showNetworkErrorSystemMoreMsgList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorSystemMoreMsgList")
        // Marks the load as failed rather than ended, so the footer can offer another attempt at
        // the same offset.
        mAdapter.loadMoreFail()
    }

}
