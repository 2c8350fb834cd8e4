/*
 * Persists the last chosen location as an int under one preference key; getRecentSelectLocation
 * returns 0 when nothing has been stored.
 */
package com.quavatro.cyvozo.business.choice.area.prefs;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;

public class RecentAreaPrefs {

    //记录最近一次选择的地点
    public static void setRecentSelectLocation(int location) {
        PreferenceStore.of("roam_recent_select_location_key", 0).set(location);
    }

    public static int getRecentSelectLocation() {
        return PreferenceStore.of("roam_recent_select_location_key", 0).get();
    }
}
