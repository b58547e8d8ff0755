/*
 * Shows two TermListStatisticsFragment pages, one for ContractTermType.COURSE_MAIN and one for
 * COURSE_OPEN, in a ViewPager with a sliding tab strip, and ties one shared SwipeRefreshLayout to
 * whichever page is selected. A pull-to-refresh calls reFetchData on the current fragment. The
 * spinner itself is driven by Refresh and RefreshDone events from RxBus, which turn it on and off
 * on the main thread. Both subscriptions are made after the layout is inflated and are added to
 * mCompositeDisposable.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.rx_bus_events.Refresh
import com.braroro.magicpotato.mvp.model.rx_bus_events.RefreshDone
import com.braroro.magicpotato.singleton.ContractTermType
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.ui.adapter.MyPagerAdapter
import com.braroro.magicpotato.ui.fragment.TermListStatisticsFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_expand_statistics.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class ExpandStatisticsActivity : BaseActivity() {

    /**
     * Titles are matched to mFragments by index: index 0 is the COURSE_MAIN fragment and index 1
     * the COURSE_OPEN one. Both the adapter and the tab layout rely on this order.
     */
    private val mTitles = arrayOf("视频课", "公开课")
    private val mFragments = ArrayList<Fragment>()
    /**
     * Receives pull-to-refresh requests. It starts at page 0 in init and follows every page
     * selection.
     */
    private var mCurrentFragment: TermListStatisticsFragment? = null


    /**
     * Hides the spinner on any RefreshDone event, whichever fragment posted it.
     */
    private fun subscribeRefreshDone() = RxBus.toFlowable(RefreshDone::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<RefreshDone> {
                override fun accept(msg: RefreshDone) {
                    refresh?.isRefreshing = false
                }
            })

    /**
     * Shows the spinner on a Refresh event, so a load that did not start from a swipe still shows
     * progress.
     */
    private fun subscribeRefresh() = RxBus.toFlowable(Refresh::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Refresh> {
                override fun accept(msg: Refresh) {
                    refresh?.isRefreshing = true
                }
            })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expand_statistics)
        init()
        // Subscribing after init means setContentView has run, so refresh is already inflated when
        // an event arrives.
        mCompositeDisposable.add(subscribeRefreshDone())
        mCompositeDisposable.add(subscribeRefresh())
    }

    private fun init() {
        statusBarLightMode()
        btnBack.onClick {
           onBackPressed()
        }
        mFragments.add(TermListStatisticsFragment.newInstance(ContractTermType.COURSE_MAIN))
        mFragments.add(TermListStatisticsFragment.newInstance(ContractTermType.COURSE_OPEN))
        // The cast holds because both entries added above are TermListStatisticsFragment
        // instances.
        mCurrentFragment = mFragments[0] as TermListStatisticsFragment
        // A limit of 3 is more than the two pages, so neither fragment is torn down when the user
        // swipes between them.
        mViewPager.setOffscreenPageLimit(3)
        mViewPager.adapter = MyPagerAdapter(supportFragmentManager, mFragments, mTitles)
        mSlidingTabLayout.setViewPager(mViewPager, mTitles)
        mViewPager.setCurrentItem(0)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Position 0 or 1 indexes mFragments directly, matching the title order.
                mCurrentFragment = mFragments[position] as TermListStatisticsFragment
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Pull-to-refresh reloads the fragment of the currently selected tab
        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mCurrentFragment?.reFetchData()
            }
        })
    }

}
