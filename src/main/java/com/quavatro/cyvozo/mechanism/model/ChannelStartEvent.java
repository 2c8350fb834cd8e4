package com.quavatro.cyvozo.mechanism.model;

/**
 * Posted on EventBus when a room's channel show is about to start: which channel, when (start_at),
 * the tip to show and the channel's name.
 */
public class ChannelStartEvent {
    public int channelId;
    public long startAt;
    public String tip;
    public String channelName;

    public ChannelStartEvent(int channelId, long startAt, String tip, String channelName) {
        this.channelId = channelId;
        this.startAt = startAt;
        this.tip = tip;
        this.channelName = channelName;
    }
}
