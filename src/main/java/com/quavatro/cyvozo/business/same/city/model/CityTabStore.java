/*
 * Lazily created, process-wide holder for the current province and tab key; the presenter writes
 * both when it is built and on each non-empty update.
 */
package com.quavatro.cyvozo.business.same.city.model;

public class CityTabStore {
    private String province;
    private String tabKey;

    public static volatile CityTabStore instance;

    public static CityTabStore getInstance() {
        // Double-checked locking on the volatile field stops concurrent first calls from each
        // building their own instance.
        if (instance == null) {
            synchronized (CityTabStore.class) {
                if (instance == null) {
                    instance = new CityTabStore();
                }
            }
        }
        return instance;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }
}
