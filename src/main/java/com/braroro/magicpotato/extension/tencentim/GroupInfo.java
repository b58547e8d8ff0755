package com.braroro.magicpotato.extension.tencentim;

import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组缓存: names of the current IM user's groups, loaded when first asked for.
 */
public class GroupInfo {

    private static GroupInfo instance;
    private final Map<String, String> names = new HashMap<>();

    private GroupInfo() {
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> groups) {
                for (TIMGroupBaseInfo group : groups) {
                    names.put(group.getGroupId(), group.getGroupName());
                }
            }
        });
    }

    public static synchronized GroupInfo getInstance() {
        if (instance == null) {
            instance = new GroupInfo();
        }
        return instance;
    }

    /**
     * "" for a group not (yet) known.
     */
    public String getGroupName(String identify) {
        String name = names.get(identify);
        return name == null ? "" : name;
    }

    /**
     * At logout: the next user's groups are loaded afresh.
     */
    public void clear() {
        synchronized (GroupInfo.class) {
            instance = null;
        }
    }
}
