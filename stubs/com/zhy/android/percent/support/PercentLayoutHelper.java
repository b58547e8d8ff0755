// Stand-in for percent-support-extends (com.zhy.android.percent.support): only the members the app calls.
package com.zhy.android.percent.support;

public class PercentLayoutHelper {
    /** A child's percent values; a percent below 0 is unset. */
    public static class PercentLayoutInfo {
        public PercentVal bottomMarginPercent = new PercentVal();

        public static class PercentVal {
            public float percent = -1;
        }
    }
}
