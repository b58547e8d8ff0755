/*
 * Shows a paged list of ranked users for one billboard type, with a header showing the logged-in
 * user's avatar, name, ranking and stars. The first fetch runs once, the first time the fragment
 * becomes visible, and also posts Refresh on RxBus. A full load replaces the list, marks the top
 * three entries with levels, and posts RefreshDone on success or error. Load-more requests pass
 * the current list size as the offset, and their callbacks complete, end or fail the adapter's
 * load-more state.
 */
package com.braroro.magicpotato.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.OrientationHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.rx_bus_events.Refresh
import com.braroro.magicpotato.mvp.model.rx_bus_events.RefreshDone
import com.braroro.magicpotato.mvp.model.user.UserBean
import com.braroro.magicpotato.mvp.model.user.billboard.BillBoardContentBean
import com.braroro.magicpotato.mvp.model.user.billboard.BillBoardList
import com.braroro.magicpotato.mvp.presenter.user.BillboardPresenter
import com.braroro.magicpotato.mvp.view.user.BillboardView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.activity.UserBookWorkActivity
import com.braroro.magicpotato.ui.adapter.AdapterUserBillboard
import com.braroro.magicpotato.ui.layoutmanager.MyRecycleLinearLayoutManager

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_billboard.view.*

import org.jetbrains.anko.support.v4.startActivity

class BillboardFragment : BaseFragment(), BillboardView {

    private val mBillBoardList = ArrayList<UserBean>()
    /**
     * Each fragment gets its own CompositeDisposable; onDestroy releases it through unSubscribe.
     */
    private val mBillboardPresenter: BillboardPresenter by lazy { BillboardPresenter(CompositeDisposable(), this) }
    private val mAdapterUserBillboard by lazy { AdapterUserBillboard(R.layout.layout_item_user_billboard, mBillBoardList) }
    /**
     * Null when the fragment has no arguments; the nullable value is passed on to the presenter as
     * it is.
     */
    private val mBillboardType     by lazy { arguments?.getInt(ARGUMENT_BILLBOARD_TYPE)    }
    /**
     * Cleared after the first visible fetch, so later visibility changes do not reload.
     */
    private var  firstInit     = true
    /**
     * Inflated once without a parent and reused as the adapter header; the full-load callbacks and
     * initHeaderView change this same view.
     */
    private val mHeaderView by lazy { layoutInflater.inflate(R.layout.layout_header_billboard, null) }

    companion object {
        val ARGUMENT_BILLBOARD_TYPE = "ARGUMENT_BILLBOARD_TYPE"

        fun newInstance(type: Int) = BillboardFragment().apply {
            arguments = Bundle().apply {
                putInt(ARGUMENT_BILLBOARD_TYPE, type)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_billboard, container, false) as ViewGroup
        //初始化recyclerview的设置
        val recyclerView = view.recyclerBillboard
        recyclerView.layoutManager = MyRecycleLinearLayoutManager(context!!, OrientationHelper.VERTICAL, false)
        // Stays hidden until a full load returns a non-empty leaderboard.
        mHeaderView.visibility = View.GONE
        mAdapterUserBillboard.addHeaderView(mHeaderView)
        //设置空布局
        mAdapterUserBillboard.setEmptyView(activity?.layoutInflater?.inflate(R.layout.layout_empty, null))
        //添加item点击事件
        mAdapterUserBillboard.setOnItemClickListener { _, _, position ->
            startActivity<UserBookWorkActivity>("USER_ID" to mBillBoardList[position].id)
        }
        //添加加载更多的brvah的监听
        mAdapterUserBillboard.setOnLoadMoreListener({
            // Asks for more only when the list is non-empty and its size is a multiple of ten. For
            // example, 20 items request offset 20, while 15 items mean a short last page, so
            // loading ends.
            if (mBillBoardList.size != 0 && mBillBoardList.size % 10 == 0) {
                mBillboardPresenter.getMoreBillboardList(mLoginStatus.token, mBillboardType, mBillBoardList.size)
            } else {
                mAdapterUserBillboard.loadMoreEnd()
            }
        }, recyclerView)
        recyclerView.adapter = mAdapterUserBillboard
        return view
    }

    fun reFetchData() {
        // Resets the load-more footer before a full reload replaces the list.
        mAdapterUserBillboard.loadMoreComplete()
        mBillboardPresenter.getBillboardList(mLoginStatus.token, mBillboardType)
    }

    override fun onDestroy() {
        super.onDestroy()
        mBillboardPresenter.unSubscribe()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Checks the stored hint instead of the parameter, and fetches only on the first time it
        // is true.
        if (userVisibleHint && firstInit) {
            mBillboardPresenter.getBillboardList(mLoginStatus.token, mBillboardType)
            RxBus.post(Refresh())
            firstInit = false
        }
    }

    override fun getBillboardSuccessful(response: BillBoardList) {
        response.content.let { responseContent ->
            mBillBoardList.clear()
            if (responseContent.leaderboard.isNotEmpty()) {
                mHeaderView.visibility = View.VISIBLE
                initHeaderView(responseContent)
                mBillBoardList.addAll(responseContent.leaderboard)
                // getOrNull lets lists shorter than three get fewer levels without an index error.
                mBillBoardList.getOrNull(0)?.level = 1
                mBillBoardList.getOrNull(1)?.level = 2
                mBillBoardList.getOrNull(2)?.level = 3
                mAdapterUserBillboard.notifyDataSetChanged()
            } else {
                mHeaderView.visibility = View.GONE
                mAdapterUserBillboard.notifyDataSetChanged()
            }
            // Posted after either branch, so listeners waiting on Refresh are always released when
            // a load succeeds.
            RxBus.post(RefreshDone())
        }
    }

    override fun showNetworkErrorBillboard(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBillboard")
        RxBus.post(RefreshDone())
    }

    override fun getMoreBillboardSuccessful(response: BillBoardList) {
        response.content.leaderboard.let { responseInfo ->
            if (responseInfo.isNotEmpty()) {
                // An empty page means there is no more data, so loading ends instead of
                // completing.
                mAdapterUserBillboard.addData(responseInfo)
                mAdapterUserBillboard.loadMoreComplete()
            } else {
                mAdapterUserBillboard.loadMoreEnd()
            }
        }
    }

    override fun showNetworkErrorMoreBillboard(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreBillboard")
        // Marks the footer as failed instead of ended, so another load-more request can still be
        // made.
        mAdapterUserBillboard.loadMoreFail()
    }

    @SuppressLint("CheckResult")
    private fun initHeaderView(responseContent: BillBoardContentBean) {
        val options = RequestOptions()
                .placeholder(R.drawable.ic_potato)
                .centerCrop()
        // The avatar and name come from the login state, not from the response, and show the
        // placeholder while the image loads.
        Glide.with(this)
                .asBitmap()
                .load(mLoginStatus.userInfo?.img)
                .apply(options)
                .into(mHeaderView.findViewById<ImageView>(R.id.iv_avatar))
        mHeaderView.findViewById<TextView>(R.id.tv_name).text = mLoginStatus.userInfo?.name
        responseContent.ranking.let { ranking ->
            if (ranking.count() > 0)
                mHeaderView.findViewById<TextView>(R.id.tv_ranking).text = "排名第$ranking"
        }
        mHeaderView.findViewById<TextView>(R.id.tv_stars).text = responseContent.stars
    }

}
