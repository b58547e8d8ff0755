// Stand-in for percent-support-extends (com.zhy.android.percent.support): only the members the app calls.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A FrameLayout whose children may take a bottom margin in percent of its height, set from code. */
public class PercentFrameLayout extends FrameLayout {
    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof LayoutParams)) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Unlike the library, no percent is read from XML here; only a bottomMarginPercent set
            // in code applies, as a fraction of the height spec: 0.1 of 800 px gives 80.
            float percent = lp.getPercentLayoutInfo().bottomMarginPercent.percent;
            if (percent >= 0) lp.bottomMargin = (int) (height * percent);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        private final PercentLayoutHelper.PercentLayoutInfo mPercentLayoutInfo = new PercentLayoutHelper.PercentLayoutInfo();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return mPercentLayoutInfo;
        }
    }
}
