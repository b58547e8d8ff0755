/*
 * Wraps a TIMMessage whose first element is a video element. Sending sets the element's video path
 * to the given file name, and a row shows only the fixed summary text, with no preview or
 * playback.
 */
package com.braroro.magicpotato.extension.tencentim;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braroro.magicpotato.ui.adapter.ChatAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMVideoElem;

/**
 * 小视频消息
 */
public class VideoMessage extends Message {

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    public VideoMessage(String fileName) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(fileName);
        message.addElement(elem);
    }

    @Override
    protected View getContentView(ChatAdapter.ViewHolder viewHolder, Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(0xFF333333);
        // The bubble reuses getSummary, so changing the summary text changes the row too.
        tv.setText(getSummary());
        return tv;
    }

    @Override
    public String getSummary() {
        return "[视频]";
    }
}
