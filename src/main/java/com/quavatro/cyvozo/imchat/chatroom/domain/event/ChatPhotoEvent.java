package com.quavatro.cyvozo.imchat.chatroom.domain.event;

/**
 * Posted on the event bus when the camera has saved a photo for the chat; path is the file.
 */
public class ChatPhotoEvent {

    public final String path;

    public ChatPhotoEvent(String path) {
        this.path = path;
    }
}
