/*
 * Loads a remote avatar into a Fresco SimpleDraweeView as a blurred image. Callers reach one
 * shared instance through getInstance. Its constructor works out the static blurSize from the
 * screen aspect ratio. showBlur then resolves the avatar URL for that size, builds an image
 * request that uses a box blur postprocessor and the small-image cache, and swaps a new controller
 * into the view.
 */
package com.quavatro.cyvozo.business.audio.audience.blur;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.Size;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.avatar.AvatarBlurModule;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

/**
 * 描述:Fresco 高斯模糊
 */
public class BlurImageLoader {
    /**
     * volatile so that the double-checked lazy creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile BlurImageLoader instance;
    /**
     * Static, and every constructor call rewrites it, so calling the public constructor also
     * changes the size that the shared instance uses.
     */
    private static int blurSize;

    public static BlurImageLoader getInstance() {
        if (instance == null) {
            synchronized (BlurImageLoader.class) {
                if (instance == null) {
                    instance = new BlurImageLoader();
                }
            }
        }
        return instance;
    }

    public BlurImageLoader() {
        initBlurSize();
    }

    private void initBlurSize() {
        //高斯模糊使用的图片大小计算
        Size screenSize = AppContext.getScreenSize();
        // The height-to-width ratio times 64, truncated to an int; a 1080x1920 screen gives
        // 1920/1080 = 1.777, times 64 = 113.
        blurSize = (int) ((screenSize.getHeight() / (float) screenSize.getWidth()) * 64);
    }

    public void showBlur(SimpleDraweeView simpleDraweeView, String avatar) {
        // Uses a default blur radius of 4.
        showBlur(simpleDraweeView, avatar, 4);
    }

    /**
     * @param blurRadius 模糊半径
     */
    public void showBlur(SimpleDraweeView simpleDraweeView, String avatar, int blurRadius) {
        String blurUrl = resolveUrl(avatar);
        AvatarBlurModule.BlurPostprocessor blurPostprocessor = createBlurProcessor(blurRadius);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(blurUrl))
                .setPostprocessor(blurPostprocessor)
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setController(controller);
    }

    private String resolveUrl(String avatar) {
        HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
        // 64 and blurSize are passed as the size bounds for the resolved image URL.
        return hostResolver.resolveInRange(avatar, 64, blurSize);
    }

    private AvatarBlurModule.BlurPostprocessor createBlurProcessor(int blurRadius) {
        // Fresco's iterative box blur, run 3 times with the given radius.
        IterativeBoxBlurPostProcessor processor = new IterativeBoxBlurPostProcessor(3, blurRadius);
        return new AvatarBlurModule.BlurPostprocessor(processor);
    }

}
