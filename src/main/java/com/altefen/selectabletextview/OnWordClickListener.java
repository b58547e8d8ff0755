/*
 * Throttles word clicks: subclasses get onNoDoubleClick only when more than a second has passed
 * since the last click that was forwarded.
 */
package com.altefen.selectabletextview;

import java.util.Calendar;

public abstract class OnWordClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    /**
     * 点击事件
     *
     * @param word
     */
    public void onClick(String word) {
        long curClickTime = Calendar.getInstance().getTimeInMillis();
        // The test is strict, so a click exactly 1000 ms after the last forwarded one is dropped.
        if ((curClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onNoDoubleClick(word);
        }
    }

    protected abstract void onNoDoubleClick(String word);
}
