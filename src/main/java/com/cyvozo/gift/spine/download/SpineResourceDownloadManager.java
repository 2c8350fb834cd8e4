package com.cyvozo.gift.spine.download;

import com.cyvozo.gift.resource.ResourceManager;
import com.cyvozo.gift.spine.entity.SpineResourcesModel;

import java.util.List;

/**
 * Fetches the animation zips of the spine gifts named in the gift resource list ahead of time, so
 * that a full-screen gift plays when it arrives.
 */
public final class SpineResourceDownloadManager {

    private static final SpineResourceDownloadManager INSTANCE = new SpineResourceDownloadManager();

    private SpineResourceDownloadManager() {
    }

    public static SpineResourceDownloadManager getInstance() {
        return INSTANCE;
    }

    /** Queues every model's zip; nothing when spine gifts are switched off. */
    public void downloadSpineZipResourceList(List<SpineResourcesModel> models, boolean enabled) {
        if (!enabled || models == null) {
            return;
        }
        for (SpineResourcesModel model : models) {
            if (model != null && model.getExtraModel() != null) {
                ResourceManager.getInstance().getSpineHandler().loadGiftResource(model.getExtraModel(), null);
            }
        }
    }
}
