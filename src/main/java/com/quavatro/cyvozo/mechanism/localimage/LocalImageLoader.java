/*
 * Loads local images into ImageViews in two ways. The static display(Uri) decodes on an Rx IO
 * thread and sets the result on the main thread, with no caching. The instance display(path) first
 * checks a weak LRU cache. On a miss it queues a LoadRequest, and a single background
 * PhotosLoaderThread takes it from the queue, whose monitor it waits on. That thread decodes a
 * downsampled, center-cropped thumbnail, rotates it by the degree BitmapUtil2 reports, and caches
 * it. It posts the bitmap to the view only if the view's latest requested path still matches.
 * clearCache stops the thread; the next queued request starts a new one.
 */
package com.quavatro.cyvozo.mechanism.localimage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.mechanism.storage.StorageVersionCheck;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;

import rx.android.schedulers.AndroidSchedulers;

public class LocalImageLoader {
    private BitmapCache memoryCache = new BitmapCache();
    /**
     * Maps each view to the path it last requested; weak keys let views be collected. Both the
     * caller and the loader thread use this map, so it is synchronized.
     */
    private Map<ImageView, String> imageTags = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    PhotosLoaderThread loaderThread = new PhotosLoaderThread();
    LoadQueue loadQueue = new LoadQueue();
    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance,
     * which must have one. Every loaded bitmap is set on that thread.
     */
    private Handler mainHandler = new Handler();

    /**
     * Written by clearCache and queuePhoto on the calling thread and read by the loader thread, so
     * it is volatile.
     */
    private volatile boolean stopped = false;

    private static LocalImageLoader instance;

    private LocalImageLoader() {
        loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static synchronized LocalImageLoader getInstance() {
        if (instance == null) {
            instance = new LocalImageLoader();
        }
        return instance;
    }

    @SuppressLint("NewApi")
    public static void display(Uri uri, int width, int height, ImageView imageView) {
        rx.Observable.just(uri).observeOn(rx.schedulers.Schedulers.io()).map((uri1) -> createThumbnail(width, height, uri1)).observeOn(AndroidSchedulers.mainThread()).subscribe((bitmap) -> {
            setBitmap(imageView, bitmap);
        });

    }

    private static Bitmap createThumbnail(int width, int height, Uri uri) {

        return StorageVersionCheck.loadBitmap(uri, width, height);
    }

    private static void setBitmap(ImageView imageView, Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void display(String path, int width, int height, ImageView imageView) {
        // The tag is recorded before the cache lookup, so any load still running for this view's
        // older path is dropped when it finishes.
        imageTags.put(imageView, path);

        Bitmap bmp = memoryCache.get(path);
        if (bmp != null)
            imageView.setImageBitmap(bmp);
        else {
            queuePhoto(path, width, height, imageView);
        }
    }

    private void queuePhoto(String path, int width, int height, ImageView imageView) {
        try {
            // Pending requests for the same view are removed first, so only its latest request
            // gets decoded.
            loadQueue.cancelRequests(imageView);
            LoadRequest p = new LoadRequest(path, width, height, imageView);
            synchronized (loadQueue.pendingRequests) {
                loadQueue.pendingRequests.offer(p);
                IKLog.info("LocalImageLoader","PhotosLoaderThread before notifyAll");
                // Wakes a loader thread that is waiting on an empty queue.
                loadQueue.pendingRequests.notifyAll();
            }

            // A thread can only be started once, so a terminated loader, or one that is stopping
            // and has not exited yet, is replaced by a new one.
            if (loaderThread.getState() == Thread.State.NEW) {
                IKLog.info("LocalImageLoader","PhotosLoaderThread new before start");
                stopped = false;
                loaderThread.start();
            } else if (loaderThread.getState() == Thread.State.TERMINATED || stopped) {
                IKLog.info("LocalImageLoader","PhotosLoaderThread TERMINATED or stopping before start");
                loaderThread = new PhotosLoaderThread();
                stopped = false;
                loaderThread.start();
            } else {
                // A thread that is alive and not stopping will take the new request from the queue
                // on its own.
                IKLog.info("LocalImageLoader","PhotosLoaderThread  state exception ThreadState = "+loaderThread.getState());
            }
        }catch (Exception e){
            IKLog.info("LocalImageLoader","PhotosLoaderThread queuePhoto exception");
            e.printStackTrace();
        }

    }

    /**
     * Picks the smaller of the two whole-number scale ratios, so the decoded image stays at least
     * as large as requested in both dimensions before cropping. For 4000x3000 to 200x200, scaleX
     * is 20 and scaleY is 15, so sampleSize is 15. The decoder rounds that down to 8, giving
     * 500x375, and extractThumbnail then center-crops it to 200x200.
     */
    private static Bitmap decodeSampledBitmap(String path, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);
        int originH = options.outHeight;
        int originW = options.outWidth;

        int scaleX = originW / width;
        int scaleY = originH / height;
        int sampleSize = scaleX < scaleY ? scaleX : scaleY;

        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);


        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        return bitmap;

    }

    /**
     * Catches any Throwable, including OutOfMemoryError or division by zero from a width or height
     * of 0, and returns null instead.
     */
    private Bitmap safeDecode(String path, int width, int height) {
        Bitmap bmp = null;
        try {
            bmp = decodeSampledBitmap(path, width, height);
        } catch (Throwable e) {
            e.printStackTrace();
        }


        return bmp;
    }

    class PhotosLoaderThread extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    IKLog.info("LocalImageLoader", "PhotosLoaderThread  start while ");
                    synchronized (loadQueue.pendingRequests) {
                        // Waits only while the queue is empty. It is woken by queuePhoto after an
                        // offer, or by clearCache.
                        if (loadQueue.pendingRequests.size() == 0) {
                            IKLog.info("LocalImageLoader", "PhotosLoaderThread before wait");
                            loadQueue.pendingRequests.wait();
                        }
                    }
                    IKLog.info("LocalImageLoader", "PhotosLoaderThread  after wait ");
                    // Exits after clearCache, or once queuePhoto has replaced this thread; a
                    // replaced thread finishes its current request and leaves at this check.
                    if (stopped || loaderThread != this) {
                        IKLog.info("LocalImageLoader", "PhotosLoaderThread  stop ");
                        return;
                    }

                    // This size read is outside the lock, so the queue is checked again while the
                    // lock is held.
                    if (loadQueue.pendingRequests.size() != 0) {
                        LoadRequest photoToLoad;
                        synchronized (loadQueue.pendingRequests) {
                            if (loadQueue.pendingRequests.isEmpty()) {
                                photoToLoad = null;
                            } else {
                                try {
                                    photoToLoad = loadQueue.pendingRequests.poll();
                                } catch (Exception e) {
                                    photoToLoad = null;
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (photoToLoad == null) {
                            if (Thread.interrupted()) {
                                break;
                            } else {
                                continue;
                            }
                        }

                        if (TextUtils.isEmpty(photoToLoad.path)) {
                            continue;
                        }

                        Bitmap bmp = safeDecode(photoToLoad.path, photoToLoad.reqWidth, photoToLoad.reqHeight);
                        int degree = BitmapUtil2.readPictureDegree(photoToLoad.path);
                        // Rotates only when the degree is not a multiple of 360, such as 90 or
                        // 270.
                        if(degree % 360 != 0){
                            bmp = BitmapUtil2.rotateBitmap(bmp, degree);
                        }

                        // A null bitmap is not cached, because BitmapCache.put ignores null.
                        memoryCache.put(photoToLoad.path, bmp);

                        // Only set the bitmap if the view has not been reassigned to another path meanwhile.
                        String tag = imageTags.get(photoToLoad.view);
                        if (tag != null && tag.equals(photoToLoad.path)) {
                            ImageSetRunnable imageSetRunnable = new ImageSetRunnable(bmp, photoToLoad.view);
                            mainHandler.post(imageSetRunnable);
                        }
                    }
                    // An interrupt ends the loop either here or through an InterruptedException
                    // from wait, which the catch below absorbs.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    static class ImageSetRunnable implements Runnable {
        Bitmap bitmap;
        ImageView imageView;

        ImageSetRunnable(Bitmap bmp, ImageView view) {
            bitmap = bmp;
            imageView = view;
        }

        public void run() {
            // A failed decode posts null, which leaves the view's current image in place.
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
        }
    }

    static class LoadQueue {
        private Queue<LoadRequest> pendingRequests = new LinkedList<LoadRequest>();

        /**
         * The unlocked size check is only a quick exit. Every pending request for this view is
         * removed, with views compared by identity.
         */
        public void cancelRequests(ImageView view) {

            if (pendingRequests.size() == 0) {
                return;
            }

            synchronized (pendingRequests) {
                for (Iterator<LoadRequest> itor = pendingRequests.iterator(); itor.hasNext(); ) {
                    LoadRequest req = itor.next();
                    if (req != null && req.view == view) {
                        itor.remove();
                    }
                }
            }
        }
    }

    private static class LoadRequest {
        public String path;
        public ImageView view;
        public int reqWidth;
        public int reqHeight;

        public LoadRequest(String p, int width, int height, ImageView v) {
            path = p;
            view = v;
            reqWidth = width;
            reqHeight = height;
        }
    }

    /**
     * Clearing the tags means any load still in progress is cached but never shown. Pending
     * requests stay queued, and the thread started by the next queuePhoto handles them.
     */
    public void clearCache() {
        memoryCache.clear();
        imageTags.clear();
        stopped = true;

        try {
            synchronized (loadQueue.pendingRequests) {
                IKLog.info("LocalImageLoader","PhotosLoaderThread  clearCache before notifyAll");
                // Wakes a waiting loader so it sees the stop flag and exits.
                loadQueue.pendingRequests.notifyAll();
            }
        }catch (Exception e){
            IKLog.info("LocalImageLoader","PhotosLoaderThread  clearCache Exception");
            e.printStackTrace();
        }
    }
}
