/*
 * Holds a content string and an icon for a voice message.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class IMChatMessageVoiceContent implements ProguardKeep {

    public String content;
    public String icon;
}
