/*
 * Loads an image from a URL through Fresco's image pipeline and gives the caller one Bitmap, or an
 * error message. load builds a non-progressive request, fetches the decoded image and attaches an
 * anonymous subscriber whose callbacks run on the UI-thread executor. When the data source
 * finishes, a static image yields the pipeline's own bitmap, and an animated image yields its
 * first frame rendered into a new ARGB_8888 bitmap. The success callback receives that bitmap; a
 * missing bitmap or a pipeline failure sends a fixed message to the error callback.
 */
package com.quavatro.cyvozo.sharecomponent.adapter;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wellara.share.util.Consumer;
import com.wellara.share.util.ImageLoader2;

public class ShareImageFetcher implements ImageLoader2 {
    @Override
    public void load(String url, final Consumer<String> onError, final Consumer<Bitmap> onSuccess) {
        // Progressive rendering is off, so the pipeline delivers one full decode instead of a
        // series of partial scans.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(false)
                .build();
        // The string is the caller context that Fresco attaches to the request; it does not affect
        // the decoded result.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, "ShareImageFetcher");
        // UiThreadImmediateExecutorService runs the callbacks at once if already on the main
        // thread, and otherwise posts them there, so onSuccess and onError are always called on
        // the UI thread.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Intermediate results are ignored; only the final result is turned into a bitmap.
                if (!dataSource.isFinished()) {
                    return;
                }

                // getResult hands back a reference that this method owns, which is why the finally
                // block below closes it on every path.
                CloseableReference<CloseableImage> closeableImageReference = dataSource.getResult();
                Bitmap bitmap = null;
                // A null result, or an image that is neither a CloseableBitmap nor a
                // CloseableAnimatedImage, leaves bitmap null and ends in onError.
                if (closeableImageReference != null) {
                    CloseableImage closeableImage = closeableImageReference.get();
                    if (closeableImage instanceof CloseableBitmap) {
                        bitmap = this.toBitmap((CloseableBitmap) closeableImage);
                    } else if (closeableImage instanceof CloseableAnimatedImage) {
                        bitmap = this.animatedToBitmap((CloseableAnimatedImage) closeableImage);

                    }
                }
                // The consumers run while the reference is still open; the finally block closes it
                // after they return, even if a consumer throws.
                try {
                    if (bitmap != null) {
                        onSuccess.consume(bitmap);
                    } else {
                        onError.consume("分享图片下载失败");
                    }
                } finally {
                    CloseableReference.closeSafely(closeableImageReference);
                }

            }

            // Returns the pipeline's underlying Bitmap itself rather than a copy.
            private Bitmap toBitmap(CloseableBitmap closeableBitmap) {
                Bitmap bitmap = null;
                if (closeableBitmap != null) {
                    bitmap = closeableBitmap.getUnderlyingBitmap();
                }
                return bitmap;

            }

            // Only frame 0 is used. Zero frames, or a frame with a non-positive width or height,
            // yields null.
            private Bitmap animatedToBitmap(CloseableAnimatedImage closeableAnimatedImage) {
                Bitmap bitmap = null;
                if (closeableAnimatedImage != null) {
                    AnimatedImage closeableImage = closeableAnimatedImage.getImage();
                    if (closeableImage != null && closeableImage.getFrameCount() > 0) {
                        AnimatedImageFrame animatedImageFrame = closeableImage.getFrame(0);//取第一帧
                        if (animatedImageFrame.getWidth() > 0 && animatedImageFrame.getHeight() > 0) {
                            // Any exception from allocating or rendering sets the result to null,
                            // and the caller then reports it through onError.
                            try {
                                bitmap = Bitmap.createBitmap(animatedImageFrame.getWidth(), closeableImage.getHeight(), Bitmap.Config.ARGB_8888);
                                animatedImageFrame.renderFrame(bitmap.getWidth(), bitmap.getHeight(), bitmap);
                            } catch (Exception e) {
                                bitmap = null;
                            }
                        }
                    }
                }
                return bitmap;

            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Sends the same fixed message as the no-bitmap case; the failure cause from the
                // data source is not passed on.
                onError.consume("分享图片下载失败");
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
