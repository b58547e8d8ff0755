// Stand-in for Y_DividerItemDecoration 2.0 (com.yanyusong.y_divideritemdecoration): only the members the app calls.
package com.yanyusong.y_divideritemdecoration;

/** The lines around one item: left, top, right, bottom; a null side has no line. */
public class Y_Divider {
    final Line[] lines;

    Y_Divider(Line[] lines) {
        this.lines = lines;
    }

    /** One side's line: colour, width and the paddings at its two ends, in dp. */
    static final class Line {
        final int color;
        final float widthDp;
        final float startPaddingDp;
        final float endPaddingDp;

        Line(int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            this.color = color;
            this.widthDp = widthDp;
            this.startPaddingDp = startPaddingDp;
            this.endPaddingDp = endPaddingDp;
        }
    }
}
