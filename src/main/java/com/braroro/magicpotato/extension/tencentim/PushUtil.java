/*
 * Observes MessageEvent and raises a notification for each new IM message from someone else that
 * maps to a Message kind, custom signals excluded. Before notifying, it sets the login state's
 * instant-message flag and posts a MessageCounter event on RxBus. Every notification uses the same
 * id, so a new one replaces the previous one instead of stacking. The single instance is created
 * eagerly, but it subscribes only when getInstance is called.
 */
package com.braroro.magicpotato.extension.tencentim;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.braroro.magicpotato.App;
import com.braroro.magicpotato.R;
import com.braroro.magicpotato.mvp.model.rx_bus_events.MessageCounter;
import com.braroro.magicpotato.singleton.RxBus;
import com.braroro.magicpotato.singleton.mLoginStatus;
import com.tencent.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * 消息通知: a notification for each new IM message from someone else, which also marks the message pending
 * and lights the message centre (as checkMessageCount does).
 */
public class PushUtil implements Observer {

    private static final String CHANNEL = "im";
    private static final int PUSH_ID = 1;
    private static PushUtil instance = new PushUtil();

    private PushUtil() {
    }

    /**
     * Also (re)subscribes to MessageEvent, which drops its observers at logout.
     */
    public static PushUtil getInstance() {
        MessageEvent.getInstance().addObserver(instance);
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Data that is not a TIMMessage is ignored, and so are own messages.
        if (!(data instanceof TIMMessage) || ((TIMMessage) data).isSelf()) return;
        TIMMessage msg = (TIMMessage) data;
        Message message = MessageFactory.getMessage(msg);
        // Custom messages are signals with empty summaries, so they neither notify nor mark
        // anything pending.
        if (message == null || message instanceof CustomMessage) return;
        mLoginStatus.INSTANCE.setMHasInstantMessage(true);
        RxBus.INSTANCE.post(new MessageCounter(true));
        NotificationManager manager = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8, notifications need a channel. Creating one with an existing id only
            // updates its name, so calling this for each message keeps a single channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The title is the sender's nickname, or the sender id when the nickname is empty.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.instance, CHANNEL)
                .setSmallIcon(R.drawable.ic_potato)
                .setContentTitle(msg.getSenderProfile().getNickName().equals("") ? msg.getSender() : msg.getSenderProfile().getNickName())
                .setContentText(message.getSummary())
                .setAutoCancel(true);
        manager.notify(PUSH_ID, builder.build());
    }
}
