/*
 * Draws a track over the whole view, a bar across the fraction progress / max of the width, and an
 * optional centered label. Setting max, progress or the text redraws the view. setProgress(Float)
 * takes a percentage: it resets max to 100 and truncates the value.
 */
package com.braroro.magicpotato.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.braroro.magicpotato.R

/**
 * A flat horizontal bar filled to progress / max, with an optional label in the middle.
 */
class MyProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var max = 100
        set(value) {
            field = value
            invalidate()
        }
    var progress = 0
        set(value) {
            field = value
            invalidate()
        }
    private var label = ""
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val trackColor = ContextCompat.getColor(context, R.color.main_line)
    private val barColor = ContextCompat.getColor(context, R.color.blue_test)
    private val textColor = ContextCompat.getColor(context, R.color.black)

    /** progress as a percentage */
    fun setProgress(percent: Float) {
        max = 100
        // toInt truncates, so 42.9 shows as 42.
        progress = percent.toInt()
    }

    fun setText(text: String) {
        label = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = trackColor
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        // Guards the division below; with max 0 or less only the track is drawn.
        if (max > 0) {
            paint.color = barColor
            // progress is capped at max so the bar never passes the right edge. For example, width
            // 200, progress 30 and max 60 give a 100 px bar.
            canvas.drawRect(0f, 0f, width * Math.min(progress, max).toFloat() / max, height.toFloat(), paint)
        }
        if (label.isNotEmpty() && height > 0) {
            paint.color = textColor
            // The text is 80% of the height, with its baseline at 80% of the height, so the glyphs
            // fill most of the bar.
            paint.textSize = height * 0.8f
            canvas.drawText(label, width / 2f, height * 0.8f, paint)
        }
    }
}
