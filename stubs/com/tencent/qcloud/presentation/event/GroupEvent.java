// Stand-in for the Tencent IM demo "presentation" module (com.tencent.qcloud.presentation): only the members the app calls.
package com.tencent.qcloud.presentation.event;

public class GroupEvent {
    private static final GroupEvent instance = new GroupEvent();

    public static GroupEvent getInstance() {
        return instance;
    }

    /** Group names reach the app through GroupInfo: the in-memory cloud has no event stream to register here. */
    public void init() {
    }
}
