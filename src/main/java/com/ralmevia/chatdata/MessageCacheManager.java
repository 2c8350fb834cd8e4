package com.ralmevia.chatdata;

import com.ralmevia.chatdata.entity.IChatMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages known to be stored locally, by peer and msgid. History paging reads the database
 * only for a message found here. Opening a conversation (selectPeer) keeps that peer's entries and
 * drops the others'.
 */
public class MessageCacheManager {
    private static final MessageCacheManager INSTANCE = new MessageCacheManager();
    private final Map<Integer, Map<Long, IChatMessage>> byPeer = new HashMap<>();

    public static MessageCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        byPeer.clear();
    }

    public synchronized void removePeer(int peerId) {
        byPeer.remove(peerId);
    }

    public synchronized void selectPeer(int peerId) {
        byPeer.keySet().retainAll(java.util.Collections.singleton(peerId));
    }

    public synchronized IChatMessage findMessage(int peerId, long msgid) {
        Map<Long, IChatMessage> messages = byPeer.get(peerId);
        return messages == null ? null : messages.get(msgid);
    }

    public synchronized void putMessages(int peerId, List<? extends IChatMessage> messages) {
        if (messages == null) {
            return;
        }
        Map<Long, IChatMessage> map = byPeer.get(peerId);
        if (map == null) {
            map = new HashMap<>();
            byPeer.put(peerId, map);
        }
        for (IChatMessage message : messages) {
            if (message != null) {
                map.put(message.getMsgid(), message);
            }
        }
    }
}
