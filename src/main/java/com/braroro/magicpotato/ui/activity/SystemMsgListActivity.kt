/*
 * Shows a paged list of system messages of the type given by the "MSG_TYPE" intent extra, fetched
 * ten at a time through a presenter that reports back through the SystemMsgListView callbacks.
 * onCreate wires up the RecyclerView, adapter, dividers and pull-to-refresh, then asks for the
 * first page at offset 0 with the login token. A refresh repeats that request and replaces the
 * list, while scrolling to the end requests the page at offset mMsgList.size and appends it. The
 * presenter's subscriptions are released in onDestroy.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.LinearLayout

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.BookLoadMoreView
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.message.SystemMsgBean
import com.braroro.magicpotato.mvp.model.message.SystemMsgList
import com.braroro.magicpotato.mvp.presenter.message.SystemMsgListPresenter
import com.braroro.magicpotato.mvp.view.message.SystemMsgListView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterMsgSystem
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_system_msg_list.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class SystemMsgListActivity : BaseActivity(), SystemMsgListView {

    /**
     * Read on first use; the !! throws if the intent carries no extras, and a missing key yields 0
     * from getInt.
     */
    private val mMsgType: Int by lazy {
        intent.extras!!.getInt("MSG_TYPE")
    }
    private val mMsgList = mutableListOf<SystemMsgBean>()
    private val mMsgListPresenter: SystemMsgListPresenter by lazy {
        SystemMsgListPresenter(CompositeDisposable(), this)
    }
    private val mAdapter: AdapterMsgSystem by lazy {
        AdapterMsgSystem(mMsgList)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_msg_list)
        init()
        // The spinner is turned on before the first request and turned off in both the success
        // callback and the error callback.
        this@SystemMsgListActivity.refresh.run {
            isRefreshing = true
        }
        mMsgListPresenter.getSystemMsgList(mLoginStatus.token, mMsgType, 0, 10)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMsgListPresenter.unSubscribe()
    }

    private fun init() {
        statusBarLightMode()
        this@SystemMsgListActivity.recyclerMsgSystem.run {
            layoutManager = LinearLayoutManager(this@SystemMsgListActivity, LinearLayout.VERTICAL, false)
        }
        mAdapter.run {
            setEmptyView(layoutInflater.inflate(R.layout.layout_empty_book, null))
            setLoadMoreView(BookLoadMoreView())
            setOnItemClickListener { _, _, _ ->
            }
            setOnLoadMoreListener({
                // Pages hold 10 items; a short or empty list means there is nothing more to load
                if (mMsgList.size == 0 || mMsgList.size % 10 != 0) {
                    mAdapter.loadMoreEnd()
                    return@setOnLoadMoreListener
                } else {
                    // The offset is the current item count, so after two full pages the request
                    // starts at 20.
                    mMsgListPresenter.getMoreSystemMsgList(mLoginStatus.token, mMsgType, mMsgList.size, 10)
                }
            }, this@SystemMsgListActivity.recyclerMsgSystem)
        }
        mAdapter.setEmptyView(layoutInflater.inflate(R.layout.layout_empty, null))
        this@SystemMsgListActivity.recyclerMsgSystem.run {
            adapter = mAdapter
        }

        this@SystemMsgListActivity.recyclerMsgSystem.run {
            addItemDecoration(object : Y_DividerItemDecoration(this@SystemMsgListActivity) {
                override fun getDivider(itemPosition: Int): Y_Divider {
                    // Positions at or past the end of the message list, such as the load-more
                    // footer, get no divider; each message row gets a thin bottom line in the
                    // main_line colour.
                    return if (itemPosition >= mMsgList.size) {
                        Y_DividerBuilder().create()
                    } else {
                        Y_DividerBuilder()
                                .setBottomSideLine(true, this@SystemMsgListActivity.resources.getColor(R.color.main_line), 0.5f, 20f, 0f)
                                .create()
                    }
                }
            })
        }
        this@SystemMsgListActivity.refresh.run {
            setOnRefreshListener {
                // Resets the load-more footer, so that after a refresh has replaced the list,
                // paging can trigger again even if it had ended or failed.
                mAdapter.loadMoreComplete()
                mMsgListPresenter.getSystemMsgList(mLoginStatus.token, mMsgType, 0, 10)
            }
        }

        btnBack.onClick {
            onBackPressed()
        }
        tvTitle.text = "系统通知"
    }

    /**
     * Replaces the list with the first page; null or empty content leaves it empty so the empty
     * view shows. The safe call on refresh tolerates the view being gone.
     */
    override fun getSystemMsgListSuccessful(response: SystemMsgList) {
        mMsgList.clear()
        if (response.content != null) {
            if (!response.content!!.isEmpty()) {
                mMsgList.addAll(response.content!!)
            }
        }
        mAdapter.notifyDataSetChanged()
        refresh?.run {
            isRefreshing = false
        }
    }

    override fun showNetworkErrorSystemMsgList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorSystemMsgList")
        refresh?.run {
            isRefreshing = false
        }
    }

    /**
     * Required by SystemMsgListView; this screen does nothing with session results.
     */
    override fun getSessionSuccessful(response: SystemMsgList) {
    }

    override fun showNetworkErrorSession(e: Throwable) {
    }

    /**
     * Appends a non-empty page; null or empty content marks paging as finished. A short but
     * non-empty page is caught on the next scroll by the size % 10 check.
     */
    override fun getMoreSystemMsgListSuccessful(response: SystemMsgList) {
        if (response.content != null) {
            if (!response.content!!.isEmpty()) {
                mAdapter.addData(response.content!!)
                mAdapter.loadMoreComplete()
                return
            }
        }
        mAdapter.loadMoreEnd()
    }

    override fun showNetworkErrorSystemMoreMsgList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorSystemMoreMsgList")
        // Marks the footer as failed, which lets the user retry loading that page.
        mAdapter.loadMoreFail()
    }
}
