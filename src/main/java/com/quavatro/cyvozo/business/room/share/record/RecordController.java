/*
 * Drives screen recording of a live room. initProjectionManager obtains the system
 * MediaProjectionManager, and the caller stores a granted MediaProjection with setProjection.
 * setupScreenLive builds the VideoManager with crop and watermark settings. startRecording starts
 * encoding to a fixed file and can dump player audio, while stopScreenLive stops both and calls
 * onRecordStop. setupScreenLive must run first; otherwise startRecording still sets the recording
 * flag and fires its callbacks, but no encoder starts.
 */
package com.quavatro.cyvozo.business.room.share.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.FileUtils2;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.dynamiccomponent.api.DynamicConfig;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import rx.subscriptions.CompositeSubscription;

public abstract class RecordController {
    private MediaProjectionManager projectionManager;
    private MediaProjection projection;
    private String videoPath;
    private String audioPath;
    private String pendingAudioPath;
    private String coverPath;
    /**
     * Only startRecording sets this here; nothing in this class clears it except setRecording.
     */
    private boolean recording = false;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Created by setupScreenLive and null until then. startRecording and stopScreenLive both
     * tolerate null.
     */
    private VideoManager videoManager;

    public MediaProjectionManager getProjectionManager() {
        return projectionManager;
    }

    public MediaProjection getProjection() {
        return projection;
    }

    public void setProjection(MediaProjection projection) {
        this.projection = projection;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * The blurred cover offered with the recording; empty when none is offered.
     */
    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getPendingAudioPath() {
        return pendingAudioPath;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initProjectionManager(Context context) {
        // On older API levels projectionManager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    public void setupScreenLive(MediaProjection mediaProjection) {
        // Without a projection nothing is built, and videoManager keeps its previous value.
        if (mediaProjection == null) {
            return;
        }
        // Each call builds a new VideoManager and replaces any earlier reference.
        videoManager = new VideoManager(AppContext.getApplication());
        int navbarHeight = 0;
        // The navigation bar height is added to the screen height here and subtracted again inside
        // the crop height.
        if (WindowUtils.hasNavigationBar()) {
            navbarHeight = WindowUtils.getNavigationBarHeight();
        }
        int w = DensityUtils.getScreenWidth(AppContext.getApplication());
        int h = DensityUtils.getScreenHeight(AppContext.getApplication()) + navbarHeight;

        int topOffset = AppUtils2.getStatusBarHeight(AppContext.getApplication()) + 8;

        // 按屏幕比例计算录屏裁剪区域（去掉顶部状态栏和底部 52dp 区域）
        float cropHeight = h - topOffset - (DensityUtils.dpToPx(AppContext.getApplication(), 52.0F) + navbarHeight + 8);
        int width2 = (int) (cropHeight * w / h);

        // With the example numbers, cropXStart = 131/1080 ≈ 0.121, top = 136/1920 ≈ 0.071, and
        // xScale ≈ 0.879.
        float cropXStart = (w - width2) * 1.0f / w;
        float top = topOffset * 2 / (float) h;
        float xScale = width2 / (w * 1.0f);
        Bitmap bitmap = null;
        // The watermark is used only when a file exists at the configured path; otherwise a null
        // bitmap is passed.
        if (FileUtils2.isFile(DynamicConfig.SERVER_ISSUED_WATER_URL)) {
            Bitmap wm = BitmapUtils.decodeBitmapFile(new java.io.File(DynamicConfig.SERVER_ISSUED_WATER_URL));
            bitmap = BitmapUtils.scaleBitmap(wm, 448, 800);
        }
        // The crop goes in as fractions of the frame: x start, top, x scale and height scale
        // (cropHeight / h).
        videoManager.initScreenLive(mediaProjection, 1, null, cropXStart, top, xScale, cropHeight / h, null, bitmap, 0.0F, 0.0F, 15000L);
        videoManager.setShowScreenLiveWaterMark(true);
    }

    public void stopScreenLive(VideoPlayer player, boolean record) {
        if (videoManager != null) {
            videoManager.stopSendScreenLive();
        }

        // The audio dump is stopped only when record is true, the same condition startRecording
        // uses to start it.
        if (player != null && record) {
            player.setAudioDumpStop();
        }
        // onRecordStop runs even when no VideoManager exists.
        onRecordStop();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startRecording(VideoPlayer player, boolean record, RecordShareEntity recordShareEntity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Returns silently without a projection, so no paths, flag or callbacks change.
            if (projection == null) {
                return;
            }
            // The file name is fixed, so each recording resolves to the same path as the last one.
            videoPath = RecordPaths.buildVideoPath("inke_live_record.mp4");
            if (videoManager != null) {
                videoManager.startSendScreenLive(videoPath, true, false);
            }
            // The flag and both callbacks come after the encoder start and before the audio dump
            // begins.
            setRecording(true);
            audioPath = RecordPaths.buildAudioPath("inke_live_record_audio.pcm");
            onRecordStart();
            onRecordPrepared();

            // The dump path must be set before setAudioDumpStart so the dump knows where to write.
            if (player != null && record) {
                player.setAudioDumpPath(audioPath);
            }
            if (player != null && record) {
                player.setAudioDumpStart();
            }
        }
    }

    public abstract void onRecordStart();

    /**
     * Called right after onRecordStart, once the encoder runs.
     */
    public void onRecordPrepared() {
    }

    /**
     * Called when stopScreenLive has stopped the encoder.
     */
    public abstract void onRecordStop();

    /**
     * Only unsubscribes; the encoder is stopped by stopScreenLive, not here.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
