/*
 * Event carrying the follow page's live count; the single-argument constructor leaves needRefresh
 * false.
 */
package com.quavatro.cyvozo.business.follow.live.event;

/**
 * Description: 关注页播放数量改变
 */
public class FollowLiveCountEvent {

    public int count; // 关注页直播人数
    public boolean needRefresh; // 是否需要刷新页面

    public FollowLiveCountEvent(int count) {
        this.count = count;
    }

    public FollowLiveCountEvent(boolean needRefresh, int count) {
        this.needRefresh = needRefresh;
        this.count = count;
    }
}
