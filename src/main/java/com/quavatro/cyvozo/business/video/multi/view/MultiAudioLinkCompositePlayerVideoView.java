/*
 * Plays a live stream into a TextureView sized to the adapted screen width and the configured
 * aspect ratio. bindLive stores the model and puts the texture view in the container; once its
 * surface is available it is wrapped in a Surface and, if the model has a stream address, playback
 * starts, creating the player on first play. On player event 6 and on configuration changes the
 * stream's video size is handed to the container with the view size. Destroying the texture
 * detaches and releases the surface, and release stops and frees the player.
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
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.video.multi.MultiVideoConfig;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

public class MultiAudioLinkCompositePlayerVideoView extends FrameLayout implements VideoEvent.EventListener {

    private LiveModel liveModel;

    /** 播放器容器 */
    private MultiLinkPlayerContainer textureContainer;

    private TextureView textureView;
    private Surface surface;
    private VideoPlayer player;

    /**
     * Play phase: 0 initially, 1 from startPlay, 2 after releasePlayer; isPlaying checks the
     * player instead.
     */
    private int playState = 0;

    private int viewWidth;
    private int viewHeight;

    public MultiAudioLinkCompositePlayerVideoView(Context context) {
        super(context);
        initView();
    }

    public MultiAudioLinkCompositePlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultiAudioLinkCompositePlayerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        viewWidth = ScreenLayoutUtil.getAdaptedWidth();
        // For example, an adapted width of 1080 gives 1080 / 1.0714285… ≈ 1008.00003, truncated to
        // 1008.
        viewHeight = (int) (viewWidth * 1d / MultiVideoConfig.aspectRatio);
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.layout_multi_link_video_composite,this,true);
        // With attachToRoot true, inflate returns this view, so these params size the whole view.
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        parent.setLayoutParams(layoutParams);
        textureContainer = parent.findViewById(R.id.texture_container);
    }

    /**
     * 点亮视讯
     * @param liveModel
     */
    public void bindLive(LiveModel liveModel){
        // The texture view is made once and reused; clearing the container first keeps it from
        // being added while it still has a parent, which would throw.
        if(textureView == null){
            textureView = new TextureView(getContext());
        }
        if(textureContainer.getChildCount()>0){
            textureContainer.removeAllViews();
        }
        textureContainer.addView(textureView, viewWidth, viewHeight);
        this.liveModel = liveModel;
        textureView.setSurfaceTextureListener(new SurfaceCallback());
    }


    @Override
    public void onVideoEvent(int event) {
        switch (event) {
            // Reads the decoded video size from the native player and lets the container fit it
            // into the view size.
            case 6:
                if(player != null){
                    int hw = player.ijkMediaPlayer.getVideoWidth();
                    int hh = player.ijkMediaPlayer.getVideoHeight();
                    textureContainer.setRealHW(hw,hh,viewWidth, viewHeight);
                }
                break;
        }
    }

    /** 开始播放 */
    public void startPlay(){
        // Does nothing when already playing or when there is no model or stream address.
        if (isPlaying()) {
            return;
        }

        if (liveModel == null || TextUtils.isEmpty(liveModel.stream_addr)) {
            return;
        }
        markPlaying();
        createPlayer();
        player.setStreamUrl(liveModel.stream_addr, false);
        player.start();
        playState = 1;
    }

    private void markPlaying() {
        this.playState = 1;
    }

    /**
     * Only a playing player is stopped before release; nulling it makes the next startPlay build a
     * new one.
     */
    private void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
            playState = 2;
        }
    }

    public void release() {
        releasePlayer();
    }

    /**
     * Built only once; the display is set to the current surface, which is still null if the
     * texture is not available yet, and events are routed to onVideoEvent.
     */
    private void createPlayer() {
        if (player == null) {
            player = new VideoPlayer(AppContext.getContext(), 0, 0L);
            player.setDisplay((Surface)null);
            player.setDisplay(surface);
            player.setEventListener(this);
        }
    }

    /**
     * False before the player exists and after release.
     */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public VideoPlayer getVideoPlayer() {
        return player;
    }
    public class SurfaceCallback implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            IKLog.info("MultiAudioLinkCompositePlayerVideoView", "onSurfaceTextureAvailable: ");
            if(surface == null){
                return;
            }
            // The surface is kept even without a stream, so a later startPlay can use it; an
            // existing player is switched to it first.
            MultiAudioLinkCompositePlayerVideoView.this.surface = new Surface(surface);
            if (liveModel == null || TextUtils.isEmpty(liveModel.stream_addr)) {
                return;
            }
            if(player !=null){
                player.setDisplay(MultiAudioLinkCompositePlayerVideoView.this.surface);
            }
            startPlay();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            IKLog.info("MultiAudioLinkCompositePlayerVideoView", "onSurfaceTextureDestroyed: ");
            // The player is detached before the Surface is released; returning true tells
            // TextureView it may release the SurfaceTexture itself.
            if(player !=null){
                player.setDisplay((Surface)null);
            }
            if(MultiAudioLinkCompositePlayerVideoView.this.surface !=null){
                MultiAudioLinkCompositePlayerVideoView.this.surface.release();
                MultiAudioLinkCompositePlayerVideoView.this.surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Repeats initView's size formula, resizes this view and the texture view, then refits the
        // video size when a player exists.
        viewWidth = ScreenLayoutUtil.getAdaptedWidth();
        viewHeight = (int) (viewWidth * 1d / MultiVideoConfig.aspectRatio);
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        this.setLayoutParams(layoutParams);
        if(textureView !=null){
            textureView.getLayoutParams().width = viewWidth;
            textureView.getLayoutParams().height = viewHeight;
            textureView.requestLayout();
        }
        if(textureContainer !=null&&player != null&&player.ijkMediaPlayer !=null){
            int hw = player.ijkMediaPlayer.getVideoWidth();
            int hh = player.ijkMediaPlayer.getVideoHeight();
            textureContainer.setRealHW(hw,hh,viewWidth, viewHeight);
        }
    }
}
