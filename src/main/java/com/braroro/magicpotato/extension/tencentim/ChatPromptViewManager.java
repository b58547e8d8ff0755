package com.braroro.magicpotato.extension.tencentim;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The menu over a chat bubble: its items in a dark row, opened at the given place above the bubble.
 */
public class ChatPromptViewManager {

    private final Activity activity;
    private final String[] items;
    private final Location location;

    public ChatPromptViewManager(Activity activity, String[] items) {
        this(activity, items, Location.TOP_LEFT);
    }

    public ChatPromptViewManager(Activity activity, String[] items, Location location) {
        this.activity = activity;
        this.items = items;
        this.location = location;
    }

    View inflateView(final PromptViewHelper.OnItemClickListener listener) {
        LinearLayout row = new LinearLayout(activity);
        row.setBackgroundColor(Color.parseColor("#DD333333"));
        for (int i = 0; i < items.length; i++) {
            TextView tv = new TextView(activity);
            tv.setText(items[i]);
            tv.setTextColor(Color.WHITE);
            tv.setPadding(30, 20, 30, 20);
            final int position = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            row.addView(tv);
        }
        return row;
    }

    /**
     * The prompt view's screen position; it must be measured.
     */
    int[] calculate(View anchor, View view) {
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        return location.calculateLocation.calculate(anchorLocation, anchor, view);
    }
}
