/*
 * Wraps a Tencent IM TIMConversation for the conversation list: the one-argument constructor
 * caches its type and peer identifier, and name and avatar are looked up again from the friend and
 * group caches on every call. The last message set from outside and the conversation's draft
 * together decide both the summary text and the sort time, and both use one rule: the draft wins
 * only when it is strictly newer than the last message. compareTo uses that time to put the newest
 * conversations first. The TIMConversation must be present, from the constructor or
 * setConversation, before the summary or time is read.
 */
package com.braroro.magicpotato.mvp.record;

import android.content.Context;

import com.braroro.magicpotato.App;
import com.braroro.magicpotato.R;
import com.braroro.magicpotato.extension.tencentim.FriendProfile;
import com.braroro.magicpotato.extension.tencentim.FriendshipInfo;
import com.braroro.magicpotato.extension.tencentim.GroupInfo;
import com.braroro.magicpotato.extension.tencentim.Message;
import com.braroro.magicpotato.extension.tencentim.TextMessage;
import com.orm.SugarRecord;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;

/**
 * 会话基类
 */
public class Conversation  extends SugarRecord implements Comparable {
    protected TIMConversationType type;
    protected String identify;
    protected String name;
    protected String avatar;
    protected long id;
    /**
     * Null means no message has been set, which gives an empty summary and a time of 0 when there
     * is no draft.
     */
    private Message lastMessage;
    private TIMConversation conversation;

    //是否有@消息
    private boolean hasAt;

    /**
     * Leaves conversation, type and identify null, so setConversation must be called before
     * getLastMessageSummary or getLastMessageTime.
     */
    public Conversation(){

    }

    public Conversation(TIMConversation conversation){
        this.conversation = conversation;
        this.type = conversation.getType();
        this.identify = conversation.getPeer();
    }

    public void setName(String n){
        name = n;
    }

    public void setAvatar(String a){
        avatar = a;
    }

    public TIMConversationType getType(){
        return type;
    }

    public String getIdentify(){
        return identify;
    }

    @Override
    public boolean equals(Object other){
        if (this == other){
            return true;
        }
        if (other == null || getClass() != other.getClass()){
            return false;
        }
        Conversation otherConversation = (Conversation)other;
        // Two conversations match when they share the peer identifier and the type; last message,
        // draft and name play no part.
        if (!identify.equals(otherConversation.identify) || type != otherConversation.type){
            return false;
        }
        return true;
    }


    /**
     * 获取会话头像资源
     * @return 会话头像资源Url
     */
    public String getAvatar(){
        // Overwrites the cached avatar on each call: a C2C peer missing from the friend cache and
        // every group get the same fixed string, and any other type returns whatever setAvatar
        // stored.
        switch (type){
            case C2C:
                FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
                avatar = profile == null ? "2131231233" : profile.getAvatarUrl();
                break;
            case Group:
                avatar = "2131231233";
                break;
        }
        return avatar;
    }

    /**
     * 进入详情页面
     * @param context
     */
    public void navToDetail(Context context){
    }

    /**
     * 设置最后一条消息
     * @param message
     */
    public void setLastMessage(Message message){
        this.lastMessage = message;
    }

    /**
     * 获取最后一条消息摘要
     * @return
     */
    public String getLastMessageSummary(){
        String summary = "";
        if (conversation.hasDraft()){
            TextMessage textMessage = new TextMessage(conversation.getDraft());
            // On equal timestamps the message wins: a message at 100 with a draft at 100 shows the
            // message summary, while a draft at 101 shows the draft label followed by the draft
            // text.
            if(lastMessage != null && lastMessage.getMessage().timestamp() >= conversation.getDraft().getTimestamp()) {
                summary = lastMessage.getSummary();
            }else{
                summary = App.instance.getString(R.string.conversation_draft) + textMessage.getSummary();
            }
        } else if (lastMessage == null){
            summary = "";
        } else{
            // The @ prefix appears only while unread messages remain, so reading the conversation
            // drops it even though hasAt stays true.
            if (hasAt && getUnreadNum() > 0){
                summary = "[有人@你]" + lastMessage.getSummary();
            }else{
                summary = lastMessage.getSummary();
            }
        }
        return summary;
    }

    /**
     * 获取会话名
     * @return 会话名
     */
    public String getName(){
        // A group whose cached name is the empty string shows its identifier, and a C2C peer
        // without a friend profile also falls back to the identifier.
        if (type == TIMConversationType.Group){
            name = GroupInfo.getInstance().getGroupName(identify);
            if (name.equals("")){
                name = identify;
            }
        }else{
            FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
            name = profile == null ?  identify : profile.getName();
        }
        return name;
    }

    /**
     * 获取与该会话相关的未读消息个数
     * @return 未读消息个数
     */
    public long getUnreadNum(){
        // Gives 0 when no TIMConversation has been attached yet.
        return conversation == null ? 0 : conversation.getUnreadMessageNum();
    }

    /**
     * 将该会话下的消息全部标记为已读
     */
    public void readAllMessage(){
        if (conversation != null){
            conversation.setReadMessage();
        }
    }

    /**
     * 获取时间戳，用于排序
     * @return
     */
    public long getLastMessageTime(){
        // Same precedence as the summary: with a draft, the later of message time and draft time
        // (the message on a tie); without one, the message time, or 0 if none.
        return conversation.hasDraft() ?
                ((lastMessage != null && lastMessage.getMessage().timestamp() >= conversation.getDraft().getTimestamp()) ?
                        lastMessage.getMessage().timestamp() :
                        conversation.getDraft().getTimestamp()) :
                lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    /**
     * 比较两个会话的最新消息的时间戳，用于排序
     * @param conversation
     * @return
     */
    @Override
    public int compareTo(Object conversation) {
        if (!(conversation instanceof Conversation)){
            // Comparing against anything but a Conversation fails at once.
            throw new ClassCastException();
        }
        Conversation c = (Conversation) conversation;
        // Other minus this sorts newer first: this at 200 and other at 150 give a gap of -50 and
        // return -1. Mapping the sign avoids narrowing the long difference to int.
        long gap = c.getLastMessageTime() - getLastMessageTime();
        if (gap > 0){
            return 1;
        }else if (gap < 0){
            return -1;
        }else{
            return 0;
        }
    }



    public boolean isHasAt() {
        return hasAt;
    }

    public void setHasAt(boolean hasAt) {
        this.hasAt = hasAt;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void setConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }
}
