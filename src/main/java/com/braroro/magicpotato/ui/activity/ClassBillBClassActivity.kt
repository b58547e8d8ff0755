/*
 * Shows a back button and a two-page swipe view of ClassBillBClassFragment instances, with a
 * sliding tab strip labelled by mTitles and synced to the pager.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.ui.adapter.MyPagerAdapter
import com.braroro.magicpotato.ui.fragment.ClassBillBClassFragment
import kotlinx.android.synthetic.main.activity_class_bill_bclass.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class ClassBillBClassActivity : BaseActivity() {

    private val mTitles = arrayOf("7日榜", "总排行榜")
    private val mFragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_bill_bclass)
        init()
    }

    private fun init() {
        statusBarLightMode(this)
        btnBack.onClick {
            onBackPressed()
        }
        // Page 0 is built with 2 and page 1 with 1, and this order must match mTitles.
        mFragments.add(ClassBillBClassFragment.newInstance(2))
        mFragments.add(ClassBillBClassFragment.newInstance(1))
        // A limit of 3 exceeds the two pages, so neither fragment is torn down when swiping.
        mViewPager.offscreenPageLimit = 3
        mViewPager.adapter = MyPagerAdapter(supportFragmentManager, mFragments, mTitles)
        mSlidingTabLayout.setViewPager(mViewPager, mTitles)
        mViewPager.currentItem = 0
    }
}
