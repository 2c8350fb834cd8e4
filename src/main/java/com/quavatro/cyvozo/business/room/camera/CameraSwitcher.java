/*
 * Flips a VideoManager between cameras and keeps the preview upright for the screen rotation.
 * switchCamera flips the facing, applies the rotation table in adjustDisplayOrientation, and saves
 * the new facing in preferences. For the front camera it may then overwrite that orientation from
 * the sensor's mounting angle, after which landscape rotations restore their table values.
 */
package com.quavatro.cyvozo.business.room.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.meelivevideo.VideoManager;

public class CameraSwitcher {

    /**
     * Order matters: the facing is flipped before the orientation and the preference are written,
     * so both reflect the new camera. A null videoManager leaves both the camera and the
     * preference untouched.
     */
    public static void switchCamera(Activity activity, VideoManager videoManager) {
        if (videoManager == null) {
            return;
        }
        videoManager.switchCameraFacing();
        adjustDisplayOrientation(activity, videoManager);
        PreferenceManager.getInstance().putInt("camera_facing", videoManager.getCameraFacing());
        PreferenceManager.getInstance().apply();
        if (videoManager.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front sensor at 90 makes shouldAdjust true, and adjust sets (360 - 90) %
            // 360 = 270, replacing the 90 written for ROTATION_0; at ROTATION_90 the switch below
            // sets 0 again.
            if (shouldAdjust(videoManager.getCamera())) {
                adjust(videoManager.getCamera());
            }

            // For landscape rotations the front camera repeats the same values as
            // adjustDisplayOrientation, so the result does not depend on what adjust changed.
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    if (videoManager.getCamera() == null) {
                        break;
                    }
                    videoManager.getCamera().setDisplayOrientation(0);
                    break;
                case Surface.ROTATION_270:
                    if (videoManager.getCamera() == null) {
                        break;
                    }
                    videoManager.getCamera().setDisplayOrientation(180);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * The rotation is read before the null check, so activity must be non-null even when there is
     * no camera. Portrait rotations get 90 or 270, landscape rotations get 0 or 180.
     */
    public static void adjustDisplayOrientation(Activity activity, VideoManager videoManager) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (videoManager == null || videoManager.getCamera() == null) {
            return;
        }
        switch (rotation) {
            case Surface.ROTATION_0:
                videoManager.getCamera().setDisplayOrientation(90);
                break;
            case Surface.ROTATION_90:
                videoManager.getCamera().setDisplayOrientation(0);
                break;
            case Surface.ROTATION_180:
                videoManager.getCamera().setDisplayOrientation(270);
                break;
            case Surface.ROTATION_270:
                videoManager.getCamera().setDisplayOrientation(180);
                break;
            default:
                break;
        }
    }

    /** Usual mounting of a front camera sensor; others need their preview turned. */
    private static final int FRONT_SENSOR_ORIENTATION = 270;

    /** True when the front camera's sensor is mounted other than the usual way. */
    static boolean shouldAdjust(Camera camera) {
        // The angle comes from the first front camera the device reports, not from the camera
        // passed in, which is only null-checked. With no front camera the angle is -1 and the
        // result is false.
        int orientation = frontSensorOrientation();
        return camera != null && orientation >= 0 && orientation != FRONT_SENSOR_ORIENTATION;
    }

    /** Turns the portrait preview of the front camera upright for its sensor's mounting. */
    static void adjust(Camera camera) {
        int orientation = frontSensorOrientation();
        if (camera == null || orientation < 0) {
            return;
        }
        // The modulo keeps an angle of 0 at 0 instead of 360; an angle of 270 gives 90.
        camera.setDisplayOrientation((360 - orientation) % 360);
    }

    /**
     * Scans camera ids in order, reusing one CameraInfo, and returns the sensor angle of the first
     * front camera, or -1 when there is none.
     */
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
