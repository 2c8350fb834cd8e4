/*
 * Plays the LiveModel's stream_addr into a TextureView placed inside a RoomSurfaceControlLayout.
 * setupTexture creates the texture and registers SurfaceListener. Once Android reports the
 * surface, it is wrapped in a Surface, and startPlay lazily creates the VideoPlayer, sets the URL
 * and starts it. When the player reports event 6, the decoded size is read and setRealHW fits it
 * into the width and height box. A 500 ms timer polls voice power to toggle the presenter's link
 * state. destroy, also run on window detach, cancels the timer and frees the player.
 */
package com.quavatro.cyvozo.business.social.room.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;

/**
 * 连麦播放UI
 */
public class SocialLinkPlayVideoView extends FrameLayout implements View.OnClickListener, VideoEvent.EventListener {

    private View layoutView;
    private TextureView textureView;
    private RoomSurfaceControlLayout surfaceContainer;

    private Surface surface;
    private VideoPlayer player;
    private LiveModel liveModel;
    private LinkContract.LinkPresenter presenter;

    /**
     * Decoded stream size, zero until the player reports event 6.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Size of the box the video is fitted into, set by setupTexture or setVideoSize.
     */
    private int width;
    private int height;
    private int playState = 0;

    private Subscription voiceSubscription;

    public SocialLinkPlayVideoView(Context context) {
        super(context);
        initView();
    }

    public SocialLinkPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SocialLinkPlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        layoutView = LayoutInflater.from(getContext()).inflate(R.layout.multi_link_video_layout, this, true);
        surfaceContainer = (RoomSurfaceControlLayout) layoutView.findViewById(R.id.texture_container);
    }

    public void setupTexture(int width, int height) {
        this.width = width;
        this.height = height;
        // The TextureView is kept across calls; clearing the container first lets the same
        // instance be added again, since a view that already has a parent cannot be added twice.
        if (null == textureView) {
            textureView = new TextureView(getContext());
        }
        if (surfaceContainer.getChildCount() > 0) {
            surfaceContainer.removeAllViews();
        }
        surfaceContainer.addView(textureView);
        // A new listener is installed on each call, and playback begins from its
        // onSurfaceTextureAvailable callback.
        textureView.setSurfaceTextureListener(new SurfaceListener());
    }

    public void updateSurfaceSize() {
        if (null == surfaceContainer || null == player || null == liveModel) {
            return;
        }
        // Skips fitting until event 6 has supplied a nonzero decoded size.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        if (null == surfaceContainer.getLayoutParams()) {
            return;
        }
        surfaceContainer.setRealHW(width, height, videoWidth, videoHeight);
    }

    /**
     * Builds the player only while the field is null; releasePlayer clears it so the next
     * startPlay builds a new one. startPlay reaches here only with a non-null surface, which
     * becomes the player's display.
     */
    private void initPlayer() {
        if (player == null) {
            player = new VideoPlayer(AppContext.getContext(), 0, 0L);
            player.setDisplay((Surface) null);
            player.setDisplay(surface);
            player.setEventListener(this);
        }
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        // Despite the parameter names, these update the box size in width and height; the decoded
        // size stays in this.videoWidth and this.videoHeight and is passed to setRealHW alongside.
        this.width = videoWidth;
        this.height = videoHeight;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceContainer.getLayoutParams();
        layoutParams.width = videoWidth;
        layoutParams.height = videoHeight;
        surfaceContainer.setLayoutParams(layoutParams);
        surfaceContainer.setRealHW(videoWidth, videoHeight, this.videoWidth, this.videoHeight);
    }

    public void setDisplay() {
        if (null == player || null == surface || RoomManager.ins().isPhoning) {
            return;
        }
        player.setDisplay(surface);
    }

    public void startPlay() {
        // A playing player is left alone, so repeated calls from the surface callback and
        // startPlayback do not restart the stream.
        if (isPlaying()) {
            return;
        }
        if (null == surface || null == liveModel) {
            return;
        }
        // With an empty address nothing starts and no player is created.
        if (!TextUtils.isEmpty(liveModel.stream_addr)) {
            markStarted();
            initPlayer();
            player.setStreamUrl(liveModel.stream_addr, false);
            player.start();
            playState = 1;
        }
    }

    public void detachDisplay() {
        // The SurfaceHolder cast selects that setDisplay overload for the null argument.
        if (player != null && player.isPlaying()) {
            player.setDisplay((SurfaceHolder) null);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // Stops only a playing player before release, then drops the reference so isPlaying
            // reports false.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
            playState = 2;
        }
    }

    /**
     * A second call does nothing more: the subscription then reports unsubscribed and the player
     * field is null.
     */
    public void destroy() {
        if (voiceSubscription != null && !voiceSubscription.isUnsubscribed()) {
            voiceSubscription.unsubscribe();
        }
        releasePlayer();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    private void markStarted() {
        playState = 1;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onVideoEvent(int event) {
        switch (event) {
            case 6:
                videoWidth = player.ijkMediaPlayer.getVideoWidth();
                videoHeight = player.ijkMediaPlayer.getVideoHeight();
                updateSurfaceSize();
                break;
            case 110:
                break;
        }
    }

    public class SurfaceListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (surface == null) {
                return;
            }
            // Each new SurfaceTexture gets its own Surface wrapper, which
            // onSurfaceTextureDestroyed releases.
            SocialLinkPlayVideoView.this.surface = new Surface(surface);

            if (null != liveModel && !TextUtils.isEmpty(liveModel.stream_addr)) {
                // A player that outlived an earlier surface is pointed at the new one; startPlay
                // then returns early if it is still playing.
                if (null != player) {
                    player.setDisplay(SocialLinkPlayVideoView.this.surface);
                }
                startPlay();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The player is detached before the Surface it draws to is released.
            if (null != player) {
                player.setDisplay((Surface) null);
            }
            if (SocialLinkPlayVideoView.this.surface != null) {
                SocialLinkPlayVideoView.this.surface.release();
                SocialLinkPlayVideoView.this.surface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    public void setPresenter(LinkContract.LinkPresenter presenter) {
        this.presenter = presenter;
    }

    public void switchStream(String streamURL, boolean isFlv) {
        try {
            // Returns quietly without a player, its ijkMediaPlayer or a URL, and any exception
            // while switching is printed rather than thrown.
            if (null == player || null == player.ijkMediaPlayer) {
                return;
            }
            if (TextUtils.isEmpty(streamURL)) {
                return;
            }
            if (isFlv) {
                player.switchUrl(streamURL, 0, 0L);
            } else {
                player.switchUrl(liveModel.stream_addr, 0, 1L, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopVoiceTimer() {
        if (null != voiceSubscription && !voiceSubscription.isUnsubscribed()) {
            voiceSubscription.unsubscribe();
        }
    }

    public void startVoiceTimer() {

        // Cancelling the previous subscription first keeps one polling timer at a time. Ticks
        // start at once with zero delay, arrive on the main thread, and are dropped rather than
        // queued if that thread falls behind.
        if (null != voiceSubscription && !voiceSubscription.isUnsubscribed()) {
            voiceSubscription.unsubscribe();
        }

        // 每500毫秒检测一次音量
        voiceSubscription = Observable.interval(0L, 500L, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.fillInStackTrace() != null) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (null == player || null == presenter) {
                            return;
                        }
                        // Strictly above 50 enables the link: a power of 51 calls
                        // setLinkEnabled(true), while 50 or 0 calls setLinkEnabled(false).
                        int voicePower = player.getVoicePower();
                        if (voicePower > 50) {
                            presenter.setLinkEnabled(true);
                        } else {
                            presenter.setLinkEnabled(false);
                        }
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing this view from its parent therefore also stops the timer and frees the player.
        destroy();
    }

}
