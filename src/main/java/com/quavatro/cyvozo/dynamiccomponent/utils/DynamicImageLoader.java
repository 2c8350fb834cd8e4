/*
 * Loads an image URL into a SimpleDraweeView through Fresco with a box blur applied. load asks
 * HostResolver for a resolved URL. applyImage skips the request when the view's tag already holds
 * that URL. Otherwise it stores the URL as the tag and builds a controller that blurs the decoded
 * bitmap and uses the small image cache.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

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
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class DynamicImageLoader {

    /**
     * Stores scale × 64, truncated to an int, as the third argument for resolveInRange; for
     * example, a scale of 2.75 gives 176. Until this is called the value is 0.
     */
    public static void setDensityScale(float scale) {
        blurRadius = (int) (scale * 64);
    }

    private static int blurRadius;

    public static void load(SimpleDraweeView simpleDraweeView, String origin) {
        // A null or empty URL leaves the view unchanged, including whatever it showed before.
        if (TextUtils.isEmpty(origin)) {
            return;
        }

        final String url = buildResizedUrl(origin);

        applyImage(simpleDraweeView, url);
    }

    private static String buildResizedUrl(String origin) {
        final HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
        return hostResolver.resolveInRange(origin, 64, blurRadius);
    }

    private static void applyImage(SimpleDraweeView simpleDraweeView, String postfixUrl) {
        Object o = simpleDraweeView.getTag();
        // The tag must be null or a String. The empty-string default makes any non-empty URL count
        // as new.
        String lastUrl = o != null ? (String) o: "";


        // The same URL as last time means the view already holds that request, so no new
        // controller is built and the image is not fetched again.
        if (postfixUrl.compareTo(lastUrl) != 0) {
            simpleDraweeView.setTag(postfixUrl);

            Postprocessor postprocessor = createBlurProcessor();


            ImageRequest request =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(postfixUrl))
                            .setPostprocessor(postprocessor)
                            .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                            .build();

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(simpleDraweeView.getController())
                    .build();

            simpleDraweeView.setController(controller);
        }
    }

    private static BlurPostprocessor createBlurProcessor() {
        // Fresco's box blur with 3 iterations and a radius of 4.
        return new BlurPostprocessor(new IterativeBoxBlurPostProcessor(3, 4));
    }


    /**
     * Forwards processing, name and cache key unchanged to the wrapped postprocessor, so cached
     * results are keyed as that postprocessor's.
     */
    static class BlurPostprocessor implements Postprocessor {
        private final Postprocessor delegate;

        BlurPostprocessor(Postprocessor processor) {
            this.delegate = processor;
        }

        @Override
        public CloseableReference<Bitmap> process(Bitmap bitmap,
                                                  PlatformBitmapFactory bitmapFactory) {
            return delegate.process(bitmap, bitmapFactory);
        }

        @Override
        public String getName() {
            return delegate.getName();
        }

        @Override
        public CacheKey getPostprocessorCacheKey() {
            return delegate.getPostprocessorCacheKey();
        }
    }
}
