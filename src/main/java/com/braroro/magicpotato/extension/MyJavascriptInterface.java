/*
 * Bridge object for a WebView page: script calls openLevelView with a level id, which either opens
 * BookListActivity with that id or shows a retry toast.
 */
package com.braroro.magicpotato.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.braroro.magicpotato.ui.activity.BookListActivity;

@SuppressLint("JavascriptInterface")
public class MyJavascriptInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    public MyJavascriptInterface(Context c) {
        mContext = c;
    }

    @JavascriptInterface
    public void openLevelView(String levelId) {
        // The literal "undefined" is the text a script value with no id turns into; it gets a
        // toast instead of navigation.
        if (levelId.equals("undefined")) {
            Toast.makeText(mContext, "服务器忙请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(mContext, BookListActivity.class);
            intent.putExtra("LEVEL_ID", levelId);
            mContext.startActivity(intent);
        }
    }
}
