/*
 * Wraps a TIMMessage made of text and face elements and renders it as one string. A message is
 * built from a char sequence as one text element, or from a draft's elements in order. getString
 * joins the elements, writing each face as its name from EmoticonUtil.emoticonData and leaving out
 * text elements that start with an at-marker JSON object. The row view and the summary both show
 * that string.
 */
package com.braroro.magicpotato.extension.tencentim;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.braroro.magicpotato.ui.adapter.ChatAdapter;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMTextElem;
import com.tencent.qcloud.ui.EmoticonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(CharSequence s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s.toString());
        message.addElement(elem);
    }

    public TextMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        for (TIMElem elem : draft.getElems()) {
            // Elements are added in draft order, and getString keeps that order when joining.
            message.addElement(elem);
        }
    }

    /**
     * The text of the text and face elements, faces by their bracketed names. The second element of a
     * homework notice, the "@all" marker as AtBean JSON, is data, not text.
     */
    public static String getString(List<TIMElem> elems, Context context) {
        StringBuilder sb = new StringBuilder();
        for (TIMElem elem : elems) {
            if (elem.getType() == TIMElemType.Text) {
                String text = ((TIMTextElem) elem).getText();
                // Only a text element that starts with this prefix is skipped whole. For example,
                // {"action":"at",...} adds nothing, while Hi{"action":"at"} is kept.
                if (!text.startsWith("{\"action\":\"at\"")) {
                    sb.append(text);
                }
            } else if (elem.getType() == TIMElemType.Face) {
                // Face indexes start at 1: elements "Hello" and face 3 give "Hello" followed by
                // emoticonData[2]. Elements of other types add nothing.
                sb.append(EmoticonUtil.emoticonData[((TIMFaceElem) elem).getIndex() - 1]);
            }
        }
        return sb.toString();
    }

    private String getText() {
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        // getString does not use its context, so null is passed here.
        return getString(elems, null);
    }

    @Override
    protected View getContentView(ChatAdapter.ViewHolder viewHolder, Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(0xFF333333);
        tv.setText(getText());
        return tv;
    }

    @Override
    public String getSummary() {
        return getText();
    }
}
