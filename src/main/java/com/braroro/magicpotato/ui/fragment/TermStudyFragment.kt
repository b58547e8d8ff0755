/*
 * Shows a ViewPager of term lists inside a swipe-to-refresh layout and keeps the layout's spinner
 * in step with bus events. onCreate subscribes to Refresh and RefreshDone events, which turn the
 * spinner on and off on the main thread. The pager, its single TermListJoinFragment page and the
 * pull-to-refresh listener are wired once, on the first global layout pass after onCreateView. A
 * pull on the layout then asks whichever page is current to fetch its data again.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.rx_bus_events.Refresh
import com.braroro.magicpotato.mvp.model.rx_bus_events.RefreshDone
import com.braroro.magicpotato.singleton.ContractTermType
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.ui.adapter.MyPagerAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * A simple [Fragment] subclass.
 */
class TermStudyFragment : BaseFragment() {

    /**
     * Page currently shown in the pager, updated on each page selection; a swipe refresh is
     * forwarded to it, and while it is null the swipe does nothing.
     */
    private var mCurrentFragment: TermListJoinFragment? = null

    /**
     * Hides the spinner whenever a RefreshDone event arrives; the event's content is not read.
     */
    private fun subscribeRefreshDone(): Disposable {
        return RxBus.toFlowable(RefreshDone::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { msg ->
                    refresh?.isRefreshing = false
                }

    }

    /**
     * Shows the spinner when a Refresh event arrives, so a reload started elsewhere is also
     * visible here.
     */
    private fun subscribeRefresh(): Disposable {
        return RxBus.toFlowable(Refresh::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { msg ->
                    refresh?.isRefreshing = true
                }

    }


    /**
     * Subscriptions are made here, before any view exists, and their disposables are handed to the
     * base class's composite.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCompositeDisposable.add(subscribeRefreshDone())
        mCompositeDisposable.add(subscribeRefresh())
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_term_study, container, false) as ViewGroup
        val vto = view.viewTreeObserver
        // The global layout callback fires on every layout pass and this listener is never
        // removed, so firstInit limits the setup below to the first pass.
        vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {


                if (firstInit) {
                    mFragments.add(TermListJoinFragment.newInstance(ContractTermType.COURSE_MAIN))
                    val viewPager = view.findViewById<View>(R.id.vp_videoCourse) as ViewPager
                    viewPager.offscreenPageLimit = 1

                    viewPager.adapter = MyPagerAdapter(childFragmentManager, mFragments, mTitles)
                    viewPager.currentItem = 0
                    // Only one page is added, so index 0 is the starting page; every entry of
                    // mFragments is a TermListJoinFragment, which this cast and the one in
                    // onPageSelected rely on.
                    mCurrentFragment = mFragments[0] as TermListJoinFragment

                    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {

                        }

                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                        }

                        override fun onPageSelected(position: Int) {
                            mCurrentFragment = mFragments[position] as TermListJoinFragment

                        }

                    })

                    // Attached only during the first layout pass, so a pull before that pass has
                    // no listener.
                    refresh?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                        override fun onRefresh() {
                            mCurrentFragment?.reFetchData()
                        }

                    })
                    firstInit = false
                }
            }

        })
        return view

    }

    /**
     * Holds one entry, matching the single page added to mFragments.
     */
    private val mTitles: Array<String> = arrayOf("视频课")
    private val mFragments: ArrayList<Fragment> = arrayListOf()
    /**
     * Looked up from the fragment's root view on first access; lazy keeps that first result,
     * including null if the view did not yet exist.
     */
    private val refresh: SwipeRefreshLayout? by lazy {
        view?.let { it.findViewById<View>(R.id.srlSRefresh) as SwipeRefreshLayout }
    }

    private var firstInit = true

}
