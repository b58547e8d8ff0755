// Stand-in for Umeng Share's WeChat part (com.umeng.weixin.callback): WeChat's return screen; nothing comes back from WeChat here, so it closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
