// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent): only the members the app calls, backed by the in-memory TIMCloud.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** One conversation of the user who was logged in when it was got. */
public class TIMConversation {
    final String owner;
    final TIMConversationType type;
    final String peer;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    private TIMCloud.Box box() {
        return TIMCloud.box(owner, type, peer);
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public boolean hasDraft() {
        return box().draft != null;
    }

    public TIMMessageDraft getDraft() {
        return box().draft;
    }

    /** null clears the draft. */
    public void setDraft(TIMMessageDraft draft) {
        box().draft = draft;
    }

    public long getUnreadMessageNum() {
        return box().unread;
    }

    public void setReadMessage() {
        box().unread = 0;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final int code = owner == null ? 6014 : TIMCloud.send(this, msg);
        if (code != 0) msg.status = TIMMessageStatus.SendFail;
        TIMCloud.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) cb.onSuccess(msg);
                else cb.onError(code, code == 6014 ? "not logged in" : code == 6017 ? "empty message" : "not a member of group " + peer);
            }
        });
    }

    /** Online-only (typing notices): not stored; no receiver is online in this process but the sender. */
    public void sendOnlineMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        TIMCloud.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(msg);
            }
        });
    }

    /** Up to count messages older than last (the newest when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
        final List<TIMMessage> result = new ArrayList<>();
        synchronized (TIMCloud.class) {
            List<TIMMessage> all = box().messages;
            int end = last == null ? all.size() : all.indexOf(last);
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(all.get(i));
            }
        }
        TIMCloud.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(result);
            }
        });
    }

    /** Only the sender may revoke. */
    public void revokeMessage(final TIMMessage msg, final TIMCallBack cb) {
        final boolean own = msg.isSelf() && msg.conversation != null;
        if (own) TIMCloud.revoke(msg);
        TIMCloud.post(new Runnable() {
            @Override
            public void run() {
                if (own) cb.onSuccess();
                else cb.onError(6223, "only the sender can revoke a sent message");
            }
        });
    }
}
