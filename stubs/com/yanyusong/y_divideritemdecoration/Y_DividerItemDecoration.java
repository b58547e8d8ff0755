// Stand-in for Y_DividerItemDecoration 2.0 (com.yanyusong.y_divideritemdecoration): only the members the app calls.
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves room around each item for the lines of getDivider(its position) and draws them there.
 * Top and bottom lines are inset by their paddings from the item's left and right, side lines from its top and bottom.
 */
public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final float density;
    private final Paint paint = new Paint();

    public Y_DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public abstract Y_Divider getDivider(int itemPosition);

    private Y_Divider.Line[] lines(View child) {
        Y_Divider divider = getDivider(((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition());
        return divider == null ? new Y_Divider.Line[4] : divider.lines;
    }

    private int width(Y_Divider.Line line) {
        return line == null ? 0 : (int) (line.widthDp * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider.Line[] l = lines(view);
        outRect.set(width(l[0]), width(l[1]), width(l[2]), width(l[3]));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Y_Divider.Line[] l = lines(child);
            int left = child.getLeft(), top = child.getTop(), right = child.getRight(), bottom = child.getBottom();
            draw(c, l[0], left - width(l[0]), top, left, bottom, false);
            draw(c, l[1], left, top - width(l[1]), right, top, true);
            draw(c, l[2], right, top, right + width(l[2]), bottom, false);
            draw(c, l[3], left, bottom, right, bottom + width(l[3]), true);
        }
    }

    private void draw(Canvas c, Y_Divider.Line line, int left, int top, int right, int bottom, boolean horizontal) {
        if (line == null) return;
        int start = (int) (line.startPaddingDp * density), end = (int) (line.endPaddingDp * density);
        paint.setColor(line.color);
        if (horizontal) c.drawRect(left + start, top, right - end, bottom, paint);
        else c.drawRect(left, top + start, right, bottom - end, paint);
    }
}
