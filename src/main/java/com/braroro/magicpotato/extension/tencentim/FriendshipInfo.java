/*
 * A process-wide cache of the IM user's friends, keyed by identifier. The first getInstance call
 * creates the instance and starts an asynchronous load. Until its callback succeeds, isFriend is
 * false and getProfile is null for every identifier. clear drops the instance, so the next
 * getInstance builds and loads a new one.
 */
package com.braroro.magicpotato.extension.tencentim;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友列表缓存: the current IM user's friends, loaded when first asked for and on refreshFriend().
 */
public class FriendshipInfo {

    private static FriendshipInfo instance;
    /**
     * Filled only by the success callback in refreshFriend.
     */
    private final Map<String, FriendProfile> friends = new HashMap<>();

    private FriendshipInfo() {
    }

    public static synchronized FriendshipInfo getInstance() {
        if (instance == null) {
            instance = new FriendshipInfo();
            // The request starts while the lock is held but returns at once; the list arrives
            // later in the callback.
            instance.refreshFriend();
        }
        return instance;
    }

    public void refreshFriend() {
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                // Clearing first drops friends removed since the last load. A failed load never
                // reaches this point, so the old entries stay.
                friends.clear();
                for (TIMUserProfile profile : profiles) {
                    friends.put(profile.getIdentifier(), new FriendProfile(profile));
                }
            }
        });
    }

    public boolean isFriend(String identify) {
        return friends.containsKey(identify);
    }

    public FriendProfile getProfile(String identify) {
        return friends.get(identify);
    }

    /**
     * At logout: the next user's friends are loaded afresh.
     */
    public void clear() {
        synchronized (FriendshipInfo.class) {
            instance = null;
        }
    }
}
