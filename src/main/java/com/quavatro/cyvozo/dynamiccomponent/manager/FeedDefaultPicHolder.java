/*
 * Supplies the placeholder image URL for feed items. It is read from the preference store key
 * feed_default_pic_url and then kept in memory.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;

/**
 * 动态组件加载占位图保存
 */
public class FeedDefaultPicHolder {
    
    private static volatile FeedDefaultPicHolder INSTANCE;
    
    private PreferenceStore.StringPreference picUrlConfig;
    
    private String defaultPicUrl;
    
    private FeedDefaultPicHolder() {
    
    }
    
    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static FeedDefaultPicHolder getInstance() {
        if (INSTANCE == null) {
            synchronized (FeedDefaultPicHolder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FeedDefaultPicHolder();
                }
            }
        }
        return INSTANCE;
    }
    
    public String getDefaultPicUrl() {
        // An empty cached value, including the empty default, makes each call read the preference
        // again.
        if (TextUtils.isEmpty(defaultPicUrl)) {
            if (picUrlConfig == null) {
                picUrlConfig = PreferenceStore.of("feed_default_pic_url", "");
            }
            defaultPicUrl = picUrlConfig.get();
        }
        return defaultPicUrl;
    }

}
