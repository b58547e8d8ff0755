/*
 * Shows a paged list of application messages of one type and lets the user process one application
 * from a row. The list presenter delivers pages of ten. Opening the screen or pulling to refresh
 * requests offset 0 and replaces the list, while the adapter's load-more callback requests the
 * next offset and appends. Each message gets a header code based on whether its createTime is
 * three days old, and the isHeadAgo and isHeadCurrent flags carry across pages so only the first
 * message of each group is marked as a group start. Tapping a row stores its position and sends
 * the request to the deal presenter, and on success that row's extra JSON gets status 2.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.DateUtils
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.BookLoadMoreView
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.classes.ApplyBean
import com.braroro.magicpotato.mvp.model.message.SystemMsgBean
import com.braroro.magicpotato.mvp.model.message.SystemMsgList
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.classes.ClassApplyDealPresenter
import com.braroro.magicpotato.mvp.presenter.message.SystemMsgListPresenter
import com.braroro.magicpotato.mvp.view.classes.ClassApplyDealView
import com.braroro.magicpotato.mvp.view.message.SystemMsgListView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterMsgApply
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_system_msg_list.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class ApplyMsgListActivity : BaseActivity(), SystemMsgListView, ClassApplyDealView, AdapterMsgApply.OnItemClickLitener {

    /**
     * Read lazily from the launching intent, so the intent must carry extras or the first access
     * throws. It is passed as the message type on every list request.
     */
    private val mMsgType: Int by lazy { intent.extras!!.getInt("MSG_TYPE") }

    /**
     * Shared with the adapter; its size is also the offset for the next page request.
     */
    private val mMsgList = mutableListOf<SystemMsgBean>()
    private val mMsgListPresenter: SystemMsgListPresenter by lazy { SystemMsgListPresenter(CompositeDisposable(), this) }
    private val mDealPresenter: ClassApplyDealPresenter by lazy { ClassApplyDealPresenter(this) }
    private val mAdapter: AdapterMsgApply by lazy { AdapterMsgApply(mMsgList) }

    /**
     * The header flags become true once the first older or recent message has been given its
     * group-start header. Only pull-to-refresh resets them.
     */
    var isHeadAgo = false
    var isHeadCurrent = false

    /**
     * Row being processed, read back in dealApplySuccessful; a list reload before the response
     * arrives can make it index a different message.
     */
    var curPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_msg_list)
        init()
        refresh.isRefreshing = true
        mMsgListPresenter.getSystemMsgList(mLoginStatus.token, mMsgType, 0, 10)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMsgListPresenter.unSubscribe()
    }

    private fun init() {
        statusBarLightMode()
        recyclerMsgSystem.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapter.apply {
            setEmptyView(layoutInflater.inflate(R.layout.layout_empty_book, null))
            setLoadMoreView(BookLoadMoreView())
            setOnItemClickListener { adapter, view, position -> }
            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                // Only a full multiple of ten suggests more data. With 20 rows the next request
                // uses offset 20. With 0 or 13 rows the list is treated as ended.
                if (mMsgList.size != 0 && mMsgList.size % 10 == 0) {
                    mMsgListPresenter.getMoreSystemMsgList(mLoginStatus.token, mMsgType, mMsgList.size, 10)
                } else {
                    loadMoreEnd()
                }
            }, recyclerMsgSystem)
            // This empty view replaces the one set at the top of the block, so layout_empty is the
            // one shown.
            setEmptyView(layoutInflater.inflate(R.layout.layout_empty, null))
        }
        recyclerMsgSystem.adapter = mAdapter
        mAdapter.setOnItemClickLitener(this)
        refresh.setOnRefreshListener {
            // Clears any pending load-more state and resets the header flags so the reloaded first
            // page gets fresh group-start headers.
            mAdapter.loadMoreComplete()
            isHeadAgo = false
            isHeadCurrent = false
            mMsgListPresenter.getSystemMsgList(mLoginStatus.token, mMsgType, 0, 10)
        }

        //title
        btnBack.onClick { onBackPressed() }
        tvTitle.text = "申请提醒"
    }

    override fun onItemClick(data: SystemMsgBean, applyBean: ApplyBean, position: Int) {
        showProgressDialog()
        curPosition = position
        // Throws if the message has no id.
        mDealPresenter.dealApply(mLoginStatus.token, applyBean.id, data.id!!)
    }

    /**
     * presenter callback
     */

    override fun getSystemMsgListSuccessful(response: SystemMsgList) {
        // Replaces the whole list. Header codes are 3 for the first older message, 4 for later
        // older ones, 1 for the first recent one and 2 for later recent ones. For example, recent,
        // recent, old gives 1, 2, 3.
        mMsgList.clear()
        response.content?.let {
            if (it.isNotEmpty()) {
                it.forEach { bean: SystemMsgBean ->
                    if (DateUtils.isThreeDaysAgo(bean.createTime)) {
                        if (!isHeadAgo) {
                            bean.header = 3
                            isHeadAgo = true
                        } else {
                            bean.header = 4
                        }
                        mMsgList.add(bean)
                    } else {
                        if (!isHeadCurrent) {
                            bean.header = 1
                            isHeadCurrent = true
                        } else {
                            bean.header = 2
                        }
                        mMsgList.add(bean)
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged()
        refresh?.isRefreshing = false
    }

    override fun showNetworkErrorSystemMsgList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorSystemMsgList")
        refresh?.isRefreshing = false
    }

    override fun getSessionSuccessful(response: SystemMsgList) {
    }

    override fun showNetworkErrorSession(e: Throwable) {
    }

    override fun getMoreSystemMsgListSuccessful(response: SystemMsgList) {
        // A missing or empty page ends load-more. Otherwise the page is appended using the same
        // header rules, continuing the flags from earlier pages.
        if (null == response.content || response.content.isNullOrEmpty()) {
            mAdapter.loadMoreEnd()
        } else {
            response.content!!.forEach { bean: SystemMsgBean ->
                if (DateUtils.isThreeDaysAgo(bean.createTime)) {
                    if (!isHeadAgo) {
                        bean.header = 3
                        isHeadAgo = true
                    } else {
                        bean.header = 4
                    }
                    mMsgList.add(bean)
                } else {
                    if (!isHeadCurrent) {
                        bean.header = 1
                        isHeadCurrent = true
                    } else {
                        bean.header = 2
                    }
                    mMsgList.add(bean)
                }
            }
            mAdapter.notifyDataSetChanged()
            mAdapter.loadMoreComplete()
        }
    }

    override fun showNetworkErrorSystemMoreMsgList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorSystemMoreMsgList")
        // Marks the load-more attempt as failed; the list is left unchanged.
        mAdapter.loadMoreFail()
    }

    override fun dealApplySuccessful(response: SimpleResponse) {
        dismissProgressDialog()
        // Only code 1 counts as success here; any other code shows the server's msg.
        if (response.code == 1) {
            Toast.makeText(this, "处理成功", Toast.LENGTH_SHORT).show()
            /**
             * 更改申请状态
             */
            val applyBean = Gson().fromJson<ApplyBean>(mMsgList[curPosition].extra, ApplyBean::class.java)
            applyBean.status = 2
            mMsgList[curPosition].extra = Gson().toJson(applyBean)
            mAdapter.data[curPosition].extra = Gson().toJson(applyBean)
            /**
             * 刷新
             */
            mAdapter.notifyDataSetChanged()
        } else {
            Toast.makeText(this, response.msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showNetworkErrorDealApply(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorDealApply")
        // The dialog opened in onItemClick is closed on failure as well as on success.
        dismissProgressDialog()
    }

}
