/*
 * Camera screen that photographs one side of an ID card, crops the picture to a card-shaped frame
 * and saves it as an image file. onCreate computes the crop frame from the screen size before
 * wiring up the views. The capture button asks the camera view for a picture. The picture callback
 * crops it, rotates it when needed, writes the file and records its path in capturedPath. Cancel
 * either discards the shot and restarts the preview, or closes the screen. OK closes the screen
 * and posts the saved path through MessageDispatcher as message 2097. Touches on the mask overlay
 * become focus requests.
 */
package com.quavatro.cyvozo.business.commercial.gain.idauth.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * This activity is to capture id card photo with camera.
 */

public class IDCardCaptureActivity extends CyvoZoBaseActivity implements View.OnClickListener, View.OnTouchListener {

    private IDCardCaptureView cameraView; // 相机
    /**
     * Crop frame size in screen pixels; cropHeight is cropWidth times 1.6, which gives a tall
     * frame.
     */
    private int cropWidth; // 剪切的范围
    private int cropHeight;
    /**
     * Top-left corner of the crop frame in screen pixels, set by initCropArea.
     */
    private Point cropOrigin;
    /**
     * Value of the "masktype" intent extra that selects the front-side mask; any other value shows
     * the back-side mask.
     */
    public static final int MASK_FOREGROUND = 0x000F;
    public static final int MASK_BACKGROUN = 0x0010;
    /**
     * Fraction of the screen width that the frame covers.
     */
    private final float ratioWidth = 0.7f;
    /**
     * Ratio of frame height to frame width.
     */
    private final float ratioHeight = 1.6f;

    //视图
    private ImageView captureButton;
    private TextView okButton;
    private TextView cancelButton;

    //拍照结果
    private String capturedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcardcapture);
        // Must run before any capture, because the picture callback reads cropOrigin, cropWidth
        // and cropHeight.
        initCropArea();
        initViews();
    }

    /**
     * Example: on a 1080x1920 screen at density 3, titleHeight is 300. That gives cropWidth = 756,
     * cropHeight = (int) 1209.6 = 1209, left = (1080 - 756) / 2 = 162 and top = (1920 - 300 -
     * 1209) / 2 = 205.
     */
    private void initCropArea() {
        int screenWidth = DensityUtils.getScreenSize(this).x;
        int screenHeight = DensityUtils.getScreenSize(this).y;
        int titleHeight = DensityUtils.dpToPx(this, 100.0f);
        cropWidth = (int) (screenWidth * ratioWidth);
        cropHeight = (int) (cropWidth * ratioHeight);
        int left = (screenWidth - cropWidth) / 2;
        int top = (screenHeight - titleHeight - cropHeight) / 2;
        cropOrigin = new Point(left, top);
    }

    private void initViews() {
        this.cameraView = (IDCardCaptureView) findViewById(R.id.view_camera);
        ImageView iv_mask = (ImageView) findViewById(R.id.mask_idcard);
        this.captureButton = (ImageView) findViewById(R.id.btn_capture);
        this.cancelButton = (TextView) findViewById(R.id.btn_cancel);
        this.okButton = (TextView) findViewById(R.id.btn_ok);

        // When the extra is missing, the front mask is shown.
        int type = getIntent().getIntExtra("masktype", MASK_FOREGROUND);
        iv_mask.setImageResource(type == MASK_FOREGROUND ? R.drawable.mask_idcard_f : R.drawable.mask_idcard_b);
        // The mask covers the preview, so taps on it drive focusing.
        iv_mask.setOnTouchListener(this);

        this.cancelButton.setOnClickListener(this);
        this.captureButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The buttons switch before the shot, so OK and cancel are showing while the picture is
        // processed.
        if (id == R.id.btn_capture) {
            this.cancelButton.setVisibility(View.VISIBLE);
            this.okButton.setVisibility(View.VISIBLE);
            this.captureButton.setVisibility(View.INVISIBLE);
            this.cameraView.takePicture(pictureCallback);
        } else if (id == R.id.btn_cancel) {
            this.okButton.setVisibility(View.INVISIBLE);
            this.cancelButton.setVisibility(View.INVISIBLE);
            this.captureButton.setVisibility(View.VISIBLE);
            // A non-empty path means a photo was saved, so cancel retakes: it clears the path and
            // restarts the preview that the picture callback stopped. Without a photo, cancel
            // closes the screen.
            if (!StringUtils.isEmpty((CharSequence) capturedPath)) {
                capturedPath = null;
                this.cameraView.startCamera();
            } else {
                this.finish();
            }
        } else if (id == R.id.btn_ok) {
            this.okButton.setVisibility(View.INVISIBLE);
            this.cancelButton.setVisibility(View.INVISIBLE);
            this.captureButton.setVisibility(View.VISIBLE);
            // The path is posted after finish(); if saving failed, capturedPath is null and null
            // is posted.
            finish();
            MessageDispatcher.getInstance().post(2097, 0, 0, capturedPath);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Only the finger lift triggers focusing. Returning true keeps the rest of the gesture
        // coming to this listener.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            // Touch coordinates go straight to the camera view, which maps them into the camera's
            // focus area space.
            Point point = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
            this.cameraView.setFocus(point);
        }
        return true;
    }


    // 照片回调
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            // Cleared first, so an early return or an exception leaves no path, and cancel then
            // closes the screen instead of retaking.
            capturedPath = null;
            FileOutputStream fos = null;
            try {
                // The preview stops on every shot; cancel restarts it through startCamera.
                camera.stopPreview();

                if (bytes == null) {
                    return;
                }

                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    return;
                }

                Bitmap bmp = null;
                // A picture at least as wide as it is tall is cropped with the frame's axes
                // swapped. With the sample frame above, the crop starts at x = 205, y = 162 and is
                // 1209 wide and 756 tall. createBitmap throws if this rectangle falls outside the
                // picture, and the catch below handles that.
                if (bitmap.getWidth() >= bitmap.getHeight()) {
                    bmp = Bitmap.createBitmap(bitmap, cropOrigin.y, cropOrigin.x, cropHeight, cropWidth);
                } else {
                    // A portrait picture is cropped with the frame as it is, then rotated by -90
                    // degrees. The 756x1209 crop becomes 1209x756, the same shape as the other
                    // branch.
                    Bitmap cropped = Bitmap.createBitmap(bitmap, cropOrigin.x, cropOrigin.y, cropWidth, cropHeight);
                    if (cropped == null) {
                        bitmap.recycle();
                        return;
                    }
                    Matrix m = new Matrix();
                    m.setRotate(-90, cropped.getWidth() / 2f, cropped.getHeight() / 2f);
                    // With filtering on and a rotation matrix, createBitmap sizes the output to
                    // the rotated bounds, so width and height swap.
                    bmp = Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), m, true);
                    cropped.recycle();
                }

                if (bmp == null) {
                    return;
                }

                // The timestamp keeps each shot's file name distinct.
                String pathName = "t_bak" + System.currentTimeMillis() + ".png";
                File cropDir = new File(FileDirs.getNewImageDir());
                if (!cropDir.exists()) {
                    cropDir.mkdirs();
                }
                File pickFile = new File(FileDirs.getNewImageDir(), pathName);
                // The path is set before the bytes are written, so a failure in compress or flush
                // still leaves it set.
                capturedPath = pickFile.getPath();
                if (pickFile.exists()) {
                    pickFile.delete();
                }

                fos = new FileOutputStream(pickFile);

                // 100 is the highest JPEG quality setting.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                bmp.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early returns, and also when fos was never
                // opened.
                IoUtils.closeQuietly(fos);
            }
        }
    };
}
