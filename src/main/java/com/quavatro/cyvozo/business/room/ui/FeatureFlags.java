/*
 * Six room feature switches that each return the inverse of isDisabledByDefault; because that
 * method returns false, every feature currently reports enabled.
 */
package com.quavatro.cyvozo.business.room.ui;

public class FeatureFlags {
    // 座位
    public static boolean isSeatEnabled() {
        return !isDisabledByDefault();
    }

    // 礼物
    public static boolean isGiftEnabled() {
        return !isDisabledByDefault();
    }

    // 麦克风
    public static boolean isMicEnabled() {
        return !isDisabledByDefault();
    }

    // 聊天
    public static boolean isChatEnabled() {
        return !isDisabledByDefault();
    }

    // 排行榜
    public static boolean isRankEnabled() {
        return !isDisabledByDefault();
    }

    // 关注
    public static boolean isFollowEnabled() {
        return !isDisabledByDefault();
    }

    /**
     * The one source shared by all six switches, so returning true here turns every room feature
     * off at once.
     */
    public static boolean isDisabledByDefault() {
        return false;
    }
}
