package com.quavatro.cyvozo.mechanism.screenshot;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.quavatro.cyvozo.base.utils.AppContext;

import java.util.Locale;

/**
 * Watches the device's image store while started and reports the path of each new screenshot
 * (an image whose path names a screenshot, added in the last few seconds).
 */
public class ScreenshotObserver {

    public interface Listener {
        void onScreenshot(String filepath);
    }

    private static final long RECENT_SECONDS = 10;

    private Listener listener;
    private String lastPath;
    private boolean started = false;
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            checkLatestImage();
        }
    };

    public ScreenshotObserver(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        resolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        resolver().unregisterContentObserver(observer);
    }

    public void release() {
        stop();
        listener = null;
    }

    private static ContentResolver resolver() {
        return AppContext.getContext().getContentResolver();
    }

    private void checkLatestImage() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = resolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long addedSeconds = cursor.getLong(1);
            long nowSeconds = System.currentTimeMillis() / 1000;
            boolean recent = Math.abs(nowSeconds - addedSeconds) <= RECENT_SECONDS;
            if (path == null || !recent || path.equals(lastPath)
                    || !path.toLowerCase(Locale.US).contains("screenshot")) {
                return;
            }
            lastPath = path;
            Listener l = listener;
            if (l != null) {
                l.onScreenshot(path);
            }
        } catch (RuntimeException e) {
            // no read permission for the image store: nothing to report
        }
    }
}
