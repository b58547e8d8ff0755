/*
 * Shows three billboard lists (day, month, whole) as swipeable pages under a tab strip, with one
 * shared pull-to-refresh control. init builds the fragments and pager, and a page-change listener
 * keeps track of which fragment is visible so that a pull re-fetches only that page. Two RxBus
 * subscriptions set the refresh spinner on main-thread Refresh events and clear it on RefreshDone
 * events.
 */
package com.braroro.magicpotato.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.rx_bus_events.Refresh
import com.braroro.magicpotato.mvp.model.rx_bus_events.RefreshDone
import com.braroro.magicpotato.mvp.model.user.billboard.BillBoardList
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.ui.adapter.MyPagerAdapter
import com.braroro.magicpotato.ui.fragment.BillboardFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_billboard.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class BillboardActivity : BaseActivity() {

    /**
     * Starts as the first fragment and is updated by onPageSelected, so it always names the page a
     * pull-to-refresh should reload.
     */
    private var mCurrentFragment: BillboardFragment? = null

    /**
     * Tab titles match mFragments by index: day, month, whole.
     */
    private val mTitles = arrayOf("日榜", "月榜", "总榜")

    private val mFragments = ArrayList<Fragment>()

    private fun subscribeRefreshDone(): Disposable = RxBus.toFlowable(RefreshDone::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                // Any posted RefreshDone event stops the spinner, whichever page produced it; the
                // ?. skips the call while the view is null.
                refresh?.isRefreshing = false
            }

    private fun subscribeRefresh(): Disposable = RxBus.toFlowable(Refresh::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                refresh?.isRefreshing = true
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billboard)
        init()

        // Both subscriptions go into mCompositeDisposable so they can be disposed together with
        // the activity's others.
        mCompositeDisposable.add(subscribeRefreshDone())
        mCompositeDisposable.add(subscribeRefresh())

    }

    private fun init() {
        statusBarLightMode()
        //返回
        btnBack.onClick { onBackPressed()}
        //帮助页面
        btnHelp.onClick {
            val intent = Intent(this@BillboardActivity, WebActivity::class.java)
            intent.putExtra("url", "https://api.app.example/get-stars?companyId=1")
            intent.putExtra("title","如何获得星星")
            startActivity(intent)
        }

        //加入不同的榜单
        mFragments.add(BillboardFragment.newInstance(BillBoardList.DAY))
        mFragments.add(BillboardFragment.newInstance(BillBoardList.MONTH))
        mFragments.add(BillboardFragment.newInstance(BillBoardList.WHOLE))
        // The cast holds because all three entries added above are BillboardFragment instances.
        mCurrentFragment = mFragments[0] as BillboardFragment

        //初始化viewPager
        mViewPager.offscreenPageLimit = 3
        // With offscreenPageLimit 3, all three pages stay alive, so their fragments are not
        // recreated while swiping.
        mViewPager.adapter = MyPagerAdapter(supportFragmentManager, mFragments, mTitles)
        mSlidingTabLayout.setViewPager(mViewPager, mTitles)
        mViewPager.currentItem = 0

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) { }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The position indexes mFragments directly; for example, selecting the third tab
                // makes the WHOLE fragment current.
                mCurrentFragment = mFragments[position] as BillboardFragment
            }
        })

        //刷新
        refresh.setOnRefreshListener {
            // Only the visible fragment re-fetches, and the spinner stays on until a RefreshDone
            // event arrives.
            mCurrentFragment?.reFetchData()
        }
    }

}
