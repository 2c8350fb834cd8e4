/*
 * Plays one seat's video stream for a multi-person audio link into a TextureView. bindLinkInfo
 * stores the seat entity and installs the texture. When the texture becomes available, its
 * listener wraps it in a Surface and calls playVideo, which creates a VideoPlayer drawing to that
 * surface, or switches the URL if a player is already playing. The stream address is the seat's
 * label, or its liveId when linking-stream mode is set. onStart from the video listener releases
 * the player, and destroying the texture detaches and releases the surface.
 */
package com.quavatro.cyvozo.business.video.multi.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.business.video.multi.MultiVideoCallbacks;
import com.quavatro.cyvozo.business.video.multi.MultiVideoConfig;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

public class MultiAudioLinkPlayVideoView extends FrameLayout implements MultiVideoCallbacks.MultiVideoListener, VideoEvent.EventListener {

    // 0 = idle, 1 = playing, 2 = released
    private int playState = 0;
    /**
     * Null until createPlayer runs, and set back to null by releasePlayer.
     */
    private VideoPlayer videoPlayer;
    private RoomSurfaceControlLayout surfaceContainer;
    private TextureView textureView;
    /**
     * Wraps the TextureView's SurfaceTexture; it is created when the texture becomes available and
     * released when the texture is destroyed.
     */
    private Surface surface;
    private int slot;
    private MicSlotEntity audioLinkInfo;
    /**
     * When true, the seat's liveId is played instead of its label; it is read each time playback
     * starts or the texture becomes available.
     */
    private boolean linkingStream = false;
    private int viewWidth, viewHeight;

    public MultiAudioLinkPlayVideoView(Context context) {
        super(context);
        initViews();
    }

    public MultiAudioLinkPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MultiAudioLinkPlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Integer division: an adapted width of 1081 gives a view width of 540, and the height
        // follows from the aspect ratio.
        viewWidth = ScreenLayoutUtil.getAdaptedWidth() / 2;
        viewHeight = (int) (viewWidth / MultiVideoConfig.aspectRatio);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.multi_link_video_layout, this, true);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(viewWidth, viewHeight);
        }
        lp.width = viewWidth;
        lp.height = viewHeight;
        view.setLayoutParams(lp);
        surfaceContainer = (RoomSurfaceControlLayout) view.findViewById(R.id.texture_container);
    }

    /**
     * A single TextureView is reused across binds. The container is emptied first because adding a
     * view that already has a parent throws an IllegalStateException. Playback starts only later,
     * from the surface listener.
     */
    public void bindLinkInfo(boolean isHost, MicSlotEntity audioLinkInfo) {
        if (textureView == null) {
            textureView = new TextureView(getContext());
        }
        if (surfaceContainer.getChildCount() > 0) {
            surfaceContainer.removeAllViews();
        }
        this.audioLinkInfo = audioLinkInfo;
        surfaceContainer.addView(textureView, viewWidth, viewHeight);
        textureView.setSurfaceTextureListener(new SurfaceListener());

    }

    public void setLinkingStream(boolean linkingStream) {
        this.linkingStream = linkingStream;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    @Override
    public void onProgress(int value) {
        IKLog.info("MultiAudioLinkPlayVideo", "notifyMute: ");
        if (videoPlayer != null) {
            audioLinkInfo.position = value;
            if (value == 1) {
                videoPlayer.setAudioMute(true);
            } else {
                videoPlayer.setAudioMute(false);
            }
        }
    }

    public MicSlotEntity getAudioLinkInfo() {
        return audioLinkInfo;
    }

    /**
     * An empty URL does nothing. A playing player only switches to the new URL; otherwise a player
     * is created, or the existing one reused, then given the URL and started.
     */
    public void playVideo() {
        if (audioLinkInfo == null) {
            return;
        }
        String playUrl = audioLinkInfo.label;
        if (linkingStream) {
            playUrl = audioLinkInfo.liveId;
        }
        IKLog.info("MultiAudioLinkPlayVideo", "play: " + isPlaying());

        IKLog.info("MultiAudioLinkPlayVideo", "play url: " + playUrl);
        if (isPlaying()) {
            if (videoPlayer != null && !TextUtils.isEmpty(playUrl)) {
                videoPlayer.switchUrl(playUrl, 0, 0L);
            }
        } else {
            if (!TextUtils.isEmpty(playUrl)) {
                markPlaying();
                createPlayer();
                videoPlayer.setStreamUrl(playUrl, false);
                videoPlayer.start();
                playState = 1;
            }
        }
    }

    private void markPlaying() {
        playState = 1;
    }


    /**
     * Stops only a playing player, then releases it and drops the reference, so the next playVideo
     * builds a new one; does nothing without a player.
     */
    private void releasePlayer() {
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.stop();
            }
            videoPlayer.release();
            videoPlayer = null;
            playState = 2;
        }
    }

    @Override
    public void onStart() {
        releasePlayer();
    }

    /**
     * Creates a player only when none exists. It is attached to the current surface, which is
     * still null if the texture is not yet available; the surface listener attaches it later.
     */
    private void createPlayer() {
        if (videoPlayer == null) {
            videoPlayer = new VideoPlayer(AppContext.getContext(), 0, 0L);
            videoPlayer.setDisplay((Surface) null);
            videoPlayer.setDisplay(surface);
            videoPlayer.setEventListener(this);
        }
    }

    public boolean isPlaying() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    @Override
    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public VideoManager getVideoManager() {
        return null;
    }

    public void setLiveModel(LiveModel liveModel) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        viewWidth = ScreenLayoutUtil.getAdaptedWidth() / 2;
        viewHeight = (int) (viewWidth / MultiVideoConfig.aspectRatio);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(viewWidth, viewHeight);
        }
        lp.width = viewWidth;
        lp.height = viewHeight;
        setLayoutParams(lp);
        if (textureView != null) {
            textureView.setLayoutParams(new LayoutParams(viewWidth, viewHeight));
        }
    }

    @Override
    public void onVideoEvent(int event) {
        if (event != 110) {
            switch (event) {
                default:
                    break;
            }
        }
    }

    public class SurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            IKLog.info("MultiAudioLinkPlayVideo", "onSurfaceTextureAvailable: ");
            if (surface == null) {
                return;
            }
            MultiAudioLinkPlayVideoView.this.surface = new Surface(surface);

            if (audioLinkInfo == null) {
                return;
            }
            String playUrl = audioLinkInfo.label;
            if (linkingStream) {
                playUrl = audioLinkInfo.liveId;
            }
            if (TextUtils.isEmpty(playUrl)) {
                return;
            }
            if (videoPlayer != null) {
                videoPlayer.setDisplay(MultiAudioLinkPlayVideoView.this.surface);
            }
            playVideo();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            IKLog.info("MultiAudioLinkPlayVideo", "onSurfaceTextureDestroyed: ");
            if (videoPlayer != null) {
                videoPlayer.setDisplay((Surface) null);
            }
            if (MultiAudioLinkPlayVideoView.this.surface != null) {
                MultiAudioLinkPlayVideoView.this.surface.release();
                MultiAudioLinkPlayVideoView.this.surface = null;

            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

}
