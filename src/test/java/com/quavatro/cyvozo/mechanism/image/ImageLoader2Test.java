package com.quavatro.cyvozo.mechanism.image;

import android.app.Activity;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImageLoader2Test {

    private final List<Uri> requested = Collections.synchronizedList(new ArrayList<Uri>());
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RequestListener listener = new BaseRequestListener() {
            @Override
            public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
                requested.add(request.getSourceUri());
            }
        };
        HashSet<RequestListener> listeners = new HashSet<>();
        listeners.add(listener);
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(activity.getApplicationContext())
                .setRequestListeners(listeners)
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
        android.widget.FrameLayout root = new android.widget.FrameLayout(activity);
        activity.setContentView(root);
        root.addView(plain);
        root.addView(sized);

        ImageLoader2.loadImage(plain, "file:///data/cover.jpg", ImageRequest.CacheChoice.DEFAULT);
        ImageLoader2.loadImage("file:///data/head.jpg", sized, 0, 40, 40);
        ShadowLooper.idleMainLooper();

        assertEquals(2, requested.size());
        assertEquals(Uri.parse("file:///data/cover.jpg?host=local"), requested.get(0));
        assertEquals(Uri.parse("file:///data/head.jpg?w=40&h=40"), requested.get(1));
    }
}
