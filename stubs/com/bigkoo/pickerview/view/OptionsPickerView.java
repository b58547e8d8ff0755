// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview): a one-column options picker; returnData() reports the selected index.
package com.bigkoo.pickerview.view;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/** There are no wheels to turn: the selection is what setSelectOptions set (0 at first). */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> items = new ArrayList<>();
    private int option1;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes, CustomListener customListener) {
        super(context, layoutRes, customListener);
        this.listener = listener;
    }

    public void setPicker(List<T> items) {
        this.items = items;
        option1 = 0;
    }

    public void setSelectOptions(int option1) {
        this.option1 = Math.max(0, Math.min(option1, items.size() - 1));
    }

    public void returnData() {
        listener.onOptionsSelect(option1, 0, 0, contentView);
    }
}
