// Stand-in for WheelPicker (com.aigestudio.wheelpicker): only the members the app calls.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A vertical list of its data; a tap on an item selects it and tells the listener. */
public class WheelPicker extends ScrollView {
    /**
     * In this stub the items are TextViews stacked in a ScrollView, unlike the library, whose
     * picker is a View that draws a turning wheel.
     */
    private final LinearLayout mItems;
    private List mData = new ArrayList();
    private int mPosition;
    private OnItemSelectedListener mListener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        addView(mItems);
    }

    public List getData() {
        return mData;
    }

    public void setData(List data) {
        mData = data;
        mItems.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(String.valueOf(data.get(i)));
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 24, 0, 24);
            // Here a tap selects an item and fires the listener, while the library selects the
            // item a scroll leaves in the middle.
            item.setOnClickListener(v -> {
                setSelectedItemPosition(position);
                if (mListener != null) mListener.onItemSelected(this, mData.get(position), position);
            });
            mItems.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setSelectedItemPosition(Math.min(mPosition, Math.max(0, data.size() - 1)));
    }

    public int getSelectedItemPosition() {
        return mPosition;
    }

    public void setSelectedItemPosition(int position) {
        mPosition = position;
        for (int i = 0; i < mItems.getChildCount(); i++) {
            TextView item = (TextView) mItems.getChildAt(i);
            item.setSelected(i == position);
            item.setTextColor(i == position ? Color.BLACK : Color.GRAY);
        }
    }

    public int getCurrentItemPosition() {
        return mPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
