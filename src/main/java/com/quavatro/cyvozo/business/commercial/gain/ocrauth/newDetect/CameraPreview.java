/*
 * Opens the first back camera that can be opened, configures it for NV21 preview at a size and
 * frame rate close to the requested ones, and passes each preview frame to one listener along with
 * the chosen preview width and height. Callers must set the screen size and fps before open runs,
 * because configureCamera reads them only at that point. createSurfaceView ties the camera's life
 * to a lazily built SurfaceView. Surface creation opens, attaches and starts the camera, and
 * surface destruction releases it. updateDisplayOrientation records the rotation applied to the
 * preview so callers can ask whether width and height are swapped.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect.camera.CameraUtils;

import java.io.IOException;
import java.util.List;

public class CameraPreview implements Camera.PreviewCallback {
    private static final String TAG = "b";

    private Camera camera;
    /**
     * Index of the opened camera, set by openCameraDevice and used to look up its orientation; it
     * stays 0 until a camera opens.
     */
    int cameraIndex = 0;
    /**
     * Last value passed to setDisplayOrientation, one of 0, 90, 180 or 270, and read by
     * isOrientationSwapped.
     */
    int displayOrientation = 0;
    int rotation = 0;
    private Context context;
    private int screenWidth;
    private int screenHeight;
    /**
     * Target frame rate in frames per second, 15 by default; it is read only when the camera is
     * configured.
     */
    private int fps;
    private SurfaceView surfaceView;
    private PreviewFrameListener listener;
    private WindowManager windowManager;
    private SurfaceHolder holder;
    /**
     * Chosen preview size in the camera's own orientation, filled by configureCamera and sent with
     * every frame.
     */
    private int previewWidth;
    private int previewHeight;

    public CameraPreview(Context context, WindowManager windowManager) {
        // Only the application context is stored; it supplies display metrics and builds the
        // SurfaceView.
        this.context = context.getApplicationContext();
        this.windowManager = windowManager;
        initScreenSize();
    }

    private void initScreenSize() {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        fps = 15;
    }

    /**
     * The order matters. The camera must be open before its callback and parameters are set, and
     * orientation is computed after openCameraDevice has recorded cameraIndex. Throws
     * RuntimeException when no back camera opens.
     */
    public void open() {
        camera = openCameraDevice();
        camera.setPreviewCallback(this);
        configureCamera();
        updateDisplayOrientation();
    }

    private void configureCamera() {
        Camera.Parameters parameters = camera.getParameters();
        // Camera fps ranges are expressed in thousandths, so 15 fps is requested as 15000.
        int[] desiredRange = CameraUtils.findClosestFpsRange(parameters, fps * 1000);
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size size = CameraUtils.findClosestPreviewSize(supportedPreviewSizes, screenWidth, screenHeight);

        previewWidth = size.width;
        previewHeight = size.height;
        CameraUtils.PreviewParams params = new CameraUtils.PreviewParams(previewWidth, previewHeight, desiredRange[0], desiredRange[1]);

        if (parameters.isVideoStabilizationSupported()) {
            parameters.setVideoStabilization(true);
        }
        // A fps range is applied only when its lower bound is positive; otherwise the camera keeps
        // its default range.
        if (params.minFps > 0)
        {
            parameters.setPreviewFpsRange(params.maxFps, params.minFps);
        }

        parameters.setPreviewSize(params.width, params.height);
        parameters.setPreviewFormat(ImageFormat.NV21);

        List<Camera.Size> supportedPicSizes = parameters.getSupportedPictureSizes();

        // The picture size uses the same closest-size rule as the preview, against the same screen
        // dimensions.
        Camera.Size picBestSize = CameraUtils.findClosestPreviewSize(supportedPicSizes, screenWidth, screenHeight);
        parameters.setPictureSize(picBestSize.width, picBestSize.height);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        // None of the changes above take effect until this call, which throws if the device
        // rejects a value.
        camera.setParameters(parameters);
    }

    /**
     * Takes effect only at the next open; a camera that is already configured is not changed.
     */
    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * Does nothing before open. The holder is remembered, and an IOException from the camera is
     * only printed.
     */
    public void setPreviewDisplay(SurfaceHolder holder) {
        if (camera == null) return;
        try {
            this.holder = holder;
            camera.setPreviewDisplay(this.holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines the display rotation with the sensor orientation. Example: a back sensor at 90 with
     * the display at ROTATION_0 gives (90 - 0 + 360) % 360 = 90. A front sensor at 270 gives (270
     * + 0) % 360 = 270, then (360 - 270) % 360 = 90. Any exception is swallowed, which leaves
     * displayOrientation unchanged.
     */
    public void updateDisplayOrientation() {
        if (camera == null) return;
        try {
            Display display = windowManager.getDefaultDisplay();
            rotation = display.getRotation();
            int degrees = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraIndex, info);
            switch (rotation) {
                case android.view.Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case android.view.Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case android.view.Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case android.view.Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            int result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360; // compensate the mirror
            } else { // back-facing
                result = (info.orientation - degrees + 360) % 360;
            }
            displayOrientation = result;
            camera.setDisplayOrientation(result);
        } catch (Exception e) {

        }
    }


    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * True for 90 or 270, where the on-screen width corresponds to the frame height; callers use
     * it to pick which preview dimension maps to the screen width.
     */
    public boolean isOrientationSwapped() {
        return displayOrientation == 90 || displayOrientation == 270;
    }

    public void setOnPreviewFrameListener(PreviewFrameListener listener) {
        this.listener = listener;
    }

    /**
     * If one back camera fails to open, the failure is logged and the loop tries the next one. If
     * none opens, including on a device with no back camera, a RuntimeException is thrown.
     */
    private Camera openCameraDevice() {
        Camera mCurrCamera = null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();

        Log.i(TAG, "cameraCount = " + cameraCount);
        // Stops at the first back camera that opens successfully.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    mCurrCamera = Camera.open(camIdx);
                    if (mCurrCamera != null) {
                        cameraIndex = camIdx;
                        Log.i(TAG, "mCurrentCamIndex = " + cameraIndex);
                        break;
                    }
                } catch (RuntimeException e) {
                    Log.e("camera", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }
        if (mCurrCamera == null) {
            throw new RuntimeException("Failed to open camera.");
        }
        return mCurrCamera;
    }

    /**
     * The view is built once. Later calls return the same view without adding another callback, so
     * only the callback passed on the first call is used.
     */
    public SurfaceView createSurfaceView(final SurfaceHolder.Callback callback) {
        if (surfaceView == null) {
            surfaceView = new SurfaceView(context);

            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The camera exists only while the surface does. open must come before
                    // setPreviewDisplay, which skips a null camera, and the preview starts only
                    // after the display is attached.
                    open();
                    setPreviewDisplay(holder);
                    startPreview();
                    callback.surfaceCreated(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                    callback.surfaceChanged(holder, format, width, height);

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // The camera is already released by the time the caller's surfaceDestroyed
                    // runs.
                    releaseCamera();
                    callback.surfaceDestroyed(holder);

                }
            });
        }

        return surfaceView;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // Frames are sent with the configured preview size and are dropped when no listener is
        // set.
        if (listener != null) listener.onPreviewFrame(bytes, previewWidth, previewHeight);
    }

    public void startPreview() {
        if (camera != null) camera.startPreview();
    }

    public void stopPreview() {
        if (camera != null) camera.stopPreview();
    }

    /**
     * The callback is cleared first so no frame arrives during release. Expects open to have
     * succeeded, because camera is used here without a null check.
     */
    public void releaseCamera() {

        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
    }

    /**
     * Torch mode keeps the flash lit during preview. Does nothing before open.
     */
    public void setFlashOn(boolean on) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        if (on) parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        else parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public interface PreviewFrameListener {
        void onPreviewFrame(byte[] bytes, int width, int height);
    }
}
