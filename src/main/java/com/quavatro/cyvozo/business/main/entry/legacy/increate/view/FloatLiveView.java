/*
 * Shows a draggable floating preview of a live room. setData fills in the tag, the portrait and
 * the sound state, and picks a display type from the model. preparePlayer builds the matching
 * player, and startPreview and stopPreview run it; they are also called from setVisibility. Type 1
 * attaches a video player into the container, while types 2 and 3 show a one- or three-portrait
 * cover and run a preview player. While a preview runs, a timer polls the room status, and once
 * the room is no longer live it tears down playback, switches to an offline layout and clears
 * streamActive so later starts do nothing.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.view.DraggableView;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.LivePreviewPlayer;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.VideoPlayHelper;
import com.quavatro.cyvozo.business.main.entry.legacy.model.FloatLiveApi;
import com.quavatro.cyvozo.business.main.entry.legacy.model.RequestLiveInfoResultEntity;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.model.FloatLiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFloatWindowClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFloatWindowClose;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.lang.reflect.Type;

public class FloatLiveView extends DraggableView {

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Set by setData; the click, tracking and player methods all dereference it, so setData must
     * come first.
     */
    private FloatLiveModel liveModel;

    /**
     * UI
     */
    private ViewGroup videoContainer;
    private SimpleDraweeView tagView;//标题tag
    private ImageView dismissView;//x
    private ImageView soundView;//扬声器
    private SimpleDraweeView portraitView;//正在直播时显示
    private DismissListener dismissListener;

    private SingleFMCoverView singleCoverView;
    private MultiFMCoverView multiCoverView;

    private VideoPlayHelper singlePlayer;
    private LivePreviewPlayer multiPlayer;

    /**
     * Stays 0 until setType runs. 1 means a video player with no cover, 2 means one or two cover
     * portraits, and 3 means three or more. It remains 0 for a model that is not streaming, which
     * makes every switch on it a no-op.
     */
    private int viewType;
    /**
     * Cleared once the status poll finds the room offline, and nothing here sets it back, so
     * startPreview and setPlaying stay no-ops for the rest of this view's life.
     */
    private boolean streamActive = true;

    public FloatLiveView(Context context) {
        this(context, null);
    }

    public FloatLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context);
        initViews();
        // Measuring with a zero spec (unspecified mode, size 0) gives the view a measured size
        // right after construction, before any parent lays it out.
        measure(0, 0);
    }

    private void inflate(Context context) {
        LayoutInflater.from(context).inflate(R.layout.component_float_live_view, this);
    }

    private void initViews() {
        videoContainer = (ViewGroup) findViewById(R.id.float_live_fl_video_container);
        tagView = (SimpleDraweeView) findViewById(R.id.float_live_sdv_tag);
        dismissView = (ImageView) findViewById(R.id.float_live_iv_dismiss);
        soundView = (ImageView) findViewById(R.id.float_live_iv_sound);
        // Selected means sound on; setData later replaces this default with the model's
        // voice_flag.
        soundView.setSelected(true);
        portraitView = (SimpleDraweeView) findViewById(R.id.float_live_sdv_portrait);
        singleCoverView = (SingleFMCoverView) findViewById(R.id.float_live_single_fm_cover);
        multiCoverView = (MultiFMCoverView) findViewById(R.id.float_live_multi_fm_cover);

        dismissView.setOnClickListener(this::onCloseClick);
        soundView.setOnClickListener(this::onSoundClick);
        // A click on the root opens the room. The close and sound icons keep their own listeners
        // because touch interception lets touches on them through.
        setOnClickListener(this::onRootClick);
    }


    private void onCloseClick(View view) {
        dismiss();
        trackCloseEvent();
    }

    private void onSoundClick(View view) {
        toggleSound();
    }

    private void onRootClick(View view) {
        openLiveRoom();
        trackClickEvent();
    }

    private void openLiveRoom() {
        ServiceLocator.getInstance()
                .getService(LiveNavigator.class)
                .openLiveRoom(
                        getContext(),
                        liveModel.live_info,
                        "growth_component",
                        0);
    }

    /**
     * Flips the icon state first, then pushes the new state to whichever player the view type
     * uses; with viewType 0 only the icon changes.
     */
    private void toggleSound() {
        soundView.setSelected(!soundView.isSelected());
        switch (viewType) {
            case 1:
                singlePlayer.setAudible(soundView.isSelected());
                break;
            case 2:
            case 3:
                multiPlayer.setAudioEnabled(soundView.isSelected());
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claims every touch for this view's own handling except ones that land on the close or
        // sound icon, which are passed on to those children.
        return !isTouchInside(event, dismissView) && !isTouchInside(event, soundView);
    }

    /**
     * Compares the event's coordinates, which are in this view's space, with the child's bounds
     * relative to its parent, edges included; with left 10 and right 50, an x of 50 counts as
     * inside.
     */
    private boolean isTouchInside(MotionEvent event, View view) {
        int top = view.getTop();
        int left = view.getLeft();
        int right = view.getRight();
        int bottom = view.getBottom();
        float x = event.getX();
        float y = event.getY();

        return left <= x && x <= right && top <= y && y <= bottom;
    }

    public void setData(FloatLiveModel model) {
        liveModel = model;
        // The tag image is loaded only when a URL is present, sized to the tag view's layout
        // params.
        if (!TextUtils.isEmpty(model.title_url_v2)) {
            ViewGroup.LayoutParams layoutParams = tagView.getLayoutParams();
            ImageLoader2.loadImage(
                    model.title_url_v2,
                    tagView,
                    0,
                    layoutParams.width,
                    layoutParams.height);
        }
        if (model.live_info != null && model.live_info.creator != null && !TextUtils.isEmpty(model.live_info.creator.portrait)) {
            ViewGroup.LayoutParams layoutParams = portraitView.getLayoutParams();
            ImageLoader2.loadImage(
                    model.live_info.creator.portrait,
                    portraitView,
                    0,
                    layoutParams.width,
                    layoutParams.height);
        }

        // A voice_flag of 1 starts with sound on; any other value starts with it off.
        soundView.setSelected(model.voice_flag == 1);
        // For a model whose stream_flag isn't 1, viewType stays 0, so no cover is shown and the
        // preview methods return early.
        if (isNotStreaming()) {
            // 不在播放直播，不需要显示扬声器
            soundView.setVisibility(View.GONE);
        } else {
            setType(model);
            refreshCoverView();
        }
    }

    public FloatLiveModel getData() {
        return liveModel;
    }

    /**
     * Type 1 shows no cover, leaving the video container as the content.
     */
    private void refreshCoverView() {
        switch (viewType) {
            case 2:
                singleCoverView.setVisibility(View.VISIBLE);
                singleCoverView.setData(liveModel);
                break;
            case 3:
                multiCoverView.setVisibility(View.VISIBLE);
                multiCoverView.setData(liveModel);
                break;
            default:
                break;
        }
    }

    /**
     * Example: two cover portraits give type 2 (single cover), five give type 3, and a null or
     * empty list gives type 1 (video).
     */
    private void setType(FloatLiveModel model) {
        if (model.cover_portraits != null && !model.cover_portraits.isEmpty()) {
            if (model.cover_portraits.size() < 3) {
                viewType = 2;
            } else {
                viewType = 3;
            }
        } else {
            viewType = 1;
        }
    }

    /**
     * 定时检查直播间状态
     */
    private DelayedTaskScheduler refreshTimer = new DelayedTaskScheduler();

    /**
     * 准备播放器
     */
    public void preparePlayer() {
        // Must be called after setData and before startPreview, which uses the player built here.
        // Players are created once and reused; later calls only update their live model.
        if (isNotStreaming()) {
            //不在播放直播
            return;
        }

        switch (viewType) {
            case 1:
                if (singlePlayer == null) {
                    singlePlayer = new VideoPlayHelper(getContext(), liveModel.voice_flag == 1);
                }
                // When a separate small-window stream address exists, live_info is rebuilt from
                // JSON and the address is set on that rebuilt object, not on liveModel.live_info.
                if (!TextUtils.isEmpty(liveModel.window_stream_addr)) {
                    // 后台独立了流地址，使用小窗的流地址
                    String s = JsonUtils.toJson(liveModel.live_info);
                    LiveModel lm = (LiveModel) JsonUtils.fromJson(s, (Type) LiveModel.class);
                    lm.stream_addr = liveModel.window_stream_addr;
                    singlePlayer.setLiveModel(lm);
                } else {
                    // 沿用普通流地址
                    singlePlayer.setLiveModel(liveModel.live_info);
                }

                break;
            case 2:
            case 3:
                if (multiPlayer == null) {
                    // The multi player starts with audio from voice_flag; toggleSound changes it.
                    multiPlayer = new LivePreviewPlayer(liveModel.voice_flag == 1);
                }
                multiPlayer.setLiveModel(liveModel.live_info);
                break;
        }
    }

    /**
     * Runs on each timer tick. A failed response changes nothing, and any live.status other than 1
     * is treated as the room having ended.
     */
    private void checkStreamStatus3() {
        FloatLiveApi.fetchLiveInfo(liveModel.live_info.id)
                .subscribe(new DefaultSubscriber("FloatLiveView -> checkStreamStatus()") {
                    @Override
                    public void onNext(Object o) {
                        handleLiveInfo((HttpResponse2<RequestLiveInfoResultEntity>) o);
                    }

                    public void handleLiveInfo(HttpResponse2<RequestLiveInfoResultEntity> response) {
                        super.onNext(response);
                        if (!response.isSuccess()) return;

                        if (response.getResultEntity().live.status != 1) {
                            // Must run before streamActive is cleared, because setPlaying returns
                            // at once when it is false. Passing true destroys the single player
                            // instead of detaching it, and also cancels this polling timer.
                            setPlaying(true);
                            showOfflineState();
                            streamActive = false;
                        }
                    }
                });
    }

    /**
     * Replaces the covers, the tag and the sound icon with the offline background and the offline
     * and enter-room views; the root click still opens the room.
     */
    private void showOfflineState() {
        singleCoverView.setVisibility(View.GONE);
        multiCoverView.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
        ImageLoader2.loadResource(
                portraitView,
                R.drawable.float_live_anchor_offline_bg,
                false);
        soundView.setVisibility(View.GONE);
        findViewById(R.id.float_live_tv_anchor_offline).setVisibility(VISIBLE);
        findViewById(R.id.float_live_iv_enter_room).setVisibility(VISIBLE);
        findViewById(R.id.float_live_tv_enter_room).setVisibility(VISIBLE);
    }

    /**
     * 开始播放（预览）
     */
    public void startPreview() {
        // Together these guards keep playback from starting for a model that is not streaming, or
        // after the room has gone offline.
        if (isNotStreaming()) return;
        if (!this.streamActive) return;

        switch (viewType) {
            case 1:
                singlePlayer.attach(videoContainer);
                break;
            case 2:
            case 3:
                multiPlayer.start();
                break;
        }
        // The earlier schedule is cancelled before the status check is scheduled again, with both
        // timer arguments set to 5000 ms.
        refreshTimer.cancel();
        refreshTimer.schedule(new ScheduledTask() {
            @Override
            public void run() {
                checkStreamStatus3();
            }
        }, 5000L, 5000L);
    }

    /**
     * 结束播放（预览）
     */
    public void stopPreview() {
        // Passing false detaches the single player instead of destroying it, so startPreview can
        // attach the same player again.
        setPlaying(false);
    }

    /**
     * True destroys the single player and false detaches it; types 2 and 3 stop the preview player
     * either way, and the status timer is cancelled in every active case.
     */
    private void setPlaying(boolean stopCompletely) {
        if (!this.streamActive) return;
        switch (viewType) {
            case 1:
                if (stopCompletely) {
                    singlePlayer.destroy();
                } else {
                    singlePlayer.detach();
                }
                break;
            case 2:
            case 3:
                multiPlayer.stop();
                break;
        }
        refreshTimer.cancel();
    }

    /**
     * Lets setVisibility avoid starting a preview that is already running or stopping one that is
     * idle; true when either player exists and is active.
     */
    public boolean isPlaying() {
        return (singlePlayer != null && singlePlayer.isAttached())
                || (multiPlayer != null && multiPlayer.isPlaying());
    }

    /**
     * Stops playback completely, removes this view from its parent if it has one, then notifies
     * the listener; removeFromParent casts the parent to ViewGroup.
     */
    public void dismiss() {
        setPlaying(true);
        Optional.ofNullable(getParent())
                .ifPresent(parent -> {
                    removeFromParent(parent);
                });
        Optional.ofNullable(dismissListener).ifPresent(DismissListener::onDismiss);
    }

    private void removeFromParent(ViewParent parent) {
        ((ViewGroup) parent).removeView(this);
    }

    /**
     * 界面可见性变化会触发prev播放和停止
     */
    @Override
    public void setVisibility(int visibility) {
        // Playback follows visibility: VISIBLE starts the preview if it isn't running, and
        // INVISIBLE or GONE stops it. The superclass applies the visibility change afterwards.
        if (visibility == View.VISIBLE) {
            if (!isPlaying()) startPreview();
        } else {
            if (isPlaying()) stopPreview();
        }
        super.setVisibility(visibility);
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private boolean isNotStreaming() {
        // Example: a stream_flag of 0 or 2 both count as not streaming; only 1 lets the view
        // prepare a player.
        return liveModel.stream_flag != 1;
    }


    /**
     * 统计
     */
    private void trackClickEvent() {
        // Tracking is skipped when live_info or its creator is missing; the creator id is sent as
        // a string along with the live id and token.
        if (liveModel.live_info == null ||
                liveModel.live_info.creator == null) return;

        TrackHallFloatWindowClick trackHallFloatWindowClick = new TrackHallFloatWindowClick();
        trackHallFloatWindowClick.live_id = liveModel.live_info.id;
        trackHallFloatWindowClick.live_uid = String.valueOf(liveModel.live_info.creator.id);
        trackHallFloatWindowClick.token = liveModel.live_info.token;
        TrackDispatcher.track(trackHallFloatWindowClick);
    }

    private void trackCloseEvent() {
        // Uses the same guard and fields as the click event.
        if (liveModel.live_info == null ||
                liveModel.live_info.creator == null) return;

        //小窗关闭打点
        TrackHallFloatWindowClose trackHallFloatWindowClose = new TrackHallFloatWindowClose();
        trackHallFloatWindowClose.live_id = liveModel.live_info.id;
        trackHallFloatWindowClose.live_uid = String.valueOf(liveModel.live_info.creator.id);
        trackHallFloatWindowClose.token = liveModel.live_info.token;
        TrackDispatcher.track(trackHallFloatWindowClose);
    }

}
