/*
 * Draws a row of round dots, one per emoji page. initIndicator builds the dots with the first one
 * dark. playByStartPointToNext moves the dark dot from one page to another, so it must run after
 * initIndicator.
 */
package com.tencent.qcloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots under the emoji pages; the current page's dot is dark.
 */
public class EmojiIndicatorView extends LinearLayout {

    private static final int SELECTED = Color.parseColor("#666666");
    private static final int NORMAL = Color.parseColor("#CCCCCC");

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void initIndicator(int count) {
        // Old dots are removed first, so calling it again rebuilds the row instead of adding to
        // it.
        removeAllViews();
        // The 6dp dot size is also used for each side margin, so neighbouring dots are 12dp apart.
        int size = DisplayUtils.dp2px(getContext(), 6);
        for (int i = 0; i < count; i++) {
            View point = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size;
            lp.rightMargin = size;
            point.setLayoutParams(lp);
            // Page 0 starts as the selected dot.
            point.setBackground(dot(i == 0 ? SELECTED : NORMAL));
            addView(point);
        }
    }

    public void playByStartPointToNext(int startPosition, int nextPosition) {
        // Positions at or past the dot count are skipped, so a position beyond the last dot
        // changes nothing.
        if (startPosition < getChildCount()) getChildAt(startPosition).setBackground(dot(NORMAL));
        if (nextPosition < getChildCount()) getChildAt(nextPosition).setBackground(dot(SELECTED));
    }

    private GradientDrawable dot(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }
}
