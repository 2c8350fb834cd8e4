/*
 * Turns images into Bitmaps from three sources: app resources, the Fresco image pipeline, and
 * files under the image directory. It also writes Bitmaps back as PNG files. The pipeline loaders
 * build an ImageRequest, subscribe with the caller's executor, and report through ImageCallback or
 * BitmapCallback, passing null for an empty uri or a failed fetch. loadCachedBitmap puts
 * decodeBitmapFile and writeBitmapToFile in front of the pipeline as a file cache. The other
 * helpers scale Bitmaps, round their corners or join two of them side by side on a Canvas, and
 * loadRoundAvatar combines download, resource fallback and rounding in an Rx Observable.
 */
package com.cyvozo.gift.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cyvozo.gift.R;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.BitmapLoader;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.resourcemanage.api.listener.ActionListener;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {
    public static final String TAG = "a";

    /**
     * Decodes the resource at its own size first, then stretches it to exactly w by h, so the
     * aspect ratio is not kept when the two differ.
     */
    public static Bitmap loadScaledResource(Context ctx, int resId, int w, int h){
        Bitmap bm = loadResourceBitmap(ctx, resId);
        return scaleBitmap(bm, w, h);
    }

    /**
     * Scale factors are computed separately per axis as float ratios: a 96x88 bitmap asked for
     * 48x44 gets 0.5 and 0.5, and the filtered createBitmap yields a 48x44 result.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        Matrix matrix = new Matrix();
        float scaleX = w * 1.0f / bitmap.getWidth();
        float scaleY = h * 1.0f / bitmap.getHeight();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }
    /**
     * Both checks are needed because a recycled Bitmap is still non-null but can no longer be
     * drawn or compressed.
     */
    public static boolean isBitmapValid(Bitmap b){
        return b != null && !b.isRecycled();
    }

    /**
     * Returns false without touching the disk when the bitmap is unusable or the path is null or
     * empty; otherwise it returns the result of writeBitmapToFile.
     */
    public static boolean saveBitmap(String fullPath, Bitmap bitmap) {
        if (!isBitmapValid(bitmap)) {
            return false;
        }
        if(TextUtils.isEmpty(fullPath)) {
            return false;
        }
        return writeBitmapToFile(new File(fullPath), bitmap);
    }

    /**
     * Static synchronized, so all writes through this method, including cache writes from pipeline
     * callbacks, run one at a time on the BitmapUtils class lock. Any old file is removed first,
     * and on any Throwable the partly written file is deleted so no truncated PNG is left behind.
     */
    private synchronized static boolean writeBitmapToFile(File outputFile, Bitmap bitmap) {
        if (!isBitmapValid(bitmap)) {
            return false;
        }
        if(outputFile.exists()){
            outputFile.delete();
        }
        // PNG is lossless, so compress ignores the quality value of 100, and the format keeps the
        // alpha channel of rounded or merged bitmaps.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        int quality = 100;
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(outputFile);
            bitmap.compress(format, quality, stream);
            stream.flush();
            stream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            outputFile.delete();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            outputFile.delete();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            outputFile.delete();
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            outputFile.delete();
            return false;
        }
    }

    /**
     * The cast requires resId to name a bitmap drawable; a vector or shape drawable fails with
     * ClassCastException. The result is the drawable's own bitmap, not a copy.
     */
    public static Bitmap loadResourceBitmap(Context ctx, int resId) {
        Drawable drawable = ContextCompat.getDrawable(ctx,
                resId);
        BitmapDrawable bmDraw = (BitmapDrawable)drawable;
        return bmDraw.getBitmap();
    }

    /**
     * Fetches an icon-sized image. The pipeline decodes with 24 by 22 dp resize options as a hint,
     * and the result is scaled again to exactly that pixel size. An empty uri is answered
     * synchronously with a null bitmap.
     */
    public static void loadBitmapAsync(String uri, final int requestId,
                                       final ImageCallback callback) {

        if (TextUtils.isEmpty(uri)) {
            callback.onImageLoaded(uri, requestId, null);
            return;
        }
        final String url = uri;
        final int width = DensityUtils.dpToPx(AppContext.getContext(), 24.0F);
        final int height = DensityUtils.dpToPx(AppContext.getContext(), 22.0F);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .setResizeOptions(
                        new ResizeOptions(width, height))
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, AppContext.getContext());


        // CallerThreadExecutor runs these callbacks on whichever thread the pipeline delivers
        // from, so the callback cannot assume it is on the main thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bmp) {

                if (BitmapUtils.isBitmapValid(bmp)) {

                    // Resize options only steer the decode size, so this second scale pins the
                    // bitmap to exactly width by height.
                    Bitmap b = Bitmap.createScaledBitmap(bmp, width, height, true);

                    callback.onImageLoaded(url, requestId, b);
                }
            }

            @Override
            protected void onFailureImpl(DataSource fetchDataSource) {
                callback.onImageLoaded(url, requestId, null);
            }
        }, CallerThreadExecutor.getInstance());

    }

    /**
     * Works like loadBitmapAsync, but the size comes from the caller and is used only as a decode
     * hint, so the delivered bitmap may not be exactly width by height.
     */
    public static void loadBitmapResized(String uri, final int requestId, int width, int height,
                                         final ImageCallback callback) {
        if (TextUtils.isEmpty(uri)) {
            callback.onImageLoaded(uri, requestId, null);
            return;
        }
        final String url = uri;

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .setResizeOptions(
                        new ResizeOptions(width, height))
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, AppContext.getContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bmp) {

                // bmp belongs to the pipeline and may be recycled after this returns, so the
                // caller gets a copy.
                if (BitmapUtils.isBitmapValid(bmp)) {
                    callback.onImageLoaded(url, requestId, bmp.copy(Bitmap.Config.ARGB_8888, false));
                }
            }

            @Override
            protected void onFailureImpl(DataSource fetchDataSource) {

                callback.onImageLoaded(url, requestId, null);
            }
        }, CallerThreadExecutor.getInstance());

    }

    /**
     * Fetches at full size. On every path shown (empty uri, valid result, invalid result or
     * failure), it calls callback first and then the optional listener, so the listener works as a
     * completion signal.
     */
    public static void loadBitmapAndNotify(String uri, final int requestId,
                                           final ImageCallback callback, final ActionListener listener) {

        if (TextUtils.isEmpty(uri)) {
            callback.onImageLoaded(uri, requestId, null);
            if(listener != null){
                listener.onAction();
            }
            return;
        }
        final String url = uri;
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, AppContext.getContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bmp) {

                if (BitmapUtils.isBitmapValid(bmp)) {
                    Bitmap b = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
                    callback.onImageLoaded(url, requestId, b);
                    if(listener != null){
                        listener.onAction();
                    }
                }else{
                    callback.onImageLoaded(url, requestId, null);
                    if(listener != null){
                        listener.onAction();
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource fetchDataSource) {

                callback.onImageLoaded(url, requestId, null);
                if(listener != null){
                    listener.onAction();
                }
            }
        }, CallerThreadExecutor.getInstance());

    }


    /**
     * imageUri echoes the uri passed in, even when it is empty, and requestId lets one callback
     * tell several requests apart; loadedImage is null when the uri is empty or the fetch fails.
     */
    public interface ImageCallback {
        public void onImageLoaded(String imageUri, int requestId, Bitmap loadedImage);
    }


    /**
     * Resolves a 100x100 variant of the url and downloads it on the computation scheduler. A
     * missing download falls back to the default head image, so the emitted bitmap is never null.
     */
    public synchronized static rx.Observable<Bitmap> loadRoundAvatar(String imageUrl) {
        // The url is resolved now, on the calling thread, while the download waits for
        // subscription. fromCallable runs the call again for every subscriber, so each
        // subscription downloads anew. The class lock covers only building the Observable.
        final String resolved = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(imageUrl, 100, 100);
        return rx.Observable.fromCallable(new rx.functions.Func0<Bitmap>() {
            @Override
            public Bitmap call() {
                Bitmap bitmap = BitmapLoader.downloadBitmap(resolved);
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtils.loadResourceBitmap(AppContext.getContext(), R.drawable.default_head);
                }
                // The fallback resource bitmap is rounded the same way with a 25 dp radius;
                // roundCorners draws into a new bitmap, so the resource's own bitmap is not
                // changed.
                bitmap = BitmapUtils.roundCorners(bitmap, DensityUtils.dpToPx(AppContext.getContext(), 25.0F));
                return bitmap;
            }
        }).subscribeOn(rx.schedulers.Schedulers.computation());
    }


    /**
     * Paints an opaque rounded rectangle of the bitmap's size onto a transparent ARGB_8888 bitmap,
     * then draws the source with SRC_IN. SRC_IN keeps source pixels only where the rectangle is,
     * so the corners stay transparent and the grey fill colour itself never shows.
     */
    private static Bitmap roundCorners(Bitmap bitmap,
                                       float round) {
        int bmpW = bitmap.getWidth();
        int bmpH = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(bmpW, bmpH,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        final Rect rect = new Rect(0, 0, bmpW, bmpH);
        final RectF rectF = new RectF(rect);
        paint.setColor(0xff424242);
        paint.setAntiAlias(true);
        // Clearing to fully transparent makes everything outside the rounded shape drop out under
        // SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, round, round, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }


    /**
     * Places fg on the left and bg to its right on one canvas. With a non-zero height, bg is
     * scaled uniformly to that height; with zero, the row height is the taller of the two. When fg
     * is taller than the height argument, it is scaled to a square of row height. For example,
     * height 0, bg 40x30 and fg 20x20 give h 30; fg becomes 30x30, the canvas is 62x30, fg is
     * drawn at (0,0) and bg at x 22.
     */
    public static Bitmap mergeWithOverlap(int height, Bitmap bg, Bitmap fg){
        int h = 0;
        if(height != 0){
            h = height;
            float k = h * 1.0f / (float)bg.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(k, k);
            bg = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight(), matrix, true);
        }else{
            if(bg.getHeight() > fg.getHeight()){
                h = bg.getHeight();
            }else{
                h = fg.getHeight();
            }
        }

        if(fg != null){

            if(fg.getHeight() > height){
                int height1 = h;
                int width = h;
                fg = scaleBitmap(fg, height1, width);
            }
            // fg is drawn first and bg overlaps it by 8 pixels
            Bitmap merged = Bitmap.createBitmap(bg.getWidth() + fg.getWidth() - 8, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(merged);

            // The vertical offset centres fg against bg by half their height difference; with bg
            // 30 and fg 20 tall it is 5.
            int offsetHeight = Math.abs(bg.getHeight() - fg.getHeight());
            offsetHeight = 0 == offsetHeight ? offsetHeight : offsetHeight /2;
            canvas.drawBitmap(fg, 0, offsetHeight, null);
            canvas.drawBitmap(bg, fg.getWidth() - 8, 0, null);
            canvas.save();
            canvas.restore();
            return merged;
        }
        return bg;
    }

    /**
     * Uses the same layout as mergeWithOverlap, but fg is always scaled to row height h with its
     * aspect ratio kept, and a 5 dp gap separates it from bg instead of an overlap. For example,
     * with height 40, bg 80x20 is scaled by 2 to 160x40, fg 30x20 becomes 60x40, and the canvas is
     * 220 pixels plus 5 dp wide and 40 tall.
     */
    public static Bitmap mergeWithSpacing(int height, Bitmap bg, Bitmap fg){
        int h = 0;
        if(height != 0){
            h = height;
            float k = h * 1.0f / (float)bg.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(k, k);
            bg = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight(), matrix, true);
        }else{
            if(bg.getHeight() > fg.getHeight()){
                h = bg.getHeight();
            }else{
                h = fg.getHeight();
            }
        }

        if(fg != null){

            h = (int) (h - 0.0f);

            // The width follows fg's aspect ratio at the new height, truncated to int: 30 * 40 /
            // 20 = 60.
            int width = (int) (fg.getWidth() * h * 1.0f / fg.getHeight());
            fg = scaleBitmap(fg, width, h);
            Bitmap merged = Bitmap.createBitmap(bg.getWidth() + width + (int) AndroidUnit.DP.toPx(5.0F), h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(merged);
            int offsetHeight = Math.abs(bg.getHeight() - fg.getHeight());
            offsetHeight = 0 == offsetHeight ? offsetHeight : offsetHeight /2;
            canvas.drawBitmap(fg, 0, offsetHeight + 0, null);
            // bg starts after fg's scaled width plus the 5 dp gap, which matches the extra width
            // reserved for the canvas.
            canvas.drawBitmap(bg, width + AndroidUnit.DP.toPx(5.0F), 0, null);
            canvas.save();
            canvas.restore();
            return merged;
        }

        return bg;
    }

    /**
     * onBitmapReady gets null for an empty uri or a failed fetch.
     */
    public interface BitmapCallback{
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * When a decodable copy is in the new-image directory, it answers synchronously on the calling
     * thread. Otherwise it fetches the image at full size from the pipeline and stores it for the
     * next call.
     */
    public static void loadCachedBitmap(String uri,
                                        final BitmapCallback callback) {
        if (TextUtils.isEmpty(uri)) {
            callback.onBitmapReady(null);
            return;
        }
        // the cached copy is named after the hash of the url
        String imageName = String.valueOf(uri.hashCode());
        String imageFilePath = FileDirs.getNewImageDir() + imageName;
        final File file = new File(imageFilePath);
        // A file that exists but does not decode falls through to a fresh fetch, and that fetch's
        // write replaces the file.
        if (file.exists()) {
            IKLog.verbose("getBitmapFromUrl:文件已经存在" + file.getAbsolutePath());
            Bitmap bitmap = decodeBitmapFile(file);
            if (BitmapUtils.isBitmapValid(bitmap)) {
                callback.onBitmapReady(bitmap);
                return;
            }
        }
        final String url = uri;
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, AppContext.getContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bmp) {

                if (BitmapUtils.isBitmapValid(bmp)) {
                    // The callback gets the bitmap before the PNG write, so the disk write runs
                    // afterwards on the same thread, under the class lock shared with every other
                    // write.
                    Bitmap b = Bitmap.createBitmap(bmp);
                    callback.onBitmapReady(b);
                    BitmapUtils.writeBitmapToFile(file, b);
                }
            }

            @Override
            protected void onFailureImpl(DataSource fetchDataSource) {
                callback.onBitmapReady(null);
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Returns null when the file is missing, on an I/O error or OutOfMemoryError during decode, or
     * when BitmapFactory cannot decode the data; the finally block closes the stream on every
     * path.
     */
    public static Bitmap decodeBitmapFile(File file) {
        FileInputStream fileInputStream = null;
        try {
            if (file.exists()) {
                fileInputStream = new FileInputStream(file);
                return BitmapFactory.decodeStream(fileInputStream);
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
