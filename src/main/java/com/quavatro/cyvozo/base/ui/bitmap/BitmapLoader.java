/*
 * Loads a bitmap for a URL from a disk cache, else from the Fresco image pipeline, and reports it
 * through a listener. loadBitmap names the cache file from the URL's hash and tries decodeFile; on
 * a miss the pipeline result goes to the listener and then back to disk through saveBitmap as a
 * PNG.
 */
package com.quavatro.cyvozo.base.ui.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.cyvozo.base.ui.ApplicationHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapLoader {

    public static boolean isValid(final Bitmap bmp) {

        if (null != bmp && !bmp.isRecycled()) {
            return true;
        }

        return false;
    }

    /**
     * Returns null when the file is missing, cannot be read or decoded, or decoding runs out of
     * memory; the stream is closed in every case.
     */
    public static Bitmap decodeFile(final File f) {

        Bitmap b = null;
        FileInputStream fis = null;
        try {

            if (f.exists()) {
                fis = new FileInputStream(f);
                b = BitmapFactory.decodeStream(fis);
            }

        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final OutOfMemoryError e) {
            e.printStackTrace();
        } finally {

            if (null != fis) {
                try {
                    fis.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return b;
    }

    /**
     * The listener must be non-null: it is called directly, synchronously on an empty argument or
     * a cache hit, otherwise later from the pipeline.
     */
    public static void loadBitmap(final String cacheDir, final String url, final OnBitmapLoadedListener listener) {

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cacheDir)) {
            listener.onBitmapLoaded(null);
            return;
        }

        // 判断是否有本地缓存
        final StringBuilder builder = new StringBuilder();
        builder.append(cacheDir);
        // Concatenated with no separator, so cacheDir must end with one for the file to go inside
        // it; a URL hashing to -12345 under "/cache/img/" yields "/cache/img/-12345".
        builder.append(url.hashCode());

        final File file = new File(builder.toString());
        if (file.exists()) {
            final Bitmap bmp = decodeFile(file);
            // A cached file that fails to decode falls through to a network fetch, whose result
            // overwrites it.
            if (isValid(bmp)) {
                listener.onBitmapLoaded(bmp);
                return;
            }
        }

        // 缓存不存在，到网络加载
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();

        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request,
                ApplicationHolder.getApplication());
        final BaseBitmapDataSubscriber subscriber = new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(final Bitmap bitmap) {
                // If the delivered bitmap is null or recycled, neither the listener nor the cache
                // is touched.
                if (isValid(bitmap)) {
                    // The delivered bitmap stays tied to the pipeline's reference, which is
                    // released once this callback returns, so the listener and the cache get the
                    // result of createBitmap instead.
                    final Bitmap copy = Bitmap.createBitmap(bitmap);
                    listener.onBitmapLoaded(copy);
                    saveBitmap(file, copy);
                }
            }

            @Override
            public void onFailureImpl(final DataSource dataSource) {
                listener.onBitmapLoaded(null);
                return;
            }
        };
        // Callbacks run on whichever thread delivers the result.
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());

        return;
    }

    /**
     * 保存到文件
     */
    private static synchronized boolean saveBitmap(final File file, final Bitmap bitmap) {

        if (!isValid(bitmap)) {
            return false;
        }

        // Any existing file is removed first, and on any error the partial file is deleted and
        // false is returned; loadBitmap ignores the result.
        final boolean exists = file.exists();
        if (exists) {
            file.delete();
        }

        try {
            final FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            return true;
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            file.delete();
            return false;
        } catch (final IOException e) {
            e.printStackTrace();
            file.delete();
            return false;
        } catch (final Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        } catch (final Throwable e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
    }

    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bmp);
    }

}
