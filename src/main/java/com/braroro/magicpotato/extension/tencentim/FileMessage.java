/*
 * Wraps a TIMMessage whose first element is a file element. Sending records the local path and
 * uses its last segment as the file name. A row shows that name as text, and save copies the file
 * at the element's path to the downloads folder through Message.saveFile.
 */
package com.braroro.magicpotato.extension.tencentim;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braroro.magicpotato.ui.adapter.ChatAdapter;
import com.tencent.TIMFileElem;
import com.tencent.TIMMessage;

import java.io.File;

/**
 * 文件消息
 */
public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    public FileMessage(String path) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        // Only the last path segment is sent as the name, e.g. /sdcard/a/report.pdf gives
        // report.pdf.
        elem.setFileName(new File(path).getName());
        message.addElement(elem);
    }

    private TIMFileElem getElem() {
        return (TIMFileElem) message.getElement(0);
    }

    @Override
    protected View getContentView(ChatAdapter.ViewHolder viewHolder, Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(0xFF333333);
        tv.setText("[文件] " + getElem().getFileName());
        return tv;
    }

    @Override
    public String getSummary() {
        return "[文件]";
    }

    @Override
    public void save() {
        saveFile(getElem().getPath());
    }
}
