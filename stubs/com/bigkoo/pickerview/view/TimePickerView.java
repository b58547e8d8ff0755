// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview): a date/time picker; returnData() reports the selected date.
package com.bigkoo.pickerview.view;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** There are no wheels to turn: the selection is what setDate set (now at first), kept inside the range. */
public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private Calendar date = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes, CustomListener customListener,
                          Calendar date, Calendar start, Calendar end) {
        super(context, layoutRes, customListener);
        this.listener = listener;
        this.start = start;
        this.end = end;
        if (date != null) setDate(date);
    }

    public void setDate(Calendar date) {
        Calendar c = (Calendar) date.clone();
        if (start != null && c.before(start)) c = (Calendar) start.clone();
        if (end != null && c.after(end)) c = (Calendar) end.clone();
        this.date = c;
    }

    public void returnData() {
        listener.onTimeSelect(date.getTime(), contentView);
    }
}
