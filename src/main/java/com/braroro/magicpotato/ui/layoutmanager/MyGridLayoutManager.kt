package com.braroro.magicpotato.ui.layoutmanager

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/**
 * A grid inside a scrolling page: like MyLinearLayoutManager it never scrolls vertically by itself.
 */
class MyGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
