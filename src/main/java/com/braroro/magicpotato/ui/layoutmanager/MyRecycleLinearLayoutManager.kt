package com.braroro.magicpotato.ui.layoutmanager

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * The layout of a paging list (it scrolls by itself).
 */
class MyRecycleLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout)
