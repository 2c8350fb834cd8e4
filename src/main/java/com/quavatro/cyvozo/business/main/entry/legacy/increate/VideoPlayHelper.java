/*
 * Plays a live stream from a LiveModel into a rounded TextureView that it places inside a
 * caller-supplied container. A background HandlerThread starts on construction; once its looper is
 * ready, player start, surface release and player release run on it, and before that they run on
 * the calling thread. The surface-available callback creates the player and starts the stream,
 * player events are moved to the main thread to reveal and size the video, and detach or surface
 * destruction releases player and surface. setLiveModel must be called before the surface becomes
 * available, and destroy stops the thread.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.hall.preview.TextureContainerWithNoTouch;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 用于加载直播视频流并展示。
 * <p>
 * 注意：此类需要{@link #destroy()}手动销毁
 */
public class VideoPlayHelper {

    /**
     * 是否已附着到容器
     */
    private boolean attached;

    /**
     * 音频控制
     */
    private boolean audible;

    /**
     * 视频ContainerView
     */
    private ViewGroup container;

    /**
     * 视频资源容器View
     */
    private TextureContainerWithNoTouch textureContainer;

    /**
     * 视频资源承载View
     */
    private TextureView textureView;

    /**
     * 视频播放器
     */
    private VideoPlayer player;

    /**
     * 线程
     */
    private HandlerThread handlerThread;

    /**
     * 线程Handler
     */
    private Handler handler;

    /**
     * Surface
     */
    private Surface surface;

    /**
     * 直播相关的信息
     */
    private LiveModel liveModel;

    /**
     * Constructor
     */
    public VideoPlayHelper(Context context, boolean audible) {
        // audible is read in setupPlayer and on every playUrl, so the constructor value applies to
        // the first stream.
        this.audible = audible;

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new SurfaceCallback()); // textureView设置回调 isAvailable

        // The container fills its parent and rounds its corners by 10dp, which is 30 px at density
        // 3.
        textureContainer = new TextureContainerWithNoTouch(context);
        textureContainer.addView(textureView);
        textureContainer.setRoundLayoutRadius((int) AndroidUnit.DP.toPx(10));
        textureContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 非主线程的一个线程，销毁时需 quit
        handlerThread = new HandlerThread("VideoPlayHelper", 1) {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
                // handler is assigned on the new thread once its looper is prepared, so it is null
                // for a short time after start; each path that posts to it checks for null first
                // and otherwise runs on the caller's thread.
                handler = new Handler(getLooper());
            }
        };
        handlerThread.start();
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public boolean isAttached() {
        return attached;
    }

    public void attach(ViewGroup container) {
        // attached is set and SDK logging started before the parent check, so a repeat attach
        // while already in a parent changes neither the container nor the layout.
        attached = true;
        VideoManager.startSDKLog();
        if (textureContainer.getParent() != null) {
            return;
        }

        this.container = container;
        // Kept transparent until handleVideoEvent receives event 602, which sets alpha back to 1.
        textureView.setAlpha(0f);

        container.addView(textureContainer);
    }

    /**
     * 开启或关闭声音
     *
     * @param bool true 打开，false 关闭
     */
    public void setAudible(boolean bool) {
        // The value is stored even with no player yet, and setupPlayer and playUrl apply it later.
        audible = bool;
        if (player != null) {
            player.setAudioMute(!audible);
        }
    }

    /**
     * 分离
     */
    public void detach() {
        stopPlayback(true);
    }

    /**
     * detach & release
     */
    private void stopPlayback(boolean needDetachFromParent) {
        // Before the handler exists, releases happen synchronously here; afterwards they are
        // queued to the background thread, so the player can still be alive when this method
        // returns.
        if (null == handler) {
            releaseSurface();
            releasePlayer();
        } else {
            releaseSurfaceAsync();
            stopPlayerAsync();
        }

        // detach passes true to remove the view; the surface-destroyed callback passes false and
        // leaves the container in place.
        if (needDetachFromParent) {
            detachContainer();
        }

        VideoManager.stopSDKLog();
        attached = false; // 一些状态控制
    }

    public void destroy() {
        // detach queues its releases first, so the quit posted next runs after them on the same
        // looper.
        detach();
        if (handler == null) {
            handlerThread.quit();
        } else {
            handler.post(this::quitThread);
            // Nulling handler makes any later release run on the caller's thread instead of
            // posting to the quitting thread.
            handler = null;
        }
    }

    private void quitThread() {
        handlerThread.quit();
    }

    private void onTextureAvailable(SurfaceTexture texture) {
        // If the looper is not ready yet, the player starts directly on the thread that delivered
        // the surface callback.
        if (null == handler) {
            startPlayer(texture);
        } else {
            postTextureStart(texture);
        }

    }

    private void startPlayer(SurfaceTexture texture) {
        if (null == texture) {
            return;
        }

        // setupPlayer keeps an existing player, so a second available surface reuses it and only
        // reloads the stream.
        setupPlayer(texture);
        loadStreamUrl();
    }

    private void postTextureStart(SurfaceTexture texture) {
        handler.post(() -> startPlayerOnHandler(texture));
    }

    private void startPlayerOnHandler(SurfaceTexture texture) {
        startPlayer(texture);
    }

    /**
     * 设置播放器
     */
    private void setupPlayer(SurfaceTexture texture) {
        if (null != player) { // 已经初始化过
            return;
        }

        if (null != texture) {
            surface = new Surface(texture);
        }

        player = new VideoPlayer(AppContext.getApplication(), 0, 1L);
        player.setDisplay((Surface) null);
        player.setDisplay(surface);
        player.setAudioMute(!audible);
        player.setEventListener(new PlayerEventListener());
        player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
    }

    /**
     * 加载流地址
     */
    private void loadStreamUrl() {
        // Does nothing when no live model has been set, so the player stays idle.
        Optional.ofNullable(liveModel).map(VideoPlayHelper::getStreamUrl)
                .ifPresent(this::playUrl);
    }

    private static String getStreamUrl(final LiveModel model) {
        return model.stream_addr;
    }

    /**
     * 开始播放
     *
     * @param url 直播流地址
     */
    private void playUrl(final String url) {
        // Each call resets the player first, so a repeat play restarts it with the latest URL and
        // mute state.
        player.reset();
        player.setStreamUrl(url, false);
        player.setAudioMute(!audible);
        player.start();
    }

    /**
     * releaseSurface and releasePlayer are synchronized on this helper, so a release queued on the
     * background thread and one run on the caller do not interleave; the field is nulled so a
     * second release does nothing.
     */
    private synchronized void releaseSurface() {
        Optional.ofNullable(surface)
                .ifPresent(this::clearSurface);
    }

    private void clearSurface(final Surface surface) {
        surface.release();
        this.surface = null;
    }

    /**
     * release surface
     */
    private void releaseSurfaceAsync() {
        handler.post(this::releaseSurface);
    }

    /**
     * 释放
     */
    private synchronized void releasePlayer() {
        Optional.ofNullable(player)
                .ifPresent(this::stopAndRelease);
    }

    private void stopAndRelease(final VideoPlayer player) {
        player.stop();
        player.release();
        this.player = null;
    }

    /**
     * stop & release
     */
    private void stopPlayerAsync() {
        handler.post(this::releasePlayer);
    }

    /**
     * detach textureContainer from parent
     */
    private void detachContainer() {
        Optional.ofNullable(container)
                .ifPresent(this::removeTextureContainer);
    }

    private void removeTextureContainer(final ViewGroup parent) {
        parent.removeView(textureContainer);
    }

    /**
     * {@link VideoEvent.EventListener} 事件监听回调
     */
    private class PlayerEventListener implements VideoEvent.EventListener {

        @Override
        public void onVideoEvent(final int event) {
            // Events are rescheduled onto the Android main thread because the handler changes
            // views.
            AndroidSchedulers.mainThread().createWorker().schedule(() -> dispatchVideoEvent(event));
        }

        private void dispatchVideoEvent(final int event) {
            handleVideoEvent(event);
        }

        private void handleVideoEvent(int event) {
            // Events arriving after the player has been released are ignored.
            if (null == player) {
                return;
            }

            // Codes 19, 110 and 502 are no-ops like the default; only 602 and 5 change the views.
            switch (event) {
                case 19:
                case 110:
                case 502:
                    break;

                case 602:

                    // 显示画面并按视频尺寸调整
                    textureView.setAlpha(1f);
                    // Example: a 720x1280 video in a 300x400 container passes (300, 400, 720,
                    // 1280) to setRealHW.
                    int videoWidth = player.ijkMediaPlayer.getVideoWidth();
                    int videoHeight = player.ijkMediaPlayer.getVideoHeight();

                    textureContainer.setRealHW(textureContainer.getWidth(), textureContainer.getHeight(), videoWidth, videoHeight);

                    break;

                case 5:

                    textureContainer.setVisibility(View.VISIBLE);

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * {@link TextureView#setSurfaceTextureListener} 视频资源加载生命周期回调
     */
    private class SurfaceCallback implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            onTextureAvailable(texture);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Releases player and surface without removing the container; returning true lets the
            // TextureView release the SurfaceTexture itself.
            stopPlayback(false);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    }


}
