// Stand-in for the Tencent IM demo "presentation" module (com.tencent.qcloud.presentation): only the members the app calls.
package com.tencent.qcloud.presentation.event;

/** The in-memory cloud never resyncs, so there is nothing to refresh on. */
public class RefreshEvent {
    private static final RefreshEvent instance = new RefreshEvent();

    public static RefreshEvent getInstance() {
        return instance;
    }
}
