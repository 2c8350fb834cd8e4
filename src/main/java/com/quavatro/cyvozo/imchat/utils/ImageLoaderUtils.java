/*
 * Fills an ImageView with a bitmap that ResourceManagerService, found through ServiceLocator,
 * returns for a resource id. The view is shown when the delivered bitmap passes
 * BitmapUtil2.isBitmapValid and set to GONE otherwise. The two public loaders differ only in the
 * id they request, and each does nothing when the view or the service is missing.
 */
package com.quavatro.cyvozo.imchat.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

public class ImageLoaderUtils {


    public static void loadResourceImage(final ImageView imageView, int holderResId) {
        ResourceManagerService resourceManagerService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        if (imageView == null || resourceManagerService == null) {
            return;
        }
        // The view's visibility changes only when the service invokes this callback; until then it
        // keeps its current state.
        resourceManagerService.getBitmapWithResId(holderResId, (resourseId, bitmap, object) -> showLoadedBitmap(imageView, resourseId, bitmap, object), null, new String[0]);
    }

    private static void showLoadedBitmap(final ImageView imageView, int resourceId, Bitmap bitmap, Object object) {
        if (BitmapUtil2.isBitmapValid(bitmap)) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a missing or invalid bitmap also gives up the view's
            // layout space.
            imageView.setVisibility(View.GONE);
        }
    }

    public static void loadResourceImageAlt(final ImageView imageView, int holderResId) {
        ResourceManagerService resourceManagerService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        if (imageView == null || resourceManagerService == null) {
            return;
        }
        // Requests holderResId plus 400000 instead of holderResId itself; the callback handling
        // matches loadResourceImage.
        resourceManagerService.getBitmapWithResId(holderResId + 400000, (resourseId, bitmap, object) -> showLoadedBitmapAlt(imageView, resourseId, bitmap, object), null, new String[0]);
    }

    private static void showLoadedBitmapAlt(final ImageView imageView, int resourceId, Bitmap bitmap, Object object) {
        if (BitmapUtil2.isBitmapValid(bitmap)) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
