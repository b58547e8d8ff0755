// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent): only the members the app calls, backed by the in-memory TIMCloud.
package com.tencent;

import android.net.Uri;

public class TIMOfflinePushSettings {
    private boolean enabled;
    private Uri c2cMsgRemindSound;
    private Uri groupMsgRemindSound;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setC2cMsgRemindSound(Uri sound) {
        c2cMsgRemindSound = sound;
    }

    public Uri getC2cMsgRemindSound() {
        return c2cMsgRemindSound;
    }

    public void setGroupMsgRemindSound(Uri sound) {
        groupMsgRemindSound = sound;
    }

    public Uri getGroupMsgRemindSound() {
        return groupMsgRemindSound;
    }
}
