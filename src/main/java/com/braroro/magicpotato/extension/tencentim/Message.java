package com.braroro.magicpotato.extension.tencentim;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braroro.magicpotato.App;
import com.braroro.magicpotato.extension.DateUtils;
import com.braroro.magicpotato.ui.adapter.ChatAdapter;
import com.bumptech.glide.Glide;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMUserProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 消息基类: one IM message as a chat row.
 */
public abstract class Message {

    protected TIMMessage message;
    /**
     * Whether the row starts with a time line: first row, or more than 5 minutes after the previous one.
     */
    private boolean hasTime;
    /**
     * A note under an own bubble, e.g. why sending failed.
     */
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * Fills a row of item_message: the time line, the bubble on the sender's side with this message's
     * content, the avatar, the sender's name in groups and the send state of own messages.
     */
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.systemMessage.setText(DateUtils.getChatTimeStr(message.timestamp()));
        viewHolder.tvLeftVoiceTime.setVisibility(View.GONE);
        viewHolder.tvRightVoiceTime.setVisibility(View.GONE);
        if (message.status() == TIMMessageStatus.HasRevoked) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText((isSelf() ? "你" : getSenderName()) + "撤回了一条消息");
            return;
        }
        boolean self = isSelf();
        viewHolder.leftPanel.setVisibility(self ? View.GONE : View.VISIBLE);
        viewHolder.rightPanel.setVisibility(self ? View.VISIBLE : View.GONE);
        RelativeLayout bubble = self ? viewHolder.rightMessage : viewHolder.leftMessage;
        bubble.removeAllViews();
        View content = getContentView(viewHolder, context);
        if (content != null) {
            bubble.addView(content);
            // a long press on clickable content (image, voice) still opens the bubble's menu
            final RelativeLayout prompt = bubble;
            content.setOnLongClickListener(v -> prompt.performLongClick());
        }
        TIMUserProfile profile = message.getSenderProfile();
        Glide.with(context).load(profile == null ? null : profile.getFaceUrl())
                .into(self ? viewHolder.rightAvatar : viewHolder.leftAvatar);
        if (self) {
            viewHolder.sending.setVisibility(message.status() == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
            viewHolder.error.setVisibility(isSendFail() ? View.VISIBLE : View.GONE);
            viewHolder.rightDesc.setVisibility(desc == null ? View.GONE : View.VISIBLE);
            viewHolder.rightDesc.setText(desc);
        } else {
            boolean group = message.getConversation() != null
                    && message.getConversation().getType() == TIMConversationType.Group;
            viewHolder.sender.setVisibility(group ? View.VISIBLE : View.GONE);
            viewHolder.sender.setText(getSenderName());
        }
    }

    /**
     * The bubble's content, or null for none.
     */
    protected abstract View getContentView(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 获取消息摘要
     */
    public abstract String getSummary();

    /**
     * 保存消息或消息文件; only images and files have something to save.
     */
    public void save() {
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    public void remove() {
        message.remove();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * @param message the row above, or null for the first row
     */
    public void setHasTime(TIMMessage message) {
        hasTime = message == null || this.message.timestamp() - message.timestamp() > 300;
    }

    private String getSenderName() {
        TIMUserProfile profile = message.getSenderProfile();
        return profile == null || profile.getNickName().equals("") ? message.getSender() : profile.getNickName();
    }

    /**
     * Copies a message's file to the public downloads folder.
     */
    protected void saveFile(String path) {
        File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        boolean ok = copyFile(path, new File(dir, new File(path).getName()).getPath());
        Toast.makeText(App.instance, ok ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
    }

    protected static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
