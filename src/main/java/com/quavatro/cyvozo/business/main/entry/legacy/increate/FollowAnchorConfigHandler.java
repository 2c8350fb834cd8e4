/*
 * Handles the out_live_attention section of the shared Configurations: fetch picks it out, and
 * deliver casts it to FollowAnchorConfig, saves it and prefetches its background image into the
 * image pipeline's disk cache.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import com.quavatro.cyvozo.increase.config.Configurations;
import com.quavatro.cyvozo.increase.follow.FollowAnchorConfig;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FollowAnchorConfigHandler extends ConfigLoader {

    @Override
    protected void deliver(Object config) {
        applyFollowAnchorConfig((FollowAnchorConfig) config);
    }

    @Override
    protected Object fetch(Configurations data) {
        return getFollowAnchorConfig(data);
    }

    protected FollowAnchorConfig getFollowAnchorConfig(Configurations data) {
        return data.out_live_attention;
    }

    protected void applyFollowAnchorConfig(FollowAnchorConfig followAnchorConfig) {
        // Saving comes first, so the config is kept even when it has no background URL.
        followAnchorConfig.save();
        if (TextUtils.isEmpty(followAnchorConfig.background)) {
            return;
        }
        ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(followAnchorConfig.background))
                .build();
        // Only the disk cache is filled; the call starts the download and returns without waiting
        // for it.
        imagePipeline.prefetchToDiskCache(imageRequest, null);
    }

}
