package com.quavatro.cyvozo.increase.chat;

/**
 * Posted on the EventBus to open the chat input ("SHOW_CHAT"); carries no data.
 */
public class ShowChatEvent {
}
