/*
 * Feeds a fixed fragment list to a pager, taking each page title from the same index in titles.
 * titles needs at least as many entries as fragments.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class MyPagerAdapter(fm: FragmentManager, fragments: List<Fragment>, val titles: Array<String>) : FragmentPagerAdapter(fm) {

    val fragments = fragments

    override fun getCount(): Int = fragments.size


    override fun getPageTitle(position: Int): CharSequence =titles[position]

    override fun getItem(position: Int): Fragment = fragments[position]


}
