package com.braroro.magicpotato.extension.classes

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * A SwipeRefreshLayout around a ViewPager: horizontal drags are left to the pager.
 */
class VpSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var pagerDragging = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                pagerDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (pagerDragging) return false
                val dx = Math.abs(ev.x - startX)
                if (dx > touchSlop && dx > Math.abs(ev.y - startY)) {
                    pagerDragging = true
                    return false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pagerDragging = false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
