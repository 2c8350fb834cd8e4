package com.cyvozo.gift.spine.resource;

import com.cyvozo.gift.resource.handler.AnimationResourceHandler;

import java.io.File;

/**
 * Frees space in the spine gift folders: a gift plays from the folder its zip was unpacked into,
 * so the files left beside those folders (the downloaded zips) are no longer used.
 */
public final class SpineResourceCleaner {

    private static final SpineResourceCleaner INSTANCE = new SpineResourceCleaner();

    /** Gift resource kinds that are spine animations (2D and 3D). */
    private static final int[] SPINE_TYPES = {1, 7};

    private SpineResourceCleaner() {
    }

    public static SpineResourceCleaner getInstance() {
        return INSTANCE;
    }

    public void deleteUnusedResources() {
        for (int type : SPINE_TYPES) {
            File[] entries = new File(AnimationResourceHandler.getDirForGiftType(type)).listFiles();
            if (entries == null) {
                continue;
            }
            for (File entry : entries) {
                if (entry.isFile()) {
                    entry.delete();
                }
            }
        }
    }
}
