/*
 * Takes a one-shot screenshot through the platform screen-capture API on Android 5.0 (API 21) and
 * newer. requestPermission opens the system consent screen from an Activity. The caller then
 * passes the result Intent to captureScreen. captureScreen builds a MediaProjection and mirrors
 * the screen into an ImageReader through a virtual display. It waits, grabs the newest frame and
 * converts it to a Bitmap. All state sits in static fields shared across calls: the projection
 * manager and ImageReader are created once and reused, while the projection and virtual display
 * last for a single capture.
 */
package com.quavatro.cyvozo.business.room.adsvideo.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

import java.nio.ByteBuffer;

public class ScreenCapture {


    /**
     * Request code given to startActivityForResult; callers match it in onActivityResult to find
     * the Intent to pass to captureScreen.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 0x0012;

    private static MediaProjection mediaProjection;
    private static VirtualDisplay virtualDisplay;
    private static ImageReader imageReader;
    private static MediaProjectionManager projectionManager;
    private static Intent projectionIntent;


    /**
     * Does nothing unless the context is an Activity on API 21 or later, because only an Activity
     * can start for a result. It also caches the projection manager that getProjectionManager
     * later reuses.
     */
    public static void requestPermission(Context context) {
        if (context instanceof Activity && isLollipopOrAbove()) {
            Activity activity = (Activity) context;
            projectionManager = (MediaProjectionManager) activity
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            activity.startActivityForResult(projectionManager.createScreenCaptureIntent(),
                    REQUEST_MEDIA_PROJECTION);
        }
    }

    /**
     * Returns null for a null Intent, below API 21, or when no projection or display could be
     * made. The Intent must be the data returned for REQUEST_MEDIA_PROJECTION, since it is
     * replayed with RESULT_OK. Blocks the calling thread for about 500 ms.
     */
    public static Bitmap captureScreen(Context context, Intent intent) {

        if (intent == null) {
            return null;
        }

        // Stored statically so createVirtualDisplay can read it.
        projectionIntent = intent;
        VirtualDisplay virtualDisplay = createVirtualDisplay(context);
        if (virtualDisplay == null) {
            return null;
        }
        try {
            Thread.sleep(500); // give the virtual display time to deliver a frame
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reader holds one image, so this yields the most recent mirrored frame, or null if
        // none arrived during the wait.
        Image image = imageReader.acquireLatestImage();
        // Display and projection are torn down right after the frame is taken and their static
        // fields cleared, so every call builds a new projection from the Intent.
        virtualDisplay.release();
        ScreenCapture.virtualDisplay = null;
        mediaProjection.stop();
        mediaProjection = null;
        return imageToBitmap(image);
    }

    /**
     * Created lazily with the screen width and height, RGBA_8888 and room for one image, then
     * reused by every later capture.
     */
    private static ImageReader getImageReader(Context context) {
        if (imageReader == null) {
            imageReader = ImageReader
                    .newInstance(DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context), PixelFormat.RGBA_8888,
                            1);
        }
        return imageReader;
    }

    /**
     * Obtains a projection from the stored Intent and creates an auto-mirroring virtual display
     * with the screen's size and density. Its output surface is the ImageReader, so mirrored
     * frames land in the reader. Stores both objects in the static fields.
     */
    private static VirtualDisplay createVirtualDisplay(Context context) {
        if (!isLollipopOrAbove()) {
            return null;
        }
        MediaProjectionManager projectionManager = getProjectionManager(context);
        if (projectionManager != null && projectionIntent != null) {
            mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, projectionIntent);
            if (mediaProjection == null) {
                return null;
            }
            if (imageReader == null) {
                imageReader = getImageReader(context);
            }
            if (imageReader == null) {
                return null;
            }
            virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                    DensityUtils.getScreenWidth(context),
                    DensityUtils.getScreenHeight(context),
                    DensityUtils.getDensityDpi(context), DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader.getSurface(),
                    null,
                    null);
            return virtualDisplay;
        }
        return null;
    }

    /**
     * Copies the first plane into a Bitmap. Rows may be padded past width*pixelStride, so a wider
     * temporary bitmap absorbs the padding and is then cropped.
     */
    private static Bitmap imageToBitmap(Image image) {
        if (image == null) {
            return null;
        }
        int w = image.getWidth(), h = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        if (planes == null || planes.length <= 0) {
            return null;
        }
        final ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride(); // 行跨距、长度bytes
        // Example: width 1080, pixelStride 4 and rowStride 4352 give rowPadding 32 bytes, which is
        // 8 extra pixels. The temporary bitmap is therefore 1088 wide, and the crop below keeps
        // 1080.
        int rowPadding = rowStride - pixelStride * w;
        Bitmap tmpBitmap = Bitmap.createBitmap(w + rowPadding / pixelStride, h, Bitmap.Config.ARGB_8888);
        tmpBitmap.copyPixelsFromBuffer(buffer);
        Bitmap bitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, w, h);
        // Closing returns the buffer to the single-slot reader, so a later capture can acquire a
        // new frame.
        image.close();
        return bitmap;
    }

    /**
     * Returns null below API 21. Otherwise reuses the manager cached by requestPermission, or
     * fetches it once.
     */
    private static MediaProjectionManager getProjectionManager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        if (projectionManager == null) {
            projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        return projectionManager;
    }


    private static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}
