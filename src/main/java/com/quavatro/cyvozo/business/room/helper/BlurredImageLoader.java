/*
 * Shows a blurred version of a room creator's portrait in a Fresco SimpleDraweeView. loadPortrait
 * takes the portrait URL from the LiveModel, and loadUrl resolves it through the HostResolver
 * service using the density stored by setDensity. showBlurred then attaches a request that runs a
 * box blur postprocessor. The view's tag remembers the last URL, so repeated calls with the same
 * URL do nothing. setDensity is expected to run first, because until then density is 0.
 */
package com.quavatro.cyvozo.business.room.helper;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

/**
 * Loads portrait images with a blur effect.
 */
public class BlurredImageLoader {
    /**
     * Holds the screen density already multiplied by 64, so a density of 2.0 is stored as 128.
     */
    private static int density;

    public static void setDensity(float density) {
        BlurredImageLoader.density = (int) (density * 64);
    }

    public static void loadPortrait(SimpleDraweeView sdv, LiveModel liveModel) {
        String portraitUrl = getPortraitUrl(liveModel);
        loadUrl(sdv, portraitUrl);
    }

    public static void loadUrl(SimpleDraweeView sdv, String portrait) {
        // A null or empty URL leaves the view unchanged, including the empty string getPortraitUrl
        // falls back to.
        if (TextUtils.isEmpty(portrait)) {
            return;
        }
        String newUrl = buildImageUrl(portrait);
        showBlurred(sdv, newUrl);
    }

    private static String getPortraitUrl(LiveModel liveModel) {
        // A null liveModel or creator throws inside the try, so this yields an empty string, which
        // loadUrl then skips.
        try {
            return liveModel.creator.portrait;
        } catch (Exception e) {

        }
        return "";
    }

    private static String buildImageUrl(String portrait) {
        HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
        return hostResolver.resolveInRange(portrait, 64, density);
    }

    private static void showBlurred(SimpleDraweeView sdv, String newUrl) {
        // Avoid loading the same image twice.
        Object tag = sdv.getTag();
        // The tag is expected to hold a String set by an earlier call here; a tag of any other
        // type makes this cast throw.
        String oldUrl = tag != null ? (String) tag : "";
        if (newUrl.compareTo(oldUrl) == 0) {
            // URL not changed, ignored
            return;
        }
        // The tag is set before the request starts, so a second call with the same URL is skipped
        // even while the first image is still loading.
        sdv.setTag(newUrl);

        Postprocessor processor = createBlurProcessor();
        // The blurred result goes to Fresco's small-image disk cache.
        ImageRequest blurredRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(newUrl))
                .setPostprocessor(processor)
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .build();
        // Passing the old controller lets the builder reuse the view's existing controller.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(blurredRequest)
                .setOldController(sdv.getController())
                .build();
        sdv.setController(controller);
    }


    private static DelegatingPostprocessor createBlurProcessor() {
        // Uses Fresco's box blur with 3 iterations and a blur radius of 4.
        Postprocessor blurProcessor = new IterativeBoxBlurPostProcessor(3, 4);
        return new DelegatingPostprocessor(blurProcessor);
    }

    // Passes every call on to the wrapped postprocessor.
    static class DelegatingPostprocessor implements Postprocessor {
        private final Postprocessor delegate;

        DelegatingPostprocessor(Postprocessor postprocessor) {
            delegate = postprocessor;
        }

        @Override
        public CloseableReference<Bitmap> process(
                Bitmap sourceBitmap,
                PlatformBitmapFactory bitmapFactory) {
            return delegate.process(sourceBitmap, bitmapFactory);
        }

        @Override
        public String getName() {
            return delegate.getName();
        }

        /**
         * Cached results are keyed by the wrapped processor's key, so the wrapper does not change
         * caching.
         */
        @Override
        public CacheKey getPostprocessorCacheKey() {
            return delegate.getPostprocessorCacheKey();
        }
    }

}
