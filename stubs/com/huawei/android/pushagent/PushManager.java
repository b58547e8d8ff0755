// Stand-in for Huawei Push 2.x (com.huawei.android.pushagent): there is no push service here, so no token is asked for.
package com.huawei.android.pushagent;

import android.content.Context;

public class PushManager {
    public static void requestToken(Context context) {
    }
}
