/*
 * Shows the users who own one badge, with paging and follow buttons. The badge id comes from the
 * launching intent, and the presenter loads the first page at offset 0 in onCreate. Results come
 * back through the BadgeOwnerListView callbacks, which fill mBadgeOwnerList and redraw the
 * adapter. Pull-to-refresh reloads from offset 0. Scrolling to the end asks for the next page,
 * using the current list size as the offset. Tapping a follow button posts the action straight
 * through Retrofit and flips that row's flag only after the server confirms it.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.mvp.model.user.badge.BadgeOwnerBean
import com.braroro.magicpotato.mvp.model.user.badge.BadgeOwnerList
import com.braroro.magicpotato.mvp.presenter.user.BadgeOwnerListPresenter
import com.braroro.magicpotato.mvp.view.user.BadgeOwnerListView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.adapter.AdapterUserHT
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import kotlinx.android.synthetic.main.activity_badge_owner_list.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BadgeOwnerListActivity : BaseActivity(), BadgeOwnerListView {

    companion object {

        val BADGE_ID = "BADGE_ID"
    }

    /**
     * Read lazily, so the intent is used only after the activity exists. Every request for this
     * screen uses this id.
     */
    private val mBadgeId by lazy {
        intent.getStringExtra(BADGE_ID)
    }

    /**
     * This one list backs the adapter, the paging check, the click handler and the divider logic,
     * so positions and sizes in all of them refer to it.
     */
    private val mBadgeOwnerList: MutableList<BadgeOwnerBean> = mutableListOf()
    private val mBadgeOwnerListPresenter by lazy {
        BadgeOwnerListPresenter(mCompositeDisposable, this)
    }
    private val mAdapterUserHT by lazy {
        AdapterUserHT(R.layout.layout_item_user_ht, mBadgeOwnerList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_badge_owner_list)
        init()
        //加载数据
        mBadgeOwnerListPresenter.getIconOwnerList(mLoginStatus.token, mBadgeId, 0)
    }

    private fun init() {

        statusBarLightMode()

        // The spinner is shown before the first request. It is turned off only in
        // getIconOwnerListSuccessful or showNetworkErrorIconOwnerList.
        refresh.isRefreshing = true

        recyclerUserList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        //加载一个空的空界面并设置默认显示
        mAdapterUserHT.emptyView = layoutInflater.inflate(R.layout.layout_empty, null)
        mAdapterUserHT.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The list size is taken to be a multiple of 10 only while every page came back
                // full. With 20 rows, the next request starts at offset 20. With 23 rows, or with
                // 0 rows after an empty first load, paging is marked as ended.
                if (mBadgeOwnerList.isNotEmpty() && mBadgeOwnerList.size % 10 == 0) {
                    mBadgeOwnerListPresenter.getMoreIconOwnerList(
                            mLoginStatus.token,
                            mBadgeId,
                            mBadgeOwnerList.size
                    )
                } else {
                    //不是10的倍数，则读取完了丫
                    mAdapterUserHT.loadMoreEnd()
                }
            }
        }, recyclerUserList)
        // The position indexes mBadgeOwnerList directly. The row's current followed flag decides
        // whether this tap follows or unfollows.
        mAdapterUserHT.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.imageFollow) {
                //判断是关注还是取消关注
                val actionUser: Int = if (mBadgeOwnerList[position].followed) {
                    UserInfoBean.ATTENTION_CANCEL
                } else {
                    UserInfoBean.ATTENTION
                }
                // The dialog is closed in both onFailure and onResponse, so every outcome clears
                // it.
                showProgressDialog()

                mRetrofitServiceHolder.mRetrofitService.postUserAction(
                        mLoginStatus.token,
                        mBadgeOwnerList[position].id,
                        actionUser
                ).enqueue(object : Callback<SimpleResponse> {
                    override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                        // The failure message depends on which action was sent. It is not based on
                        // the row's current state.
                        if (actionUser == UserInfoBean.ATTENTION) {
                            Toast.makeText(this@BadgeOwnerListActivity, "关注失败：${t?.message}", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@BadgeOwnerListActivity, "取消关注失败：${t?.message}", Toast.LENGTH_SHORT).show()
                        }
                        dismissProgressDialog()
                    }

                    override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                        // Any status other than 200 counts as a failure, including a null
                        // response, which shows "HTTP null", and so does a refusal in the body.
                        if (response?.code() != 200 || response.body()?.code != 1) {
                            if (actionUser == UserInfoBean.ATTENTION) {
                                Toast.makeText(this@BadgeOwnerListActivity, "HTTP ${response?.code()}, 关注失败", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@BadgeOwnerListActivity, "HTTP ${response?.code()}, 取消关注失败", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            //更新列表中的关注状态
                            if (actionUser == UserInfoBean.ATTENTION) {
                                this@BadgeOwnerListActivity.debugToast("关注成功")
                                // The local flag changes only after a confirmed success.
                                // notifyItemChanged redraws just this row, so the button shows the
                                // new state.
                                mBadgeOwnerList[position].followed = true
                                mAdapterUserHT.notifyItemChanged(position)
                            } else {
                                this@BadgeOwnerListActivity.debugToast("取消关注成功")
                                mBadgeOwnerList[position].followed = false
                                mAdapterUserHT.notifyItemChanged(position)
                            }
                        }
                        dismissProgressDialog()
                    }
                })
            }
        }
        recyclerUserList.adapter = mAdapterUserHT
        recyclerUserList.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                // Positions past the data, such as the load-more footer, get an empty divider.
                // With 10 rows, position 10 draws no line.
                return if (itemPosition >= mBadgeOwnerList.size) {
                    Y_DividerBuilder().create()
                } else {
                    //设置分割线
                    Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 0f, 0f)
                            .create()
                }
            }
        })
        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                //重置
                mAdapterUserHT.loadMoreComplete()
                mBadgeOwnerListPresenter.getIconOwnerList(mLoginStatus.token, mBadgeId, 0)
            }
        })

        btnBack.onClick {
            onBackPressed()
        }
    }

    //获取徽章拥有者列表
    override fun getIconOwnerListSuccessful(response: BadgeOwnerList) {

        // Clearing first makes a refresh replace the old rows instead of adding to them. An empty
        // response leaves the list empty, so the empty view appears.
        mBadgeOwnerList.clear()

        if (response.content.isNotEmpty()) {
            mBadgeOwnerList.addAll(response.content)
            mAdapterUserHT.notifyDataSetChanged()
        } else {
            mAdapterUserHT.notifyDataSetChanged()
        }

        //关闭刷新进度条
        refresh.isRefreshing = false
    }

    override fun showNetworkErrorIconOwnerList(e: Throwable) {
        // Turning off the spinner here lets the user pull to refresh again after a failed load.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBookList")

        //关闭刷新进度条
        refresh.isRefreshing = false
    }

    //获取更多徽章拥有者列表
    override fun getMoreIconOwnerListSuccessful(response: BadgeOwnerList) {
        // A non-empty page is appended and loading is re-armed. An empty page means nothing is
        // left to load.
        if (response.content.isNotEmpty()) {
            mAdapterUserHT.addData(response.content)
            mAdapterUserHT.loadMoreComplete()
        } else {
            mAdapterUserHT.loadMoreEnd()
        }
    }

    override fun showNetworkErrorMoreIconOwnerList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreBookList")
        // loadMoreFail puts the footer in its failed state, without clearing the rows already
        // shown.
        mAdapterUserHT.loadMoreFail()
    }
}
