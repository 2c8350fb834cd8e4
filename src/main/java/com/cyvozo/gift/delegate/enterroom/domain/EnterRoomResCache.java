/*
 * Keeps decoded enter-room bitmaps keyed by resource id. cacheBitmap writes each image to a file
 * named after the id, in a directory under the app's files dir. A successful write leaves only a
 * SoftReference in memory. A failed write keeps a strong reference instead. The directory path is
 * built lazily on first use and reused after that.
 */
package com.cyvozo.gift.delegate.enterroom.domain;

import android.graphics.Bitmap;

import com.airbnb.lottie.LottieComposition;
import com.cyvozo.gift.bitmap.BitmapSaver;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.logger.IKLog;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EnterRoomResCache {

    /**
     * Holds bitmaps whose write to disk failed; strong references keep them in memory.
     */
    private final Map<Integer, Bitmap> bitmaps = new ConcurrentHashMap<>();

    /**
     * Holds bitmaps written to disk successfully; the soft references let the memory be reclaimed.
     */
    private final Map<Integer, SoftReference<Bitmap>> softBitmaps = new ConcurrentHashMap<>();

    private final Map<Integer, String> paths = new ConcurrentHashMap<>();

    private final Map<Integer, LottieComposition> compositions = new ConcurrentHashMap<>();

    private final Map<Integer, String> md5s = new ConcurrentHashMap<>();

    private final Map<Integer, String> versions = new ConcurrentHashMap<>();

    private final Map<Integer, File> files = new ConcurrentHashMap<>();

    private final Map<Integer, String> groups = new ConcurrentHashMap<>();

    private final Map<Integer, String> types = new ConcurrentHashMap<>();

    private final Map<Integer, String> sizes = new ConcurrentHashMap<>();
    private String cacheDir = null;

    public void cacheBitmap(String url, int resId, Bitmap image) {

        // The format comes from the text after the last dot, compared case-insensitively:
        // "a/b.JPEG" gives "JPEG" and saveJpeg, while a null url or one without a dot gives an
        // empty string.
        int sourceIndex = url == null ? -1 : url.lastIndexOf('.');
        String extend = "";
        if (sourceIndex > -1) {
            extend = url.substring(sourceIndex + 1);
        }
        boolean result;
        if ("png".equalsIgnoreCase(extend)) {
            result = BitmapSaver.savePng(getResourcePath(resId), image);
        } else if ("jpg".equalsIgnoreCase(extend) || "jpeg".equalsIgnoreCase(extend)) {
            result = BitmapSaver.saveJpeg(getResourcePath(resId), image);
        } else if ("webp".equalsIgnoreCase(extend)) {
            result = BitmapSaver.saveWebp(getResourcePath(resId), image);
        } else {
            IKLog.verbose("Enter room res unknown bitmap extend : %s ", url);
            result = BitmapSaver.savePng(getResourcePath(resId), image);
        }

        // The choice between soft and strong storage depends only on the boolean the saver
        // returns.
        if (result) {
            softBitmaps.put(resId, new SoftReference<>(image));
        } else {
            bitmaps.put(resId, image);
        }
    }

    private String getResourcePath(int resId) {
        // The directory name is a hash of a fixed string; the folder is created if missing and its
        // path, with a trailing separator, is kept for later calls.
        if (cacheDir == null) {
            File enterRoomCache = new File(AppContext.getApplication().getFilesDir()
                    .getAbsolutePath(), FileHashing.hashString("room_temp_res_ver_1"));

            if (!enterRoomCache.exists()) {
                enterRoomCache.mkdirs();
            }
            cacheDir = enterRoomCache.getAbsolutePath() + File.separator;
        }
        // For example, resId 42 gives the cache directory path followed by "42", with no file
        // extension whatever the format.
        return cacheDir + resId;
    }

}
