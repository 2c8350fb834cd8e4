package com.cyvozo.gift.delegate.model;

/**
 * A like in the room, for the heart view: who liked (uid), the like's sequence id, the heart's
 * RGB colour (null for the default) and the like's icon text ("-" or "-" + icon id).
 */
public class HeartLikeEvent {
    public int uid;
    public int likeId;
    public int[] colors;
    public String likeText;
    public int count;

    public HeartLikeEvent(int uid, int likeId, int[] colors, String likeText) {
        this.uid = uid;
        this.likeId = likeId;
        this.colors = colors;
        this.likeText = likeText;
    }
}
