/*
 * Holds the single text content of a gift reminder message.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class IMChatMessageGiftRemindContent implements ProguardKeep {
    public String content;
}
