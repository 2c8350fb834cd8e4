package com.quavatro.cyvozo.business.hall.config;

/** The key of the hall tab the user is on, as the hall's pager last settled on it. */
public final class HallTabState {

    private static final HallTabState INSTANCE = new HallTabState();

    private volatile String tabKey;

    private HallTabState() {
    }

    public static HallTabState getInstance() {
        return INSTANCE;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public String getTabKey() {
        return tabKey;
    }
}
