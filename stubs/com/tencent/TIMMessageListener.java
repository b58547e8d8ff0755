// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent): only the members the app calls, backed by the in-memory TIMCloud.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** New messages for the current user; true stops the listeners after this one. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
