/*
 * Shows one local video in a texture view over a cover image, toggles playback on taps, and can
 * save the video combined with a mask image. After initViews wires the touch and surface
 * listeners, setData sizes both views from the video's dimensions and rotation and loads the
 * cover. Once the surface exists, resumePlayer creates a VideoPlayer bound to it, and the
 * ProgressHandler polls its position every 200 ms to fill the progress bar. Feed items start
 * playing as soon as the surface is available, so setData must run first to provide the source and
 * path. Detaching the view or destroying the surface releases the player and unsubscribes pending
 * work.
 */
package com.quavatro.cyvozo.dynamiccomponent.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.business.shortvideo.util.VideoThumbnails;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.dynamiccomponent.callback.ActionListener;
import com.quavatro.cyvozo.dynamiccomponent.callback.ToggleListener;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import java.lang.ref.WeakReference;

import okio.ByteString;

/**
 * Acts as its own SurfaceTextureListener and rotation listener, so the surface lifecycle drives
 * player creation and teardown.
 */
public class CommonVideoShowView extends CustomBaseViewRelative implements MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, ToggleListener, VideoEvent.VideoRotationChangedEventListener {
    private ActionListener clickListener;
    private ProgressHandler progressHandler;
    /**
     * Set by startPlayer and resumePlayer and cleared by pausePlayer and releasePlayer; the tap
     * handler reads it to choose between pause and resume.
     */
    private boolean playing;
    private ProgressBar progressBar;
    private ProgressBar loadingBar;
    /**
     * Holds the first-frame thumbnail subscription; since the field is never recreated, anything
     * added after releaseResources unsubscribes it is unsubscribed at once by the composite.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private SimpleDraweeView photoBackground;
    private String source;
    private ImageView stopImage;
    /**
     * Wraps the current SurfaceTexture; it is null until the texture is available and again after
     * it is destroyed, and startPlayer passes whatever value it has.
     */
    private Surface surface;
    private TextureView textureView;
    private String videoPath;
    /**
     * Created lazily by saveVideo and cleared by releaseResources; setData passes it to the
     * thumbnail loader even when it is still null.
     */
    private VideoManager videoManager;
    private VideoPlayer videoPlayer = null;

    public CommonVideoShowView(Context context) {
        super(context);
    }

    public CommonVideoShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_common_video_show_view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        this.loadingBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.photoBackground = (SimpleDraweeView) findViewById(R.id.photo_bg);
        this.stopImage = (ImageView) findViewById(R.id.image_stop);
        this.textureView = (TextureView) findViewById(R.id.login_new_user_textureview);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A weak reference lets delayed progress messages outlive the view without keeping it in
        // memory.
        this.progressHandler = new ProgressHandler(new WeakReference<>(this));
        this.textureView.setOnTouchListener(new View.OnTouchListener() {
            float downX = 0.0f;
            float downY = 0.0f;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    // Action 0 is ACTION_DOWN; the press point is stored so ACTION_UP (case 1) can
                    // measure how far the finger moved.
                    case 0:
                        this.downX = event.getX();
                        this.downY = event.getY();
                        break;
                    case 1:
                        // A tap (little movement) toggles playback
                        if (Math.abs(event.getX() - this.downX) < 10.0f && Math.abs(event.getY() - this.downY) < 10.0f) {
                            if (CommonVideoShowView.this.playing) {
                                CommonVideoShowView.this.pausePlayer();
                                break;
                            } else {
                                CommonVideoShowView.this.resumePlayer();
                                break;
                            }
                        }
                        break;
                }
                // Consuming every event, including ACTION_DOWN, is what makes the matching
                // ACTION_UP arrive here.
                return true;
            }
        });
        // Playback cannot begin before this callback supplies a surface.
        this.textureView.setSurfaceTextureListener(this);
    }

    public void setOnClick(ActionListener listener) {
        this.clickListener = listener;
    }

    /**
     * Heights keep the video's aspect ratio at full screen width; for example, width 1080 and a
     * 1920x1080 video at rotation 0 give 1080*1080/1920 = 607, while at rotation 90 the dimensions
     * swap and give 1080*1920/1080 = 1920. A zero divisor leaves the height at 0.
     */
    public void setData(String source, IssueMediaItem item) {
        this.source = source;
        this.videoPath = item.localVideo.getPath();
        int rotation = item.localVideo.getRotation();
        int textureHeight = 0;
        int videoWidth = (int) item.localVideo.getWidth();
        int videoHeight = (int) item.localVideo.getHeight();
        if ((rotation == 90 || rotation == 270) && videoHeight != 0) {
            textureHeight = (int) ((float) (AppContext.getDisplayMetrics().widthPixels * videoWidth) / videoHeight);
        } else if (videoWidth != 0) {
            textureHeight = (int) ((float) (AppContext.getDisplayMetrics().widthPixels * videoHeight) / videoWidth);
        }
        // Feed items hide the stop icon and load the album cover at 600x600; other sources show
        // the stop icon and render the video's first frame at screen size.
        if ("from_feed".equals(source)) {
            this.stopImage.setVisibility(View.GONE);
            ImageLoader2.loadImage(this.photoBackground, ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(item.localVideo.getAlbum(), 600, 600), ImageRequest.CacheChoice.DEFAULT);
        } else {
            this.stopImage.setVisibility(View.VISIBLE);
            rx.Subscription sy = VideoThumbnails.displayFirstFrame(this.photoBackground, AppContext.getDisplayMetrics().widthPixels, AppContext.getDisplayMetrics().heightPixels, this.videoManager, item.localVideo);
            if (sy != null) {
                this.subscriptions.add(sy);
            }
        }
        // Cover and texture get the same height so the cover lines up with the video beneath it.
        this.photoBackground.getLayoutParams().height = textureHeight;
        this.textureView.getLayoutParams().height = textureHeight;
        if (rotation == 90 || rotation == 270) {
            // Rotated video: fill the screen, rotate the texture and compensate the aspect ratio by scaling
            ViewGroup.LayoutParams p = this.textureView.getLayoutParams();
            p.width = AppContext.getDisplayMetrics().widthPixels;
            p.height = AppContext.getDisplayMetrics().heightPixels;
            this.textureView.setLayoutParams(p);
            this.textureView.setRotation(rotation);
            // For a 1920x1080 video, SCALE_Y = 1080/1920 + 0.02 = 0.5825 and SCALE_X = 1920/1080 ≈
            // 1.778, undoing the stretch from the full-screen layout after rotation.
            float SCALE_Y = (float) ((videoHeight * 1.0f / videoWidth) + 0.02d);
            float SCALE_X = (videoWidth * 1.0f) / videoHeight;
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("CommonVideoShowView", "SCALE_X = " + SCALE_X + " ; Scale_Y=" + SCALE_Y);
            }
            this.textureView.setScaleX(SCALE_X);
            this.textureView.setScaleY(SCALE_Y);
        } else if (rotation == 180) {
            // A half turn keeps the aspect ratio, so only rotation is applied, without rescaling.
            this.textureView.setRotation(rotation);
        }
    }

    /**
     * Reached only from resumePlayer when no player exists; the playing check still tears down a
     * running player before building a new one.
     */
    private void startPlayer() {
        if (this.playing) {
            releasePlayer();
        }
        this.videoPlayer = new VideoPlayer(AppContext.getContext());
        this.videoPlayer.setDisplay((Surface) null);
        this.videoPlayer.setDisplay(this.surface);
        // 52428800 bytes is a 50 MiB preload cache in the download directory.
        this.videoPlayer.setPlayerCachePreload(StoragePaths.getDownloadDir(), 52428800L);
        // The listener keeps only a weak reference, so the player does not hold this view alive.
        this.videoPlayer.setEventListener(new VideoEventListener(this));
        this.videoPlayer.setVideoRotationChangedEventListener(this);
        this.videoPlayer.setStreamUrl(this.videoPath, false);
        // Looping restarts the clip at its end; a started player then broadcasts
        // event_dynamic_list_play with no arguments.
        this.videoPlayer.setLoopPlay(true);
        this.videoPlayer.start();
        this.playing = true;
        ServiceLocator.getInstance().postEvent("event_dynamic_list_play", new Object[0]);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the path's UTF-8 bytes, which saveVideo uses
     * as the key for the finished video.
     */
    private String computeMd5(String path) {
        ByteString bs = ByteString.encodeUtf8(path);
        return bs.md5().hex();
    }

    /**
     * Showing the bar also schedules a progress tick; hiding it does not cancel ticks already
     * queued.
     */
    private void setProgressVisible(boolean isVisible) {
        if (isVisible) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.progressHandler.sendEmptyMessageDelayed(2, 200L);
            return;
        }
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no player exists; otherwise it shows the stop icon, notifies the listener
     * and stops the progress loop.
     */
    public void pausePlayer() {
        if (this.videoPlayer != null) {
            this.stopImage.setVisibility(View.VISIBLE);
            this.clickListener.onAction();
            this.videoPlayer.pause();
            this.playing = false;
            this.progressHandler.removeMessages(2);
        }
    }

    /**
     * The listener set by setOnClick is called without a null check, so it must be set before any
     * tap or feed autoplay.
     */
    public void resumePlayer() {
        this.clickListener.onAction();
        this.stopImage.setVisibility(View.GONE);
        setProgressVisible(true);
        if (this.videoPlayer != null) {
            this.playing = true;
            // Resumes through the underlying ijkMediaPlayer rather than rebuilding the player,
            // which keeps the current position.
            this.videoPlayer.ijkMediaPlayer.start();
        } else {
            startPlayer();
        }
        // This and setProgressVisible each queue a tick, but the handler removes pending
        // duplicates, so only one loop keeps running.
        this.progressHandler.sendEmptyMessageDelayed(2, 200L);
    }

    /**
     * Goes through pausePlayer first, so release also shows the stop icon and fires the listener;
     * the display is detached before stop, reset and release.
     */
    public void releasePlayer() {
        if (this.videoPlayer != null) {
            pausePlayer();
            this.videoPlayer.setDisplay((Surface) null);
            this.videoPlayer.stop();
            this.videoPlayer.reset();
            this.videoPlayer.release();
            this.videoPlayer = null;
            this.progressHandler.removeMessages(2);
            this.playing = false;
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    public IssueMediaItem getItem() {
        // Always null; the item passed to setData is not kept.
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the player and the thumbnail work when the view leaves the window, even if the
        // surface outlives it.
        releasePlayer();
        releaseResources();
    }

    @Override
    public void setActive(boolean isActive) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("onSurfaceTextureAvailable--->width=" + width + ",height=" + height);
        }
        // A fresh Surface is made for each available texture; feed items start playing right away,
        // while other sources wait for a tap.
        this.surface = new Surface(surfaceTexture);
        if ("from_feed".equals(this.source)) {
            resumePlayer();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = null;
        releasePlayer();
        releaseResources();
        // Returning true tells TextureView to release the SurfaceTexture itself once this callback
        // has released the Surface and player.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            // Starts whichever MediaPlayer reports ready.
            mp.start();
        }
    }

    /**
     * The finished video is looked up by the MD5 of videoPath and combined with sourcePath into a
     * new mp4 named by the current epoch second in the image directory.
     */
    public void saveVideo(final String sourcePath) {
        ToastUtils.showLoading(getContext().getString(R.string.global_save_loading));
        final String finishedVideo = StoragePaths.findFinishedVideo(computeMd5(this.videoPath));
        if (this.videoManager == null) {
            this.videoManager = new VideoManager(AppContext.getContext());
        }
        String imageDir = FileDirs.getNewImageDir();
        final String outputPath = String.valueOf(imageDir + (System.currentTimeMillis() / 1000) + ".mp4");
        // just("") only triggers the work; the first observeOn moves composition to the io
        // scheduler, and the second returns to the main thread for the toasts.
        rx.Observable.just("").observeOn(rx.schedulers.Schedulers.io()).map(new rx.functions.Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return Boolean.valueOf(CommonVideoShowView.this.videoManager.createVideoWithMaskImage(finishedVideo, sourcePath, outputPath));
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean out) {
                if (out.booleanValue()) {
                    ToastUtils.show(CommonVideoShowView.this.getContext().getString(R.string.global_save_success));
                } else {
                    ToastUtils.show(CommonVideoShowView.this.getContext().getString(R.string.global_save_fail));
                }
                ToastUtils.dismissLoading();
            }
        }).subscribe(new DefaultSubscriber<Object>("compositeVideoAndImage"));
    }

    public String getUrl() {
        return this.videoPath;
    }

    private void releaseResources() {
        // Once unsubscribed, the composite stays unusable, as noted for the field.
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();
        }
        if (this.videoManager != null) {
            this.videoManager = null;
        }
    }

    /**
     * Only event codes 5 and 6 change the UI, by showing or hiding the loading bar; every other
     * code, listed or not, is ignored.
     */
    private static class VideoEventListener implements VideoEvent.EventListener {
        private WeakReference<CommonVideoShowView> viewRef;

        VideoEventListener(CommonVideoShowView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onVideoEvent(int eventCode) {
            CommonVideoShowView videoShowView;
            // The view may already be collected when a player event arrives, so the reference is
            // checked first.
            if (this.viewRef != null && (videoShowView = this.viewRef.get()) != null) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("ChannelActivity onVideoEvent:eventCode:" + eventCode);
                }
                switch (eventCode) {
                    case 3:
                    case 4:
                    case 110:
                    case 602:
                        return;
                    case 5:
                        videoShowView.loadingBar.setVisibility(View.VISIBLE);
                        return;
                    case 6:
                        videoShowView.loadingBar.setVisibility(View.GONE);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    // Refreshes the playback progress every 200 ms while a player exists
    private static class ProgressHandler extends Handler {
        private WeakReference<CommonVideoShowView> viewRef;

        ProgressHandler(WeakReference<CommonVideoShowView> weakReference) {
            this.viewRef = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            // Ticks stop on their own once the view is gone or the player is released, since no
            // new message is queued.
            CommonVideoShowView view = this.viewRef.get();
            if (view != null && view.videoPlayer != null) {
                // Clearing queued ticks before rescheduling keeps a single 200 ms chain even when
                // several callers queued one.
                if (view.progressHandler.hasMessages(2)) {
                    view.progressHandler.removeMessages(2);
                }
                if (msg.what == 2) {
                    view.progressHandler.sendEmptyMessageDelayed(2, 200L);
                    int currentPos = (int) view.videoPlayer.getCurrentPosition();
                    int duration = (int) view.videoPlayer.getDuration();
                    if (duration != 0) {
                        // Progress is a percentage; a position of 15000 ms in a 60000 ms video
                        // gives 15000*100/60000 = 25, and a zero duration skips the update.
                        view.progressBar.setProgress((currentPos * 100) / duration);
                    }
                }
            }
        }
    }

    /**
     * Rotation comes from the media item in setData, so player-reported rotation changes are
     * ignored.
     */
    @Override
    public void OnVideoRotationChangedDegree(int value) {
    }
}
