// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent): only the members the app calls, backed by the in-memory TIMCloud.
// createGroup/joinGroup/quitGroup stand for the IM cloud's server-side group API: the app's backend (one IM group
// per class, the group id being the class id) and tests call them; they act at once.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Creates the group with no members; one of the same id (left from an earlier server state) is replaced. */
    public void createGroup(String groupId, String name) {
        synchronized (TIMCloud.class) {
            TIMCloud.groups.put(groupId, new TIMCloud.Group(name));
        }
    }

    public void joinGroup(String groupId, String userId) {
        synchronized (TIMCloud.class) {
            TIMCloud.Group group = TIMCloud.groups.get(groupId);
            if (group != null) group.members.add(userId);
        }
    }

    public void quitGroup(String groupId, String userId) {
        synchronized (TIMCloud.class) {
            TIMCloud.Group group = TIMCloud.groups.get(groupId);
            if (group != null) group.members.remove(userId);
        }
    }

    /** The groups the current user is a member of. */
    public void getGroupList(final TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        final List<TIMGroupBaseInfo> list = new ArrayList<>();
        synchronized (TIMCloud.class) {
            for (String id : TIMCloud.groups.keySet()) {
                TIMCloud.Group group = TIMCloud.groups.get(id);
                if (group.members.contains(TIMCloud.loginUser)) list.add(new TIMGroupBaseInfo(id, group.name));
            }
        }
        TIMCloud.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(list);
            }
        });
    }

    /** Succeeds for a member of the group; the cloud sends no offline pushes here, so the option is not kept. */
    public void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, final TIMCallBack cb) {
        final boolean member;
        synchronized (TIMCloud.class) {
            TIMCloud.Group group = TIMCloud.groups.get(groupId);
            member = group != null && group.members.contains(TIMCloud.loginUser);
        }
        TIMCloud.post(new Runnable() {
            @Override
            public void run() {
                if (member) cb.onSuccess();
                else cb.onError(10007, "not a member of the group");
            }
        });
    }
}
