package com.quavatro.cyvozo.mechanism.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * Loads images into Fresco views. Every URL first goes through the {@link ImageUrlProvider} set at
 * start-up (the server's image host rules), then into an {@link ImageRequest} that the view's own
 * controller builder turns into a controller. An empty URL shows the placeholder, if one is given.
 */
public final class ImageLoader2 {

    /**
     * Rewrites image URLs: the plain form and a form sized for a w x h view.
     */
    public interface ImageUrlProvider {
        String getUrl(String oldUrl);

        String getUrlInRange(String oldUrl, int width, int height);
    }

    /**
     * Receives a decoded bitmap with the id the load was started with; the bitmap is null when the
     * load failed. Called on the main thread.
     */
    public interface BitmapLoadListener {
        void onBitmapLoaded(int id, Bitmap bitmap);
    }

    private static volatile ImageUrlProvider urlProvider;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageLoader2() {
    }

    public static void setUrlProvider(ImageUrlProvider provider) {
        urlProvider = provider;
    }

    private static String resolve(String url) {
        ImageUrlProvider p = urlProvider;
        return p == null || TextUtils.isEmpty(url) ? url : p.getUrl(url);
    }

    private static String resolve(String url, int width, int height) {
        ImageUrlProvider p = urlProvider;
        if (p == null || TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return resolve(url);
        }
        return p.getUrlInRange(url, width, height);
    }

    private static ImageRequestBuilder requestFor(String url, ImageRequest.CacheChoice choice) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (choice != null) {
            builder.setCacheChoice(choice);
        }
        return builder;
    }

    private static void show(SimpleDraweeView view, ImageRequest request, boolean autoPlay,
                             ControllerListener listener) {
        AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(request)
                .setAutoPlayAnimations(autoPlay)
                .setOldController(view.getController());
        if (listener != null) {
            builder.setControllerListener(listener);
        }
        view.setController(builder.build());
    }

    private static boolean showPlaceholderIfEmpty(SimpleDraweeView view, String url, int placeholderResId) {
        if (!TextUtils.isEmpty(url)) {
            return false;
        }
        view.setController(null);
        if (placeholderResId != 0) {
            setPlaceholder(view, placeholderResId);
        }
        return true;
    }

    public static void loadImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice choice) {
        loadImage(view, url, choice, false);
    }

    public static void loadImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice choice, boolean autoPlay) {
        if (view == null || showPlaceholderIfEmpty(view, url, 0)) {
            return;
        }
        show(view, requestFor(resolve(url), choice).build(), autoPlay, null);
    }

    public static void loadImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice choice,
                                 ControllerListener listener) {
        if (view == null || showPlaceholderIfEmpty(view, url, 0)) {
            return;
        }
        show(view, requestFor(resolve(url), choice).build(), true, listener);
    }

    public static void loadImage(String url, SimpleDraweeView view) {
        loadImage(view, url, ImageRequest.CacheChoice.DEFAULT);
    }

    public static void loadImage(String url, SimpleDraweeView view, int placeholderResId) {
        loadImage(url, view, placeholderResId, 0, 0);
    }

    /**
     * Loads a picture for a width x height view (in pixels; 0 for the picture's own size), with the
     * placeholder shown until it arrives.
     */
    public static void loadImage(String url, SimpleDraweeView view, int placeholderResId, int width, int height) {
        if (view == null) {
            return;
        }
        if (placeholderResId != 0) {
            setPlaceholder(view, placeholderResId);
        }
        if (showPlaceholderIfEmpty(view, url, placeholderResId)) {
            return;
        }
        show(view, sizedRequest(url, width, height, ImageRequest.CacheChoice.DEFAULT).build(), false, null);
    }

    /** Loads a picture sized for a width x height view (in pixels; 0 for the picture's own size). */
    public static void loadImage(SimpleDraweeView view, String url, int width, int height, ImageRequest.CacheChoice choice) {
        loadImage(view, url, width, height, choice, null);
    }

    /** As the sized load, with a listener told when the picture is set or fails. */
    public static void loadImage(SimpleDraweeView view, String url, int width, int height, ImageRequest.CacheChoice choice,
                                 ControllerListener listener) {
        if (view == null || showPlaceholderIfEmpty(view, url, 0)) {
            return;
        }
        show(view, sizedRequest(url, width, height, choice).build(), true, listener);
    }

    /** The request for the picture at width x height (pixels; 0 for its own size), resized to that size. */
    private static ImageRequestBuilder sizedRequest(String url, int width, int height, ImageRequest.CacheChoice choice) {
        ImageRequestBuilder builder = requestFor(resolve(url, width, height), choice);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        return builder;
    }

    /**
     * Shows the picture at the low size first and then at the high size once that arrives (sizes
     * in pixels), with the placeholder until the first is there.
     */
    public static void loadLowThenHighImage(String url, SimpleDraweeView view, int placeholderResId,
                                            int lowWidth, int lowHeight, int highWidth, int highHeight) {
        if (view == null) {
            return;
        }
        if (placeholderResId != 0) {
            setPlaceholder(view, placeholderResId);
        }
        if (showPlaceholderIfEmpty(view, url, placeholderResId)) {
            return;
        }
        ImageRequestBuilder low = sizedRequest(url, lowWidth, lowHeight, ImageRequest.CacheChoice.DEFAULT);
        ImageRequestBuilder high = sizedRequest(url, highWidth, highHeight, ImageRequest.CacheChoice.DEFAULT);
        view.setController(Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(low.build())
                .setImageRequest(high.build())
                .setOldController(view.getController())
                .build());
    }

    /**
     * Shows the image blurred; unsubscribing the answer drops the load while the view still shows
     * it.
     */
    public static Subscription loadBlurImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice choice, int radius) {
        if (view == null || showPlaceholderIfEmpty(view, url, 0)) {
            return Subscriptions.empty();
        }
        ImageRequestBuilder builder = requestFor(resolve(url), choice)
                .setPostprocessor(new IterativeBoxBlurPostProcessor(Math.max(1, radius)));
        show(view, builder.build(), false, null);
        DraweeController controller = view.getController();
        return Subscriptions.create(() -> {
            if (view.getController() == controller) {
                view.setController(null);
            }
        });
    }

    public static void loadAnimatedImage(SimpleDraweeView view, String url, boolean autoPlay) {
        loadImage(view, url, ImageRequest.CacheChoice.DEFAULT, autoPlay);
    }

    public static void loadResource(SimpleDraweeView view, int resId) {
        loadResource(view, resId, false);
    }

    /**
     * Shows a drawable of the app, played when it is an animation and autoPlay is set.
     */
    public static void loadResource(SimpleDraweeView view, int resId, boolean autoPlay) {
        if (view == null) {
            return;
        }
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
        show(view, ImageRequestBuilder.newBuilderWithSource(uri).build(), autoPlay, null);
    }

    public static void setPlaceholder(SimpleDraweeView view, int resId) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setPlaceholderImage(resId);
        }
    }

    /**
     * Fetches and decodes the picture at (w x h when both are over 0) and hands a copy of the bitmap
     * to the listener on the main thread.
     */
    public static void loadBitmap(final int id, String url, int width, int height, final BitmapLoadListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            listener.onBitmapLoaded(id, null);
            return;
        }
        DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline()
                .fetchDecodedImage(sizedRequest(url, width, height, ImageRequest.CacheChoice.DEFAULT).build(), null);
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline recycles its bitmap once this returns, so a copy is handed on.
                final Bitmap copy = bitmap == null || bitmap.isRecycled() ? null : bitmap.copy(bitmap.getConfig(), false);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(id, copy);
                    }
                });
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(id, null);
                    }
                });
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Copies a picture file; true when the whole file was written.
     */
    public static boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
