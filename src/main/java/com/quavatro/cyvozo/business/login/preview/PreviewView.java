/*
 * Shows a pre-login preview of one live room. It fills labels from LiveData, plays the room's
 * stream on a TextureView, and turns button clicks into owner callbacks and track events. Playback
 * starts only after attachVideoView has placed the texture and its surface becomes available, and
 * that start also schedules a status poll. When a poll reports the room not live, the view
 * releases the player, shows the offline view with the host's portrait and stops streaming for
 * this view. Detaching from the window releases the player, the video container, the poll and the
 * image loads.
 */
package com.quavatro.cyvozo.business.login.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginPreviewEnter;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPreviewGuideClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPreviewMsgClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPreviewNextClick;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import java.util.Locale;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class PreviewView extends FrameLayout implements View.OnClickListener {

    /**
     * Cleared only when a poll reports the room offline. After that, startPlayback returns at
     * once, so a new surface starts neither the player nor the poll.
     */
    private boolean streamActive = true;

    /**
     * Selects the button layout in updateLoginButtons: 0 shows change and login, 1 shows the three
     * channel buttons, and any other value leaves the buttons as they were. It is also sent as
     * text in track events.
     */
    private int group;

    private DelayedTaskScheduler refreshTimer = new DelayedTaskScheduler();

    /**
     * Holds the blurred background load. It is unsubscribed on detach, and after that RxJava
     * unsubscribes any subscription added to it straight away.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Set by the owner, and each may be null; a click then only sends its track event.
     */
    private Action0 qqLoginAction;
    private Action0 wechatLoginAction;
    private Action1<Boolean> phoneLoginAction;

    private Action0 changeAction;
    private Action0 closeAction;
    /**
     * The Boolean passed to this and to phoneLoginAction is true while the offline view is
     * showing.
     */
    private Action1<Boolean> loginAction;

    private TextView inkeNumberView;

    private View closeView;

    private TextView audienceCountView;

    private View changeView;

    private TextView loginView;

    private View wechatLoginView;

    private View qqLoginView;

    private View mobileLoginView;

    private HeatAnimationView heatView;

    private View audienceView;

    private ViewGroup videoContainer;

    private View liveOffView;

    private SimpleDraweeView backgroundView;

    private SimpleDraweeView portraitView;

    private TextView nicknameView;

    private TextView viewedNumView;

    /**
     * Created in code and wrapped in textureContainer, which attachVideoView puts into
     * videoContainer. It stays transparent until player event 602.
     */
    private TextureView textureView;
    private TextureContainerWithNoTouch textureContainer;
    /**
     * Created lazily by startPlayback and nulled by releasePlayer. surface wraps the current
     * SurfaceTexture and is released together with the player.
     */
    private VideoPlayer player;
    private Surface surface;

    private PreviewDataModel.LiveData liveData;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initViews needs this inflation first, because each of its lookups expects the layout's
        // ids.
        LayoutInflater.from(context).inflate(R.layout.preview_view, this, true);

        initViews();
    }

    private void initViews() {
        closeView = findViewById(R.id.preview_iv_close);
        closeView.setOnClickListener(this);
        inkeNumberView = (TextView) findViewById(R.id.preview_tv_inke_number);
        audienceCountView = (TextView) findViewById(R.id.preview_tv_audience_count);
        audienceView = findViewById(R.id.preview_rl_audience);
        audienceView.setOnClickListener(this);

        heatView = (HeatAnimationView) findViewById(R.id.preview_heat_animation_view);
        heatView.setHeatResId(R.drawable.preview_heat);
        heatView.setSpawnAt(findViewById(R.id.preview_iv_heat));

        changeView = findViewById(R.id.preview_ll_change);
        changeView.setOnClickListener(this);
        loginView = (TextView) findViewById(R.id.preview_tv_login);
        loginView.setOnClickListener(this);
        wechatLoginView = findViewById(R.id.preview_ll_wechat_login);
        wechatLoginView.setOnClickListener(this);
        qqLoginView = findViewById(R.id.preview_iv_qq_login);
        qqLoginView.setOnClickListener(this);
        mobileLoginView = findViewById(R.id.preview_iv_mobile_login);
        mobileLoginView.setOnClickListener(this);

        Context context = getContext();

        textureView = new TextureView(context);
        textureView.setAlpha(0.f);
        // This listener drives playback: no player exists until the texture has a surface.
        textureView.setSurfaceTextureListener(new SurfaceTextureListener());

        textureContainer = new TextureContainerWithNoTouch(context);
        textureContainer.addView(textureView);

        videoContainer = (ViewGroup) findViewById(R.id.preview_fl_video_container);
        liveOffView = findViewById(R.id.preview_fl_live_off_view);
        backgroundView = (SimpleDraweeView) findViewById(R.id.preview_sdv_background);
        portraitView = (SimpleDraweeView) findViewById(R.id.preview_sdv_portrait);
        nicknameView = (TextView) findViewById(R.id.preview_tv_nickname);
        viewedNumView = (TextView) findViewById(R.id.preview_tv_num_viewed);
    }

    public void setOnLoginAction(Action1<Boolean> loginAction) {
        this.loginAction = loginAction;
    }

    public void setOnChangeAction(Action0 changeAction) {
        this.changeAction = changeAction;
    }

    public void setOnCloseAction(Action0 closeAction) {
        this.closeAction = closeAction;
    }

    public void setOnWeChatLoginAction(Action0 wechatAction) {
        wechatLoginAction = wechatAction;
    }

    public void setOnQQLoginAction(Action0 qqAction) {
        qqLoginAction = qqAction;
    }

    public void setOnPhoneLoginAction(Action1<Boolean> phoneAction) {
        this.phoneLoginAction = phoneAction;
    }

    /**
     * With null data or null info, no label changes; without a creator, the id and nickname keep
     * their old text. Both count labels show viewer_number, the second through a format string
     * resource.
     */
    public void setLiveData(PreviewDataModel.LiveData liveData) {
        this.liveData = liveData;

        if (null != liveData) {
            if (null != liveData.info) {

                if (null != liveData.info.creator) {
                    inkeNumberView.setText(String.format(Locale.getDefault(), "星光号 %d", liveData.info.creator.id));
                    nicknameView.setText(liveData.info.creator.nick);
                }

                audienceCountView.setText(String.valueOf(liveData.viewer_number));
                viewedNumView.setText(String.format(AppContext.getString(R.string.room_live_finish_users_num), liveData.viewer_number));
            }
        }
    }

    public void setLoginText(String text) {
        loginView.setText(text);
    }

    public void setGroup(int group) {
        this.group = group;

        updateLoginButtons();
    }

    /**
     * The three channel buttons keep their visibility; only the header, audience area, heat view,
     * change and login are hidden.
     */
    public void hideContent() {
        closeView.setVisibility(INVISIBLE);
        inkeNumberView.setVisibility(INVISIBLE);
        audienceView.setVisibility(INVISIBLE);
        heatView.setVisibility(INVISIBLE);
        changeView.setVisibility(INVISIBLE);
        loginView.setVisibility(INVISIBLE);
    }

    /**
     * updateLoginButtons decides the buttons by group. loginSource is cleared so that a later
     * login is not credited to an earlier audience click.
     */
    public void showContent() {
        closeView.setVisibility(VISIBLE);
        inkeNumberView.setVisibility(VISIBLE);
        audienceView.setVisibility(VISIBLE);
        heatView.setVisibility(VISIBLE);

        updateLoginButtons();

        PreviewLoginView.loginSource = "";
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The callback runs before loginSource becomes "msg", so code inside it still sees the
        // earlier value.
        if (id == R.id.preview_rl_audience) {
            if (null != loginAction) {
                loginAction.call(liveOffView.getVisibility() == VISIBLE);
            }

            PreviewLoginView.loginSource = "msg";

            trackMsgClick();
        } else if (id == R.id.preview_tv_login) {
            if (null != loginAction) {
                loginAction.call(liveOffView.getVisibility() == VISIBLE);
            }

            trackGuideClick();
        } else if (id == R.id.preview_ll_change) {
            if (null != changeAction) {
                changeAction.call();
            }

            trackNextClick();
        } else if (id == R.id.preview_iv_close) {
            if (null != closeAction) {
                closeAction.call();
            }
        } else if (id == R.id.preview_ll_wechat_login) {
            if (null != wechatLoginAction) {
                wechatLoginAction.call();
            }

            trackLoginEnter("weixin");
        } else if (id == R.id.preview_iv_qq_login) {
            if (null != qqLoginAction) {
                qqLoginAction.call();
            }

            trackLoginEnter("qq");
        } else if (id == R.id.preview_iv_mobile_login) {
            if (null != phoneLoginAction) {
                phoneLoginAction.call(liveOffView.getVisibility() == VISIBLE);
            }

            trackLoginEnter("phone");
        }
    }

    private void updateLoginButtons() {
        switch (group) {
            case 0:
                changeView.setVisibility(VISIBLE);
                loginView.setVisibility(VISIBLE);

                wechatLoginView.setVisibility(GONE);
                qqLoginView.setVisibility(GONE);
                mobileLoginView.setVisibility(GONE);
                break;
            case 1:
                changeView.setVisibility(GONE);
                loginView.setVisibility(GONE);

                wechatLoginView.setVisibility(VISIBLE);
                qqLoginView.setVisibility(VISIBLE);
                mobileLoginView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The three click trackers fill the same fields: live id, creator id as text and token when
     * liveData has them, plus group, which is always set.
     */
    private void trackGuideClick() {
        TrackPreviewGuideClick track = new TrackPreviewGuideClick();
        if (liveData != null) {
            if (liveData.info != null) {
                track.live_id = liveData.info.id;
                if (liveData.info.creator != null) {
                    track.live_uid = String.valueOf(liveData.info.creator.id);
                }
            }
            track.token = liveData.token;
        }
        track.group = String.valueOf(group);
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(track);
    }

    private void trackMsgClick() {
        TrackPreviewMsgClick track = new TrackPreviewMsgClick();
        if (liveData != null) {
            if (liveData.info != null) {
                track.live_id = liveData.info.id;
                if (liveData.info.creator != null) {
                    track.live_uid = String.valueOf(liveData.info.creator.id);
                }
            }
            track.token = liveData.token;
        }
        track.group = String.valueOf(group);
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(track);
    }

    private void trackNextClick() {
        TrackPreviewNextClick track = new TrackPreviewNextClick();
        if (liveData != null) {
            if (liveData.info != null) {
                track.live_id = liveData.info.id;
                if (liveData.info.creator != null) {
                    track.live_uid = String.valueOf(liveData.info.creator.id);
                }
            }
            track.token = liveData.token;
        }
        track.group = String.valueOf(group);
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(track);
    }

    /**
     * Records only the chosen channel, with no room or group fields.
     */
    private void trackLoginEnter(String channel) {
        TrackLoginPreviewEnter enter = new TrackLoginPreviewEnter();
        enter.platform = channel;
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(enter);
    }

    /**
     * Releasing with true also removes the video container, so a reattached view needs
     * attachVideoView before playback can start again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        releasePlayer(true);
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Returns if the container already has a parent, since a view cannot be added twice. Alpha
     * goes back to 0 so that no frame shows before event 602.
     */
    public void attachVideoView() {
        ViewParent parent = textureContainer.getParent();
        if (null != parent) {
            return;
        }

        textureView.setAlpha(0.f);
        videoContainer.addView(textureContainer);
    }

    /**
     * Performs the same release as on detach, container included, but leaves subscriptions active.
     */
    public void stopPlayback() {
        releasePlayer(true);
    }

    /**
     * Runs when the surface becomes available, after surface is set. An existing player is reused
     * and reset before it gets the new surface and URL. With no data or an empty view_stream_addr
     * nothing plays, but the status poll still starts.
     */
    private void startPlayback() {
        if (!streamActive) {
            return;
        }

        VideoManager.startSDKLog();

        if (null == player) {
            createPlayer();
        }

        if (null != liveData && !TextUtils.isEmpty(liveData.view_stream_addr)) {
            player.reset();
            player.setDisplay(surface);
            player.setStreamUrl(liveData.view_stream_addr, false);

            player.start();
        }

        // 每5秒检查一次直播状态
        refreshTimer.cancel();
        refreshTimer.schedule(new ScheduledTask() {
            @Override
            public void run() {
                checkStreamStatus2();
            }
        }, 0l, 5000l);
    }

    /**
     * Stops and releases the player, then the surface, nulling both, so a repeated call only
     * cancels the poll and stops logging. With playerOnly true the container is also detached.
     * With false, as when the surface is destroyed, the container stays in place for a new
     * surface.
     */
    private void releasePlayer(boolean playerOnly) {
        if (null != player) {
            player.stop();
            player.setDisplay((Surface) null);
            player.release();
            player = null;
        }

        if (null != surface) {
            surface.release();
            surface = null;
        }

        if (playerOnly) {
            ViewParent parent = textureContainer.getParent();
            if (null == parent) {
                return;
            }

            ((ViewGroup) parent).removeView(textureContainer);
        }

        refreshTimer.cancel();

        VideoManager.stopSDKLog();
    }

    /**
     * Uses the AppContext context rather than this view's context, and sets the live stream type
     * before any URL is given.
     */
    private void createPlayer() {
        player = new VideoPlayer(AppContext.getContext());
        player.setEventListener(new PlayerEventListener());
        player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
    }

    private class PlayerEventListener implements VideoEvent.EventListener {

        /**
         * Events arriving after releasePlayer has nulled the player are ignored. Codes 19, 110 and
         * 502 do nothing, like unlisted codes. Only 602 acts: it makes the texture visible and
         * passes the container's size and the video's size to setRealHW.
         */
        @Override
        public void onVideoEvent(int what) {
            if (null == player) {
                return;
            }

            switch (what) {
                case 19:
                case 110:
                case 502:
                    break;
                case 602:
                    textureView.setAlpha(1.f);

                    int w = player.ijkMediaPlayer.getVideoWidth();
                    int h = player.ijkMediaPlayer.getVideoHeight();
                    int realW = textureContainer.getWidth();
                    int realH = textureContainer.getHeight();

                    textureContainer.setRealHW(realW, realH, w, h);
                    break;
                default:
                    break;
            }
        }

    }

    private class SurfaceTextureListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // startPlayback binds the player to this field, so it must be set first.
            surface = new Surface(surfaceTexture);
            startPlayback();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        /**
         * Returning true lets the TextureView release the SurfaceTexture; the player and Surface
         * are freed first and the container stays attached.
         */
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            releasePlayer(false);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }

    }

    /**
     * Without info there is no id, so nothing is requested. A failed response, a missing entity or
     * a missing live leaves playback unchanged, and the next poll tries again.
     */
    private void checkStreamStatus2() {
        if (null == liveData || null == liveData.info) {
            return;
        }

        PreviewApi.fetchLiveInfo(liveData.info.id).subscribe(new DefaultSubscriber("PreviewActivity -> checkStreamStatus()") {
            @Override
            public void onNext(Object o) {
                handleResponse((HttpResponse2<RequestLiveInfoResultEntity>) o);
            }

            public void handleResponse(HttpResponse2<RequestLiveInfoResultEntity> resp) {
                // Passes the response to DefaultSubscriber's own onNext before checking it.
                super.onNext(resp);

                if (!resp.isSuccess()) {
                    return;
                }

                RequestLiveInfoResultEntity entity = resp.getResultEntity();
                if (null == entity) {
                    return;
                }

                if (null == entity.live) {
                    return;
                }

                // Any status other than 1 takes this path. releasePlayer(true) also cancels the
                // poll, and clearing streamActive keeps a later surface from restarting either the
                // player or the poll.
                if (entity.live.status != 1) {
                    //主播离线：停止播放并显示离线页
                    releasePlayer(true);
                    loadPortrait();

                    streamActive = false;
                }
            }
        });
    }

    /**
     * The offline view appears first, even when there is no portrait to load. The background loads
     * the portrait URL resolved through HostResolver, blurred with 20 as the blur argument and
     * tracked in subscriptions. The avatar loads from the unresolved portrait value at its
     * layout-param size.
     */
    private void loadPortrait() {
        liveOffView.setVisibility(VISIBLE);

        if (null == liveData || null == liveData.info || null == liveData.info.creator || TextUtils.isEmpty(liveData.info.creator.portrait)) {
            return;
        }

        String url = ServiceLocator.getInstance().getService(HostResolver.class)
                .resolve(liveData.info.creator.portrait);

        Subscription subscription = ImageLoader2.loadBlurImage(backgroundView, url, ImageRequest.CacheChoice.DEFAULT, 20);
        subscriptions.add(subscription);

        ViewGroup.LayoutParams params = portraitView.getLayoutParams();
        ImageLoader2.loadImage(liveData.info.creator.portrait, portraitView, 0,
                params.width, params.height);
    }
}
