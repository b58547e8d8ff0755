// Stand-in for the Tencent IM demo "presentation" module (com.tencent.qcloud.presentation): only the members the app calls.
package com.tencent.qcloud.presentation.business;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

public class LoginBusiness {
    private LoginBusiness() {
    }

    public static void loginIm(String identify, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identify, userSig, callBack);
    }

    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
