package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * A feed (dynamic) quoted in a chat message: its kind (type: 1 text, 2/3 image, 4/5 voice, 16/17
 * gif, 32/33 audio), the feed's text, cover url and author.
 */
public class IMChatMessageDynamicContent implements ProguardKeep {

    public int type;
    public long feed_id;
    public int uid;
    public String nick;
    public String text;
    public String url;

    public int getType() {
        return type;
    }

    public long getFeed_id() {
        return feed_id;
    }

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
