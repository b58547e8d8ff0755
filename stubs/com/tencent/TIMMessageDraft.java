// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent): only the members the app calls, backed by the in-memory TIMCloud.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();
    private final long timestamp = System.currentTimeMillis() / 1000;

    public void addElem(TIMElem elem) {
        elems.add(elem);
    }

    public List<TIMElem> getElems() {
        return elems;
    }

    /** Seconds, like TIMMessage.timestamp(). */
    public long getTimestamp() {
        return timestamp;
    }
}
