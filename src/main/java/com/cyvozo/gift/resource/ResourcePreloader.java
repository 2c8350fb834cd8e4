package com.cyvozo.gift.resource;

import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftResourceManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

/**
 * Fetches the gift resource and gift label lists once the app has started, so that gifts show at
 * once; the downloads the lists trigger wait PRELOAD_DELAY_MS so that they do not slow the start.
 */
public final class ResourcePreloader {

    /** How long downloads of preloaded resources wait after the start (ms). */
    public static final long PRELOAD_DELAY_MS = 5000L;

    private static final ResourcePreloader INSTANCE = new ResourcePreloader();

    private ResourcePreloader() {
    }

    public static ResourcePreloader getInstance() {
        return INSTANCE;
    }

    public void preload() {
        GiftResourceManager.getInstance().getResourceList()
                .subscribe(new DefaultSubscriber<>("ResourcePreloader resources"));
        GiftResourceManager.getInstance().getLabelList()
                .subscribe(new DefaultSubscriber<>("ResourcePreloader labels"));
    }
}
