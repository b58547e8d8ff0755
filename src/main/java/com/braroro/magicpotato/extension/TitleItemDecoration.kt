package com.braroro.magicpotato.extension

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.record.GroupMemberBean

/**
 * Draws the index letter above the first member of each letter group (the list is sorted by letters).
 */
class TitleItemDecoration(context: Context, private val datas: List<GroupMemberBean>) : RecyclerView.ItemDecoration() {
    private val density = context.resources.displayMetrics.density
    private val titleHeight = (30 * density).toInt()
    private val bgColor = ContextCompat.getColor(context, R.color.bg_dark)
    private val textColor = ContextCompat.getColor(context, R.color.text_gery)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 14 * density }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = (child.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            if (isFirstOfGroup(position)) {
                val bottom = child.top - (child.layoutParams as RecyclerView.LayoutParams).topMargin
                paint.color = bgColor
                c.drawRect(parent.paddingLeft.toFloat(), (bottom - titleHeight).toFloat(), (parent.width - parent.paddingRight).toFloat(), bottom.toFloat(), paint)
                paint.color = textColor
                c.drawText(datas[position].letters ?: "#", child.paddingLeft + 16 * density, bottom - (titleHeight - paint.textSize) / 2, paint)
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        outRect.set(0, if (isFirstOfGroup(position)) titleHeight else 0, 0, 0)
    }

    private fun isFirstOfGroup(position: Int) =
            position in datas.indices && (position == 0 || datas[position].letters != datas[position - 1].letters)
}
