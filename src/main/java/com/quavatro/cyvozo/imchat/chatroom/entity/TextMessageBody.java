/*
 * MessageBody with one content string; toString shows only that content.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

public class TextMessageBody extends MessageBody {

    public String content;

    @Override
    public String toString() {
        return "TextMessageBody [content=" + content + "]";
    }


}
