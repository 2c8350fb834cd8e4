package com.quavatro.cyvozo.business.element.pv;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.FeedUserInfoModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;

public class HallItemModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public HallItemModel() {
    }

    public HallItemModel(LiveModel live, int type) {
        this.live = live;
        this.type = type;
    }

    public HallItemModel(LiveModel live) {
        this.live = live;
    }

    public HallItemModel(String tile, int type) {
        this.recommend_title = tile;
        this.type = type;
    }

    public HallItemModel(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HallItemModel)) return false;

        HallItemModel other = (HallItemModel) o;
        if (this.type != other.type) {
            return false;
        }

        if (this.type == 0 && this.live != null) {
            return live.equals(other.live);
        }

        if (this.liveSpecialItem != null && this.type == 1) {
            return liveSpecialItem.equals(other.liveSpecialItem);
        }

        return false;
    }

    @Override
    public int hashCode() {
        int rs = type;
        if (this.live != null) {
            rs = rs * 31 + this.live.hashCode();
        } else if (this.liveSpecialItem != null) {
            rs = rs * 31 + this.liveSpecialItem.hashCode();
        }
        return rs;
    }

    public LiveModel live;
    public HallLiveSpecialItem liveSpecialItem;
    public long startTime;
    public String title;
    public int position;
    public int type = 0;
    // 有连麦的直播
    public boolean haveLiveHand = false;
    // 地理位置播放 预加载
    public boolean playPreLive = false;
    // 推荐标题
    public String recommend_title = "";
    public FeedUserInfoModel feed;

}
