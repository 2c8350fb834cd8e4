/*
 * Describes one media attachment by url, cover images, size and duration, and matches attachments
 * by url plus width and height.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import android.text.TextUtils;

import java.io.Serializable;

public class DynamicAttachmentDataEntity implements Serializable {
    public String url;
    public String cover;
    public String gif_cover;
    public int w;
    public int h;
    public long duration;

    @Override
    public boolean equals(Object o) {
        if (o instanceof DynamicAttachmentDataEntity) {
            DynamicAttachmentDataEntity other = (DynamicAttachmentDataEntity) o;
            // A null or empty url always gives false; cover, gif_cover and duration are ignored.
            return !TextUtils.isEmpty(url) && url.equals(other.url) && w == other.w && h == other.h;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        // Example: a url hash of 97 with w 2 and h 3 gives (97*31+2)*31+3 = 93282.
        result = 31 * result + w;
        result = 31 * result + h;
        return result;
    }
}
