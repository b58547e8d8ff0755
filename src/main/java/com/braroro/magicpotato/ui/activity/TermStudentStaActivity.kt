/*
 * Shows two tabs of TremStuStaFragment pages for one term, whose id comes from the launching
 * intent. The fragments are built in init with types 1 and 2, listed in the same order as mTitles.
 * A SlidingTabLayout is then bound to the ViewPager, so tabs and pages stay in step.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.ImageView

import com.flyco.tablayout.SlidingTabLayout
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.singleton.FragmentArgumentKey
import com.braroro.magicpotato.ui.adapter.MyPagerAdapter
import com.braroro.magicpotato.ui.fragment.TremStuStaFragment

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

class TermStudentStaActivity : BaseActivity()
{
  private val mTitles = arrayOf(
      "仅点击","已购买"
  )

  private val mFragments: ArrayList<Fragment> = ArrayList()

  /**
   * Lazy, so the intent is read only on first use inside init, after onCreate has started.
   */
  private val mTermId by lazy { intent.getStringExtra(FragmentArgumentKey.TERM_ID) }

  override fun onCreate(savedInstanceState: Bundle?)
  {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_term_student_stat)
    init()
  }

  private fun init()
  {
    statusBarLightMode()

    find<ImageView>(R.id.btnBack).onClick { onBackPressed() }

    // Position matters: the fragment at index i is shown under mTitles[i], so type 1 gets 仅点击 and
    // type 2 gets 已购买.
    mFragments.add(TremStuStaFragment.newInstance(1,mTermId))
    mFragments.add(TremStuStaFragment.newInstance(2,mTermId))

    // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
    find<ViewPager>(R.id.mViewPager).offscreenPageLimit = 2
    find<ViewPager>(R.id.mViewPager).adapter = MyPagerAdapter(supportFragmentManager,mFragments, mTitles)
    find<SlidingTabLayout>(R.id.mSlidingTabLayout).setViewPager(find<ViewPager>(R.id.mViewPager),mTitles)
    find<ViewPager>(R.id.mViewPager).currentItem = 0
  }
}
