// Stand-in for Meizu push (com.meizu.cloud.pushsdk): there is no push service here, so registering does nothing.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
    }
}
