// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent): only the members the app calls, backed by the in-memory TIMCloud.
package com.tencent;

/** One result per added friend; the app does not inspect it. */
public class TIMFriendResult {
    TIMFriendResult() {
    }
}
