/*
 * Wraps a TIMMessage whose first element is a face element holding an emoji index. Sending builds
 * that element from the emoji's key string. Showing turns the index back into the key, looks up
 * its picture in EmotionUtils' classic set and loads it from the app assets into a fixed 60dp
 * square. getSummary gives the emoji's text name from EmoticonUtil.emoticonData.
 */
package com.braroro.magicpotato.extension.tencentim;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braroro.magicpotato.ui.adapter.ChatAdapter;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.qcloud.ui.DisplayUtils;
import com.tencent.qcloud.ui.EmoticonUtil;
import com.tencent.qcloud.ui.EmotionUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 表情消息: one emoji of EmotionUtils' classic set, sent alone.
 */
public class EmojiMessage extends Message {

    public EmojiMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param emojiName the emoji's key, "1" to "32"
     */
    public EmojiMessage(SpannableString emojiName) {
        message = new TIMMessage();
        TIMFaceElem elem = new TIMFaceElem();
        // The key must parse as a plain integer. Anything else throws NumberFormatException here,
        // before the element is added to the new message.
        elem.setIndex(Integer.parseInt(emojiName.toString()));
        message.addElement(elem);
    }

    private int getIndex() {
        return ((TIMFaceElem) message.getElement(0)).getIndex();
    }

    @Override
    protected View getContentView(ChatAdapter.ViewHolder viewHolder, Context context) {
        ImageView iv = new ImageView(context);
        int size = DisplayUtils.dp2px(context, 60);
        iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        // The face index goes back to its string key to find the asset file name, e.g. index 5
        // becomes "5".
        String image = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, String.valueOf(getIndex()));
        try (InputStream is = context.getAssets().open("emoticon/" + image)) {
            iv.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (IOException e) {
            // an unknown emoji leaves the bubble empty
        }
        return iv;
    }

    @Override
    public String getSummary() {
        // Indexes start at 1 and the array starts at 0, so index 1 reads emoticonData[0].
        return EmoticonUtil.emoticonData[getIndex() - 1];
    }
}
