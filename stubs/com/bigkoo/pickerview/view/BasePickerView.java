// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview): shows the app's picker layout in a dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;

/** On the first show() the layout is inflated and handed to CustomListener.customLayout, so the app binds its buttons. */
public class BasePickerView {
    private final Context context;
    private final int layoutRes;
    private final CustomListener customListener;
    private Dialog dialog;
    protected View contentView;

    BasePickerView(Context context, int layoutRes, CustomListener customListener) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.customListener = customListener;
    }

    public void show() {
        if (dialog == null) {
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
            if (customListener != null) customListener.customLayout(contentView);
            dialog = new Dialog(context);
            dialog.setContentView(contentView);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
