// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WeChat's answer (errCode 0 = done, -2 = user cancelled).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
