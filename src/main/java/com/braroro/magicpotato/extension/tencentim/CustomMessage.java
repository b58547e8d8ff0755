/*
 * Wraps a TIMMessage whose first element is a custom element holding a Type name as bytes, so
 * signals travel as messages with no bubble content and an empty summary. The receiving
 * constructor parses those bytes, and the sending constructor writes them.
 */
package com.braroro.magicpotato.extension.tencentim;

import android.content.Context;
import android.view.View;

import com.braroro.magicpotato.ui.adapter.ChatAdapter;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

/**
 * 自定义消息: a signal such as "typing", never a chat row.
 */
public class CustomMessage extends Message {

    public enum Type {
        TYPING,
        INVALID,
    }

    private Type type;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        try {
            // Reads the first element's bytes as UTF-8 and matches them to a constant by exact,
            // case-sensitive name. Any exception while casting, decoding or looking up the name
            // gives INVALID, so "typing" in lower case becomes INVALID.
            type = Type.valueOf(new String(((TIMCustomElem) message.getElement(0)).getData(), "UTF-8"));
        } catch (Exception e) {
            type = Type.INVALID;
        }
    }

    public CustomMessage(Type type) {
        this.type = type;
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // getBytes() uses the platform default charset. The names are plain ASCII, so the UTF-8
        // decode in the receiving constructor gets the same name back.
        elem.setData(type.name().getBytes());
        message.addElement(elem);
    }

    public Type getType() {
        return type;
    }

    @Override
    protected View getContentView(ChatAdapter.ViewHolder viewHolder, Context context) {
        return null;
    }

    @Override
    public String getSummary() {
        return "";
    }
}
