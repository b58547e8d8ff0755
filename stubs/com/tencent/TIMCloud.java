// Stand-in for the Tencent IM cloud behind the IM SDK 2.x/3.x: one in-memory store for the whole process,
// holding profiles, friends, groups and each user's conversations, messages, unread counts and drafts.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TIMCloud {
    /** One user's view of one conversation. */
    static final class Box {
        final List<TIMMessage> messages = new ArrayList<>();
        long unread;
        TIMMessageDraft draft;
    }

    static final class Group {
        final String name;
        final Set<String> members = new LinkedHashSet<>();

        Group(String name) {
            this.name = name;
        }
    }

    static volatile String loginUser;
    static final List<TIMMessageListener> listeners = new ArrayList<>();
    static final Map<String, TIMUserProfile> profiles = new HashMap<>();
    static final Map<String, Set<String>> friends = new HashMap<>();
    static final Map<String, Group> groups = new LinkedHashMap<>();
    private static final Map<String, Box> boxes = new HashMap<>();
    private static long lastId;

    private TIMCloud() {
    }

    /** Callbacks reach the app on the main thread, as from the SDK. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static synchronized Box box(String owner, TIMConversationType type, String peer) {
        String key = owner + "|" + type + "|" + peer;
        Box box = boxes.get(key);
        if (box == null) {
            box = new Box();
            boxes.put(key, box);
        }
        return box;
    }

    static synchronized TIMUserProfile profile(String id) {
        TIMUserProfile p = profiles.get(id);
        if (p == null) {
            p = new TIMUserProfile(id);
            profiles.put(id, p);
        }
        return p;
    }

    static synchronized Set<String> friendsOf(String id) {
        Set<String> set = friends.get(id);
        if (set == null) {
            set = new LinkedHashSet<>();
            friends.put(id, set);
        }
        return set;
    }

    /** The user's conversations that hold messages. */
    static synchronized List<TIMConversation> conversationsOf(String owner) {
        List<TIMConversation> list = new ArrayList<>();
        for (Map.Entry<String, Box> e : boxes.entrySet()) {
            String[] key = e.getKey().split("\\|", 3);
            if (key[0].equals(owner) && !e.getValue().messages.isEmpty()) {
                list.add(new TIMConversation(owner, TIMConversationType.valueOf(key[1]), key[2]));
            }
        }
        return list;
    }

    /**
     * Stores a sent message in the sender's conversation and a copy in each receiver's, counts it unread
     * there, and hands the copy to the listeners when its receiver is the current user. Returns an error
     * code, or 0. A message with no content (no element, or only empty text) is refused.
     */
    static synchronized int send(TIMConversation from, TIMMessage msg) {
        if (isEmpty(msg)) return 6017;
        List<String> receivers = new ArrayList<>();
        if (from.type == TIMConversationType.C2C) {
            receivers.add(from.peer);
        } else {
            Group group = groups.get(from.peer);
            if (group == null || !group.members.contains(from.owner)) return 10007;
            receivers.addAll(group.members);
            receivers.remove(from.owner);
        }
        msg.sender = from.owner;
        msg.time = System.currentTimeMillis() / 1000;
        msg.uniqueId = ++lastId;
        msg.status = TIMMessageStatus.SendSucc;
        msg.conversation = from;
        box(from.owner, from.type, from.peer).messages.add(msg);
        for (String receiver : receivers) {
            TIMConversation to = new TIMConversation(receiver, from.type,
                    from.type == TIMConversationType.C2C ? from.owner : from.peer);
            final TIMMessage copy = msg.copyTo(to);
            Box box = box(receiver, to.type, to.peer);
            box.messages.add(copy);
            box.unread++;
            if (receiver.equals(loginUser)) {
                for (final TIMMessageListener l : new ArrayList<>(listeners)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            l.onNewMessages(Collections.singletonList(copy));
                        }
                    });
                }
            }
        }
        return 0;
    }

    private static boolean isEmpty(TIMMessage msg) {
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (!(elem instanceof TIMTextElem) || !((TIMTextElem) elem).getText().isEmpty()) return false;
        }
        return true;
    }

    /** Marks every stored copy of the message revoked. */
    static synchronized void revoke(TIMMessage msg) {
        for (Box box : boxes.values()) {
            for (TIMMessage m : box.messages) {
                if (m.uniqueId == msg.uniqueId) m.status = TIMMessageStatus.HasRevoked;
            }
        }
        msg.status = TIMMessageStatus.HasRevoked;
    }
}
