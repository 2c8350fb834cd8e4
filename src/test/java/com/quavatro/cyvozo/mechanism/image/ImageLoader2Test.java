package com.quavatro.cyvozo.mechanism.image;

import android.app.Application;
import android.app.Activity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoader2Test {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(activity.getApplicationContext())
                .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY)
                .build();
        Fresco.initialize(activity.getApplicationContext(), config, null, false);
    }

    @After
    public void tearDown() {
        ImageLoader2.setUrlProvider(null);
        Fresco.shutDown();
    }

    @Test
    public void handsTheUrlThroughTheProviderToTheView() {
        ImageLoader2.setUrlProvider(new ImageLoader2.ImageUrlProvider() {
            @Override
            public String getUrl(String oldUrl) {
                return oldUrl + "?host=local";
            }

            @Override
            public String getUrlInRange(String oldUrl, int width, int height) {
                return oldUrl + "?w=" + width + "&h=" + height;
            }
        });
        SimpleDraweeView plain = new SimpleDraweeView(activity);
        SimpleDraweeView sized = new SimpleDraweeView(activity);

        ImageLoader2.loadImage(plain, "file:///data/cover.jpg", ImageRequest.CacheChoice.SMALL);
        ImageLoader2.loadImage("file:///data/head.jpg", sized, 0, 40, 40);

        // The view's controller carries the request it will fetch when shown.
        String plainRequest = String.valueOf(plain.getController());
        assertTrue(plainRequest, plainRequest.contains("uri=file:///data/cover.jpg?host=local, cacheChoice=SMALL"));
        String sizedRequest = String.valueOf(sized.getController());
        assertTrue(sizedRequest, sizedRequest.contains("uri=file:///data/head.jpg?w=40&h=40"));
        assertTrue(sizedRequest, sizedRequest.contains("resizeOptions=40x40"));
    }

    @Test
    public void anEmptyUrlLeavesTheViewWithoutARequest() {
        SimpleDraweeView view = new SimpleDraweeView(activity);
        ImageLoader2.loadImage(view, "", ImageRequest.CacheChoice.DEFAULT);
        assertNull(view.getController());
    }
}
