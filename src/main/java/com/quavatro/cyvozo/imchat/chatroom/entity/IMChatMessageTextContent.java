/*
 * Holds the single text string of a plain text message.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class IMChatMessageTextContent implements ProguardKeep {

    public String content;
}
