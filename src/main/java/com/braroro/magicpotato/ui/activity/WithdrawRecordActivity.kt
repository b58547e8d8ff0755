/*
 * Shows withdrawal records in two swipeable tabs, one WithdrawFragment per status, with one shared
 * pull-to-refresh view. A pull calls reFetchData on the selected fragment, which the page-change
 * listener tracks. RxBus events drive the spinner: a Refresh event turns it on and a RefreshDone
 * event turns it off. Both are delivered on the main thread, and both subscriptions are kept in
 * mCompositeDisposable.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.rx_bus_events.Refresh
import com.braroro.magicpotato.mvp.model.rx_bus_events.RefreshDone
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.ui.adapter.MyPagerAdapter
import com.braroro.magicpotato.ui.fragment.WithdrawFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_withdraw_record.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class WithdrawRecordActivity : BaseActivity() {

    private var mCurrentFragment: WithdrawFragment? = null
    /**
     * These are the tab labels, in the same order as mFragments, so index 0 pairs with fragment
     * "1" and index 1 with "2".
     */
    private val mTitles = arrayOf("待审核", "已完成")
    private val mFragments = ArrayList<Fragment>()

    private fun subscribeRefreshDone(): Disposable {
        return RxBus.toFlowable(RefreshDone::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<RefreshDone> {
                    override fun accept(msg: RefreshDone) {
                        // The null-check skips the update when the layout's refresh view is
                        // unavailable.
                        refresh?.isRefreshing = false
                    }
                })
    }

    private fun subscribeRefresh(): Disposable {
        return RxBus.toFlowable(Refresh::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Refresh> {
                    override fun accept(msg: Refresh) {
                        refresh?.isRefreshing = true
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_record)
        init()
        mCompositeDisposable.add(subscribeRefreshDone())
        mCompositeDisposable.add(subscribeRefresh())
    }

    private fun init() {
        statusBarLightMode(this)
        btnBack.onClick {
            onBackPressed()
        }
        mFragments.add(WithdrawFragment.newInstance("1"))
        mFragments.add(WithdrawFragment.newInstance("2"))
        // This starts on page 0 to match currentItem below. onPageSelected keeps it in step after
        // swipes, and it is not called for the initial page.
        mCurrentFragment = mFragments[0] as WithdrawFragment
        // A limit of 2 with two pages keeps both fragments alive, so switching tabs does not
        // recreate them.
        mViewPager.offscreenPageLimit = mFragments.size
        mViewPager.adapter = MyPagerAdapter(supportFragmentManager, mFragments, mTitles)
        mSlidingTabLayout.setViewPager(mViewPager, mTitles)
        mViewPager.currentItem = 0
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The cast holds because mFragments holds only WithdrawFragment instances.
                mCurrentFragment = mFragments[position] as WithdrawFragment
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        refresh.setOnRefreshListener {
            // Only the visible tab reloads. The spinner is turned off by a RefreshDone event, not
            // here.
            mCurrentFragment?.reFetchData()
        }

    }
}
