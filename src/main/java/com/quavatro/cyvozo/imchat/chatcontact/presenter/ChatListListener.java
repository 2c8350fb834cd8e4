/*
 * Callback that receives each notification chat-list entity the presenter loads.
 */
package com.quavatro.cyvozo.imchat.chatcontact.presenter;

import com.quavatro.cyvozo.imchat.chatcontact.entity.NotificationChatListEntity;

public interface ChatListListener {
    void onNotification(NotificationChatListEntity notificationEntry);
}
