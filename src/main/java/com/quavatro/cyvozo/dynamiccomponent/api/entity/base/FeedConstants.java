/*
 * Holder for ContentObj, which groups the cover, mp4, gif and scale urls of one media item.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class FeedConstants {

    public static class ContentObj implements ProguardKeep, Serializable {
        public String cover_url;
        public String mp4_url;
        public String gif_url;
        public String scale_url;
    }
}
