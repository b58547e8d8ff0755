// Stand-in for the Tencent IM demo "presentation" module (com.tencent.qcloud.presentation): only the members the app calls.
package com.tencent.qcloud.presentation.viewfeatures;

import android.text.SpannableString;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageLocator;

import java.util.List;

/** The chat screen, as driven by ChatPresenter and ChatSingleInput. */
public interface ChatView {
    void showMessage(TIMMessage message);

    /** Newest first. */
    void showMessage(List<TIMMessage> messages);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void sendImage();

    void sendPhoto();

    void showAtList();

    void sendText();

    void sendFile();

    void cancelSendVoice();

    void cancelSendVoiceStatus(Boolean isCancleShow);

    void startSendVoice();

    void endSendVoice();

    void changeVoiceVolume();

    void sendVideo(String fileName);

    void sending();

    void showDraft(TIMMessageDraft draft);

    void revokeMessage(TIMMessage message);

    void sendEmoji(SpannableString emojiName);

    void showToast(String msg);

    void showRevokeMessage(TIMMessageLocator locator);

    void removeAtList(int position);

    void showSelectPhoto();
}
