// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview): binds the app's own picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
