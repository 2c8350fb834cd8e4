package com.quavatro.cyvozo.base.utils.mechanism.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.AppContext;

import java.io.InputStream;

/**
 * Whether the device keeps apps to scoped storage (Android 10 and later), where shared files go
 * through MediaStore and writing them needs no storage permission.
 */
public final class StorageVersionCheck {

    private StorageVersionCheck() {
    }

    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Writing shared storage asks for WRITE_EXTERNAL_STORAGE only before scoped storage. */
    public static boolean needsWritePermission() {
        return !isScopedStorage();
    }

    /**
     * Decodes the image at a content or file uri through the content resolver (which works under
     * scoped storage), sampled down to about width by height; null when it cannot be read.
     */
    public static Bitmap loadBitmap(Uri uri, int width, int height) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = AppContext.getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = BitmapUtil2.calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            try (InputStream in = AppContext.getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
