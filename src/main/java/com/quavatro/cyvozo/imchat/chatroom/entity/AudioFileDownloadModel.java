package com.quavatro.cyvozo.imchat.chatroom.entity;

/**
 * A voice message's clip to fetch: the message it belongs to and the clip's URL.
 */
public class AudioFileDownloadModel {

    public final long messageId;
    public final String url;

    public AudioFileDownloadModel(long messageId, String url) {
        this.messageId = messageId;
        this.url = url;
    }
}
