/*
 * Wraps a TIMMessage whose first element is a sound element. Sending stores a local recording path
 * and its duration. A row shows a text bubble that plays the element's path through MediaUtil when
 * clicked. The duration appears in the time label on the sender's side.
 */
package com.braroro.magicpotato.extension.tencentim;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braroro.magicpotato.extension.MediaUtil;
import com.braroro.magicpotato.ui.adapter.ChatAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

/**
 * 语音消息
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param duration seconds
     */
    public VoiceMessage(long duration, String path) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    /**
     * The duration beside the bubble; a click plays the recording.
     */
    @Override
    protected View getContentView(ChatAdapter.ViewHolder viewHolder, Context context) {
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        // Message.showMessage hides both time labels before building the content, so only this
        // message's side shows one, and rows of other kinds keep both hidden.
        TextView time = isSelf() ? viewHolder.tvRightVoiceTime : viewHolder.tvLeftVoiceTime;
        time.setVisibility(View.VISIBLE);
        // The duration is shown with a trailing double quote, e.g. 12 shows as 12".
        time.setText(elem.getDuration() + "\"");
        TextView tv = new TextView(context);
        tv.setTextColor(0xFF333333);
        tv.setText("语音");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaUtil.getInstance().play(elem.getPath());
            }
        });
        return tv;
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }
}
