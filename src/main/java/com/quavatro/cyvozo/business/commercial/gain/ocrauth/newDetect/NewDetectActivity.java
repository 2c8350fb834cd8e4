/*
 * Live identity-card scanning screen. Each camera preview frame goes through the native card
 * detector, the found outline is drawn on an overlay, and once detection is confident the decoded
 * card image is posted on EventBus and the screen closes. Setup waits until the container is
 * measured. The surface callbacks then size the preview and stack the outline overlay and a hidden
 * black mask on top of it. After 15 seconds a dialog offers the album instead. Destroying the
 * screen releases the detector and cancels the pending dialog.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect.camera.ToastUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackVerifyBack;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackVerifyPhoto;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackVerifyPhotoCancel;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

import de.greenrobot.event.EventBus;

@StatusBarStyle(color = -14208459)

public class NewDetectActivity extends CyvoZoBaseActivity implements View.OnClickListener,CameraPreview.PreviewFrameListener{
    private CameraPreview cameraPreview;
    private boolean layoutDone;
    private RelativeLayout cameraContainer;
    private SurfaceView surfaceView;
    private RectView rectView;
    private ImageView blackMask;
    /**
     * Cleared when the surface is destroyed or a card is accepted, so only the first confident
     * frame posts a photo and finishes.
     */
    private boolean previewActive =true;
    /**
     * Remembered torch state; it starts off and flips after each flash click.
     */
    boolean flashOn;

    static {
        // Loads the native library behind CardRegion's native methods once, when this class loads.
        System.loadLibrary("CardRegion");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_detect_layout);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_flash).setOnClickListener(this);
        cameraContainer = findViewById(R.id.cameraViewContainer);
        cameraPreview = new CameraPreview(this, getWindowManager());
        cameraPreview.setOnPreviewFrameListener(this);
        cameraPreview.setFps(15);
        // Posting defers setup until the container has been laid out, so its width and height are
        // known.
        cameraContainer.post(new Runnable() {
            @Override
            public void run() {
                // The container's height is passed as the width and its width as the height that
                // the preview size is matched against.
                cameraPreview.setScreenSize(cameraContainer.getHeight(), cameraContainer.getWidth());
                surfaceView = cameraPreview.createSurfaceView(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        Log.i("CameraSurfaceView", "surfaceCreated");
                        setupPreviewViews();
                        previewActive = true;
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        Log.i("CameraSurfaceView", "surfaceChanged");
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        Log.i("CameraSurfaceView", "surfaceDestroyed");
                        previewActive = false;
                        blackMask.setVisibility(View.GONE);
                        if (rectView != null) {
                            // A one-element array is not eight long, so the overlay draws nothing.
                            rectView.setPoints(new int[1]);
                        }
                    }
                });
                cameraContainer.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
        // offer picking a photo from the album when nothing has been recognized for a while
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InkeDialogTwoButton dialog = new InkeDialogTwoButton(NewDetectActivity.this);
                dialog.hideTitle();
                dialog.setContent("长时间未识别，尝试从本地上传身份认证照片");
                dialog.setLeftBtnText("取消");
                dialog.setRightBtnText("相册");
                dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(InkeDialogTwoButton inkeDialogTwoButton) {
                        TrackDispatcher dispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
                        if (dispatcher != null) {
                            dispatcher.sendTrackData(new TrackVerifyPhotoCancel());
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton inkeDialogTwoButton) {
                        TrackDispatcher dispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
                        if (dispatcher != null) {
                            dispatcher.sendTrackData(new TrackVerifyPhoto());
                        }
                        dialog.dismiss();
                        // Posts DetectDoneEvent rather than a photo, then closes.
                        EventBus.getDefault().post(new DetectDoneEvent());
                        finish();
                    }
                });
                dialog.show();

            }
        },15000);

    }

    /**
     * Runs once even if the surface is recreated, and fits the preview to the screen width while
     * keeping its aspect ratio. Example: a screen width of 1080 and a 1920x1080 preview rotated by
     * 90 give a ratio of 1080 / 1080 = 1 and a height of 1 * 1920 = 1920; the overlay and mask get
     * the same size.
     */
    private void setupPreviewViews() {
        if (layoutDone) return;
        layoutDone = true;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        float ratio = (float) screenWidth / (cameraPreview.isOrientationSwapped() ? cameraPreview.getPreviewHeight() : cameraPreview.getPreviewWidth());
        int screenHeight = (int) (ratio * (cameraPreview.isOrientationSwapped() ? cameraPreview.getPreviewWidth() : cameraPreview.getPreviewHeight()));
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        surfaceView.setLayoutParams(params);
        rectView = new RectView(NewDetectActivity.this);
        cameraContainer.addView(rectView, new ViewGroup.LayoutParams(screenWidth, screenHeight));
        blackMask = new ImageView(this);
        blackMask.setVisibility(View.GONE);
        blackMask.setBackgroundColor(Color.parseColor("#000000"));
        // Added last so the mask sits above the preview and the outline.
        cameraContainer.addView(blackMask, new ViewGroup.LayoutParams(screenWidth, screenHeight));
    }


    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        // Frames that arrive before setupPreviewViews has built the overlay and mask are skipped.
        if (rectView == null || blackMask == null) return;
        // CardRegion.init only does work on its first call after loading or after release, so
        // calling it for every frame sets the detector up once.
        CardRegion.init(90, 0, 500, 300, 2);
        DetectInfo detectInfo = CardRegion.detect(data, height, width);
        // With no result, the outline is cleared and the frame ends here.
        if (detectInfo == null) {
            rectView.setPoints(null);
            return;
        }
        if (detectInfo.status != 0) rectView.setPaintColor(Color.parseColor("#ff0000"));
        else {
            // A confident zero-status result ends the scan: on the first success only, the preview
            // stops, the bitmap is posted and the activity finishes. If the bytes are missing or
            // fail to decode, the frame is dropped with the outline cleared, and scanning
            // continues.
            if(detectInfo.confidence){
                rectView.setPoints(null);

                byte[] bmpData=  CardRegion.getPictureBmp();
                if(bmpData==null) return;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);
                if(bitmap==null) return;
                if(previewActive){
                    previewActive = false;
                    if (cameraPreview != null) cameraPreview.stopPreview();
                    EventBus.getDefault().post(new DetectedPhoto(bitmap));
                    finish();
                }
                return;
            }
            // White marks a zero-status result that is not yet confident.
            rectView.setPaintColor(Color.parseColor("#ffffff"));
        }
        // Codes 1 to 3 each show their own hint toast; 0 and any other code show none.
        switch (detectInfo.status) {
            case 0:
                break;
            case 1:
                ToastUtils.show(this,"距离太远，请靠近屏幕一点");
                break;
            case 2:
                ToastUtils.show(this,"图片不清晰，请保持平稳或调整好光线");

                break;
            case 3:
                ToastUtils.show(this,"变形过大，请将手机放正一点");

                break;

            default:

                break;
        }

        MyPoint[] points = detectInfo.points;
        if (points == null || points.length != 4) return;
        // flatten the four corners into x0, y0, x1, y1, ...
        int[] xy = new int[8];
        int index = -1;
        // Frame pixels are scaled to the overlay, which is the rotated frame width scaled to the
        // screen width.
        float scale = (float) rectView.getLayoutParams().width / height;
        // Example: an overlay width of 1080 and a frame height of 1080 give a scale of 1, so a
        // corner at (200.7, 300.2) becomes (200, 300), because the int cast truncates.
        for (MyPoint point : points) {
            xy[++index] = (int) (point.x * scale);
            xy[++index] = (int) (point.y * scale);
        }
        rectView.setPoints(xy);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releasing here lets the next instance's init set the detector up again.
        CardRegion.release();
        // A null token removes every pending callback and message, including the delayed album
        // dialog.
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            TrackDispatcher dispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
            if (dispatcher != null) {
                dispatcher.sendTrackData(new TrackVerifyBack());
            }
            finish();

        } else if (view.getId() == R.id.iv_flash) {
            // Toggles from the remembered state; setFlashOn does nothing before the camera opens.
            cameraPreview.setFlashOn(!flashOn);
            flashOn=!flashOn;
        }
    }

}
