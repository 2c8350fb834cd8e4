/*
 * Shows the first frame of a local video in a Fresco SimpleDraweeView, and reads a video file's
 * size, rotation and duration into a LocalVideo. displayFirstFrame uses a saved cover image when
 * one exists. Otherwise it extracts a frame on an IO thread, first through VideoManager and then
 * through createThumbnail, saves it, and loads it on the main thread. readVideoInfo opens a
 * MediaMetadataRetriever and swaps width and height for quarter-turn rotations. It returns null
 * for missing files or unparsable metadata.
 */
package com.quavatro.cyvozo.business.shortvideo.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.LocalVideo;
import com.quavatro.cyvozo.mechanism.localimage.LocalImageLoader;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.meelivevideo.VideoManager;

import java.io.File;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoThumbnails {

    /**
     * Returns a Subscription only when asynchronous extraction starts, so the caller can
     * unsubscribe; null means the cover was loaded directly or there was no video path.
     */
    public static Subscription displayFirstFrame(final SimpleDraweeView draweeView, final int width, final int height, final VideoManager videoManager, final LocalVideo localVideo) {
        if (draweeView == null || localVideo == null) return null;

        // Writes a default cover path into the passed LocalVideo itself, so "/v/clip.mp4" gives
        // "/v/clip.mp4_.jpg" and later calls find the saved cover.
        if (TextUtils.isEmpty(localVideo.coverPath))
            localVideo.coverPath = localVideo.getPath() + "_" + ".jpg";
        File file = new File(localVideo.coverPath);

        if (file.exists()) {
            ImageLoader2.loadImage(draweeView, "file://" + file.getAbsolutePath(), width, height, ImageRequest.CacheChoice.SMALL);
            return null;
        } else {
            if (localVideo.getPath() == null) {
                return null;
            }

            // Everything after observeOn(io) runs off the main thread, because frame extraction
            // and bitmap saving block.
            return Observable.just(localVideo).observeOn(Schedulers.io())
                    .map(video -> {
                        VideoManager tempVideoManager = videoManager;
                        // When no VideoManager is supplied, a new one is built from the
                        // application context for this extraction.
                        if (tempVideoManager == null) {
                            tempVideoManager = new VideoManager(AppContext.getContext());
                        }
                        // A return code of 0 is treated as success and skips the fallback; any
                        // other code triggers createThumbnail in the next step.
                        return tempVideoManager.obtainVideoFirstFrame(video.getPath(), file.getAbsolutePath()) == 0;
                    }).map(aBoolean -> (aBoolean == false ? createThumbnail(localVideo.getPath(), width, height, MediaStore.Images.Thumbnails.MINI_KIND) : null))
                    .doOnNext(bitmap -> {
                        // A null bitmap comes from the success path or from a failed fallback;
                        // only a real bitmap is written to the cover file.
                        if (bitmap != null)
                            BitmapUtil2.saveBitmap(file, bitmap);
                    }).filter(b -> file.exists())
                    .observeOn(AndroidSchedulers.mainThread()).doOnNext(bitmap -> { //回到主线程，展示图片
                        ImageLoader2.loadImage(draweeView, "file://" + file.getAbsolutePath(), width, height, ImageRequest.CacheChoice.SMALL);
                        LocalImageLoader.getInstance().display(file.getAbsolutePath(), width, height, draweeView);
                    }).subscribe(new DefaultSubscriber("displayFirstFrame"));
        }
    }

    /**
     * Creates a video thumbnail of the given kind and scales it to width by height;
     * OPTIONS_RECYCLE_INPUT recycles the intermediate bitmap.
     */
    public static Bitmap createThumbnail(String fileName, int width, int height, int kind) {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(fileName, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    @SuppressLint("NewApi")
    public static LocalVideo readVideoInfo(String path) {
        if (TextUtils.isEmpty(path)) return null;
        File file = new File(path);
        if (!file.exists())
            return null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            int rotate = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                String s = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                rotate = Integer.parseInt(s);
            }
            long w = 0;
            long h = 0;
            // The rotation is taken modulo 180, so 90 and 270 both give 90 and stored width and
            // height are swapped; a 1920x1080 stream rotated 90 gives w 1080 and h 1920.
            long degree = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) % 180;
            if (degree == 90) {
                w = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                h = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            } else {
                w = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                h = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
            String md = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration metadata is in milliseconds and is narrowed to int for LocalVideo.
            long duration = Long.parseLong(md);
            return new LocalVideo(path, w, h, rotate, (int) duration);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // The retriever is released whether parsing succeeded or threw.
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
