/*
 * Shows orders in three tabs, each an OrdersFragment built with a different argument, inside a
 * ViewPager tied to a SlidingTabLayout. A swipe-refresh layout asks the selected fragment to
 * refetch, and its spinner is turned on and off by Refresh and RefreshDone events arriving over
 * RxBus. mCurrentFragment, updated when a page is selected, links the pager to the refresh
 * gesture.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.classes.VpSwipeRefreshLayout
import com.braroro.magicpotato.mvp.model.rx_bus_events.Refresh
import com.braroro.magicpotato.mvp.model.rx_bus_events.RefreshDone
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.ui.adapter.MyPagerAdapter
import com.braroro.magicpotato.ui.fragment.OrdersFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_order_list.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class OrderListActivity : BaseActivity() {

    /**
     * Tab titles, paired by index with the fragments added in init, so both lists must keep the
     * same order.
     */
    private val mTitles = arrayOf("全部订单", "待付款", "已完成")

    /**
     * Receives pull-to-refresh requests; starts as the first tab and then follows onPageSelected.
     */
    private var mCurrentFragment: OrdersFragment? = null
    private val mFragments = ArrayList<Fragment>()

    //监听数据刷新完毕
    private fun subscribeRefreshDone(): Disposable {
        // observeOn the main thread because isRefreshing changes a view; the safe call skips the
        // update while the view reference is null.
        return RxBus.toFlowable(RefreshDone::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    refresh?.isRefreshing = false
                }
    }

    //监听刷新
    private fun subscribeRefresh(): Disposable {
        return RxBus.toFlowable(Refresh::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    refresh?.isRefreshing = true
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
        init()
        // Subscriptions are held in mCompositeDisposable so the base class can dispose them.
        mCompositeDisposable.add(subscribeRefreshDone())
        mCompositeDisposable.add(subscribeRefresh())
    }

    private fun init() {
        statusBarLightMode()
        btnBack.onClick {
            onBackPressed()
        }
        // Arguments null, "0" and "1" match the three titles by index.
        mFragments.add(OrdersFragment.newInstance(null)) //全部     订单
        mFragments.add(OrdersFragment.newInstance("0"))  //未付款   订单
        mFragments.add(OrdersFragment.newInstance("1"))  //已付款   订单
        mCurrentFragment = mFragments[0] as OrdersFragment
        // With 3 pages offscreen, all three fragments stay alive, so switching tabs never
        // recreates them.
        mViewPager.offscreenPageLimit = 3 //设置预加载数量
        mViewPager.adapter = MyPagerAdapter(supportFragmentManager, mFragments, mTitles)
        mSlidingTabLayout.setViewPager(mViewPager, mTitles)
        mViewPager.currentItem = 0
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                //改变加载显示的page
                mCurrentFragment = mFragments[position] as OrdersFragment
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
        // If mCurrentFragment is null, nothing is fetched and the spinner keeps spinning until a
        // RefreshDone event arrives.
        refresh.setOnRefreshListener {
            mCurrentFragment?.reFetchData()
        }
    }

    fun getRefresh(): VpSwipeRefreshLayout = refresh

}
