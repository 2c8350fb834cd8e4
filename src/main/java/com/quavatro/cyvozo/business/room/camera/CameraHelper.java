package com.quavatro.cyvozo.business.room.camera;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.view.Window;
import android.view.WindowManager;

/**
 * Camera helpers of the pre-live and live screens: the screen is kept on while a fixed-orientation
 * preview is about to go live, and a front camera mounted the other way round gets its preview
 * turned back upright.
 */
public class CameraHelper {

    /** Usual mounting of a front camera sensor; others need their preview turned. */
    private static final int FRONT_SENSOR_ORIENTATION = 270;

    /** True when the screen's orientation is fixed rather than following the sensor. */
    public static boolean isSensorLocked(Activity activity) {
        if (activity == null) {
            return false;
        }
        int orientation = activity.getRequestedOrientation();
        return orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR
                && orientation != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                && orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /** Keeps the screen on while the window is shown. */
    public static void applyWindowFlags(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** True when the front camera's sensor is mounted other than the usual way. */
    public static boolean shouldAdjust(Camera camera) {
        int orientation = frontSensorOrientation();
        return camera != null && orientation >= 0 && orientation != FRONT_SENSOR_ORIENTATION;
    }

    /** Turns the portrait preview of the front camera upright for its sensor's mounting. */
    public static void adjust(Camera camera) {
        int orientation = frontSensorOrientation();
        if (camera == null || orientation < 0) {
            return;
        }
        camera.setDisplayOrientation((360 - orientation) % 360);
    }

    private static int frontSensorOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return info.orientation;
            }
        }
        return -1;
    }
}
