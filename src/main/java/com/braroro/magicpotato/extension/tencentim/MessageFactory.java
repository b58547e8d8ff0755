/*
 * Maps a TIMMessage to the Message subclass that matches the type of its first element, the
 * element each subclass reads. A message with no elements, or whose first element is of another
 * type, gives null, so callers must check the result.
 */
package com.braroro.magicpotato.extension.tencentim;

import com.tencent.TIMMessage;

/**
 * 消息工厂: the Message kind of a TIMMessage, by its first element.
 */
public class MessageFactory {

    private MessageFactory() {
    }

    public static Message getMessage(TIMMessage message) {
        // Checked first because every branch below reads element 0.
        if (message.getElementCount() == 0) {
            return null;
        }
        switch (message.getElement(0).getType()) {
            case Text:
                return new TextMessage(message);
            case Face:
                return new EmojiMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new VideoMessage(message);
            case File:
                return new FileMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
