package com.quavatro.cyvozo.base.ui.dimen;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Warms the image pipeline's bitmap cache with a picture before a view shows it, so an animation
 * that swaps the picture in does not wait for the download.
 */
public final class ImagePreloader {
    private ImagePreloader() {
    }

    /** Does nothing for an empty url or before Fresco is set up. */
    public static void preload(String url) {
        if (TextUtils.isEmpty(url) || !Fresco.hasBeenInitialized()) {
            return;
        }
        Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(Uri.parse(url)), null);
    }
}
