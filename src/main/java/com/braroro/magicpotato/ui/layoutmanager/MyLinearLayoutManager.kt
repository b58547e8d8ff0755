/*
 * A LinearLayoutManager subclass whose only change is refusing vertical scrolling; the
 * constructors pass their arguments straight to the parent.
 */
package com.braroro.magicpotato.ui.layoutmanager

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet

class MyLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Returning false makes RecyclerView ignore vertical drags and flings; horizontal scrolling is
     * still decided by the parent class.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }
}
