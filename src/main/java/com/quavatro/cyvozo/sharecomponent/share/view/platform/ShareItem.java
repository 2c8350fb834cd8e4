/*
 * Holds the display data for one share-panel entry (title, icon resource, optional selected-state
 * icon, enabled flag and badge count) and leaves the sharing action to a subclass's onShare.
 * Title, badge count and selected icon can be changed after construction, while the icon and
 * enabled flag are fixed once the object is built.
 */
package com.quavatro.cyvozo.sharecomponent.share.view.platform;

/**
 * 分享项基类
 */
public abstract class ShareItem {
    private String title;
    private int iconRes;
    /**
     * Zero until setSelectedIconRes is called, because neither constructor sets it.
     */
    private int selectedIconRes;
    /**
     * Stays false under the two-argument constructor, which is the one each platform subclass here
     * calls, so those items report disabled.
     */
    private boolean enabled = false;
    /**
     * Stored as given with no range check, so zero or negative counts pass through unchanged.
     */
    private int badgeCount = 0;

    /**
     * @param title   标题
     * @param iconRes 图片res id
     */
    public ShareItem(String title, int iconRes) {
        this.iconRes = iconRes;
        this.title = title;
    }

    /**
     * @param title   标题
     * @param iconRes 图片res id
     * @param enabled 是否启用
     */
    public ShareItem(String title, int iconRes, boolean enabled) {
        this.iconRes = iconRes;
        this.title = title;
        this.enabled = enabled;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int count) {
        this.badgeCount = count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setSelectedIconRes(int id) {
        selectedIconRes = id;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 具体实现类实现此方法处理分享
     */
    public abstract void onShare();
}
