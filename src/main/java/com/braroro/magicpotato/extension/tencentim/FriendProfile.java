package com.braroro.magicpotato.extension.tencentim;

import com.tencent.TIMUserProfile;

/**
 * 好友资料
 */
public class FriendProfile {

    private TIMUserProfile profile;

    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    /**
     * The nickname, or the identifier while none is set.
     */
    public String getName() {
        return profile.getNickName().equals("") ? profile.getIdentifier() : profile.getNickName();
    }

    public String getAvatarUrl() {
        return profile.getFaceUrl();
    }
}
