// Stand-in for the Tencent IM demo "presentation" module (com.tencent.qcloud.presentation): only the members the app calls.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Drives a ChatView from one conversation of the current user.
 */
public class ChatPresenter implements Observer {
    private static final int LAST_MESSAGE_NUM = 20;
    private final ChatView view;
    private final TIMConversation conversation;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /** Listens for new messages, shows the latest page and the draft. */
    public void start() {
        // Only MessageEvent is observed here, while the demo's presenter also observes
        // RefreshEvent to reload the page after a resync.
        MessageEvent.getInstance().addObserver(this);
        getMessage(null);
        if (conversation.hasDraft()) {
            view.showDraft(conversation.getDraft());
        }
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    /** The page before last (the latest when null), newest first. */
    public void getMessage(TIMMessage last) {
        conversation.getMessage(LAST_MESSAGE_NUM, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                view.showToast(desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                view.showMessage(messages);
            }
        });
    }

    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                view.onSendMessageSuccess(msg);
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
    }

    /** Not stored: a typing notice. */
    public void sendOnlineMessage(TIMMessage message) {
        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage msg) {
            }
        });
    }

    /** The message's elements become the draft; null clears it. */
    public void saveDraft(TIMMessage message) {
        TIMMessageDraft draft = null;
        if (message != null) {
            draft = new TIMMessageDraft();
            for (int i = 0; i < message.getElementCount(); i++) {
                draft.addElem(message.getElement(i));
            }
        }
        conversation.setDraft(draft);
    }

    public void readMessages() {
        conversation.setReadMessage();
    }

    public void revokeMessage(final TIMMessage message) {
        conversation.revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.showToast(desc);
            }

            @Override
            public void onSuccess() {
                view.showRevokeMessage(message.getMessageLocator());
            }
        });
    }

    /** A new message of this conversation is shown and read at once; null refreshes the view. */
    @Override
    public void update(Observable observable, Object data) {
        if (data == null) {
            view.showMessage((TIMMessage) null);
        } else if (data instanceof TIMMessage) {
            TIMMessage message = (TIMMessage) data;
            TIMConversation from = message.getConversation();
            if (from != null && from.getType() == conversation.getType() && from.getPeer().equals(conversation.getPeer())) {
                view.showMessage(message);
                readMessages();
            }
        }
    }
}
