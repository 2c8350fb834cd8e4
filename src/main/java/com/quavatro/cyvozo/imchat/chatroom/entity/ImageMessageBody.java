/*
 * MessageBody subtype adding one content string for image messages.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

public class ImageMessageBody extends MessageBody {
    public String content;
}
