/*
 * Shows the logged-in user's coupons in a pull-to-refresh list. onCreate builds the views and asks
 * the presenter for coupons with the login token. The presenter answers through
 * getCouponBeanListSuccessful or showNetworkErrorCouponBeanList, and both stop the refresh
 * spinner. The adapter holds mCouponList itself, so the success callback changes that list in
 * place and then notifies the adapter. Pulling down sends the same request again, and onDestroy
 * unsubscribes the presenter.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.coupon.CouponBean
import com.braroro.magicpotato.mvp.model.coupon.CouponBeanList
import com.braroro.magicpotato.mvp.presenter.user.CouponListPresenter
import com.braroro.magicpotato.mvp.view.user.CouponsView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterCoupon
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_coupons.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class CouponsActivity : BaseActivity(), CouponsView {
    /**
     * The adapter and the divider decoration both read this list, and it is only changed in place,
     * never replaced, so both always see the current coupons.
     */
    private val mCouponList = mutableListOf<CouponBean>()
    private val mCouponListPresenter by lazy { CouponListPresenter(CompositeDisposable(), this) }

    private val mAdapterCoupon by lazy { AdapterCoupon(R.layout.layout_item_coupon, mCouponList) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupons)
        init()
        // The spinner is turned on before the first request so the first load looks like a
        // pull-to-refresh; either callback turns it off.
        refresh.isRefreshing = true
        mCouponListPresenter.getCouponList(mLoginStatus.token)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCouponListPresenter.unSubscribe()
    }

    private fun init() {
        statusBarLightMode(this)

        recyclerCoupons.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Inflated with no parent; the adapter shows it while mCouponList is empty.
        mAdapterCoupon.emptyView = layoutInflater.inflate(R.layout.layout_empty,null)
        mAdapterCoupon.setOnItemChildClickListener { _, view, _ ->
            when (view.id) {
                R.id.imgMarkCoupon ->{
                    Toast.makeText(this,"马上使用",Toast.LENGTH_SHORT).show()
                }
            }
        }
        recyclerCoupons.adapter = mAdapterCoupon
        recyclerCoupons.addItemDecoration(object : Y_DividerItemDecoration(this) {
            // Draws transparent 20-unit borders around each card. Item 0 also gets a top line,
            // while later items get only left, right and bottom lines, so the gap between two
            // cards is not doubled. With no coupons, an empty divider is returned so the empty
            // view gets no padding.
            override fun getDivider(itemPosition: Int): Y_Divider =
                    if (mCouponList.isEmpty()) Y_DividerBuilder().create()
                    else {
                        when (itemPosition) {
                            0 -> Y_DividerBuilder()
                                    .setTopSideLine(true, resources.getColor(android.R.color.transparent), 20.0f, 0.0f, 0.0f)
                                    .setLeftSideLine(true, resources.getColor(android.R.color.transparent), 20.0f, 0.0f, 0.0f)
                                    .setRightSideLine(true, resources.getColor(android.R.color.transparent), 20.0f, 0.0f, 0.0f)
                                    .setBottomSideLine(true, resources.getColor(android.R.color.transparent), 20.0f, 0.0f, 0.0f)
                                    .create()
                            else -> Y_DividerBuilder()
                                    .setLeftSideLine(true, resources.getColor(android.R.color.transparent), 20.0f, 0.0f, 0.0f)
                                    .setRightSideLine(true, resources.getColor(android.R.color.transparent), 20.0f, 0.0f, 0.0f)
                                    .setBottomSideLine(true, resources.getColor(android.R.color.transparent), 20.0f, 0.0f, 0.0f)
                                    .create()
                        }
                    }
        })
        btnBack.onClick {
            onBackPressed()
        }

        // A pull sends the same request as onCreate, and its result goes through the same
        // callbacks.
        refresh.setOnRefreshListener { mCouponListPresenter.getCouponList(mLoginStatus.token) }
    }


     override fun getCouponBeanListSuccessful(response: CouponBeanList) {
        // Cleared first so a refresh replaces the old coupons instead of appending. Null or empty
        // content leaves the list empty, so the empty view appears.
        mCouponList.clear()
        response.content?.let {
            if (it.isNotEmpty()) {
                mCouponList.addAll(it)
            }
        }
        // the list was cleared above, so the adapter is refreshed even when nothing new arrived
        mAdapterCoupon.notifyDataSetChanged()
        refresh.isRefreshing = false
    }

     override fun showNetworkErrorCouponBeanList(e: Throwable) {
        // Error handling is passed to the shared handler, and the spinner is still stopped so the
        // user can pull to try again.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBalanceList")
        refresh.isRefreshing = false
    }

}
