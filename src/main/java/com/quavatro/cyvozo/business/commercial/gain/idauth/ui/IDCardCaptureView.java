/*
 * SurfaceView that owns a rear camera for the ID card screen. The surface callbacks open the
 * camera, restart it on changes and release it. startCamera attaches the preview, applies the
 * parameters, turns the display 90 degrees, starts the preview and starts autofocus.
 * configureCamera picks the supported preview size whose aspect ratio is closest to the screen's,
 * and reuses it as the picture size when that size is supported. The activity calls takePicture to
 * shoot and setFocus to focus on a tapped point. When no camera was opened, takePicture does
 * nothing and setFocus returns false.
 */
package com.quavatro.cyvozo.business.commercial.gain.idauth.ui;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is used to capture photo for ID card.
 */

public class IDCardCaptureView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Null until surfaceCreated or surfaceChanged opens a camera, and it stays null if opening
     * fails.
     */
    private Camera camera; // 相机
    private SurfaceHolder holder; // 显示层
    /**
     * Screen size in pixels, read once here and used both for the preview ratio and for mapping
     * taps to focus areas.
     */
    private int screenWidth;
    private int screenHeight;

    public IDCardCaptureView(Context context) {
        this(context, null);
    }

    public IDCardCaptureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initSurface();
    }

    private void initSurface() {
        screenWidth = DensityUtils.getScreenSize(getContext()).x;
        screenHeight = DensityUtils.getScreenSize(getContext()).y;
        this.holder = getHolder();
        this.holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        camera = getCameraInstance();
        if (camera == null) {
            return;
        }
        // startCamera needs the surface, so the camera is opened here rather than in the
        // constructor.
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // After a size or format change a running preview is stopped and restarted so the new
        // parameters apply; if opening failed earlier, it is retried here.
        if (camera != null) {
            camera.stopPreview();
            startCamera();
        } else {
            camera = getCameraInstance();
            if (camera != null) {
                startCamera();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // 得到相机之后release，这样别的地方才能使用相机
        if (camera != null) {
            // Focus is cancelled and the preview stopped before release, so the camera is idle
            // when it is handed back.
            camera.cancelAutoFocus();
            camera.stopPreview();
            camera.release();
        }
    }

    public void startCamera() {
        try {
            // The preview display must be set before startPreview. Any exception, including one
            // from a null camera, is only printed.
            camera.setPreviewDisplay(this.holder);
            configureCamera();
            camera.setDisplayOrientation(90);
            camera.startPreview();
            // Each preview start begins one autofocus pass, and autoFocusCallback cancels it once
            // it succeeds.
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every camera and opens each back-facing one, keeping the last that opens. If none
     * opens, it falls back to camera 0. An open failure shows a toast and leaves the result null.
     */
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            int cameraCount = 0;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    try {
                        c = Camera.open(i);
                    } catch (RuntimeException e) {
                        ToastUtils.show("摄像头打开失败！");
                    }
                }
            }
            if (c == null) {
                c = Camera.open(0);
            }
        } catch (Exception e) {
            ToastUtils.show("摄像头打开失败！");
        }
        return c;
    }

    private void configureCamera() { // 设置摄像头为竖屏
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        parameters.setRotation(90);

        // Defaults with width and height swapped to match the 90-degree display. They are used
        // only when no preview sizes are reported.
        int width = screenHeight;
        int height = screenWidth;

        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        if (!CollectionUtils.isEmpty(sizeList)) {
            double minRatio = Double.MAX_VALUE;
            // Example: a 1080x1920 screen gives a ratio of 1.78. A 1920x1080 size has a difference
            // of 0 and beats 1280x960 at 1.33. Because the comparison is strict, the first of two
            // equally close sizes wins.
            double ratio = screenHeight * 1.0 / screenWidth;
            for (Camera.Size size : sizeList) {
                double sizeRatio = size.width * 1.0 / size.height;
                double diff = Math.abs(sizeRatio - ratio);
                if (diff < minRatio) {
                    width = size.width;
                    height = size.height;
                    minRatio = diff;
                }
            }
        }

        parameters.setPreviewSize(width, height);
        // The picture size is set to the chosen preview size only when it is among the
        // supported picture sizes.
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        // Camera.Size equality compares width and height, so a new Size matches a supported entry
        // with the same dimensions.
        if (pictureSizes != null && pictureSizes.contains(camera.new Size(width, height))) {
            parameters.setPictureSize(width, height);
        }
        camera.setParameters(parameters);
    }

    public void takePicture(Camera.PictureCallback pictureCallback) {
        if (camera != null) {
            try {
                // Shutter and raw callbacks are null, so only the JPEG callback receives data.
                camera.takePicture(null, null, pictureCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the focus area was applied. Unless the camera is null or
     * getParameters fails, focusing restarts either way.
     */
    public boolean setFocus(Point point) {
        if (camera == null) {
            return false;
        }

        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        //当前设备不支持focusAreas
        if (parameters.getMaxNumFocusAreas() <= 0)
            return autoFocusAgain();

        List<Camera.Area> areas = new ArrayList<Camera.Area>();
        // A 100 px square around the tap, clamped to the screen, then mapped to the camera's
        // -1000 to 1000 area space for the 90 degree display orientation.
        int left = point.x - 50;
        // The corner may go below zero here; the clamps below pull it back inside the screen.
        int top = point.y - 50;
        int right = point.x + 50;
        int bottom = point.y + 50;
        left = left < 0 ? 0 : left;
        top = top < 0 ? 0 : top;
        right = right > screenWidth ? screenWidth : right;
        bottom = bottom > screenHeight ? screenHeight : bottom;

        areas.clear();
        // Example on a 1080x1920 screen: a tap at (540, 960) gives the square 490, 910, 590, 1010.
        // It maps to Rect(-53, -92, 52, 93) after integer division. Multiplying before dividing
        // keeps precision.
        areas.add(new Camera.Area(new Rect(top * 2000 / screenHeight - 1000,
                1000 - right * 2000 / screenWidth, bottom * 2000 / screenHeight - 1000,
                1000 - left * 2000 / screenWidth), 100));
        parameters.setFocusAreas(areas);
        try {
            camera.setParameters(parameters);
            // 设置完后自动开始对焦
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // finally runs after the return value is fixed, so focusing restarts whether
            // setParameters succeeded or failed.
            autoFocusAgain();
        }
    }

    /**
     * Shared by startCamera and autoFocusAgain; after a successful focus it cancels autofocus, and
     * a failed focus is left as it is.
     */
    public Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                if (camera != null) {
                    camera.cancelAutoFocus();
                }
            }
        }
    };

    // 重新对焦，失败时只打印异常
    private boolean autoFocusAgain() {
        // Any exception from autoFocus, including one from a null camera, makes this return false.
        boolean ret = false;
        try {
            camera.autoFocus(autoFocusCallback);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
