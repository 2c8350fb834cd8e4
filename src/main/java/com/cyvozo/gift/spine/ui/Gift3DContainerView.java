/*
 * Plays full-screen video gifts on a TextureView inside a FrameLayout and posts
 * SpineEventConstants on the EventBus when a gift ends or is rejected. The player is built in the
 * constructor. The TextureView is added only after the view is attached and a global layout pass
 * finds the soft keyboard hidden; its size is fixed at that point and handed to the player once
 * the surface is available. playSpine starts a play only when no play is running, the room creator
 * matches, and both the player and the texture exist. Player event codes other than 0, and every
 * rejection after the flag is set, go through endSpinePlay, which hides the view and clears the
 * playing flag.
 */
package com.cyvozo.gift.spine.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.cyvozo.gift.room.RoomCreatorHelper;
import com.cyvozo.gift.spine.SpinePlayer;
import com.cyvozo.gift.spine.event.SpineEventConstants;
import com.cyvozo.gift.spine.event.SpineGiftEvent;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.meelivevideo.VideoGiftPlayer;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class Gift3DContainerView extends FrameLayout implements SpinePlayer.SpinePlayerControls {
    private VideoGiftPlayer player;
    private TextureView textureView;

    private boolean spinePlaying = false; // spine gift play flag
    private boolean cancelled = false; // spine gift cancel flag
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Room kind given by setRoomKind; setGameLandHide acts only when it is 4.
     */
    private int state = 0;
    /**
     * Cleared by setGameLandHide in room kind 4; while false, start_play events are rejected, and
     * no code in this class sets it back to true.
     */
    private boolean allowPlay = true;
    /**
     * Keeps the layout listener from being added twice; addTextureView clears it again.
     */
    private boolean layoutListening = false;
    private boolean attached = false;
    /**
     * Size given to the TextureView, kept so the surface listener can pass the same size to the
     * player.
     */
    private int contentWidth = 0;
    private int contentHeight = 0;

    public Gift3DContainerView(Context context) {
        this(context, null);
    }

    public Gift3DContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new VideoGiftPlayer(context.getApplicationContext());
        player.setEventListener(new VideoEventListener(this));
        // At construction the view is not yet attached, so this returns without registering; the
        // registration that takes effect happens in onAttachedToWindow.
        registerLayoutWatch();
    }

    /**
     * Registers the keyboard-aware layout listener at most once while attached. Setting VISIBLE
     * undoes the GONE left by releasePlayer.
     */
    private void registerLayoutWatch() {
        if (layoutListening || !attached) {
            return;
        }
        layoutListening = true;
        setVisibility(VISIBLE);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void addTextureView() {
        // The listener is removed first so later layout passes do not run this again; an existing
        // TextureView is kept as it is.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (null == textureView) {
            textureView = new TextureView(getContext());
            textureView.setOpaque(false); //设置视屏透明
            textureView.setSurfaceTextureListener(new SurfaceListener(this));

            int screenWidth = DensityUtils.getScreenWidth(AppContext.getContext());
            int screenHeight = DensityUtils.getScreenHeight(AppContext.getContext());
            int videoWidth = getWidth();
            int videoHeight = getHeight();
            // Each side starts as the larger of the screen size and the view size, so the video is
            // never smaller than the screen.
            if (screenWidth > videoWidth) {
                videoWidth = screenWidth;
            }
            if (screenHeight > videoHeight) {
                videoHeight = screenHeight;
            }
            // For portrait sizes whose screen ratio is not exactly 16:9, videoW is the width a
            // 16:9 video would have at full screen height. On a 1200x1920 screen videoW is 1080,
            // so width becomes 1200 and height is scaled by 1200/1080 to 2133. On a 1080x2400
            // screen (view no larger) videoW is 1350, so width becomes 1350, height stays 2400,
            // and the centered video spills 135 px past each side.
            if (videoHeight > videoWidth) {
                float r = 1.0f * screenHeight / screenWidth;
                if (r != (16.0f / 9.0f)) {
                    int videoW = (int) ((float) screenHeight * 9.0f / 16.0f);
                    if (screenWidth > videoW) {
                        videoWidth = screenWidth;
                        float t = 1.0f * (screenWidth - videoW) / videoW;
                        // 1 + t equals screenWidth / videoW, the factor that keeps the 16:9 shape
                        // at the wider width.
                        float scale = 1.0f + t;
                        videoHeight = (int) ((float) videoHeight * scale);
                    } else {
                        videoWidth = videoW;
                    }
                }
            }
            contentWidth = videoWidth;
            contentHeight = videoHeight;
            LayoutParams params = new LayoutParams(videoWidth, videoHeight);
            params.gravity = Gravity.CENTER;
            addView(textureView, params);
        }
        // Cleared so that a later stop() or attach can register again if no TextureView exists.
        layoutListening = false;
    }

    /**
     * The listener is detached first so events raised while stopping no longer reach this view.
     * With player set to null, playSpine rejects every later gift, and the view is emptied and
     * hidden.
     */
    private void releasePlayer() {
        if (null != player) {
            player.setEventListener(null);
            try {
                player.stopPlay();
            } catch (Exception e) {
                CrashReport.postCatchedException(new Exception("Gift3DView exitView", e));
            }
            mainHandler.removeCallbacksAndMessages(null);
        }
        player = null;
        removeAllViews();
        setVisibility(GONE);
    }

    /**
     * Adds the TextureView only on a layout pass where the keyboard counts as hidden. It counts as
     * shown when the visible frame ends more than a third of the screen height above the bottom:
     * on a 2400 px screen a frame bottom of 1500 leaves 900 > 800, so adding waits for a later
     * pass. For non-Activity contexts the view is never added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // 判断键盘是否弹出
            Context context = getContext();
            if (!(context instanceof Activity)) {
                return;
            }
            Rect r = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = DensityUtils.getScreenHeight(context);
            boolean keyboardShown = (screenHeight - r.bottom) > screenHeight / 3;
            if (!keyboardShown) {
                addTextureView();
            }

        }
    };

    @Override
    public SpinePlayer.SpinePlayerControls playSpine(SpineGiftEvent event) {
        if (spinePlaying || null == event) {
            IKLog.info("Gift3DView playSpine isPlay:" + spinePlaying);
            return null;
        }
        IKLog.info("Gift3DView play 3D gift:" + event.toString());
        spinePlaying = true;

        // The path, cancel and allow checks apply only to start_play events; other kinds go
        // straight to the creator check.
        if (event.what.equals("start_play")) {
            if (null == event.filePath || cancelled || !allowPlay) {
                IKLog.info("Gift3DView playSpine : String what = event.what endSpineGiftPlay");
                endSpinePlay();
                return null;
            }
        }

        final int creatorId = RoomCreatorHelper.getCurrentCreatorId();
        // The gift's room creator is compared to the current creator id. A mismatch ends the play and
        // posts the finish event.
        if (event.roomCreatorUid != creatorId) {
            IKLog.info("Gift3DView playSpine receiverId:%s  creatorId:%s", event.receiverId, creatorId);
            endSpinePlay();
            return null;
        }
        // Covers the time before the layout listener has added the TextureView and the time after
        // releasePlayer.
        if (textureView == null || null == player) {
            endSpinePlay();
            return null;
        }
        // Alpha is restored here because endSpinePlay, stop and setGameLandHide leave it at 0.
        setAlpha(1.0f);
        player.setVideoPath(event.filePath);
        player.startPlay();
        return this;
    }

    @Override
    public SpinePlayer.SpinePlayerControls setPlayerAlpha(float scale) {
        setAlpha(scale);
        return this;
    }

    @Override
    public SpinePlayer.SpinePlayerControls stopPlay() {
        if (null != player) {
            try {
                player.stopPlay();
            } catch (Exception e) {
                CrashReport.postCatchedException(new Exception("Gift3DView exitView", e));
            }
        }
        return this;
    }

    @Override
    public SpinePlayer.SpinePlayerControls setCancelled(boolean flag) {
        this.cancelled = flag;
        return this;
    }

    @Override
    public SpinePlayer.SpinePlayerControls setRoomKind(int kind) {
        state = kind;
        return this;
    }

    @Override
    public SpinePlayer.SpinePlayerControls setGameLandHide(float index) {
        if (state == 4) {
            allowPlay = false;
            if (null != player) {
                try {
                    player.stopPlay();
                } catch (Exception e) {
                    CrashReport.postCatchedException(new Exception("Gift3DView exitView", e));
                }
            }
            setAlpha(0.0f);
        }
        return this;
    }

    public boolean getSpinePlayState() {
        return spinePlaying;
    }

    @Override
    public SpinePlayer.SpinePlayerControls pause() {
        return this;
    }

    @Override
    public void stop() {
        setAlpha(0.0f);
        cancelled = false;
        spinePlaying = false;
        if (null == textureView) {
            registerLayoutWatch();
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
        releasePlayer();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The finish event is posted only while a play is active, so several end triggers for one gift
     * post it once.
     */
    private void endSpinePlay() {
        IKLog.info("Gift3DView endSpineGiftPlay");
        setAlpha(0.0f);
        if (spinePlaying) {
            EventBus.getDefault().post(new SpineEventConstants());
            spinePlaying = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // A play still flagged from before detaching is dropped on reattach, and no finish event
        // is posted for it.
        spinePlaying = false;
        if (null == textureView) {
            registerLayoutWatch();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the container only weakly, so the TextureView's listener does not keep it alive; it
     * owns the Surface it wraps around the SurfaceTexture.
     */
    private static class SurfaceListener implements TextureView.SurfaceTextureListener {
        private final WeakReference<Gift3DContainerView> viewRef;
        private Surface surface;

        private SurfaceListener(Gift3DContainerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            if (surfaceTexture == null) {
                return;
            }
            // The Surface is created even when the view or player is gone, so
            // onSurfaceTextureDestroyed can still release it.
            surface = new Surface(surfaceTexture);
            Gift3DContainerView view = viewRef.get();
            if (null != view && view.player != null) {
                IKLog.info("Gift3DView onSurfaceTextureAvailable. width = %s, height = %s, sw = %s, sh = %s, conW = %s, conH = %s",
                        width, height, DensityUtils.getScreenWidth(AppContext.getContext()), DensityUtils.getScreenHeight(AppContext.getContext()),
                        view.contentWidth, view.contentHeight);
                // The player gets the stored content size, not the width and height passed to this
                // callback.
                view.player.setDisplaySurface(surface, view.contentWidth, view.contentHeight);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (surface != null) {
                surface.release();
            }
            surface = null;
            // Returning true tells TextureView it may release the SurfaceTexture, now that the
            // Surface wrapping it is released.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    }

    /**
     * Holds the view weakly for the same reason as SurfaceListener, because the player owned by
     * the view keeps this listener.
     */
    private static class VideoEventListener implements VideoGiftPlayer.EventListener {
        private final WeakReference<Gift3DContainerView> viewRef;

        VideoEventListener(Gift3DContainerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onVideoEvent(int event, int millSeconds) {
            IKLog.info("Gift3DView onVideoEvent. code = %s, mills = %s", event, millSeconds);
            // every code other than 0 ends the current play
            switch (event) {
                case 0:
                    return;
                default:
                    Gift3DContainerView view = viewRef.get();
                    if (null == view) {
                        return;
                    }
                    view.endSpinePlay();
                    return;
            }
        }
    }

    @Override
    public void setPresenter(SpinePlayer.SpineCallback callback) {
    }
}
