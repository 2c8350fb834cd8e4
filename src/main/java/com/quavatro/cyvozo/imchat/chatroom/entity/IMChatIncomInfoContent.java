/*
 * Plain data holder pairing an icon string with a text string.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class IMChatIncomInfoContent implements ProguardKeep {
    public String icon;
    public String text;
}
