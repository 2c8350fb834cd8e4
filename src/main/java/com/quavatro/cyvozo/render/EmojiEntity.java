package com.quavatro.cyvozo.render;

/**
 * One emoji sent in a room: the room, the sender (whose seat it plays over) and the emoji's
 * animation.
 */
public class EmojiEntity {

    public String liveId;
    public int uid;
    public int emojiId;
    public String url;
}
