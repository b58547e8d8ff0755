// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent): only the members the app calls, backed by the in-memory TIMCloud.
package com.tencent;

public class TIMAddFriendRequest {
    String identifier;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
