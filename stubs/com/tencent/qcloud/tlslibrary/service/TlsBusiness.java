// Stand-in for the Tencent IM demo "tlslibrary" module (com.tencent.qcloud.tlslibrary.service): only the members the app calls.
package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

/** The userSig comes from the app's backend, so the account service holds no state of its own here. */
public class TlsBusiness {
    private TlsBusiness() {
    }

    public static void init(Context context) {
        TLSService.getInstance();
    }

    public static void logout(String identifier) {
    }
}
