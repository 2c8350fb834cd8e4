/*
 * Extra data for a message with one package-private text field.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class IMChatMsgExtra implements ProguardKeep {
    String textMsg;
}
