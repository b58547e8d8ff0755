// Stand-in for the Tencent IM demo "presentation" module (com.tencent.qcloud.presentation): only the members the app calls.
package com.tencent.qcloud.presentation.event;

public class FriendshipEvent {
    private static final FriendshipEvent instance = new FriendshipEvent();

    public static FriendshipEvent getInstance() {
        return instance;
    }

    /** Friend changes reach the app through FriendshipInfo.refreshFriend(): the in-memory cloud has no event stream to register here. */
    public void init() {
    }
}
