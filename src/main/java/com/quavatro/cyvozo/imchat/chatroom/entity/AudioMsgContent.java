package com.quavatro.cyvozo.imchat.chatroom.entity;

import java.io.Serializable;

/**
 * Voice message content inside AudioMessageBody: where the clip is and how long it plays (seconds).
 */
public class AudioMsgContent implements Serializable {

    public String link;
    public int duration;
}
