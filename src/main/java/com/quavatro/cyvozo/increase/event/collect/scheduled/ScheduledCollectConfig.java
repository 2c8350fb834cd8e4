/*
 * Holds the server's list of event names, each with a delay in seconds, and looks up one entry by
 * name.
 */
package com.quavatro.cyvozo.increase.event.collect.scheduled;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间事件收集配置
 */

public class ScheduledCollectConfig implements ProguardKeep {
    public List<TimeConfig> config = new ArrayList<>();

    /**
     * Scans the list and returns the first entry whose name equals eventType. An empty type, a
     * null list or no match all give null.
     */
    TimeConfig getTimeConfig(String eventType) {
        if (TextUtils.isEmpty(eventType) || config == null) {
            return null;
        }
        for (TimeConfig item : config) {
            if (TextUtils.equals(eventType, item.name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 时间配置，配置string和时间
     */
    public static class TimeConfig implements ProguardKeep {
        /**
         * 配置key，配置string
         */
        public String name;

        /**
         * 时间，秒为单位
         */
        public int second;

    }
}
