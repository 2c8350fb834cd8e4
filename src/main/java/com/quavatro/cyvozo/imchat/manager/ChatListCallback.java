package com.quavatro.cyvozo.imchat.manager;

/**
 * What the chat list pages tell the chat data: the open session, a refresh, a tab switch (whose
 * unread messages are then cleared).
 */
public interface ChatListCallback {

    void onPageChanged(int sessionId);

    void onRefresh();

    void onTabSwitched(int tabId);
}
