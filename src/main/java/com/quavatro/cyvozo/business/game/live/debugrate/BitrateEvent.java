package com.quavatro.cyvozo.business.game.live.debugrate;

/**
 * The game player's current bitrate and video size, posted for the debug rate view.
 */
public class BitrateEvent {
    public int bitrate;
    public int width;
    public int height;

    public BitrateEvent(int bitrate, int width, int height) {
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }
}
