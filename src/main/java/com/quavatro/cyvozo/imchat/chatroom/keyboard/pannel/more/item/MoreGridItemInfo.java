package com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel.more.item;

/**
 * One item of the chat input's "more" grid; a locked item shows content instead of opening.
 */
public class MoreGridItemInfo {
    public boolean lock;
    public String content;
}
