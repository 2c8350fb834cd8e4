package com.quavatro.cyvozo.business.social.tab;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The party tab's backgrounds (a portrait, blurred) and the line a party shows in the marquee.
 */
public final class HomieBackgroundLoader {

    private HomieBackgroundLoader() {
    }

    /** Shows the picture blurred: iterations passes of a box blur of this radius. */
    public static void loadBlurred(SimpleDraweeView view, String url, int iterations, int radius) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageURI((Uri) null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, radius))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /** The party's name, else its host's nick. */
    public static String buildTitle(LiveModel live) {
        if (live == null) {
            return "";
        }
        if (!TextUtils.isEmpty(live.name)) {
            return live.name;
        }
        return live.creator != null && live.creator.nick != null ? live.creator.nick : "";
    }
}
