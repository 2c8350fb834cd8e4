package com.quavatro.cyvozo.group.chat.view.ui;

import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2;

/**
 * A group chat row's view that shows one message (the summons order cards).
 */
public interface ChatItemBindable {

    void setData(ChatMessage2 message);
}
