/*
 * Hosts a two-page ViewPager with tabs for the user's works and collection, and a shared
 * pull-to-refresh layout above them. Pulling to refresh calls reFetchData on whichever fragment is
 * selected, which is tracked in mCurrentFragment and updated by onPageSelected. RxBus Refresh and
 * RefreshDone events switch the spinner on and off. onCreate builds the views in init before it
 * subscribes, so the refresh layout exists when events arrive.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.ImageView

import com.flyco.tablayout.SlidingTabLayout
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.classes.VpSwipeRefreshLayout
import com.braroro.magicpotato.mvp.model.rx_bus_events.Refresh
import com.braroro.magicpotato.mvp.model.rx_bus_events.RefreshDone
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.ui.adapter.MyPagerAdapter
import com.braroro.magicpotato.ui.fragment.BookWorkCollectionFragment
import com.braroro.magicpotato.ui.fragment.BookWorkMineFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.sdk25.coroutines.onClick

class BookWorkMineActivity : BaseActivity() {
    /**
     * The order must match mFragments, index 0 for works and 1 for collection, because the adapter
     * and the tab layout both pair titles with pages by position.
     */
    private val mTitles = arrayOf("我的作品", "我的收藏")
    private val mFragments = ArrayList<Fragment>()
    /**
     * Starts as mFragments[0] in init and the refresh listener casts it, so it must always hold
     * one of the two pager fragments.
     */
    private var mCurrentFragment: Fragment? = null

    /**
     * Switches the spinner off on the main thread, because it touches a view; the safe call skips
     * the update if the view lookup returns null.
     */
    private fun subscribeRefreshDone(): Disposable {
        return RxBus.toFlowable(RefreshDone::class.java).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                findViewById<VpSwipeRefreshLayout>(R.id.refresh)?.isRefreshing = false
            }
    }

    /**
     * Mirror of subscribeRefreshDone that sets isRefreshing to true, so other code can show the
     * spinner by posting Refresh.
     */
    private fun subscribeRefresh(): Disposable {
        return RxBus.toFlowable(Refresh::class.java).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                findViewById<VpSwipeRefreshLayout>(R.id.refresh)?.isRefreshing = true
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_work_mine)
        init()
        // Both subscriptions go into mCompositeDisposable, inherited from BaseActivity, rather
        // than being kept as separate fields.
        mCompositeDisposable.add(subscribeRefreshDone())
        mCompositeDisposable.add(subscribeRefresh())
    }

    private fun init() {
        statusBarLightMode(this)
        findViewById<ImageView>(R.id.btnBack).onClick { onBackPressed() }
        mFragments.add(BookWorkMineFragment())
        mFragments.add(BookWorkCollectionFragment())
        mCurrentFragment = mFragments[0]
        // With a limit of 2 and only two pages, neither fragment is torn down when it is off
        // screen.
        findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = 2
        findViewById<ViewPager>(R.id.mViewPager).adapter = MyPagerAdapter(supportFragmentManager, mFragments, mTitles)
        findViewById<SlidingTabLayout>(R.id.mSlidingTabLayout)
            .setViewPager(findViewById<ViewPager>(R.id.mViewPager), mTitles)
        findViewById<ViewPager>(R.id.mViewPager).currentItem = 0
        findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Position indexes mFragments directly, so 0 selects BookWorkMineFragment and 1
                // selects BookWorkCollectionFragment.
                mCurrentFragment = mFragments[position]
            }
        })
        findViewById<VpSwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Anything that is not BookWorkMineFragment is cast to BookWorkCollectionFragment;
                // adding a third page type would make this cast throw.
                if (mCurrentFragment is BookWorkMineFragment) {
                    (mCurrentFragment as BookWorkMineFragment).reFetchData()
                } else {
                    (mCurrentFragment as BookWorkCollectionFragment).reFetchData()
                }
            }
        })
    }

}
