/*
 * A floating, draggable window that previews another live room, either by playing its video stream
 * on a TextureView or by showing an audio-room view with an avatar and a looping animation. Data
 * arrives through setData or through PreviewParams events, which EventBus delivers while the view
 * is attached; each setData restarts the preview and re-arms a 60-second auto-hide on the main
 * handler. The player can only be built once the TextureView's SurfaceTexture exists, so the
 * surface listener calls startPreview when the surface appears and releases the player when it is
 * destroyed. Tapping the window runs a chain of blocking checks, then either switches rooms in
 * place through a SlipRoomEvent or finishes the room activities and waits for a PreviewState event
 * to finish the jump. Show and hide animate the layout height between 0 and fullHeight, and
 * dragging keeps the window inside displayArea.
 */
package com.quavatro.cyvozo.business.room.ui.livePreviewWindow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.MainThreadHandler;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubManager;
import com.quavatro.cyvozo.business.audio.link.presentation.userlink.AudioUserLinkPresenter;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.event.SlipRoomEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.LinkController;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.MultiLinkSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.SubModuleManager;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewCallback;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewParams;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewState;
import com.quavatro.cyvozo.business.room.ui.view.RoundOutlineProvider;
import com.quavatro.cyvozo.business.room.ui.widget.TextureContainerWithNoTouch;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRoomNewType;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePipClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePipShow;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.functions.Func0;

/**
 * 直播预览窗
 */
public class LivePreviewWindow extends FrameLayout implements View.OnClickListener {
    /**
     * 日志标签
     */
    private static final String TAG = "LivePreviewWindow";
    /**
     * 布局根View
     */
    private View rootView;
    /**
     * 直播间背景视图
     */
    private TextureContainerWithNoTouch roomBgContainer;
    /**
     * 直播流视频视图
     */
    private TextureView liveTextureView;
    /**
     * 直播流对应的Surface
     */
    private Surface playerSurface;
    /**
     * 视频播放器
     */
    private VideoPlayer videoPlayer;
    /**
     * 房主头像容器
     */
    private FrameLayout ownerHeadContainer;
    /**
     * 房主头像
     */
    private SimpleDraweeView ownerHeadView;
    /**
     * 音频直播完整容器（声音直播时）
     */
    private FrameLayout audioLiveContainer;
    /**
     * 音频直播背景视图容器
     */
    private TextureContainerWithNoTouch audioLiveBgContainer;
    /**
     * 音频直播背景遮罩视图
     */
    private TextureContainerWithNoTouch audioLiveBgMaskContainer;
    /**
     * 音频直播背景View
     */
    private SimpleDraweeView audioLiveBgView;
    /**
     * 音频直播头像
     */
    private SimpleDraweeView audioLiveHeadView;
    /**
     * 音频直播头像动效View
     */
    private LottieAnimationView audioLiveHeadAnimation;
    /**
     * 直播预览数据
     */
    private LivePreviewConfig previewData;
    /**
     * 预览是否已开始
     */
    private boolean previewStarted;
    /**
     * 播放器是否就绪
     */
    private boolean playerReady;
    /**
     * 是否播放声音
     */
    private boolean soundEnabled = true;
    /**
     * 上下文环境
     */
    private Context context;
    /**
     * 触摸按下时的X坐标
     */
    private float touchDownX;
    /**
     * 触摸按下事的Y坐标
     */
    private float touchDownY;
    /**
     * 触摸移动次数
     */
    private int touchMoveCount;
    /**
     * 是否启动触摸拖动功能
     */
    private boolean touchDragEnabled;
    /**
     * 圆角尺寸
     */
    private int cornerRadius = 30;
    /**
     * 直播预览窗口操作监听器列表
     */
    private ArrayList<PreviewOperateListener> operateListeners = new ArrayList<>();
    /**
     * 直播预览窗完整高度
     */
    private int fullHeight = 0;
    /**
     * 延时多久自动关闭直播预览窗（毫秒）
     */
    private int autoStopDelay = 60 * 1000;
    /**
     * 延时多久自动关闭直播预览窗的任务
     */
    private Runnable autoStopRunnable;
    /**
     * 直播间窗口显示区域，此区域外的直播预览窗口会被调整在此区域内
     */
    private Rect displayArea;
    /**
     * 根据业务条件判定是否给予直播预览窗自动关闭的条件
     */
    private Func0<Boolean> autoStopCondition;
    /**
     * 当前window是否在半屏网页中打开
     */
    private boolean openInHalfScreenWebView;
    /**
     * 当前有跳转其他直播间逻辑尚未完成
     */
    private boolean pendingOtherRoomJump;

    public LivePreviewWindow(Context context) {
        super(context);
        bindContext(context);
    }

    public LivePreviewWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindContext(context);
    }

    /**
     * Both constructors route through here, so context is stored before initViews inflates the
     * layout with it.
     */
    private void bindContext(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Inflating with this as the parent attaches the layout to this FrameLayout and returns
        // this, so rootView is the window itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.live_preview_window, this);
        // The touch listener returns false on DOWN, so clicks still reach onClick; on UP it
        // returns true after more than 5 moves, which swallows the click that would otherwise
        // follow a drag.
        setOnTouchListener(new PreviewTouchListener());
        setOnClickListener(this);
        roomBgContainer = (TextureContainerWithNoTouch) rootView.findViewById(R.id.textureContainerWithNoTouch_bg);
        // The same 30 px cornerRadius is also applied to the audio background containers and to
        // the texture outline, so all layers share one rounded shape.
        roomBgContainer.setRoundLayoutRadius(cornerRadius);
        rootView.findViewById(R.id.iv_closePreviewWindow).setOnClickListener(this);
        initTextureView();
        initAudioViews();
    }

    /**
     * 设置预览直播间数据
     */
    public void setData(LivePreviewConfig data) {
        // A null config is stored before the early return, so afterwards onClick ignores taps and
        // start/stopPreview do nothing.
        this.previewData = data;
        if (previewData == null) {
            return;
        }
        // stopPreview releases the player completely, so startPreview builds a fresh one for the
        // new stream, or defers it until the surface is available.
        stopPreview();
        startPreview();
        // Cancelling first leaves at most one auto-stop runnable pending, and the 60-second
        // countdown restarts with every new config.
        cancelAutoStop();
        scheduleAutoStop();
        if (null != previewData.previewLiveModel) {
            IKLog.info(TAG, "previewLiveModel.dataSourceKey = " + previewData.previewLiveModel.dataSourceKey);
        }
    }

    /**
     * 获取预览直播间数据
     */
    public LivePreviewConfig getData() {
        return previewData;
    }

    /**
     * 设置直播间显示区域
     */
    public void setDisplayArea(Rect displayArea) {
        if (displayArea == null) {
            return;
        }
        // Copies the caller's Rect, so later changes to that object do not move the drag bounds.
        this.displayArea = new Rect();
        this.displayArea.set(displayArea);
    }

    public void setInitialDisplayPosition(Point position) {
        if (position == null) {
            return;
        }
        // The point is used as the window's X/Y in its parent's coordinates, the same values the
        // drag code later sets.
        setX(position.x);
        setY(position.y);
    }

    /**
     * 开始直播预览
     */
    private void startPreview() {
        // With no config there is nothing to play, and previewStarted keeps its previous value.
        if (previewData == null) {
            return;
        }
        // 1: 播放视频流, 2: 显示音频直播界面
        if (previewData.liveType == 1){
            playLiveStream();
        }else if (previewData.liveType == 2){
            showAudioLiveView();
        }

        // previewStarted becomes true even when liveType is neither 1 nor 2, or when the player
        // could not be built yet for lack of a surface; onSurfaceTextureAvailable calls
        // startPreview again later in that case.
        updateOwnerHead();
        previewStarted = true;
    }

    /**
     * 停止直播预览
     */
    private void stopPreview() {
        // Stopping tears the player down instead of pausing it, so every restart goes through
        // createPlayer again.
        if (previewData == null) {
            return;
        }
        // stopPlayback runs before releasePlayer; when videoPlayer is null both are no-ops, and
        // hideAudioLiveView only cancels the animation.
        stopPlayback();
        releasePlayer();
        hideAudioLiveView();
        previewStarted = false;
    }

    /**
     * 更新房主头像
     */
    private void updateOwnerHead() {
        if (previewData == null) {
            return;
        }
        // With no owner user the avatar badge is hidden, so audio and video previews can both
        // appear without it.
        if (previewData.ownerUser == null) {
            ownerHeadContainer.setVisibility(View.GONE);
        } else {
            ownerHeadContainer.setVisibility(View.VISIBLE);
            ownerHeadView.setTag(System.currentTimeMillis() + "");
            ImageLoader2.loadImage(previewData.ownerUser.portrait, ownerHeadView, R.drawable.specific_focus_default_head, 26,
                    26);
        }
    }

    /**
     * 初始化视频纹理视图
     */
    private void initTextureView() {
        liveTextureView = (TextureView) rootView.findViewById(R.id.liveTextureView);
        liveTextureView.setSurfaceTextureListener(new PreviewSurfaceListener());
        // Outline clipping exists only from API 21, so on older devices the video is not clipped
        // to the rounded corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            liveTextureView.setOutlineProvider(new RoundOutlineProvider(cornerRadius));
            liveTextureView.setClipToOutline(true);
        }
        ownerHeadContainer = (FrameLayout) rootView.findViewById(R.id.fl_ownerHeadContainer);
        ownerHeadView = (SimpleDraweeView) rootView.findViewById(R.id.simpleDraweeView_ownerHead);
    }

    /**
     * 创建视频播放器
     */
    private void createPlayer() {
        // playerReady prevents building a second player over a live one; only releasePlayer resets
        // it.
        if (playerReady) {
            return;
        }
        // The SurfaceTexture is null until the TextureView is attached and laid out; returning
        // leaves videoPlayer null, so playLiveStream stops early and the surface-available
        // callback retries.
        SurfaceTexture surfaceTexture = liveTextureView.getSurfaceTexture();
        if (surfaceTexture == null) {
            return;
        }
        playerSurface = new Surface(surfaceTexture);
        // The player is created with the application context rather than this view's context.
        videoPlayer = new VideoPlayer(AppContext.getContext());
        // Applies the stored flag now that a player exists; calls to setSoundEnabled made before
        // this only recorded it.
        setSoundEnabled(soundEnabled);
        videoPlayer.setDisplay(playerSurface);
        playerReady = true;
    }

    /**
     * 播放直播流
     */
    private void playLiveStream() {
        audioLiveContainer.setVisibility(GONE);
        liveTextureView.setVisibility(VISIBLE);
        createPlayer();
        // When the URL is empty, the texture view stays visible with nothing playing.
        if (videoPlayer == null || previewData == null || TextUtils.isEmpty(previewData.streamUrl)) {
            return;
        }
        // Stopping and resetting before setting the URL lets this method run on a reused player
        // that is already playing another stream.
        stopPlayback();
        videoPlayer.reset();
        // The second argument passed to setStreamUrl is false for every stream played here.
        videoPlayer.setStreamUrl(previewData.streamUrl, false);
        videoPlayer.start();
    }


    /**
     * 停止当前播放
     */
    private void stopPlayback() {
        // stop is only called while the player reports it is playing, so calling this repeatedly
        // or on an idle player does nothing.
        if (videoPlayer != null && videoPlayer.isPlaying()){
            videoPlayer.stop();
        }
    }

    /**
     * 初始化音频视图
     */
    private void initAudioViews() {
        audioLiveContainer = (FrameLayout) rootView.findViewById(R.id.fl_audioLiveContainer);
        audioLiveBgContainer = (TextureContainerWithNoTouch) rootView.findViewById(R.id.textureContainerWithNoTouch_audioLiveBg);
        audioLiveBgContainer.setRoundLayoutRadius(cornerRadius);
        audioLiveBgMaskContainer = (TextureContainerWithNoTouch) rootView.findViewById(R.id.textureContainerWithNoTouch_audioLiveBgMask);
        audioLiveBgMaskContainer.setRoundLayoutRadius(cornerRadius);
        audioLiveBgView = (SimpleDraweeView) rootView.findViewById(R.id.simpleDraweeView_audioLiveBg);
        audioLiveHeadView = (SimpleDraweeView) rootView.findViewById(R.id.simpleDraweeView_audioLiveHead);
        audioLiveHeadAnimation = (LottieAnimationView) rootView.findViewById(R.id.lottie_audioLiveHeadAnimation);
        // Looping keeps the avatar animation running until hideAudioLiveView cancels it.
        audioLiveHeadAnimation.loop(true);
    }

    /**
     * 显示音频直播界面
     */
    private void showAudioLiveView() {
        // Audio and video previews swap visibility here and in playLiveStream, so only one of the
        // two layers shows at a time.
        liveTextureView.setVisibility(GONE);
        audioLiveContainer.setVisibility(VISIBLE);
        if (previewData == null) {
            return;
        }
        audioLiveBgView.setTag("" + System.currentTimeMillis());
        // Both the blurred background and the round head load the same previewUser portrait, at
        // different sizes and with different placeholders.
        ImageLoader2.loadImage(previewData.previewUser.portrait, audioLiveBgView, R.drawable.default_head2, 126,
                85);
        audioLiveHeadView.setTag("" + System.currentTimeMillis());
        ImageLoader2.loadImage(previewData.previewUser.portrait, audioLiveHeadView, R.drawable.specific_focus_default_head, 36,
                36);
        setAudioHeadAnimating(true);
    }

    /**
     * 隐藏音频直播界面
     */
    private void hideAudioLiveView() {
        // Only the animation is stopped; the audio container stays as it is until playLiveStream
        // or showAudioLiveView changes visibility.
        setAudioHeadAnimating(false);
    }

    /**
     * 设置音频动效是否正在播放中
     *
     * @param animating 是否播放
     */
    public void setAudioHeadAnimating(boolean animating) {
        if (audioLiveHeadAnimation == null) {
            return;
        }
        // The isAnimating checks keep a running animation from restarting and avoid cancelling one
        // that is already stopped.
        if (animating && !audioLiveHeadAnimation.isAnimating()) {
            audioLiveHeadAnimation.playAnimation();
        } else if (!animating && audioLiveHeadAnimation.isAnimating()) {
            audioLiveHeadAnimation.cancelAnimation();
        }
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        // Order matters: playback stops, the display is detached, and only then are the Surface
        // and the player released; clearing playerReady lets createPlayer build again.
        if (videoPlayer != null) {
            stopPlayback();
            videoPlayer.setDisplay((Surface) null);
            playerSurface.release();
            playerSurface = null;
            videoPlayer.release();
            videoPlayer = null;
            playerReady = false;
        }
    }

    /**
     * 恢复直播预览
     */
    public void resumePreview() {
        // 如果当前View不可见则不需要恢复
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (!previewStarted) {
            startPreview(); // 停止后如若要恢复预览，则需要恢复
        }
    }

    /**
     * 暂停直播预览
     */
    public void pausePreview() {
        // 如果当前View不可见则不需要暂停
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (previewStarted){
            stopPreview(); // 暂停时直接将当前预览关闭即可
        }
    }

    /**
     * 销毁当前直播窗口
     */
    public void destroy() {
        // EventBus unregistration is left to onDetachedFromWindow.
        releasePlayer();
        operateListeners.clear();
        // The auto-stop runnable lives on the main handler, not on this view, so it is removed
        // through cancelAutoStop.
        cancelAutoStop();
        removeCallbacks(null);
        // Clearing the flag means a later PreviewState event no longer triggers navigation from
        // this window.
        pendingOtherRoomJump = false;
        IKLog.info(TAG, "JumpToOtherLiveRoomActivity LivePreviewWindow onDestory");
    }

    @Override
    public void onClick(View view) {
        if (previewData == null) {
            return;
        }
        final int id = view.getId();
        if (view == this) {
            // Listeners are told about the tap before any check, so they see it even when the jump
            // is then refused.
            for (PreviewOperateListener listener : operateListeners) {
                listener.onPreviewClick();
            }
            // A non-null liveModel means the user is currently in a room and the jump must respect
            // that room's state; otherwise the else branch opens the preview room directly.
            if (previewData.liveModel != null) {
                // A creator of a room that is neither an audio club nor a multi-video room sees a
                // toast and cannot leave by this route.
                if (!isAudioOrMultiRoom() && RoomManager.isCreator()) {
                    ToastUtils.show("直播中不支持跳转");
                    return;
                }

                // The link and mic checks return silently, and because they return before
                // releasePlayer the preview keeps playing.
                if (LiveTypeUtils.isLinked(previewData.liveModel) && null != LivePreviewWindow.roomSubModuleManager && LivePreviewWindow.roomSubModuleManager.getModule(LinkController.class).isLinkPlaying()) {
                    return;
                }

                if (LiveTypeUtils.isLinked(previewData.liveModel) && null != LivePreviewWindow.roomSubModuleManager && LivePreviewWindow.roomSubModuleManager.getModule(MultiLinkSubModule.class).isReady()) {
                    return;
                }

                // An active audio user-link stream also blocks the jump.
                if (AudioUserLinkPresenter.getInstance().isStreamActive()) {
                    return;
                }

                // The club check runs only when a ClubManager has been registered on the class.
                if (null != LivePreviewWindow.clubManager && (LivePreviewWindow.clubManager.isMicEnabled() || LivePreviewWindow.clubManager.isOnMic())) {
                    return;
                }

                // Rooms are matched by creator id, so a preview of the room's own host is refused.
                if (previewData.liveModel.creator.id == previewData.previewLiveModel.creator.id) {
                    ToastUtils.show("你已在该直播间");
                    return;
                }

                LiveRoomNewType newType = previewData.previewLiveModel.getLiveRoomNewType();
                // 以下直播间类型不支持跳转
                if (newType.liveRoomMainType == 3 || newType.liveRoomMainType == 4
                        || previewData.previewLiveModel.pub_stat == 0) {
                    return;
                }

                //如果发起直播间, 或者参考直播间不是普通直播,都对窗口进行jump
                LiveRoomNewType next = previewData.liveModel.getLiveRoomNewType();
                LiveRoomNewType prev = previewData.previewLiveModel.getLiveRoomNewType();
                // For sourceType 1, the preview model is tagged "other_live" before it is handed
                // to navigation.
                if (previewData.sourceType == 1) {
                    previewData.previewLiveModel.dataSourceKey = "other_live";
                }
                // When both rooms have main type 1, the switch happens in place: the web dialog is
                // closed and a SlipRoomEvent carries both models.
                if (next.liveRoomMainType == 1 && prev.liveRoomMainType == 1) {
                    EventBus.getDefault().post(new PreviewCallback());
                    ServiceLocator.getInstance().postEvent("WEB_VIEW_DIALOG_CLOSE", new Object[0]);
                    EventBus.getDefault().post(new SlipRoomEvent(previewData.liveModel, previewData.previewLiveModel));
                } else {
                    // Otherwise the current room activities are finished first; the pending flag
                    // lets onEventMainThread(PreviewState) complete the navigation later.
                    pendingOtherRoomJump = true;
                    DMGT.finishRoomActivities();
                }

                if (previewData.liveModel != null && previewData.previewLiveModel != null) {
                    TrackLivePipClick trackLivePipClickParam = new TrackLivePipClick();
                    trackLivePipClickParam.live_id = (previewData.liveModel.id);
                    trackLivePipClickParam.live_uid = (String.valueOf(previewData.liveModel.creator.id));
                    trackLivePipClickParam.broadcast_type = (String.valueOf(previewData.broadcastType));
                    trackLivePipClickParam.broadcast_source = (String.valueOf(previewData.broadcastSource));
                    trackLivePipClickParam.skip_live_id = (previewData.previewLiveModel.id);
                    trackLivePipClickParam.skip_live_uid = (String.valueOf(previewData.previewLiveModel.creator.id));
                    RoomTracker.track(trackLivePipClickParam);
                }

            } else {
                EventBus.getDefault().post(new PreviewCallback());
                ServiceLocator.getInstance().postEvent("WEB_VIEW_DIALOG_CLOSE", new Object[0]);
                DMGT.finishRoomActivities();
                // roomIdProvider supplies the extra room id argument; by default it yields an
                // empty string.
                DMGT.gotoRoomFromOtherRoomInfo(context, previewData.previewLiveModel, previewData.liveModel, this.roomIdProvider.get(), -1);
            }

            // The player is released on every path that reaches here, both jump branches included,
            // since the window stops being needed once navigation starts.
            releasePlayer();
        } else if (id == R.id.iv_closePreviewWindow) {
            for (PreviewOperateListener listener : operateListeners) {
                listener.onPreviewClose();
            }
            // stopPreview also runs again in finishHide, which is harmless because releasePlayer
            // and stopPlayback check for a null player.
            stopPreview();
            hideWithAnimation(500);
        }
    }

    /**
     * The default supplier is memoized and always returns the empty string from emptyRoomId.
     */
    private ValueSupplier<String> roomIdProvider = Suppliers.memoize(() -> emptyRoomId());

    public void setNotRoomFromProvider(ValueSupplier<String> roomIdProvider) {
        // A null provider is ignored, so the previous supplier is kept.
        if (roomIdProvider != null) {
            this.roomIdProvider = roomIdProvider;
        }
    }

    private static String emptyRoomId() {
        return "";
    }

    /**
     * Returns false when there is no current room or its live_type is null, which makes a room
     * creator hit the toast branch in onClick.
     */
    private boolean isAudioOrMultiRoom() {
        LiveModel model = RoomManager.ins().currentLive;
        if (model == null || model.live_type == null) {
            return false;
        }
        return model.isAudioClub() || model.isMulti4Video();
    }

    /**
     * 设置是否播放声音
     *
     * @param enabled 是否播放
     */
    public void setSoundEnabled(boolean enabled) {
        // The flag is always stored, so createPlayer can apply it to a player built later.
        soundEnabled = enabled;
        if (videoPlayer != null) {
            videoPlayer.setAudioMute(!soundEnabled);
        }
    }

    /**
     * 设置是否启动触摸拖动功能
     *
     * @param enable 是否启动
     */
    public void setTouchDragEnabled(boolean enable) {
        this.touchDragEnabled = enable;
    }

    /**
     * 添加针对视频直播窗口的操作监听器
     */
    public void addOnLivePreviewWindowOperateListener(PreviewOperateListener listener) {
        // No duplicate check: a listener added twice is called twice per event, and destroy clears
        // all listeners.
        operateListeners.add(listener);
    }

    /**
     * 设置判定当前弹窗是否可以自动关闭
     *
     * @param condition 监听条件
     */
    public void setOnAutoStop(Func0<Boolean> condition) {
        // The condition is evaluated once, when scheduleAutoStop runs in setData; null means
        // always schedule, and false skips the timer for that config.
        this.autoStopCondition = condition;
    }

    /**
     * 以动画形式显示直播预览窗
     *
     * @param duration 动画耗时（毫秒）
     */
    public void showWithAnimation(int duration) {
        IKLog.info(TAG, "[showWithAnimation]");
        // The show is tracked only when both the current room and the previewed room are known,
        // using the same fields as the click tracking.
        if (previewData.liveModel != null && previewData.previewLiveModel != null) {
            TrackLivePipShow trackLivePipShowParam = new TrackLivePipShow();
            trackLivePipShowParam.live_id = (previewData.liveModel.id);
            trackLivePipShowParam.live_uid = (String.valueOf(previewData.liveModel.creator.id));
            trackLivePipShowParam.broadcast_type = (String.valueOf(previewData.broadcastType));
            trackLivePipShowParam.broadcast_source = (String.valueOf(previewData.broadcastSource));
            trackLivePipShowParam.skip_live_id = (previewData.previewLiveModel.id);
            trackLivePipShowParam.skip_live_uid = (String.valueOf(previewData.previewLiveModel.creator.id));
            RoomTracker.track(trackLivePipShowParam);
        }
        // Posting defers the work until after layout, so getHeight returns the measured height the
        // first time fullHeight is captured.
        this.post(new Runnable() {
            @Override
            public void run() {
                // fullHeight is captured only once, because hiding sets the height to 0 and later
                // reads of getHeight would return that.
                if (fullHeight == 0) {
                    fullHeight = getHeight();
                }
                // The animation grows the layout height from 0 to fullHeight; for example, with a
                // 400 px window and 500 ms, the height accelerates from 0 to 400.
                ValueAnimator va = ValueAnimator.ofInt(0, fullHeight);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int h = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams lp = getLayoutParams();
                        // Writing the layout params on each frame triggers a relayout, which is
                        // what visibly grows the window.
                        lp.height = h;
                        setLayoutParams(lp);
                    }
                });
                va.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The window is made visible only when the animation starts, so it never
                        // appears at full height before growing.
                        setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {}

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
                va.setDuration(duration);
                va.setInterpolator(new AccelerateInterpolator());
                va.start();
            }
        });
    }

    /**
     * 以动画形式隐藏直播预览窗
     *
     * @param duration 动画耗时（毫秒）
     */
    public void hideWithAnimation(int duration) {
        // Shrinks from fullHeight to 0; if showWithAnimation never ran, fullHeight is 0, the
        // animation runs from 0 to 0, and finishHide still runs at its end.
        ValueAnimator va = ValueAnimator.ofInt(fullHeight, 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = h;
                setLayoutParams(lp);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both finish the hide, so an interrupted animation still stops the
                // preview and hides the window.
                finishHide();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finishHide();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        va.setDuration(duration);
        va.setInterpolator(new AccelerateInterpolator());
        va.start();
    }

    /**
     * 完成隐藏
     */
    private void finishHide() {
        // The window becomes INVISIBLE with its height left at 0, so the next show grows it again
        // from 0, and pause/resume ignore it meanwhile.
        stopPreview();
        setVisibility(View.INVISIBLE);
        cancelAutoStop();
    }

    /**
     * 安排自动停止
     */
    private void scheduleAutoStop() {
        // A condition returning false means no timer is set, so the window stays until closed or
        // hidden by an event.
        if (autoStopCondition != null && !autoStopCondition.call()) {
            return;
        }
        autoStopRunnable = new Runnable() {
            @Override
            public void run() {
                hideWithAnimation(500);
            }
        };
        // With the default autoStopDelay of 60 * 1000, the window starts its 500 ms hide 60 000 ms
        // after setData.
        MainThreadHandler.getMainHandler().postDelayed(autoStopRunnable, autoStopDelay);
    }

    /**
     * 取消自动停止
     */
    private void cancelAutoStop() {
        if (autoStopRunnable != null) {
            MainThreadHandler.getMainHandler().removeCallbacks(autoStopRunnable);
            autoStopRunnable = null;
        }
    }

    /**
     * 完成尚未完成的跳转其他直播间
     */
    public void onEventMainThread(PreviewState event) {
        // This completes the jump that onClick deferred after finishing the room activities;
        // unlike the direct branch, it passes an empty room id.
        if (pendingOtherRoomJump) {
            pendingOtherRoomJump = false;
            EventBus.getDefault().post(new PreviewCallback());
            ServiceLocator.getInstance().postEvent("WEB_VIEW_DIALOG_CLOSE", new Object[0]);
            DMGT.gotoRoomFromOtherRoomInfo(context, previewData.previewLiveModel, previewData.liveModel, "", -1);
        }
    }

    /**
     * 监听处理是否启用直播间预览
     */
    public void onEventMainThread(PreviewParams event) {
        IKLog.info(TAG, "EnableLivePreviewWindowEvent111 event.show = " + event.show +", event.jumpFlag = " + event.jumpFlag);
        if (event.show) {
            // An already visible window previewing the same previewUser object is left alone; the
            // check compares references, not ids.
            if (this.getVisibility() == View.VISIBLE && previewData.previewUser == event.hostWindow.previewUser) {
                IKLog.info(TAG, "EnableLivePreviewWindowEvent return");
                return;
            }
            // Only a window whose half-screen scene flag matches the event's jumpFlag reacts to a
            // show event.
            if (this.openInHalfScreenWebView != event.jumpFlag) {
                return;
            }

            this.setData(event.hostWindow);
            this.setDisplayArea(event.rect);
            this.setInitialDisplayPosition(event.point);
            // The event's animate field sets the sound flag and its fullScreen field sets drag, as
            // the code maps them.
            this.setSoundEnabled(event.animate);
            this.setTouchDragEnabled(event.fullScreen);
            this.showWithAnimation(event.duration);
            IKLog.info(TAG, "EnableLivePreviewWindowEvent222 event.show = " + event.show +", event.jumpFlag = " + event.jumpFlag);

        } else {
            if (this.getVisibility() != View.VISIBLE) {
                return;
            }

            // A window in a half-screen web view hides only when jumpFlag is true; any other
            // window ignores jumpFlag hides when its preview came from sourceType 1.
            if (this.openInHalfScreenWebView) {
                if (!event.jumpFlag) {
                    return;
                }
            }else {
                if (previewData != null && event.jumpFlag && previewData.sourceType == 1){
                    return;
                }
            }
            IKLog.info(TAG, "EnableLivePreviewWindowEvent222 event.show = " + event.show +", event.jumpFlag = " + event.jumpFlag);

            hideWithAnimation(event.duration);
        }
    }

    /**
     * Held in a static field, so every window shares the last manager set through any instance
     * until clearRoomSubModuleManager runs.
     */
    private static SubModuleManager roomSubModuleManager;

    public void setRoomSubModuleManager(SubModuleManager subModuleManager) {
        roomSubModuleManager = subModuleManager;
    }

    public static void clearRoomSubModuleManager() {
        roomSubModuleManager = null;
    }

    /**
     * Also static and shared across instances; the instance setter writes the same class-wide
     * field.
     */
    private static ClubManager clubManager;

    public void setClubManager(ClubManager clubManager) {
        this.clubManager = clubManager;
    }

    public static void clearClubManager() {
        clubManager = null;
    }


    /**
     * 设置当前跳转是属于那个场景
     */
    public void setIsOpenInHalfScreenWebView(boolean isOpenInHalfScreenWebView) {
       this.openInHalfScreenWebView = isOpenInHalfScreenWebView;
    }

    /**
     * 针对直播预览窗口的触摸监听器
     */
    private class PreviewTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Listeners see every touch event before drag handling, including the ones that end in
            // a click.
            for (PreviewOperateListener listener : operateListeners) {
                listener.onPreviewTouch(event);
            }
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // getX/getY are relative to this view, and the view moves with the finger, so the
                // DOWN point stays the finger's offset inside the window for the whole drag.
                touchMoveCount = 0;
                touchDownX = event.getX();
                touchDownY = event.getY();
            } else if (action == MotionEvent.ACTION_MOVE) {
                // The count grows even when dragging is disabled, so a long jittery tap can still
                // suppress the click on UP.
                touchMoveCount++;
                if (!touchDragEnabled) {
                    return false;
                }
                // Stops the parent, such as a scrolling container, from stealing the gesture
                // during a drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // For example, a DOWN at local (20, 30) and a MOVE at local (50, 30) gives movedX
                // 30, so the window shifts 30 px right and the finger is again at local x 20.
                float movedX = event.getX() - touchDownX;
                float movedY = event.getY() - touchDownY;
                float x = getX() + movedX;
                float y = getY() + movedY;
                // The clamp keeps the window inside displayArea; for example, with a right edge of
                // 1080 and a width of 300, x = 900 becomes 780. The bottom check uses fullHeight
                // rather than the current animated height.
                if (displayArea != null) {
                    if (x < displayArea.left) {
                        x = displayArea.left;
                    }
                    if (y < displayArea.top) {
                        y = displayArea.top;
                    }
                    if (x + getWidth() > displayArea.right) {
                        x = displayArea.right - getWidth();
                    }
                    if (y + fullHeight > displayArea.bottom) {
                        y = displayArea.bottom - fullHeight;
                    }
                }
                LivePreviewWindow.this.setX(x);
                LivePreviewWindow.this.setY(y);
            } else if (action == MotionEvent.ACTION_UP) {
                // More than 5 MOVE events count as a drag, and returning true consumes the UP so
                // onClick is not fired.
                return touchMoveCount > 5;
            }
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard avoids registering twice when the view is re-attached, which EventBus would
        // reject; while registered, the onEventMainThread methods receive PreviewState and
        // PreviewParams on the main thread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IKLog.info(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops a detached window from reacting to preview events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        IKLog.info(TAG, "onDetachedFromWindow");
    }

    /**
     * 直播预览窗操作监听器
     */
    public interface PreviewOperateListener {
        /**
         * 当点击预览窗口时
         */
        void onPreviewClick();

        /**
         * 当处理触摸事件时
         */
        void onPreviewTouch(MotionEvent event);

        /**
         * 预览窗口的关闭按钮被点击
         */
        void onPreviewClose();
    }

    /**
     * 针对视频播放纹理视图的监听器
     */
    private class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
            // Once the surface exists, startPreview can build the player for a video preview; with
            // no config it returns without doing anything.
            if (surface == null) {
                return;
            }
            startPreview();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h) {}

        /**
         * Returning true lets the TextureView release the SurfaceTexture itself. The player and
         * playerSurface are released here and rebuilt when the surface becomes available again.
         */
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            releasePlayer();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
    }

}
