/*
 * Plays one feed clip on a TextureView inside a list item, shows playback progress, asks before
 * streaming over mobile data, and can save the clip with a watermark or as a GIF. setData loads
 * the clip metadata and sizes the surface container. onSurfaceTextureAvailable, and later calls to
 * playVideo, create or reuse a FeedVideoPlayer whose events come back through a listener that
 * holds this view weakly. playStatus and lifecycleState gate each start, and a Handler sends
 * repeating progress ticks while the clip plays. Network changes arrive over EventBus while the
 * view is attached and are passed to NetworkPolicy with this view as the callback. release reports
 * watch time, stops the player and detaches the class-wide cache listener.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import com.quavatro.meelivevideo.VideoEffect;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.business.kingcard.manager.KingCardPlayNotifier;
import com.quavatro.cyvozo.business.kingcard.manager.KingCardManager;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.FeedStreamErrorTrackSender;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.utils.FeedPerfTimer;
import com.quavatro.cyvozo.dynamiccomponent.utils.FeedSizeCalculator;
import com.quavatro.cyvozo.dynamiccomponent.utils.FeedVideoPlayer;
import com.quavatro.cyvozo.dynamiccomponent.utils.NetworkCallback;
import com.quavatro.cyvozo.dynamiccomponent.utils.NetworkPolicy;
import com.quavatro.cyvozo.dynamiccomponent.utils.StackTraceUtils;
import com.quavatro.cyvozo.dynamiccomponent.utils.watermark.WatermarkSaver;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewStreamOpen;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedVideoView;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.storagecomponent.api.ImageCache;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.Subscription;

/**
 * 用于dynamicList item 的视频播放控制
 */
public class BrowseVideoView extends CustomBaseViewFrameLayout implements MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, View.OnTouchListener, NetworkCallback {
    /**
     * Created lazily by startPlayer and reused through reset on later starts; null before the
     * first start and again after release, and most methods check for that.
     */
    private FeedVideoPlayer videoPlayer = null;
    /**
     * Null until setData calls resetStatus. playVideo resumes in place only from PAUSE and treats
     * any other value, null included, as a fresh start.
     */
    private PlayStatus playStatus;
    /**
     * 0 until onResume sets 2 or onPause sets 3; only the value 3 is checked, and it makes
     * playVideo return without playing.
     */
    private int lifecycleState;
    /**
     * Clip size from the attachment, passed with screenWidth and viewHeight to
     * surfaceContainer.setRealHW.
     */
    private int videoWidth, videoHeight;
    private ImageView stopImage;
    private int screenWidth, viewHeight;
    /**
     * Set as a side effect of computeViewHeight, not by any caller.
     */
    private boolean hasNavigationBar = false;
    private String feedId;
    private DynamicMessageEntity messageEntity;

    public BrowseVideoView(Context context) {
        super(context);
    }

    public BrowseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Also used as the key for the download-task lookup in saveVideo, the md5 cache name and the
     * mobile-data confirmation.
     */
    private String videoUrl;
    /**
     * Wraps the TextureView's SurfaceTexture between the available and destroyed callbacks;
     * playVideo does nothing while this is null.
     */
    private Surface surface;
    private TextureView textureView;
    private LongPressListener longPressListener;

    @Override
    protected int getLayoutId() {
        return R.layout.component_browse_video_preview;
    }

    @Override
    public void initViews() {
        surfaceContainer = (RoomSurfaceControlLayout) this.findViewById(R.id.texture_container);
        surfaceContainer.setSizeCalculator(new FeedSizeCalculator());
        textureView = (TextureView) this.findViewById(R.id.textureview);
        stopImage = (ImageView) this.findViewById(R.id.image_stop);
        // The handler holds this view only through a WeakReference, so queued progress messages do
        // not keep a strong reference to it.
        messageHandler = new PlayHandler(new WeakReference<>(this));
        // onTouch always returns true, so this view takes every touch sequence and feeds it to
        // gestureDetector for long-press and double-tap detection.
        this.setOnTouchListener(this);
        gestureDetector = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if (longPressListener != null) {
                    longPressListener.onLongPress(e);
                }
            }

        });
        textureView.setSurfaceTextureListener(this);
        // playStats is owned by this view; startPlayer also installs it as the class-wide cache
        // listener on VideoPlayer.
        playStats = new FeedCacheDownloadListener();
        previewManager = new FeedStreamErrorTrackSender();
        // Fills screenWidth and viewHeight so setData and refreshLayout have sizes even before a
        // configuration change.
        updateScreenSize();
    }

    private void updateScreenSize() {
        // screenWidth must be set before computeViewHeight runs, because that method divides by
        // it.
        screenWidth = DensityUtils.getScreenWidth(AppContext.getContext());
        viewHeight = computeViewHeight();
    }

    /**
     * Uses the real display metrics on API 17 and up, which include system bars. The status bar
     * height is subtracted only below API 19, and a further 49 dp is removed when hasNavigationBar
     * is set.
     */
    private int computeViewHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AppContext.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            AppContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        int screenHeight = displayMetrics.heightPixels;
        int viewHeight = screenHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewHeight = screenHeight;
        } else {
            viewHeight = screenHeight - StatusBarUtil.getStatusBarHeight(getContext());
        }
        // Integer division makes this true only when the height is at least twice the width: 2340
        // / 1080 is 2, and 2 - 1 > 0 is true; 1920 / 1080 is 1, giving false.
        hasNavigationBar = (screenHeight / screenWidth - 1 > 0);
        if (hasNavigationBar) {
            viewHeight -= DensityUtils.dpToPx(getContext(), 49f);
        }
        return viewHeight;
    }

    /**
     * Works only after initViews has created gestureDetector; a null listener is ignored rather
     * than clearing the earlier one.
     */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener mTapListener) {
        if (gestureDetector != null && mTapListener != null) {
            gestureDetector.setOnDoubleTapListener(mTapListener);
        }
    }

    /**
     * A null argument leaves the current listener in place, so the listener cannot be cleared
     * through this method.
     */
    public void setOnGestureListener(LongPressListener longPressListener) {
        if (longPressListener != null) {
            this.longPressListener = longPressListener;
        }
    }

    /**
     * reportViewTrack runs first, while messageEntity and the player still describe the previous
     * clip. data must not be null; a null entity gives an empty feedId.
     */
    public void setData(DynamicMessageEntity entity, DynamicAttachmentDataEntity data) {
        reportViewTrack();
        feedId = entity == null ? "" : entity.feed_id;
        messageEntity = entity;
        this.videoUrl = data.url;
        videoDuration = data.duration;
        if (playStats != null) {
            playStats.setFeedDurationMs(videoDuration);
            playStats.setFeedId(feedId);
        }
        // Runs after videoUrl is assigned because its network check uses that URL, and it may show
        // the mobile-data dialog.
        resetStatus();
        videoWidth = data.w;
        videoHeight = data.h;
        // The texture stays transparent until event 602 (first frame rendered) sets alpha back to
        // 1.
        textureView.setAlpha(0f);
        updateScreenSize();
        surfaceContainer.setRealHW(screenWidth, viewHeight, videoWidth, videoHeight);
        if (previewManager != null) {
            previewManager.reset();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateScreenSize();
        // The relayout is posted, so it runs on a later turn of the main message loop rather than
        // inside this callback.
        this.post(() -> refreshLayout());
    }

    private void refreshLayout() {
        surfaceContainer.setRealHW(screenWidth, viewHeight, videoWidth, videoHeight);
    }

    /**
     * Called from VideoEventListener on event 602; the value is kept here for reportStreamOpen and
     * forwarded to playStats.
     */
    public void setFirstFrameTime(String firstFrameTime) {
        this.firstFrameTime = firstFrameTime;
        if (playStats != null) {
            playStats.setFirstFrameTime(firstFrameTime);
        }
    }

    /**
     * Called from VideoEventListener on event 6 with the accumulated comma-separated list; the
     * value is forwarded to playStats.
     */
    public void setBlockTime(String blockTime) {
        this.blockTime = blockTime;
        if (playStats != null) {
            playStats.setBlockTime(blockTime);
        }
    }

    /**
     * Either creates a player or resets the existing one, then configures it for a looping VOD
     * stream from videoUrl. The steps run in order: surface, cache preload, event listener, the
     * class-wide cache listener, stream settings, start, and finally playCache with the cache
     * name.
     */
    private void startPlayer() {
        if (videoPlayer == null) {
            videoPlayer = new FeedVideoPlayer(AppContext.getContext());
        } else {
            videoPlayer.reset();
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("BrowseVideoView.startPlayer() mHeaderVideoPlayer:%s playStatus:%s status:%s hashCode:%s %s", videoPlayer.hashCode(), playStatus, lifecycleState, hashCode(), StackTraceUtils.getStackTraceString());
        }
        videoPlayer.setDisplay((Surface) null);
        videoPlayer.setDisplay(surface);
        videoPlayer.setPlayerCachePreload(StoragePaths.getDownloadDir(), 52428800L);
        // Each start installs a new listener bound weakly to this view.
        videoPlayer.setEventListener(new VideoEventListener(this));
        // The cache listener is set on the VideoPlayer class, not on this instance, so it is
        // pointed at this view's own playStats each time this view starts playing.
        VideoPlayer.setCacheDownloadInfoListener(playStats);
        // activeStats records which view last installed the static listener, so release can clear
        // it only when it still belongs to this view.
        activeStats = playStats;
        videoPlayer.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_VOD);
        videoPlayer.setStreamUrl(videoUrl, false);
        videoPlayer.setLoopPlay(true);
        videoPlayer.setEntity(messageEntity);
        videoPlayer.start();
        ServiceLocator.getInstance().postEvent("event_dynamic_list_play");
        // The md5 of the URL names the cache entry. cached is true when a finished file for that
        // name already exists, and reportStreamOpen depends on it.
        cachePath = FeedVideoPlayer.md5Hex(videoUrl);
        if (playStats != null) {
            playStats.setVideoId(cachePath);
        }
        cached = !TextUtils.isEmpty(StoragePaths.findFinishedVideo(cachePath));

        videoPlayer.playCache(cachePath, videoUrl);
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Called on the first-frame event. It reports only clips that were already fully cached, which
     * is why status and is_preloaded are fixed values.
     */
    private void reportStreamOpen() {
        if (!cached) {
            return;
        }

        TrackFeedNewStreamOpen trackFeedNewStreamOpen = new TrackFeedNewStreamOpen();
        trackFeedNewStreamOpen.feed_id = feedId;
        trackFeedNewStreamOpen.status = "0";
        trackFeedNewStreamOpen.duration_ms = firstFrameTime;
        trackFeedNewStreamOpen.url = videoUrl;
        trackFeedNewStreamOpen.feed_duration_ms = String.valueOf(videoDuration);
        trackFeedNewStreamOpen.is_preloaded = "1";
        EventTracker.track(trackFeedNewStreamOpen);
    }

    /**
     * Starts the progress loop: the first tick comes after 200 ms, then PlayHandler re-sends
     * message 2 every 500 ms until pause or stop removes it.
     */
    private void scheduleProgressUpdate() {
        messageHandler.sendEmptyMessageDelayed(2, 200);//启动更新
    }

    public enum PlayStatus {
        STOP, PLAY, PAUSE
    }

    private String cachePath;

    private PlayHandler messageHandler;

    private VideoManager videoManager;

    /**
     * A playing clip is paused and marked PAUSE so playVideo can resume it. Otherwise the player
     * is stopped and marked STOP, which makes the next playVideo restart it. Both paths show the
     * stop icon and end the progress loop.
     */
    public void pausePlayVideo() {
        if (videoPlayer != null) {
            stopImage.setVisibility(View.VISIBLE);
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
                playStatus = PlayStatus.PAUSE;
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("BrowseVideoView.pausePlayVideo() VideoPlayer.pause() mHeaderVideoPlayer:%s playStatus:%s status:%s hashCode:%s %s", videoPlayer.hashCode(), playStatus, lifecycleState, hashCode(), StackTraceUtils.getStackTraceString());
                }
            } else {
                videoPlayer.stop();
                playStatus = PlayStatus.STOP;
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("BrowseVideoView.pausePlayVideo() VideoPlayer.stop() mHeaderVideoPlayer:%s playStatus:%s status:%s hashCode:%s %s", videoPlayer.hashCode(), playStatus, lifecycleState, hashCode(), StackTraceUtils.getStackTraceString());
                }
            }
            messageHandler.removeMessages(2);
        }
    }

    /**
     * Returns without playing while paused by onPause (state 3), while no surface exists, or while
     * mobile-data confirmation is pending. Otherwise it clears the timing fields, starts or
     * resumes the player, and starts the progress loop.
     */
    public void playVideo() {
        // 3 = paused (see onPause)
        if (lifecycleState == 3) {
            return;
        }

        if (surface == null) {
            return;
        }

        // When this returns true, the dialog is showing; onConfirm calls playVideo again once the
        // user accepts.
        if (checkNetworkAndConfirm(videoUrl)) {
            stopImage.setVisibility(View.VISIBLE);
            return;
        } else {
            stopImage.setVisibility(View.GONE);
        }

        // Cleared here so that block times from event 6 start a fresh list for this play session.
        blockTime = null;
        firstFrameTime = null;

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("BrowseVideoView.playVideo() playStatus:%s status:%s hashCode:%s %s", playStatus, lifecycleState, hashCode(), StackTraceUtils.getStackTraceString());
        }

        // A paused player resumes in place, with the current surface reattached if the player has
        // none. Any other state resets the player and reopens the stream.
        if (videoPlayer == null || playStatus != PlayStatus.PAUSE) {
            startPlayer();
        } else {
            if (videoPlayer.getSurface() == null) {
                videoPlayer.setDisplay(surface);
            }
            videoPlayer.resumePlayback();
        }
        scheduleProgressUpdate();
        playStatus = PlayStatus.PLAY;
    }

    /**
     * Sets STOP when mobile-data confirmation is required, which may show the dialog, and PLAY
     * otherwise. No playback is started here.
     */
    private void resetStatus() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("BrowseVideoView.resetStatus() playStatus:%s status:%s hashCode:%s %s", playStatus, lifecycleState, hashCode(), StackTraceUtils.getStackTraceString());
        }
        if (checkNetworkAndConfirm(videoUrl)) {
            playStatus = PlayStatus.STOP;
        } else {
            playStatus = PlayStatus.PLAY;
        }
    }

    /**
     * Detaches the display before stopping, ends the progress loop and marks STOP. It does nothing
     * when no player exists.
     */
    private void stopPlayVideo()
    {
        if (videoPlayer != null) {
            videoPlayer.setDisplay((Surface) null);
            videoPlayer.stop();
            messageHandler.removeMessages(2);
            playStatus = PlayStatus.STOP;
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("BrowseVideoView.pausePlayVideo()  playStatus:%s status:%s hashCode:%s %s", playStatus, lifecycleState, hashCode(), StackTraceUtils.getStackTraceString());
            }
        }
    }

    /**
     * Needs both messageEntity and the player, so callers must run it before either is replaced or
     * cleared. Milliseconds are converted to seconds as floats: a position of 12500 ms becomes
     * "12.5". A missing user becomes uid "0".
     */
    private void reportViewTrack() {
        if (messageEntity == null || videoPlayer == null) {
            return;
        }

        int userId = messageEntity.user == null ? 0 : messageEntity.user.id;
        TrackFeedVideoView trackFeedVideoView = new TrackFeedVideoView();
        trackFeedVideoView.feed_id = feedId;
        trackFeedVideoView.feed_uid = String.valueOf(userId);
        trackFeedVideoView.token = messageEntity.token;
        trackFeedVideoView.type = String.valueOf(messageEntity.type);
        trackFeedVideoView.view_duration_s = String.valueOf(videoPlayer.getDuration() * 1.0f / 1000);
        trackFeedVideoView.is_atuo = String.valueOf(true);
        trackFeedVideoView.duration_s = String.valueOf(videoPlayer.getCurrentPosition() * 1.0f / 1000);
        EventTracker.track(trackFeedVideoView);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        IKLog.info("BrowseVideoView", "onSurfaceTextureAvailable playStatus: " + playStatus + " status=" + lifecycleState);
        // A new Surface is made for every texture; playVideo then starts as soon as the other
        // guards allow.
        this.surface = new Surface(surfaceTexture);
        playVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        IKLog.info("BrowseVideoView", "onSurfaceTextureSizeChanged: ");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        IKLog.info("BrowseVideoView", "onSurfaceTextureDestroyed playStatus: " + playStatus + " status=" + lifecycleState);
        // The Surface is released and detached from the player before the stop, and playVideo
        // stays blocked until the texture is available again.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (videoPlayer != null) {
            videoPlayer.setDisplay((Surface) null);
        }
        if (PlayStatus.STOP != playStatus) {
            stopPlayVideo();
        }
        // Returning true tells TextureView to release the SurfaceTexture itself after this
        // callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts the prepared MediaPlayer at once; a null player is ignored.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private GestureDetector gestureDetector;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        // Consumes every event, whether or not the detector recognised a gesture.
        return true;
    }

    /**
     * progress and max are the player's position and duration, cast to int by PlayHandler.
     */
    private void notifyProgress(int progress, int max) {
        if (progressListener != null) {
            progressListener.onProgress(progress, max);
        }
    }

    private ProgressListener progressListener;

    private boolean cached = false;

    public interface ProgressListener {
        void onProgress(int progress, int max);
    }

    /**
     * Replaces any earlier listener; null turns progress reporting off.
     */
    public void setOnProgressLitener(ProgressListener aListener) {
        progressListener = aListener;
    }

    /**
     * Returns quietly when no ImageCache service exists or a download of this URL is already
     * running. Otherwise it downloads the clip, converts it on an io thread, shows the result on
     * the main thread, then copies a successful file into the image cache on io.
     */
    public void saveVideo(String mdKey, final boolean isGif) {
        ImageCache imageCache = ServiceLocator.getInstance().getService(ImageCache.class);
        if (imageCache == null) {
            return;
        }

        DownloadTask downloadTask = Downloader.getTask(videoUrl);
        if (downloadTask != null && downloadTask.getStatus() == DownloadTask.STATUS_DOWNLOADING) {
            return;
        }
        ToastUtils.showLoading(getContext().getString(R.string.global_save_loading));

        if (videoManager == null) {
            videoManager = new VideoManager(AppContext.getContext());
        }
        // The output is named by the current time in seconds, for example a time of 1700000000123
        // ms gives "1700000000.mp4" or "1700000000.gif" under the new-image directory.
        final String suffix = isGif ? ".gif" : ".mp4";
        final String saveFile = FileDirs.getNewImageDir() + System.currentTimeMillis() / 1000 + suffix;
        ReqDonwloadParam reqDonwlpad = new ReqDonwloadParam(videoUrl);
        reqDonwlpad.folder = FileDirs.getShortVideoDir();
        // The raw download goes to the short-video directory under a seconds-based name of its
        // own, separate from saveFile.
        reqDonwlpad.fileName = String.valueOf(System.currentTimeMillis() / 1000).concat(".mp4");
        // The subscription is kept so release can unsubscribe if the view is released mid-save.
        downloadSubscription = Downloader.download(reqDonwlpad)
                .map((task)->getDownloadedPath(task))
                .observeOn(rx.schedulers.Schedulers.io())
                .map((downloadedPath)->convertToVideoOrGif(isGif, mdKey, saveFile, downloadedPath))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext((resultType)->showSaveResult(resultType))
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext((resultType)->saveToStorage(suffix, imageCache, saveFile, resultType))
                .subscribe(new DefaultSubscriber("compositeVideoAndImage"));
    }

    private static String getDownloadedPath(DownloadTask t) {
        // An incomplete or null task becomes null, which convertToVideoOrGif maps to result 3.
        if (t != null && t.isCompleted()) {
            return t.getFilePath();
        }
        return null;
    }

    // 1 = saved, 2 = conversion failed, 3 = download failed
    private Integer convertToVideoOrGif(boolean isGif, String mdKey, String saveFile, String downloadedPath) {
        // A missing download skips conversion and yields the download-failed code.
        if (downloadedPath == null) {
            return 3;
        }

        // The GIF is built from videoDuration converted to seconds, e.g. 15000 ms gives 15.0f. The
        // MP4 is rebuilt with a logo at the top-left, offset 0,0, scaled by WatermarkSaver.scale.
        // Either call counts as success only when it returns 0.
        boolean success = isGif
                ? VideoManager.createGifFromMp4(downloadedPath, mdKey, saveFile, videoDuration * 1.0f / 1000, 324, -1) == 0
                : VideoEffect.rebuildVideoWithLogoTopLeftCorner(downloadedPath, mdKey, saveFile, 0f, 0f, WatermarkSaver.scale) == 0;
        if (success) {
            return 1;
        } else {
            return 2;
        }
    }

    private void showSaveResult(Integer resultType) {
        // Codes 2 and 3 both show the generic failure message; the loading toast is dismissed in
        // every case.
        if (resultType == 1) {
            ToastUtils.show(getContext().getString(R.string.global_save_success));
        } else {
            ToastUtils.show(getContext().getString(R.string.global_save_fail));
        }
        ToastUtils.dismissLoading();
    }

    private static void saveToStorage(String suffix, ImageCache imageCache, String saveFile, Integer resultType) {
        // Only result 1 is copied. The cache entry is named "feed_" plus the seconds timestamp and
        // suffix, for example "feed_1700000000.gif".
        if (resultType == 1) {
            String DstPath = "feed_".concat(String.valueOf(System.currentTimeMillis() / 1000)).concat(suffix);
            if (imageCache != null) {
                imageCache.copyFile(DstPath, saveFile);
            }
        }
    }

    private Subscription downloadSubscription;

    /**
     * Drives the progress loop. Each message first drops any other pending ticks, so at most one
     * stays queued. For message 2 it queues the next tick after 500 ms, then reports position and
     * duration. Messages are ignored once the view is collected or its player is null.
     */
    private static class PlayHandler extends Handler {
        private WeakReference<BrowseVideoView> viewRef;

        protected PlayHandler(WeakReference<BrowseVideoView> wearRef) {
            this.viewRef = wearRef;
        }

        @Override
        public void handleMessage(Message msg) {
            BrowseVideoView playView = this.viewRef.get();
            if (playView == null || playView.videoPlayer == null) {
                return;
            }

            if (playView.messageHandler.hasMessages(2)) {
                playView.messageHandler.removeMessages(2);
            }
            if (msg.what == 2) {
                playView.messageHandler.sendEmptyMessageDelayed(2, 500);
                playView.notifyProgress((int) playView.videoPlayer.getCurrentPosition(), (int) playView.videoPlayer.getDuration());
            }
        }

    }

    private FeedCacheDownloadListener playStats;
    /**
     * Static, so it is shared by every BrowseVideoView; it mirrors the listener set on the
     * VideoPlayer class.
     */
    private static FeedCacheDownloadListener activeStats;
    private long videoDuration;

    /**
     * Routes player events back to the view through a WeakReference and ignores them once the view
     * is gone. Event 3 is reported as a stream error, 6 appends a cache block time, and 602 marks
     * the first frame.
     */
    private static class VideoEventListener implements VideoEvent.EventListener {
        private WeakReference<BrowseVideoView> viewRef;

        VideoEventListener(BrowseVideoView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onVideoEvent(int event) {
            if (this.viewRef == null) {
                return;
            }
            BrowseVideoView playView = this.viewRef.get();
            if (playView == null) {
                return;
            }
            switch (event) {
                case 3:
                    // Without a previewManager the event is dropped.
                    if (playView.previewManager != null) {
                        playView.previewManager.sendStreamError("network error", playView.feedId, playView.videoUrl);
                        break;
                    }
                    break;
                case 4:
                case 5:
                    break;
                // cache download info
                case 6:
                    // Each event appends to the running list: an existing "120" plus a new "80"
                    // becomes "120,80".
                    String blockTime = VideoPlayer.getCacheDuration();
                    if (TextUtils.isEmpty(playView.blockTime)) {
                        playView.setBlockTime(blockTime);
                    } else {
                        String newBlockTime = playView.blockTime.concat(",").concat(blockTime);
                        playView.setBlockTime(newBlockTime);
                    }
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("VideoEvent.CacheDownloadInfoEventListener() onVideoEvent(), blockTime:%s", playView.blockTime);
                    }
                    break;
                // first frame rendered
                case 602:
                    FeedPerfTimer.logFirstFrameCost();
                    String firstFrameTime = VideoPlayer.getRenderFirstFrameTime();
                    playView.setFirstFrameTime(firstFrameTime);
                    // Makes the texture visible now that a frame exists, after it was hidden in
                    // setData.
                    playView.textureView.setAlpha(1f);
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("VideoEvent.CacheDownloadInfoEventListener() onVideoEvent(), firstFrameTime:%s", playView.firstFrameTime);
                    }

                    // Runs after firstFrameTime is stored, because the report reads it.
                    playView.reportStreamOpen();

                    break;
                default:
                    break;
            }
        }
    }


    private String blockTime;
    private String firstFrameTime;
    /**
     * Set only by the dialog's confirm button; every network change resets it, so the next check
     * may prompt again.
     */
    private boolean mobileDataAllowed = false;

    private FeedStreamErrorTrackSender previewManager;

    /**
     * The URL the user last confirmed; later checks for the same URL pass without a dialog, even
     * after a network change.
     */
    private String confirmedUrl = null;

    public interface LongPressListener {
        void onLongPress(MotionEvent e);
    }

    public void onResume() {
        // Only playVideo reads this state; resuming does not restart playback by itself.
        lifecycleState = 2;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("BrowseVideoView.onResume()  playStatus:%s status:%s hashCode:%s %s", playStatus, lifecycleState, hashCode(), StackTraceUtils.getStackTraceString());
        }
    }

    public void onPause() {
        // Blocks playVideo until onResume; it does not pause a clip that is already playing.
        lifecycleState = 3;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("BrowseVideoView.onPause()  playStatus:%s status:%s hashCode:%s %s", playStatus, lifecycleState, hashCode(), StackTraceUtils.getStackTraceString());
        }
    }

    /**
     * Order matters. The save pipeline is cancelled and the surface released first, then
     * reportViewTrack runs while the player still exists. The player is then stopped if needed and
     * released, and the static cache listener is cleared only if this view installed it last.
     */
    public void release() {

        IKLog.info("BrowseVideoView", "release mIsPausing:" + playStatus + "==mIsPlaying:" + playStatus);
        if (downloadSubscription != null) {
            downloadSubscription.unsubscribe();
            downloadSubscription = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        //上报观看时长
        reportViewTrack();
        if (videoPlayer != null) {
            if (this.playStatus != PlayStatus.STOP) {
                stopPlayVideo();
            }
            videoPlayer.release();
            // Clears the class-wide cache listener only if this view's startPlayer set it last.
            if (activeStats == playStats) {
                VideoPlayer.setCacheDownloadInfoListener(null);
                activeStats = null;
            }
            videoPlayer = null;
        }
        if (videoManager != null) {
            videoManager = null;
        }

    }

    //网络监听变化
    public void onEventMainThread(NetworkChangeEvent event) {
        // Clears any earlier mobile-data consent before NetworkPolicy calls back into onMobile,
        // onWifi or onDisconnected.
        mobileDataAllowed = false;
        NetworkPolicy.dispatchByNetwork(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered guards keep a repeated attach or detach from registering twice or
        // unregistering when not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    InkeDialogTwoButton wifiDialog;

    /**
     * Returns true when playback must wait for the user: a dialog has just been shown or is
     * already showing. It returns false for free-flow card users (after notifying
     * KingCardPlayNotifier), after mobile-data consent, when auto-play is allowed, or when url was
     * already confirmed. url must be non-null when auto-play is not allowed.
     */
    private boolean checkNetworkAndConfirm(String url) {
        if (KingCardManager.getInstance().isKingCardUser() && KingCardManager.getInstance().isFreeFlowEnabled()) {
            KingCardPlayNotifier.getInstance().notifyPlay();
            return false;
        }
        if (mobileDataAllowed) {
            return false;
        }

        if (!NetworkPolicy.isAutoPlayAllowed()) {
            if (url.equals(confirmedUrl)) {
                return false;
            }

            // Keeps a second call from stacking another dialog on top of the visible one.
            if (wifiDialog != null && wifiDialog.isShowing()) {
                return true;
            }
            wifiDialog = InkeDialogTwoButton.newInstance(getContext());
            wifiDialog.setContent("当前为非wifi环境,是否使用流量观看视频");
            wifiDialog.setLeftBtnText("暂停播放");
            wifiDialog.setRightBtnText("继续播放");
            wifiDialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
                @Override
                public void onCancel(InkeDialogTwoButton dialog) {
                    // Declining only dismisses the dialog; the stop icon set by the caller stays
                    // visible.
                    wifiDialog.dismiss();
                }

                @Override
                public void onConfirm(InkeDialogTwoButton dialog) {
                    wifiDialog.dismiss();
                    // Records consent for this URL before replaying, so the playVideo call passes
                    // the check.
                    confirmedUrl = url;
                    mobileDataAllowed = true;
                    playVideo();
                }
            });
            wifiDialog.show();
            return true;

        }
        return false;
    }

    @Override
    public void onMobile() {
        // Stops playback and shows the stop icon only when consent is needed; otherwise playback
        // continues unchanged.
        if (checkNetworkAndConfirm(videoUrl)) {
            stopPlayVideo();
            stopImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWifi() {
        // Any state other than PLAY restarts or resumes through playVideo, which still applies its
        // own guards.
        if (this.playStatus != PlayStatus.PLAY) {
            playVideo();
        }
    }

    @Override
    public void onDisconnected() {
        // Uses the same consent check as onMobile, so a disconnect stops playback only when that
        // check asks for confirmation.
        if (checkNetworkAndConfirm(videoUrl)) {
            stopPlayVideo();
            stopImage.setVisibility(View.VISIBLE);
        }
    }

    public PlayStatus getPlayStatus() {
        return this.playStatus;
    }

    private RoomSurfaceControlLayout surfaceContainer;


}
