package com.cyvozo.gift.delegate.model;

/**
 * A like to float up the room's heart area, posted on the event bus: the message type it came
 * from (kept as the like message's uid), the like resource, the heart's colour (R, G, B; null for
 * the default colour) and the like type ("-" or "-" and the icon id). Each event is one like.
 */
public class HeartLikeEvent {
    public final int uid;
    public final int likeId;
    public final int[] colors;
    public final String type;
    public final int count = 1;

    public HeartLikeEvent(int uid, int likeId, int[] colors, String type) {
        this.uid = uid;
        this.likeId = likeId;
        this.colors = colors;
        this.type = type;
    }
}
