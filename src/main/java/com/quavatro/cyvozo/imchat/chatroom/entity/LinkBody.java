/*
 * MessageBody with content and link strings mapped to JSON keys of the same names.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.google.gson.annotations.SerializedName;

public class LinkBody extends MessageBody {

    @SerializedName("content")
    public String content;
    @SerializedName("link")
    public String link;

}
