/*
 * Holds one entry of a topic feed list: the feed message, an optional tag badge and a token
 * string.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;

public class DynamicUserTopicListDataEntity implements ProguardKeep {
    public DynamicMessageEntity feed_info;
    public Tags tags;
    public String token;

    /**
     * Badge text together with a start and an end colour string.
     */
    public static class Tags implements ProguardKeep {
        public String end_color;
        public String start_color;
        public String text;
    }
}
