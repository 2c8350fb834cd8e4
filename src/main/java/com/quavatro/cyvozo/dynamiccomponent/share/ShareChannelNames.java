/*
 * Maps the numeric share targets, which ShareGroupView.getShareTarget returns and share results
 * carry as platform, to channel names for reporting. getChannelName reads channelNames, so
 * getChannelName(3) gives "weixin" and any key outside 1 to 5, such as -1, gives "unknown".
 */
package com.quavatro.cyvozo.dynamiccomponent.share;

import android.util.SparseArray;

/**
 * <p>
 * 描述:微博"weibo", QQ"qq", QQ空间"qzone", 微信"wechat", 朋友圈"moments"
 */
public class ShareChannelNames {

    private static final SparseArray<String> channelNamesV1 = new SparseArray<>();

    static {
        channelNamesV1.put(5, "weibo");
        channelNamesV1.put(1, "qq");
        channelNamesV1.put(2, "qzone");
        channelNamesV1.put(3, "wechat");
        channelNamesV1.put(4, "moments");
    }

    private static final SparseArray<String> channelNames = new SparseArray<>();

    static {
        channelNames.put(1, "qq");
        channelNames.put(2, "qq_zone");
        channelNames.put(3, "weixin");
        channelNames.put(4, "weixin_zone");
        channelNames.put(5, "weibo");
    }

    public static String getChannelName(int target) {
        return channelNames.get(target, "unknown");
    }
}
