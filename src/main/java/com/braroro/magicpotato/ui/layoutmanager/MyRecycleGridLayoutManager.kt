package com.braroro.magicpotato.ui.layoutmanager

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/**
 * The grid of a paging list (it scrolls by itself).
 */
class MyRecycleGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
