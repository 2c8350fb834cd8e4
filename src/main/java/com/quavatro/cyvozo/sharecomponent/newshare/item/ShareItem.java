package com.quavatro.cyvozo.sharecomponent.newshare.item;

/**
 * One share target of the share dialog: type is the ShareManager platform code (1 QQ, 2 QQ zone,
 * 3 WeChat, 4 WeChat moments, 5 Weibo), shown with its name and icon.
 */
public class ShareItem {

    public final int type;
    public final String name;
    public final int icon;

    public ShareItem(int type, String name, int icon) {
        this.type = type;
        this.name = name;
        this.icon = icon;
    }
}
