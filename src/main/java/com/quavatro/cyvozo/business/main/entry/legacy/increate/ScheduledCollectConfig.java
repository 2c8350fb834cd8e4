/*
 * Holds a list of named second values and finds one of them by name.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;
import java.util.List;

public class ScheduledCollectConfig implements ProguardKeep {

    public List<TimeConfig> config;

    public ScheduledCollectConfig() {
        config = new ArrayList<>();
    }

    public static class TimeConfig implements ProguardKeep {
        public String name;
        public int second;
    }

    /**
     * Linear search that returns the first entry whose name equals the given one; an empty or null
     * name, a null list or no match gives null, and entries with a null name never match.
     */
    TimeConfig getTimeConfig(String name) {
        if (TextUtils.isEmpty(name) || config == null) {
            return null;
        }

        for (TimeConfig timeConfig : config) {
            if (TextUtils.equals(name, timeConfig.name)) {
                return timeConfig;
            }
        }
        return null;
    }

}
