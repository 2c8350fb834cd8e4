/*
 * Maps each upload resource key to the type code sent with it, found by a linear scan over the
 * four constants.
 */
package com.quavatro.cyvozo.business.shortvideo.upload.config;

public enum ShortVideoUploadConfig {
    UPLOAD_TYPE_SCALE("scale", "1"),
    UPLOAD_TYPE_COVER("cover", "2"),
    UPLOAD_TYPE_GIF("gif", "3"),
    UPLOAD_TYPE_MP4("mp4", "4");

    private String key, type;

    ShortVideoUploadConfig(String key, String type) {
        this.key = key;
        this.type = type;
    }

    public static String getType(String key) {
        for(ShortVideoUploadConfig c: values()){
            // The match is exact and case-sensitive, and an unknown or null key returns the empty
            // string.
            if(c.key.equals(key)) return c.type;
        }
        return "";
    }
}
