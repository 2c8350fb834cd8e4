package com.quavatro.cyvozo.business.main.channel.adapter;

import android.app.Activity;

import com.quavatro.cyvozo.business.recommend.view.RecommendCardAdapter;

/**
 * 频道列表推荐卡片对应的Adapter
 */
public class ChannelRecommendView extends RecommendCardAdapter {
    public ChannelRecommendView(Activity contenxt, String title, String tabKey) {
        super(contenxt, title, tabKey);
    }

    public ChannelRecommendView(Activity contenxt, String title, boolean isFollowTab, String tabKey) {
        super(contenxt, title, isFollowTab, tabKey);
    }

    public ChannelRecommendView(Activity contenxt, String title, String tabKey,boolean isFollowTab) {
        super(contenxt, title, tabKey, isFollowTab);
    }

    public ChannelRecommendView(Activity contenxt, String title, String tabKey, boolean isFollowTab, boolean isCityTab) {
        super(contenxt, title, tabKey, isFollowTab, isCityTab);
    }


    public ChannelRecommendView(Activity contenxt, String title, String tabKey, boolean isFollowTab, boolean isCityTab, boolean isTagTab) {
        super(contenxt, title, tabKey, isFollowTab, isCityTab, isTagTab);
    }
}
