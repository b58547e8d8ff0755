// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent): only the members the app calls, backed by the in-memory TIMCloud.
// Friend requests are accepted at once, on both sides.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void addFriend(List<TIMAddFriendRequest> reqs, final TIMValueCallBack<List<TIMFriendResult>> cb) {
        final String me = TIMCloud.loginUser;
        final List<TIMFriendResult> results = new ArrayList<>();
        if (me != null) {
            synchronized (TIMCloud.class) {
                for (TIMAddFriendRequest req : reqs) {
                    TIMCloud.friendsOf(me).add(req.identifier);
                    TIMCloud.friendsOf(req.identifier).add(me);
                    results.add(new TIMFriendResult());
                }
            }
        }
        TIMCloud.post(new Runnable() {
            @Override
            public void run() {
                if (me != null) cb.onSuccess(results);
                else cb.onError(6014, "not logged in");
            }
        });
    }

    /** The current user's friends with their profiles. */
    public void getFriendList(final TIMValueCallBack<List<TIMUserProfile>> cb) {
        final List<TIMUserProfile> list = new ArrayList<>();
        synchronized (TIMCloud.class) {
            // With no one logged in, this stub still answers onSuccess with an empty list, where
            // the SDK reports a not-logged-in error instead.
            if (TIMCloud.loginUser != null) {
                for (String id : TIMCloud.friendsOf(TIMCloud.loginUser)) list.add(TIMCloud.profile(id));
            }
        }
        TIMCloud.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(list);
            }
        });
    }

    public void setNickName(String nickName, TIMCallBack cb) {
        modify(nickName, null, cb);
    }

    public void setFaceUrl(String faceUrl, TIMCallBack cb) {
        modify(null, faceUrl, cb);
    }

    private void modify(String nickName, String faceUrl, final TIMCallBack cb) {
        final String me = TIMCloud.loginUser;
        if (me != null) {
            synchronized (TIMCloud.class) {
                TIMUserProfile p = TIMCloud.profile(me);
                if (nickName != null) p.nickName = nickName;
                if (faceUrl != null) p.faceUrl = faceUrl;
            }
        }
        TIMCloud.post(new Runnable() {
            @Override
            public void run() {
                if (me != null) cb.onSuccess();
                else cb.onError(6014, "not logged in");
            }
        });
    }
}
