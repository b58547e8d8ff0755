package com.braroro.magicpotato.extension.classes

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Full-screen (translucent status bar) activities do not resize for the soft keyboard with adjustResize:
 * this shrinks the content view to the visible part of the window while the keyboard shows.
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {
    private val child: View = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        child.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChild() }
    }

    private fun possiblyResizeChild() {
        val r = Rect()
        child.getWindowVisibleDisplayFrame(r)
        val usableHeightNow = r.bottom
        if (usableHeightNow != usableHeightPrevious) {
            val fullHeight = child.rootView.height
            val keyboardHeight = fullHeight - usableHeightNow
            child.layoutParams.height = if (keyboardHeight > fullHeight / 4) usableHeightNow else FrameLayout.LayoutParams.MATCH_PARENT
            child.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        fun assistActivity(activity: Activity) {
            AndroidBug5497Workaround(activity)
        }
    }
}
