/*
 * Shows the logged-in user's watch history as a paged list with pull-to-refresh. onCreate sets up
 * the RecyclerView through init, then asks the presenter for the first page (offset 0, size 10),
 * and the presenter answers through the four view callbacks. A refresh result replaces the
 * contents of mWatchHistoryList, the list handed to the adapter's constructor, while load-more
 * results are appended through the adapter. Item clicks and the divider both read
 * mWatchHistoryList by position, so it has to stay in step with what the adapter shows.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.user.watch_history.WatchHistoryContentBean
import com.braroro.magicpotato.mvp.model.user.watch_history.WatchHistoryList
import com.braroro.magicpotato.mvp.presenter.user.HistoryWatchPresenter
import com.braroro.magicpotato.mvp.view.user.HistoryWatchView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterHistoryWatch
import com.braroro.magicpotato.ui.fragment.TermDetailsJoinFragment
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import kotlinx.android.synthetic.main.activity_history_watch.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class HistoryWatchActivity : BaseActivity(), HistoryWatchView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_watch)
        //初始化
        init()
        // The spinner is turned on before the request and is turned off only in the success or
        // error callback.
        refresh.isRefreshing = true
        //请求数据
        mHistoryWatchPresenter.getHistoryWatch(mLoginStatus.token,1,0,10)
    }

    override fun getHistoryWatchSuccessful(response: WatchHistoryList) {
        // Clearing first makes a refresh that returns no content leave the list empty. The adapter
        // is notified in both branches, so stale rows disappear either way.
        mWatchHistoryList.clear()
        if (!response.content.isNullOrEmpty()) {
            mWatchHistoryList.addAll(response.content!!)
            mAdapterHistoryWatch.notifyDataSetChanged()
        } else {
            mAdapterHistoryWatch.notifyDataSetChanged()
        }
        refresh.isRefreshing = false
    }

    override fun showNetworkErrorHistoryWatch(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorHistoryWatch")
        refresh.isRefreshing = false
    }

    /**
     * A non-empty page is appended and the footer is reset for the next load. An empty page tells
     * the adapter there is nothing more to load.
     */
    override fun getMoreHistoryWatchSuccessful(response: WatchHistoryList) {
        if (!response.content.isNullOrEmpty()) {
            mAdapterHistoryWatch.addData(response.content!!)
            mAdapterHistoryWatch.loadMoreComplete()
        } else {
            mAdapterHistoryWatch.loadMoreEnd()
        }
    }

    /**
     * A failed page load puts the footer into its failed state instead of ending paging.
     */
    override fun showNetworkErrorMoreHistoryWatch(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreHistoryWatch")
        mAdapterHistoryWatch.loadMoreFail()
    }

    private fun init() {
        statusBarLightMode()
        //初始化RecyclerView
        recyclerHistoryWatch.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapterHistoryWatch.emptyView = layoutInflater.inflate(R.layout.layout_empty, null)
        //recyclerview每项点击事件
        mAdapterHistoryWatch.setOnItemClickListener { _, _, position ->
            val historyBean=mWatchHistoryList[position]
            // Only history opens the details screen with FROM_HISTORY set, along with the lesson
            // id and position taken from the clicked entry.
            startActivity<TermDetailsJoinActivity>(TermDetailsJoinActivity.TERM_ID to historyBean.semesterId,
                    TermDetailsJoinActivity.TERM_TYPE to historyBean.semesterType,
                    TermDetailsJoinActivity.TERM_NAME to historyBean.semesterName,
                    TermDetailsJoinFragment.FROM_HISTORY to true,
                    TermDetailsJoinFragment.HISTORY_LESSON_ID to historyBean.lessonId,
                    TermDetailsJoinFragment.HISTORY_LESSON_POS to historyBean.pos)
        }
        mAdapterHistoryWatch.setOnLoadMoreListener({
            // The next page is requested only when every page so far was full. With 20 items it
            // asks for offset 20, size 10. With 15 items, or with 0, the last page was short, so
            // paging ends.
            if(mWatchHistoryList.size!=0&&mWatchHistoryList.size%10==0){
                mHistoryWatchPresenter.getMoreHistoryWatch(mLoginStatus.token,1,mWatchHistoryList.size,10)
            }else{
                mAdapterHistoryWatch.loadMoreEnd()
            }
        },recyclerHistoryWatch)
        recyclerHistoryWatch.adapter=mAdapterHistoryWatch
        //添加分割线
        recyclerHistoryWatch.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                // Positions past the data, such as the empty view or the load-more footer, get a
                // blank divider. Data rows get a transparent 20f left line and a 0.5f bottom line.
                return if (itemPosition >= mWatchHistoryList.size)
                    Y_DividerBuilder().create()
                else
                    Y_DividerBuilder()
                            .setLeftSideLine(true, resources.getColor(android.R.color.transparent), 20f, 0f, 0f)
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 0f, 0f)
                            .create()
            }
        })
        refresh.setOnRefreshListener {
            // The load-more state is reset before the first page is fetched again, so a footer
            // that had ended can page again after the refresh.
            mAdapterHistoryWatch.loadMoreComplete()
            mHistoryWatchPresenter.getHistoryWatch(mLoginStatus.token,1,0,10)
        }
        //返回键
        btnBack.onClick {
            onBackPressed()
        }
    }

    val mWatchHistoryList = mutableListOf<WatchHistoryContentBean>()
    /**
     * It is lazy, so the presenter is created on first use, with the base activity's disposable
     * container and this activity as its view.
     */
    private val mHistoryWatchPresenter by lazy { HistoryWatchPresenter(mCompositeDisposable, this) }
    private val mAdapterHistoryWatch by lazy { AdapterHistoryWatch(R.layout.layout_item_history_watch, mWatchHistoryList) }
}
