package com.quavatro.cyvozo.dynamiccomponent.event;

/**
 * A feed item's player started or stopped: the page it belongs to (tag), the stream, the item's
 * position and what plays (1001 audio, 1002 video, 1003 gallery music). The page's play manager
 * plays or pauses the stream for it.
 */
public class DynamicPlayEvent {
    public final String tag;
    public final String url;
    public final boolean play;
    public final int position;
    public final int playType;

    public DynamicPlayEvent(String tag, String url, boolean play, int position, int playType) {
        this.tag = tag;
        this.url = url;
        this.play = play;
        this.position = position;
        this.playType = playType;
    }
}
