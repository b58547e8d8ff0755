// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent): only the members the app calls, backed by the in-memory TIMCloud.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems;
    String sender;
    long time;
    long uniqueId;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    /** The conversation holding this copy; null until sent. */
    TIMConversation conversation;

    public TIMMessage() {
        elems = new ArrayList<>();
    }

    private TIMMessage(List<TIMElem> elems) {
        this.elems = elems;
    }

    /** The receiver's copy. */
    TIMMessage copyTo(TIMConversation to) {
        // The receiver's copy shares this message's element list, so an element added after
        // sending shows in both copies, unlike the SDK, where each side holds its own message.
        TIMMessage copy = new TIMMessage(elems);
        copy.sender = sender;
        copy.time = time;
        copy.uniqueId = uniqueId;
        copy.status = status;
        copy.conversation = to;
        return copy;
    }

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMMessageStatus status() {
        return status;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    /** Seconds. */
    public long timestamp() {
        return time;
    }

    public boolean isSelf() {
        return conversation == null || conversation.owner.equals(sender);
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return sender == null ? null : TIMCloud.profile(sender);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Deletes this copy from its conversation. */
    public boolean remove() {
        if (conversation != null) {
            synchronized (TIMCloud.class) {
                TIMCloud.box(conversation.owner, conversation.type, conversation.peer).messages.remove(this);
            }
        }
        status = TIMMessageStatus.HasDeleted;
        return true;
    }

    public TIMMessageLocator getMessageLocator() {
        return new TIMMessageLocator(uniqueId);
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return locator.uniqueId == uniqueId;
    }
}
