/*
 * Loads a creator's portrait into a drawee view as a blurred, size-bounded image, and warms the
 * bitmap cache for the rooms next to the current one. The URL is read from the live model and
 * passed through the host resolver with the bounds 64 and a screen-proportional value. It is then
 * requested with a box-blur postprocessor in the small image cache. Prefetching builds the same
 * request, so a later display can reuse its result.
 */
package com.quavatro.cyvozo.business.social.room.activity.modules;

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
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.Size;
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;
import com.quavatro.cyvozo.business.social.room.activity.SocialRoomActivity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.List;

public class BlurredAvatarLoader extends BaseSubModule {


    /**
     * Bound scaled by the screen's aspect ratio and computed once when the class loads. On a 1080
     * by 1920 screen, 1920/1080*64 is about 113.8, which is truncated to 113.
     */
    private static final int avatarSize;

    static {
        Size size = AppContext.getScreenSize();
        avatarSize = (int) ((float) size.getHeight() / size.getWidth() * 64f);
    }

    public BlurredAvatarLoader(SocialRoomActivity activity) {
        super(activity);
    }

    public void loadBlurredAvatar(SimpleDraweeView view, LiveModel liveModel) {
        String avatarUrl = getPortrait(liveModel);
        // With no portrait URL, the view keeps whatever it already shows.
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        setBlurredImage(view, resizeUrl(avatarUrl));
    }

    private static String getPortrait(LiveModel liveModel) {
        // Any failure reading the field, such as a null model or creator, leaves this empty
        // default.
        String avatarUrl = "";

        try {
            avatarUrl = liveModel.creator.portrait;
        } catch (Exception e) {
        }

        return avatarUrl;
    }

    private static String resizeUrl(String url) {
        return ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(url, 64, avatarSize);
    }

    public void prefetchNeighbors(List<LiveModel> viewList, int index) {
        // Only neighbours inside the list are prefetched. For example, index 0 in a list of 3
        // fetches index 1 alone.
        if (index + 1 < viewList.size()) {
            prefetch(viewList.get(index + 1));
        }
        if (index - 1 >= 0) {
            prefetch(viewList.get(index - 1));
        }
    }

    public static void prefetch(LiveModel liveModel) {
        Preconditions.checkArgument(liveModel != null);
        prefetchImage(resizeUrl(getPortrait(liveModel)));
    }

    private static void setBlurredImage(SimpleDraweeView view, String url) {
        PostprocessorWrapper processor = createBlurPostprocessor();
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(processor)
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    private static PostprocessorWrapper createBlurPostprocessor() {
        // Three blur iterations at radius 4. Equal parameters give the same postprocessor cache
        // key, which lets prefetched and displayed bitmaps match.
        return new PostprocessorWrapper(new IterativeBoxBlurPostProcessor(3, 4));
    }

    private static void prefetchImage(String urlString) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(urlString))
                .setPostprocessor(createBlurPostprocessor())
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .build();
        // Uses the same source, postprocessor and cache choice as setBlurredImage, so the blurred
        // bitmap is cached under the key a later display will ask for.
        Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, "");
    }

    /**
     * Forwards processing, name and cache key unchanged to the wrapped postprocessor.
     */
    static class PostprocessorWrapper implements Postprocessor {

        private final Postprocessor delegate;

        PostprocessorWrapper(Postprocessor delegate) {
            this.delegate = delegate;
        }

        @Override
        public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
            return delegate.process(sourceBitmap, bitmapFactory);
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
