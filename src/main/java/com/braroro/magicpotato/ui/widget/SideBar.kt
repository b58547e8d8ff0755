/*
 * Splits the view's height into 27 equal cells, A to Z and then #, and draws each letter centered
 * in its cell. On every touch-down or move, it maps the finger's y to a cell and reports that
 * letter to the listener. The same letter is reported again on every move inside one cell.
 * Returning true takes the touch stream, so move events keep arriving.
 */
package com.braroro.magicpotato.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Letter side-bar: draws A-Z and # top to bottom and reports the letter under the finger.
 */
class SideBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    fun interface OnTouchLetterChangeListener {
        fun onTouchLetterChange(letter: String)
    }

    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        // 12sp converted to pixels, so the letters follow the user's font scale.
        textSize = 12 * resources.displayMetrics.scaledDensity
    }
    private var listener: OnTouchLetterChangeListener? = null

    fun setOnTouchLetterChangeListener(listener: OnTouchLetterChangeListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { i, s ->
            canvas.drawText(s, width / 2f, cell * i + (cell + paint.textSize) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // The y position is scaled to a cell index and truncated; with height 540 and y
                // 100 this gives 5.0, so index 5, which is F.
                val i = (event.y / height * letters.size).toInt()
                // Drops indices past the ends, as when the finger slides below the bar.
                if (i in letters.indices) listener?.onTouchLetterChange(letters[i])
            }
        }
        return true
    }
}
