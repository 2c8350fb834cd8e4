/*
 * Holds one tab's settings: title, key, id, default-selection int, offline time, local and
 * pre-live flags, image strings and a type, plus string constants that callers use as keys. Values
 * arrive only through the constructor and setters. equals and hashCode treat two tabs as the same
 * when key, title and selected match, which lets hash-based collections find a tab by those three
 * values. clone returns a field-by-field copy.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.text.TextUtils;

import java.io.Serializable;

public class TabCategory implements Serializable, Cloneable {

    /**
     * A fixed serialVersionUID keeps Java deserialization from rejecting stored instances because
     * of a changed computed ID, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    public final static String FROM = "from";
    public final static String FROM_TAB = "from_tab";
    public final static String IS_SHOW = "LEAD_BOARD_VIEW_SHOW";
    public final static String TAB_KEY = "TAB_KEY";
    public final static String LIVE_ID = "LIVE_ID";
    public final static String TAB_TITLE = "TAB_TITLE";
    public final static String TAB_PRELIVE = "TAB_PRELIVE";
    public final static String TAB_ID = "TAB_ID";
    public final static String TAB_IN_ACTIVITY = "TAB_IN_ACTIVITY";
    public final static String KEYWORD = "search_keyword";
    public static final String TAB_PROVINCE_ID = "province";
    public static final int TAB_CITY = 1;
    public final static String DISABLE_BOTTOM_TAB = "disable_bottom_tab";
    public final static String MHOMIE_TAB_KEY = "MHOMIE_TAB_KEY";
    public final static String DISABLE_PULL_REFRESH = "force_disable_pull_refresh";

    /* 标题 */
    private String tab_title;
    /* 标识 */
    private String tab_key;
    /* 默认选中 */
    private int selected;
    private String tab_id;
    private long offline_time;
    /* 使用本地 */
    private boolean use_local = false;
    /* 预选页 */
    private boolean isPreLive = false;




    private String tab_image;
    private String selected_tab_image;
    private String icon;


    private int tab_type;

    /**
     * Sets only these five fields. use_local and isPreLive start false, tab_type starts 0, and
     * tab_image, selected_tab_image and icon start null.
     */
    public TabCategory(String title, String key, String tabId, int selected, long offlineTime) {
        this.tab_title = title;
        this.tab_key = key;
        this.tab_id = tabId;
        this.selected = selected;
        this.offline_time = offlineTime;
    }

    public String getTab_title() {
        return tab_title;
    }

    public void setTab_title(String tab_title) {
        this.tab_title = tab_title;
    }

    public String getTab_key() {
        return tab_key;
    }

    public void setTab_key(String tab_key) {
        this.tab_key = tab_key;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tabId) {
        this.tab_id = tabId;
    }

    public long getOffline_time() {
        return offline_time;
    }

    public void setOffline_time(int offlineTime) {
        this.offline_time = offlineTime;
    }

    public boolean isUse_local() {
        return use_local;
    }

    public void setUse_local(boolean use_local) {
        this.use_local = use_local;
    }

    public boolean isPreLive() {
        return isPreLive;
    }

    public void setPreLive(boolean isPreLive) {
        this.isPreLive = isPreLive;
    }

    public int getTabType() {
        return tab_type;
    }


    public void setTabType(int tabType) {
        this.tab_type = tabType;
    }


    public String getIcon() {
        return icon;
    }

    public String getTab_image() {
        return tab_image;
    }

    public void setTab_image(String tab_image) {
        this.tab_image = tab_image;
    }

    public String getSelected_tab_image() {
        return selected_tab_image;
    }

    public void setSelected_tab_image(String selected_tab_image) {
        this.selected_tab_image = selected_tab_image;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TabCategory)) {
            return false;
        }

        TabCategory o = (TabCategory) obj;

        // A tab whose own key or title is null or empty never equals another instance, even an
        // identical one. It still equals itself through the identity check above.
        if (TextUtils.isEmpty(tab_key) || TextUtils.isEmpty(tab_title)) {
            return false;
        }

        // For example, ("Hot", "hot", selected 1) equals another ("Hot", "hot", selected 1) with a
        // different tab_id or offline_time, but not one with selected 0. A null key on o makes
        // tab_key.equals return false.
        if (tab_key.equals(o.getTab_key())
            && tab_title.equals(o.getTab_title())
            && selected == o.getSelected()) {
            return true;
        }
        return false;
    }

    /**
     * Hashes the same fields that equals compares; tab_id is ignored here too.
     */
    @Override
    public int hashCode() {
        // Equal tabs have the same title, key and selected, so they always produce the same hash.
        // A null title or key adds 0 at its step.
        int result = tab_title != null ? tab_title.hashCode() : 0;
        result = 31 * result + (tab_key != null ? tab_key.hashCode() : 0);
        result = 31 * result + selected;
        return result;
    }

    @Override
    public TabCategory clone() throws CloneNotSupportedException {

        // super.clone cannot throw here because the class implements Cloneable. The copy is
        // shallow, so both tabs share the same String objects, which are immutable.
        return (TabCategory)super.clone();
    }
}
