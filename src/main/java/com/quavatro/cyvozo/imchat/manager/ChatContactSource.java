package com.quavatro.cyvozo.imchat.manager;

import com.quavatro.cyvozo.imchat.chatcontact.entity.ChatContactEntity;

import java.util.ArrayList;

/**
 * The recent contacts as the contact pages read them from the local store.
 */
public interface ChatContactSource {

    void clearCache();

    void startSync();

    void stopSync();

    ArrayList<ChatContactEntity> getChatContacts(int sessionId);
}
