package com.quavatro.cyvozo.business.room.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window state of a start-live dialog over the host's full-screen camera/record preview: when the
 * host activity's window is full screen, the dialog's window takes the same flag before the live
 * starts, so the status bar does not come back over the preview.
 */
public class CameraHelper {

    /**
     * Whether the host activity's window is locked full screen (its preview is showing).
     */
    public static boolean isSensorLocked(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * Gives the dialog's window the host's full-screen flag.
     */
    public static void applyWindowFlags(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Whether the camera's flash is lit as a torch; false without a camera. */
    public static boolean isFlashOn(Camera camera) {
        if (camera == null) {
            return false;
        }
        return Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }
}
