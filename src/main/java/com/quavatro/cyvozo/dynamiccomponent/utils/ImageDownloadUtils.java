/*
 * Downloads an image through the Fresco pipeline and saves the decoded bitmap as a PNG file in the
 * app's resource directory, exposing the saved file name through an RxJava Observable.
 * saveImageToCache checks the inputs, starts the decode request and strips the extension from the
 * name. ImageFileSaveOnSubscribe attaches a bitmap subscriber to that request when the Observable
 * is subscribed, and writes the file once the bitmap arrives.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDownloadUtils {

    public static rx.Observable<String> saveImageToCache(String url, String name) {
        if (TextUtils.isEmpty(url)|| TextUtils.isEmpty(name)) {
            // An empty Observable completes without emitting, so callers get no file name for a
            // missing URL or name.
            return rx.Observable.empty();
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();
        // The fetch starts here, when this method runs, not when the returned Observable is
        // subscribed.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, AppContext.getContext());
        // Only the last extension is removed, so "photo.v2.jpg" becomes "photo.v2", and the file
        // is stored under that name with no extension.
        if (name.contains(".")) {
            name = name.substring(0, name.lastIndexOf("."));
        }
        return rx.Observable.create(new ImageFileSaveOnSubscribe(dataSource, name));
    }

    /**
     * Holds the pending data source and the target file name; each subscription attaches its own
     * bitmap subscriber to that same source.
     */
    static class ImageFileSaveOnSubscribe implements rx.Observable.OnSubscribe {
        private DataSource<CloseableReference<CloseableImage>> source;
        private String fileName;

        @Override
        public void call(Object o) {
            rx.Subscriber<? super String> subscriber = (rx.Subscriber<? super String>) o;
            subscribeAndSave(subscriber);
        }

        ImageFileSaveOnSubscribe(DataSource<CloseableReference<CloseableImage>> source, String fileName) {
            this.source = source;
            this.fileName = fileName;
        }

        public void subscribeAndSave(rx.Subscriber<? super String> subscriber) {
            BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    File dir = new File(FileDirs.getResourceDir());
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    File file = new File(dir, fileName);
                    // If the file already exists, nothing is written and the subscriber receives
                    // no event for this image.
                    if (!file.exists()) {
                        try {
                            if (bitmap == null) {
                                throw new IOException("Decoded image is not a bitmap");
                            }
                            FileOutputStream fout = new FileOutputStream(file);
                            assert bitmap != null;
                            // The bitmap is always written as PNG, whatever the source format.
                            // onNext carries the name without its extension, and onCompleted is
                            // not called.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                            fout.flush();
                            fout.close();
                            subscriber.onNext(fileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    subscriber.onError(dataSource.getFailureCause());
                }
            };
            // Callbacks run on whichever thread delivers the result, so the file is written on
            // that thread.
            source.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        }
    }
}
