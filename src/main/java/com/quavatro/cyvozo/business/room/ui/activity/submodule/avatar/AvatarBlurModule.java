/*
 * Loads a blurred copy of a live room creator's portrait into a Fresco drawee view. It also
 * prefetches the blurred portraits of the neighbouring rooms into the bitmap cache. The
 * HostResolver service first rewrites the portrait URL with a size range. The image is then
 * requested with a box-blur postprocessor and the small image cache. Display and prefetch build
 * the same request, so a prefetched bitmap can match a later display of the same room.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule.avatar;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.Size;
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivityAccessor;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.List;

public class AvatarBlurModule extends RoomActivityAccessor {
    /**
     * Computed once, at class load, from the screen's aspect ratio.
     */
    private static final int blurRadius;

    static {
        Size size = AppContext.getScreenSize();
        float heightFactor = ((float) size.getHeight()) / ((float) size.getWidth());
        // On a 1080 by 1920 screen the factor is about 1.78, so 64 times it is about 113.8, which
        // truncates to 113.
        blurRadius = (int)(64 * heightFactor);
    }

    public AvatarBlurModule(RoomActivity roomActivity) {
        super(roomActivity);
    }

    public void loadAvatar(SimpleDraweeView draweeView, LiveModel liveModel) {
        String portrait = getPortrait(liveModel);
        if (TextUtils.isEmpty(portrait)) {
            return;
        }

        loadBlurred(draweeView, blurUrl(portrait));
    }

    /**
     * A null liveModel or creator throws inside the try and becomes an empty string.
     */
    private static String getPortrait(LiveModel liveModel) {
        try {
            return liveModel.creator.portrait;
        } catch (Exception e) {
            return "";
        }
    }

    private static String blurUrl(String url) {
        HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);

        // Passes the bounds 64 and the screen-derived blurRadius; the HostResolver decides how
        // they change the URL.
        return hostResolver.resolveInRange(url, 64, blurRadius);
    }

    /**
     * Only the direct neighbours are prefetched: for position 0 in a list of three, index 1 is
     * fetched and index -1 is skipped.
     */
    public void prefetchNeighbors(List<LiveModel> liveModels, int position) {
        int next = position + 1;
        if ((next) < liveModels.size()) {
            prefetch(liveModels.get(next));
        }

        int prev = position - 1;
        if (prev >= 0) {
            prefetch(liveModels.get(prev));
        }
    }

    public static void prefetch(LiveModel liveModel) {
        Preconditions.checkArgument(liveModel != null);

        String portrait = getPortrait(liveModel);
        String url = blurUrl(portrait);

        prefetchUrl(url);
    }

    public static void loadBlurred(SimpleDraweeView draweeView, String url) {
        // Each request gets its own postprocessor; cache entries still match across requests
        // because the key comes from the wrapped blur's settings.
        BlurPostprocessor postprocessor = createBlurPostprocessor();

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(postprocessor)
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .build();

        PipelineDraweeControllerBuilder controllerBuilder =
                Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController());

        draweeView.setController(controllerBuilder.build());
    }

    private static BlurPostprocessor createBlurPostprocessor() {
        // Fresco's IterativeBoxBlurPostProcessor takes the iteration count first and the blur
        // radius second, so this runs 3 passes with radius 4.
        return new BlurPostprocessor(new IterativeBoxBlurPostProcessor(3, 4));
    }

    private static void prefetchUrl(String url) {
        BlurPostprocessor postprocessor = createBlurPostprocessor();

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(postprocessor)
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .build();

        // Fills the decoded bitmap cache without a view, so a later loadBlurred with the same URL
        // can show the image from memory.
        Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, "");
    }

    /**
     * Passes processing, the name and the cache key straight to the wrapped postprocessor.
     */
    public static class BlurPostprocessor implements Postprocessor {
        private final Postprocessor delegate;

        public BlurPostprocessor(Postprocessor delegate) {
            this.delegate = delegate;
        }

        @Override
        public CloseableReference<Bitmap> process(Bitmap bitmap, PlatformBitmapFactory bitmapFactory) {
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
