/*
 * Sugar ORM helpers for local conversations and class group members. Member writes are scoped to
 * the class held by App.Companion.getMClassBean(), whose id becomes each row's groupId.
 * getHeadLetter supplies the index letter stored with each member. The two save methods insert
 * only when no row with that groupId and mid exists, so repeated calls for the same member add no
 * duplicates.
 */
package com.braroro.magicpotato.extension;

import com.braroro.magicpotato.App;
import com.braroro.magicpotato.mvp.record.Conversation;
import com.braroro.magicpotato.mvp.record.GroupChangeBean;
import com.braroro.magicpotato.mvp.record.GroupMemberBean;
import com.braroro.magicpotato.singleton.mLoginStatus;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class DbUtils {
    /**
     * Matches on the identify column. This form returns every matching row, while
     * getLocalConversaion returns only the first.
     */
    public static List<Conversation> getLocalConversaions(String identity) {
        return Select.from(Conversation.class).where(Condition.prop("identify").eq(identity)).list();
    }
    
    public static Conversation getLocalConversaion(String identity) {
        return Select.from(Conversation.class).where(Condition.prop("identify").eq(identity)).first();
    }
    
    public static void saveMemeberInit(GroupMemberBean item){
        GroupMemberBean localMemeber  =  Select.from(
                GroupMemberBean.class).where(
                Condition.prop("groupId").eq(App.Companion.getMClassBean().getId()),
                Condition.prop("mid").eq(item.getId())).first();
        if(localMemeber == null){
            if(item.getName() != null && !item.getName().equals("")){
                item.setLetters(getHeadLetter(item.getName()));
            }else{
                item.setLetters("#");
            }
            // The server id moves into mid and id is cleared, so save() inserts a new local row
            // rather than using the server id as the key.
            item.setMid(String.valueOf(item.getId()));
            item.setId(null);
            item.setGroupId(App.Companion.getMClassBean().getId());
            item.save();
        }
    }
    
    /**
     * Records a change row for the current class and logged-in user with the given timestamp; each
     * call creates a new object and saves it.
     */
    public static void saveMemeberUpdateTime(String timestamp){
        GroupChangeBean groupChange = new GroupChangeBean();
        groupChange.setGroupId(App.Companion.getMClassBean().getId());
        groupChange.setMid(mLoginStatus.INSTANCE.getUserInfo().getId());
        groupChange.setCreateTime(timestamp);
        groupChange.save();
    }
    
    /**
     * Same as saveMemeberInit, but the duplicate check uses an mid that is already set on the
     * item.
     */
    public static void saveMemeber(GroupMemberBean item){
        GroupMemberBean localMemeber  =  Select.from(
                GroupMemberBean.class).where(
                Condition.prop("groupId").eq(App.Companion.getMClassBean().getId()),
                Condition.prop("mid").eq(item.getMid())).first();
        if(localMemeber == null){
            if(item.getName() != null && !item.getName().equals("")){
                item.setLetters(getHeadLetter(item.getName()));
            }else{
                item.setLetters("#");
            }
            item.setId(null);
            item.setGroupId(App.Companion.getMClassBean().getId());
            item.save();
        }
    }
    
    public static void updateMemeber(GroupMemberBean item){
        if(item.getName() != null&&!item.getName().equals("")){
            item.setLetters(getHeadLetter(item.getName()));
        }else{
            item.setLetters("#");
        }
        // Letters are recomputed before saving so a renamed member keeps a matching index letter.
        item.save();
    }
    
    public static String getHeadLetter(String name){
        String letters = "#";
        // Only the first character of the pinyin form is used, and the methods here call this only
        // with non-empty names. A character outside A-Z, such as a digit, falls back to #.
        String sortString = PinyinUtils.getPingYin(name).substring(0, 1).toUpperCase();
        if (sortString.matches("[A-Z]")) {
            letters = sortString.toUpperCase();
        }
        return letters;
    }
}
