// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent): only the members the app calls, backed by the in-memory TIMCloud.
// login() takes any non-empty user id and sig and makes that user current: tests switch users the way the app does.
package com.tencent;

import java.util.List;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    public static TIMManager getInstance() {
        return instance;
    }

    public void login(final String identifier, String userSig, final TIMCallBack cb) {
        final boolean ok = identifier != null && !identifier.isEmpty() && userSig != null && !userSig.isEmpty();
        if (ok) TIMCloud.loginUser = identifier;
        TIMCloud.post(new Runnable() {
            @Override
            public void run() {
                if (ok) cb.onSuccess();
                else cb.onError(70001, "identifier or userSig empty");
            }
        });
    }

    public void logout(final TIMCallBack cb) {
        TIMCloud.loginUser = null;
        TIMCloud.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    /** The current user's id, or null. */
    public String getLoginUser() {
        return TIMCloud.loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(TIMCloud.loginUser, type, peer);
    }

    /** The current user's conversations that hold messages. */
    public List<TIMConversation> getConversationList() {
        return TIMCloud.conversationsOf(TIMCloud.loginUser);
    }

    public void addMessageListener(TIMMessageListener listener) {
        synchronized (TIMCloud.class) {
            TIMCloud.listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        synchronized (TIMCloud.class) {
            TIMCloud.listeners.remove(listener);
        }
    }

    /** The in-memory cloud sends no offline pushes. */
    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
    }

    /** 0: the production environment. */
    public int getEnv() {
        return 0;
    }
}
