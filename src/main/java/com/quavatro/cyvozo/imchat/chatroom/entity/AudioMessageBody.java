package com.quavatro.cyvozo.imchat.chatroom.entity;

/**
 * Voice message body; read is 1 once the clip has been played.
 */
public class AudioMessageBody extends MessageBody {

    public AudioMsgContent content;
    public int read;
}
