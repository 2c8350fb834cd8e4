package com.quavatro.cyvozo.channelconfig.model;

/**
 * The channel the installed package was built for: its name, id and app key. {@link #DEFAULT} is
 * the package as published without a channel marker.
 */
public final class ChannelInfo2 {

    public static final ChannelInfo2 DEFAULT = new ChannelInfo2("default", "default", "default");

    private final String channelName;
    private final String channelId;
    private final String appKey;

    public ChannelInfo2(String channelName, String channelId, String appKey) {
        this.channelName = channelName;
        this.channelId = channelId;
        this.appKey = appKey;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public String toString() {
        return "ChannelInfo2{channelName=" + channelName + ", channelId=" + channelId + ", appKey=" + appKey + "}";
    }
}
