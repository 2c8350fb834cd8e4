/*
 * Lists the share targets, each carrying the lowercase key that toString returns in place of the
 * constant name.
 */
package com.quavatro.cyvozo.sharecomponent.api;

/**
 * 分享类型
 */
public enum ShareType {
    QQ_FRIEND("qq_friend"),
    QZONE("qzone"),
    WECHAT_FRIEND("wechat_friend"),
    WECHAT_MOMENT("wechat_moment"),
    WEIBO("weibo");
    private String name;

    ShareType(String s) {
        this.name = s;
    }

    @Override public String toString() {
        return this.name;
    }
}
