/*
 * Hosts six tab pages in one container. Each bottom button shows its own page and hides all the
 * others. A page is created on its first show and kept in mFragments under the tag "tab" plus its
 * index. When the activity is recreated, onCreate finds the existing fragments by that tag and
 * reuses them instead of adding duplicates. The first tab is shown on start, and then the version
 * check runs.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.braroro.magicpotato.R
import com.braroro.magicpotato.singleton.ContractTermType
import com.braroro.magicpotato.ui.fragment.BookHomeFragment
import com.braroro.magicpotato.ui.fragment.ClassFragment
import com.braroro.magicpotato.ui.fragment.ExerciseFragment
import com.braroro.magicpotato.ui.fragment.MeFragment
import com.braroro.magicpotato.ui.fragment.TermHomeFragment
import com.braroro.magicpotato.ui.fragment.TermStudyFragment
import com.braroro.magicpotato.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_home.*

/**************
 * 功能描述: 首页，底部标签切换各个页面
 ***************/
class HomeActivity : BaseActivity() {

    /**
     * The tabs: each bottom button and the page it shows, made on first use.
     */
    private val mTabs: List<Pair<View, () -> Fragment>> by lazy {
        listOf<Pair<View, () -> Fragment>>(
            btnHome to { TermHomeFragment.newInstance(ContractTermType.COURSE_MAIN) },
            btnStudy to { TermStudyFragment() },
            btnBook to { BookHomeFragment() },
            btnExercise to { ExerciseFragment() },
            btnClass to { ClassFragment() },
            btnMe to { MeFragment() },
        )
    }

    private val mFragments = mutableMapOf<View, Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Must run before any showTab: fragments restored by the fragment manager are registered
        // first. Without this, getOrPut would add a second copy, for example a new
        // BookHomeFragment beside the restored "tab2" one.
        mTabs.forEachIndexed { i, tab -> supportFragmentManager.findFragmentByTag("tab$i")?.let { mFragments[tab.first] = it } }
        mTabs.forEach { tab -> tab.first.setOnClickListener { showTab(tab) } }
        mTabs.firstOrNull()?.let { showTab(it) }
        // 检查新版本（跳过用户选择忽略的版本）
        CommonUtils.getLastVersion(true)
    }

    private fun showTab(tab: Pair<View, () -> Fragment>) {
        val transaction = supportFragmentManager.beginTransaction()
        mFragments.values.forEach { transaction.hide(it) }
        // The tag uses the tab's index, the same tag onCreate looks up after a recreate.
        val fragment = mFragments.getOrPut(tab.first) { tab.second().also { transaction.add(R.id.container, it, "tab${mTabs.indexOf(tab)}") } }
        transaction.show(fragment).commit()
        // Marks exactly the shown tab's button as selected and clears all the others.
        mTabs.forEach { it.first.isSelected = it.first == tab.first }
    }
}
