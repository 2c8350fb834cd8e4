/*
 * Plays one game live room's video stream in a TextureView and runs the room session around it.
 * The surface callbacks create and attach a VideoPlayer, and lifecycle methods pause and resume
 * it. onVideoEvent feeds player codes into a five-second live-status poll, and when the stream
 * reports not alive, showError swaps in a finish view. Room entry and exit are mirrored in the
 * shared RoomManager, AdminManager and GameLiveSession singletons, while EventBus events drive
 * likes, dialogs, layout and user-info reloads. Exits go through init, which may first show a
 * follow dialog; onLandscapeEnter and showLive tear down the room and rebuild it for another
 * liveModel.
 */
package com.quavatro.cyvozo.business.game.ordinary.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.delegate.model.HeartLikeEvent;
import com.cyvozo.gift.delegate.model.GiftResourceHolder;
import com.cyvozo.gift.delegate.barrage.display.model.BarrageMessage;
import com.cyvozo.gift.giftwall.factory.giftwall.event.CloseGiftWallEvent;
import com.cyvozo.gift.giftwall.factory.packerwall.PackerCallback;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.game.live.CustomTextureView;
import com.quavatro.cyvozo.business.game.live.RoomVideoController;
import com.quavatro.cyvozo.business.game.live.activity.CommonActivityDialog;
import com.quavatro.cyvozo.business.game.live.event.FlagEvent;
import com.quavatro.cyvozo.business.game.live.event.HideActivityIconEvent;
import com.quavatro.cyvozo.business.game.live.event.LiveFinishEvent;
import com.quavatro.cyvozo.business.game.live.event.LiveStatRetryEvent;
import com.quavatro.cyvozo.business.game.live.event.NameEvent;
import com.quavatro.cyvozo.business.game.live.event.PublicMessageEvent;
import com.quavatro.cyvozo.business.game.live.event.RoomInfoRefreshEvent;
import com.quavatro.cyvozo.business.game.live.event.ScreenTapEvent;
import com.quavatro.cyvozo.business.game.live.event.TextCountEvent;
import com.quavatro.cyvozo.business.game.live.event.TimedEvent;
import com.quavatro.cyvozo.business.game.live.event.VisibilityEvent;
import com.quavatro.cyvozo.business.game.live.bar.RoomBottomBar;
import com.quavatro.cyvozo.business.game.live.debugrate.BitrateEvent;
import com.quavatro.cyvozo.business.game.live.finish.GameLiveFinishUserView;
import com.quavatro.cyvozo.business.game.live.model.live.api.GameLiveSession;
import com.quavatro.cyvozo.business.game.live.publicchat.RoomChatHistoryView;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamAckModel;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.entity.JoinRoomPrivilegeModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomUserLevelUpdate;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.helper.DisplayCollisionDetector;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.share.RoomShareHelper;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.dialog.KickPersonDialog;
import com.quavatro.cyvozo.business.room.ui.event.ResumeEvent;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.business.audio.share.AudioSceneResolver;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.increase.follow.FollowAnchorConfig;
import com.quavatro.cyvozo.increase.follow.FollowAnchorDialog;
import com.quavatro.cyvozo.increase.level.view.UserLevelRemindDialog;
import com.quavatro.cyvozo.business.share.ShareResultHandler;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.mechanism.log.ActivityTimer;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.log.SessionHolder;
import com.quavatro.cyvozo.mechanism.model.KeyValue;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.model.NoticeItem;
import com.quavatro.cyvozo.mechanism.chatter.util.PublicMessageRenderer;
import com.quavatro.cyvozo.mechanism.log.model.PlayerOpenInfoModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGameRoomZoom;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveViewQuit;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.functions.Func1;
import rx.Subscriber;

/**
 * Acts as the room view for a presenter, which it gets through setPresenter or bindListener or
 * creates itself in onCreateView, and receives live status, public messages and errors back
 * through the callback methods. The MediaPlayer listener methods are empty; playback events arrive
 * through onVideoEvent instead.
 */
public class GameOrdinaryLiveFragment2 extends RoomOrdinaryBaseFragment implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener, View.OnClickListener, PackerCallback, RoomChatHistoryView.OnDismissListener, RoomCallbacks.ExtraRoomListener, KickPersonDialog.KickPersonListener, VideoEvent.EventListener {
    private static final String TAG = "d";
    private CustomTextureView textureView;
    private Surface surface;
    private VideoPlayer videoPlayer;
    private RoomCallbacks.GameRoomListener presenter;
    private RoomVideoController videoController;
    /**
     * True until the first surface arrives. Only that first onSurfaceTextureAvailable starts
     * playback; later ones just reattach the surface.
     */
    private boolean firstSurface = true;
    /**
     * Lets onResume skip resumePlay on the first resume, since playback then starts from the
     * surface callback.
     */
    private boolean firstResume = true;
    private LiveModel liveModel = null;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int statusBarHeight = 0;
    private RoomBottomBar bottomBar = null;
    private RelativeLayout rootLayout = null;
    private GameLiveFinishUserView finishView = null;
    private boolean finished = false;
    private RelativeLayout finishContainer = null;
    private SimpleDraweeView backgroundView = null;
    private SimpleDraweeView loadingView = null;
    /**
     * Cleared by showError. The reschedules in liveStatCallback and onLiveStat check it, so their
     * polling ends once the finish view is shown.
     */
    private boolean pollLiveStat = true;
    /**
     * LANDINIT is the 16:9 video under the title bar, LAND the video fitted to the landscape
     * screen, and PORTRAIT the full-height video. Taps, dialogs, barrage and loading images branch
     * on it.
     */
    private Screen screen = Screen.LANDINIT;
    private boolean bottomBarShown = true;
    private boolean firstLike = true;
    /**
     * Set from the player on video event 6 and sent with bitrate reports; both stay 0 until that
     * event arrives.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Wall-clock millis when the current live was entered; showLive resets it for each new live.
     */
    private long enterTime = 0L;
    /**
     * Guards onLandscapeEnter so its teardown runs once, until showLive sets it back to false.
     */
    private Boolean released = false;
    public String tabKey = null;
    private String from = "inke";
    public PlayerOpenInfoModel playerOpenInfo = null;
    private CommonActivityDialog activityDialog = null;
    /**
     * Limits the follow dialog to one showing per live; showLive resets it.
     */
    private boolean followDialogShown = false;
    private Runnable liveStatRunnable = new Runnable() {
        @Override
        public void run() {
            // Requests the status of the current live. The answer lands in liveStatCallback, which
            // may post this runnable again and so forms the poll loop; liveModel must be non-null
            // whenever it runs.
            LiveNetManager.getLiveStat(GameOrdinaryLiveFragment2.this.liveStatCallback, GameOrdinaryLiveFragment2.this.liveModel.id, GameOrdinaryLiveFragment2.this.liveModel.stream_addr, GameOrdinaryLiveFragment2.this.liveModel.live_type, GameOrdinaryLiveFragment2.this.liveModel.multi).subscribe(new DefaultSubscriber("RoomTeenOrdinaryFragment"));
        }
    };
    /**
     * While pollLiveStat is set, this reposts liveStatRunnable after 5000 ms on an empty result,
     * on alive 1 or on failure. Alive 0 calls showError, which stops the loop, and any other alive
     * value ends polling without a finish view. Unlike scheduleLiveStat, these reposts do not
     * remove a pending run first.
     */
    private HttpCallback<HttpResponse2<LiveStatModel>> liveStatCallback = new HttpCallback() {
        public void handleLiveStat(HttpResponse2<LiveStatModel> httpResponse2) {
            LiveStatModel data = httpResponse2.getResultEntity();
            if (data == null) {
                if (GameOrdinaryLiveFragment2.this.pollLiveStat) {
                    GameOrdinaryLiveFragment2.this.handler.postDelayed(GameOrdinaryLiveFragment2.this.liveStatRunnable, 5000L);
                }
            } else {
                switch (data.alive) {
                    case 0:
                        GameOrdinaryLiveFragment2.this.showError((String) null);
                        return;
                    case 1:
                        if (GameOrdinaryLiveFragment2.this.pollLiveStat) {
                            GameOrdinaryLiveFragment2.this.handler.postDelayed(GameOrdinaryLiveFragment2.this.liveStatRunnable, 5000L);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            // handleLiveStat reads the entity through getResultEntity, so the raw response is cast
            // to HttpResponse2; any other response type would throw ClassCastException.
            handleLiveStat((HttpResponse2) httpResponse);
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            if (GameOrdinaryLiveFragment2.this.pollLiveStat) {
                GameOrdinaryLiveFragment2.this.handler.postDelayed(GameOrdinaryLiveFragment2.this.liveStatRunnable, 5000L);
            }
        }
    };
    /**
     * Registered with ShareResultCenter by bindListeners and removed by unregisterListeners.
     */
    private final ShareResultObserver shareObserver = result -> onShareResult(result);
    /**
     * Registered for message 3050 in bindListeners; any such message releases the player whatever
     * its arguments.
     */
    private MessageListener messageListener = new MessageListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object payload) {
            GameOrdinaryLiveFragment2.this.releasePlayer();
        }
    };

    @Override
    public boolean isLandscape() {
        return this.finished;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void setLandscapeMode(boolean isLandscape) {
    }

    @Override
    public Screen getScreen() {
        return this.screen;
    }

    @Override
    public void setPresenter(Object presenter) {
        // Casts to GameRoomListener, so a presenter of another type throws ClassCastException.
        // When the live is valid, onCreateView later replaces this presenter with a new
        // RoomOrdinaryPresenter.
        bindListener((RoomCallbacks.GameRoomListener) presenter);
    }

    @Override
    public void onResult(String tag) {
        // Opens the pay web page and passes the tag through unchanged.
        DMGT.gotoPayWebPage(getActivity(), tag);
    }

    /**
     * The stored enterTime is the base for viewing durations in the quit tracking, in leaveRoom
     * and in the follow dialog delay. Admin state is reset because AdminManager is a shared
     * singleton that may still hold the previous room's values. A missing liveModel or creator
     * finishes the activity here, and the later view callbacks then skip their room setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.enterTime = System.currentTimeMillis();
        AdminManager.getInstance().setAdmin(false);
        AdminManager.getInstance().setPending(false);
        Bundle args = getArguments();
        if (args != null) {
            this.liveModel = (LiveModel) args.getSerializable("liveModel");
            this.tabKey = args.getString("tab_key");
            this.from = args.getString("from");
        }
        if (this.liveModel == null || this.liveModel.creator == null) {
            finishActivity();
        } else {
            requestJoinPrivilege("join_room", this.liveModel);
        }
    }

    @Override
    public void onLandscapeEnter() {
        // Tears down the current room. It sends the leave notice, resets admin and session state,
        // drops all pending handler work including the status poll, removes listeners, releases
        // the player and tracks a quit event with the seconds since enterTime.
        if (!this.released.booleanValue()) {
            release();
            RoomMessages.notifyRoomLeave(this.liveModel.id, false);
            AdminManager.getInstance().setAdmin(false);
            AdminManager.getInstance().setPending(false);
            GameLiveSession.getInstance().clear();
            this.handler.removeCallbacksAndMessages(null);
            pausePlay();
            unregisterListeners();
            // Reset so that sendLike flags the next room's first like as first again.
            this.firstLike = true;
            releasePlayer();
            if (!(this.liveModel == null || this.liveModel.creator == null)) {
                TrackLiveViewQuit quit = new TrackLiveViewQuit();
                quit.live_id = this.liveModel.id;
                quit.live_uid = String.valueOf(this.liveModel.creator.id);
                // Integer seconds: entering 95500 ms ago gives 95.
                quit.duration_s = String.valueOf((System.currentTimeMillis() - this.enterTime) / 1000);
                quit.timestamp = SessionHolder.getInstance().getCurrentValue();
                RoomTracker.track(quit);
            }
            this.released = true;
        }
    }

    @Override
    public void showLive(LiveModel liveModel) {
        // Rebuilds the room for a new liveModel after onLandscapeEnter. It clears released, resets
        // the enter time and follow flag, reloads status, A/B data, user info and public messages,
        // then restarts playback and listeners before laying out.
        this.released = false;
        this.liveModel = liveModel;
        if (!(this.backgroundView == null || this.liveModel == null || this.liveModel.creator == null)) {
            this.backgroundView.setImageURI(ServiceLocator.getInstance().getService(HostResolver.class).resolve(this.liveModel.creator.portrait));
        }
        this.enterTime = System.currentTimeMillis();
        this.followDialogShown = false;
        this.presenter.loadLiveStat(this.liveModel.id, this.liveModel.stream_addr);
        RoomManager.ins().setInRoom();
        RoomManager.ins().creator = this.liveModel.creator;
        RoomManager.ins().setCurrentLive(this.liveModel);
        if (this.liveModel != null) {
            RoomManager.ins().roomId = this.liveModel.id;
        }
        this.presenter.loadAbTest();
        this.presenter.loadUserInfo(this.liveModel.creator.id, this.liveModel.id, this.tabKey, this.from);
        this.presenter.loadPublicMessages(this.liveModel.id);
        resumePlay();
        bindListeners();
        // Keeps the landscape layout only when already in LAND and the new live has landscape 1.
        // Otherwise rotate 1 gives the 16:9 title-bar layout and any other value the portrait
        // layout.
        if (this.screen == Screen.LAND && this.liveModel.landscape == 1) {
            showLandscape();
        } else {
            updateScreenMode(this.liveModel.rotate == 1);
        }
        // Maps the live's from value to a join source. Here FUJINABCD_game is sent as
        // FUJINABCD_live, game_card and any game_player_ prefix as datingHall, and anything else
        // unchanged; the result of getLastLocation is dereferenced directly.
        if ("FUJINABCD_game".equals(this.liveModel.from)) {
            RoomMessages.notifyRoomJoin(this.liveModel.id, LocationManager.getInstance().getLastLocation().location, this.liveModel.slot, "FUJINABCD_live", false);
        } else if ("game_card".equals(this.liveModel.from) || (this.liveModel.from != null && this.liveModel.from.startsWith("game_player_"))) {
            RoomMessages.notifyRoomJoin(this.liveModel.id, LocationManager.getInstance().getLastLocation().location, this.liveModel.slot, "datingHall", false);
        } else {
            RoomMessages.notifyRoomJoin(this.liveModel.id, LocationManager.getInstance().getLastLocation().location, this.liveModel.slot, this.liveModel.from, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teen_ordinary_fragment, container, false);
        // onClick acts only on the close button and rl_root ids.
        view.setOnClickListener(this);
        // Without a valid live, onCreate has already finished the activity. The bare view is
        // returned with no presenter, player or layout, and onActivityCreated makes the same
        // check.
        if (this.liveModel == null || this.liveModel.creator == null) {
            return view;
        }
        // Replaces any presenter passed to setPresenter earlier.
        this.presenter = new RoomOrdinaryPresenter(this);
        // Screen size must be known before initViews and updateScreenMode size the texture view.
        initScreenSize();
        initViews(view);
        updateScreenMode(this.liveModel.rotate == 1);
        // Guarded because onStart also registers, and greenrobot EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.presenter.loadLiveStat(this.liveModel.id, this.liveModel.stream_addr);
        RoomManager.ins().setInRoom();
        RoomManager.ins().creator = this.liveModel.creator;
        RoomManager.ins().roomActivity = getActivity();
        if (this.liveModel != null) {
            RoomManager.ins().roomId = this.liveModel.id;
        }
        this.presenter.loadAbTest();
        this.presenter.loadPublicMessages(this.liveModel.id);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because playback starts from onSurfaceTextureAvailable.
        // Later resumes restart or reattach the player.
        if (!this.firstResume) {
            resumePlay();
        } else {
            this.firstResume = false;
        }
        // User info is reloaded on every resume.
        if (this.presenter != null && this.liveModel != null && this.liveModel.creator != null) {
            this.presenter.loadUserInfo(this.liveModel.creator.id, this.liveModel.id, this.tabKey, this.from);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only detaches the display and does not stop the player. resumePlay reattaches it, and
        // restarts the stream only if it is no longer playing.
        pausePlay();
    }

    public void initViews(View view) {
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        this.textureView = (CustomTextureView) view.findViewById(R.id.textureview);
        // Non-opaque, so the layers beneath show through transparent areas of the texture.
        this.textureView.setOpaque(false);
        // The surface callbacks create the player and start the first playback.
        this.textureView.setSurfaceTextureListener(this);
        this.videoController = (RoomVideoController) view.findViewById(R.id.videocontroller);
        this.videoController.setActivity(getActivity());
        this.bottomBar = (RoomBottomBar) view.findViewById(R.id.ll_bottombar);
        this.bottomBar.setOnClickListener(this);
        this.bottomBar.setData(this.liveModel);
        this.bottomBar.setTeenMode(true);
        this.finishContainer = (RelativeLayout) view.findViewById(R.id.rl_finish);
        this.backgroundView = (SimpleDraweeView) view.findViewById(R.id.background);
        if (!(this.liveModel == null || this.liveModel.creator == null)) {
            this.backgroundView.setImageURI(ServiceLocator.getInstance().getService(HostResolver.class).resolve(this.liveModel.creator.portrait));
        }
        this.loadingView = (SimpleDraweeView) view.findViewById(R.id.loading);
    }

    public void onEventMainThread(NoticeItem item) {
        // Only order-1 notices whose title contains one of the two title-change strings rename the
        // live; the new name comes from content.
        if (item.order == 1 && item.title != null) {
            if (item.title.contains(AppContext.getString(R.string.live_title_modify_notice)) || item.title.contains(AppContext.getString(R.string.live_title_modify_title))) {
                updateLiveName(item.content);
            }
        }
    }

    private void updateLiveName(String roomName) {
        if (this.liveModel != null && roomName != null) {
            this.liveModel.name = roomName;
            // Republished so RoomManager holds the renamed model.
            RoomManager.ins().setCurrentLive(this.liveModel);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same validity check as onCreateView; without a valid live nothing is bound or announced.
        if (this.liveModel == null || this.liveModel.creator == null) {
            return;
        }
        bindListeners();
        // Same source mapping as showLive, except that FUJINABCD_game is sent as FUJINABCD here.
        if ("FUJINABCD_game".equals(this.liveModel.from)) {
            RoomMessages.notifyRoomJoin(this.liveModel.id, LocationManager.getInstance().getLastLocation().location, this.liveModel.slot, "FUJINABCD", false);
        } else if ("game_card".equals(this.liveModel.from) || (this.liveModel.from != null && this.liveModel.from.startsWith("game_player_"))) {
            RoomMessages.notifyRoomJoin(this.liveModel.id, LocationManager.getInstance().getLastLocation().location, this.liveModel.slot, "datingHall", false);
        } else {
            RoomMessages.notifyRoomJoin(this.liveModel.id, LocationManager.getInstance().getLastLocation().location, this.liveModel.slot, this.liveModel.from, false);
        }
    }

    private void requestJoinPrivilege(String type, LiveModel model) {
        if (model != null && model.creator != null) {
            // The filter drops null, failed and empty responses, so onNext only sees a non-empty
            // data list; errors are only printed.
            LiveNetManager.joinRoomPrivilege(type, model).filter(new Func1<HttpResponse2<JoinRoomPrivilegeModel>, Boolean>() {
                @Override
                public Boolean call(HttpResponse2<JoinRoomPrivilegeModel> requestJoinRoomResultModelHttpResponse2) {
                    return requestJoinRoomResultModelHttpResponse2 != null && requestJoinRoomResultModelHttpResponse2.isSuccess() && requestJoinRoomResultModelHttpResponse2.getResultEntity() != null && requestJoinRoomResultModelHttpResponse2.getResultEntity().getData() != null && !requestJoinRoomResultModelHttpResponse2.getResultEntity().getData().isEmpty();
                }
            }).subscribe(new Subscriber<HttpResponse2<JoinRoomPrivilegeModel>>() {
                public void handlePrivilege(HttpResponse2<JoinRoomPrivilegeModel> requestJoinRoomPrivilegeHttpResponse2) {
                    List<JoinRoomPrivilegeModel.DataBean> list = requestJoinRoomPrivilegeHttpResponse2.getResultEntity().getData();
                    for (int i = 0; i < list.size(); i++) {
                        JoinRoomPrivilegeModel.DataBean data = list.get(i);
                    }
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(HttpResponse2<JoinRoomPrivilegeModel> baseObject) {
                    handlePrivilege(baseObject);
                }
            });
        }
    }

    private void initPlayer() {
        // Creates the player at most once, until releasePlayer clears the field. surface may still
        // be null here; onSurfaceTextureAvailable attaches it once it exists.
        if (this.videoPlayer == null) {
            SDKToolkit.setApplicationContext(AppContext.getApplication().getApplicationContext());
            this.videoPlayer = new VideoPlayer(AppContext.getApplication());
            this.videoPlayer.setEventListener(this);
            this.videoPlayer.setDisplay((Surface) null);
            this.videoPlayer.setDisplay(this.surface);
        }
    }

    public void startPlay() {
        initPlayer();
        // Nothing starts without a non-empty stream address. showLoading uses loadingView, so
        // initViews must have run before this.
        if (this.liveModel != null && !TextUtils.isEmpty(this.liveModel.stream_addr) && this.videoPlayer != null) {
            showLoading();
            this.videoPlayer.setStreamUrl(this.liveModel.stream_addr, false);
            // Records the play start in RoomManager just before the player starts.
            RoomManager.ins().setEnterTime(System.currentTimeMillis());
            this.videoPlayer.start();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close button. In LAND it tracks a zoom event with screen 2 and posts
        // VisibilityEvent(false) instead of leaving; other layouts leave through onPortraitEnter,
        // which calls init.
        if (id == R.id.iv_game_live_room_close) {
            if (this.screen == Screen.LAND) {
                TrackGameRoomZoom trackZoom = new TrackGameRoomZoom();
                trackZoom.screen = "2";
                if (RoomManager.ins().currentLive != null) {
                    trackZoom.live_id = RoomManager.ins().currentLive.id;
                    if (RoomManager.ins().currentLive.creator != null) {
                        trackZoom.live_uid = String.valueOf(RoomManager.ins().currentLive.creator.id);
                    }
                }
                RoomTracker.track(trackZoom);
                EventBus.getDefault().post(new VisibilityEvent(false));
            } else {
                onPortraitEnter();
            }
        }
        if (id == R.id.rl_root) {
            // Taps on the root layout send a like.
            sendLike();
        }
    }

    private void sendLike() {
        int index;
        String color;
        // getResourceDir supplies both the like index and the colour suffix.
        String resourceAddress = ServiceLocator.getInstance().getService(ResourceManagerService.class).getResourceDir();
        // the resource dir has the form "<index>-<suffix>"
        if (TextUtils.isEmpty(resourceAddress)) {
            color = "-";
            index = 0;
        } else {
            String[] strIds = resourceAddress.split("-");
            // Any split other than two parts falls back to index 0 and colour "-". For example,
            // "12-ab" gives index 12 and colour "-ab", while "12-ab-c" splits into three parts and
            // falls back. parseInt throws NumberFormatException if the first part is not an
            // integer.
            if (strIds.length != 2) {
                color = "-";
                index = 0;
            } else {
                index = Integer.parseInt(strIds[0]);
                color = "-" + strIds[1];
            }
        }
        // The local heart event is posted on every tap, even when likes are forbidden;
        // isForbidLike only skips the room message.
        if (RoomManager.ins().heartColor != null) {
            EventBus.getDefault().post(new HeartLikeEvent(2, index, RoomManager.ins().heartColor.getRgb(), color));
        } else {
            EventBus.getDefault().post(new HeartLikeEvent(2, index, null, color));
        }
        // firstLike turns false only after a first like sent with a heart colour, so likes without
        // a colour keep being flagged as first.
        if (!RoomManager.ins().isForbidLike) {
            boolean isFirstLike = this.firstLike;
            RoomMessages.sendLike(RoomManager.ins().heartColor, isFirstLike, index);
            if (RoomManager.ins().heartColor != null && isFirstLike) {
                this.firstLike = false;
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Does nothing once textureView is null. Each new texture gets a new Surface that is
        // attached to the player, and only the first one starts playback.
        if (this.textureView != null) {
            this.surface = new Surface(texture);
            initPlayer();
            if (this.videoPlayer != null) {
                this.videoPlayer.setDisplay(this.surface);
            }
            if (this.firstSurface) {
                startPlay();
                this.firstSurface = false;
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        // Resizes the texture buffer to the new view size when the layout switches between modes.
        texture.setDefaultBufferSize(width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Detaches the player, then releases the Surface. Returning true tells the TextureView to
        // release the SurfaceTexture itself.
        if (this.videoPlayer != null) {
            this.videoPlayer.setDisplay((Surface) null);
        }
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = null;
        return true;
    }

    @Override
    public void onDestroy() {
        // Teardown order: player, room exit with leave notice, all handler work including the
        // poll, listeners, finish-view subscriptions and the activity dialog, and then the shared
        // renderer caches and collision state.
        super.onDestroy();
        releasePlayer();
        releaseAll();
        EventBus.getDefault().unregister(this);
        exitRoom();
        this.handler.removeCallbacksAndMessages(null);
        unregisterListeners();
        if (this.finishView != null) {
            this.finishView.unsubscribe();
        }
        dismissActivityDialog();
        PublicMessageRenderer.clearCaches();
        DisplayCollisionDetector.reset();
    }

    public void dismissActivityDialog() {
        // Dismisses the dialog and frees its web view before dropping the reference, so a dialog
        // from TextCountEvent replaces the old one instead of stacking on it.
        if (this.activityDialog != null) {
            this.activityDialog.dismiss();
            this.activityDialog.releaseWebView();
            this.activityDialog = null;
        }
    }

    public void releasePlayer() {
        // Detaches, stops and releases the player, then nulls the field so that initPlayer creates
        // a new one; repeated calls do nothing once the field is null.
        if (this.videoPlayer != null) {
            this.videoPlayer.setDisplay((SurfaceHolder) null);
            this.videoPlayer.stop();
            this.videoPlayer.release();
            this.videoPlayer = null;
        }
    }

    public void showLoading() {
        // Each branch sets a placeholder drawable, then loads the cover from extra over it when
        // present. PORTRAIT uses room_change_bg, and LAND and LANDINIT use the landscape loading
        // image; liveModel must be non-null.
        this.loadingView.setVisibility(View.VISIBLE);
        if (this.screen == Screen.LAND) {
            this.loadingView.setImageResource(R.drawable.game_room_loading_land);
            if (this.liveModel.extra != null) {
                String cover = ServiceLocator.getInstance().getService(HostResolver.class).resolveWs(this.liveModel.extra.cover);
                ImageLoader2.loadImage(this.loadingView, cover, ImageRequest.CacheChoice.DEFAULT);
            }
        } else if (this.screen == Screen.PORTRAIT) {
            this.loadingView.setImageResource(R.drawable.room_change_bg);
            if (this.liveModel.extra != null) {
                String cover2 = ServiceLocator.getInstance().getService(HostResolver.class).resolveWs(this.liveModel.extra.cover);
                ImageLoader2.loadImage(this.loadingView, cover2, ImageRequest.CacheChoice.DEFAULT);
            }
        } else {
            this.loadingView.setImageResource(R.drawable.game_room_loading_land);
            if (this.liveModel.extra != null) {
                String cover3 = ServiceLocator.getInstance().getService(HostResolver.class).resolveWs(this.liveModel.extra.cover);
                ImageLoader2.loadImage(this.loadingView, cover3, ImageRequest.CacheChoice.DEFAULT);
            }
        }
    }

    @Override
    public void onVideoEvent(int event) {
        // Codes 3, 4 and 110 restart the five-second status poll, and 6 reveals the texture and
        // records the video size. 501 posts the bitrate with that size, and 602 reports
        // player-open data to the presenter when playerOpenInfo is set; all other codes are
        // ignored.
        switch (event) {
            case 3:
                scheduleLiveStat();
                return;
            case 4:
                scheduleLiveStat();
                return;
            case 5:
                return;
            case 6:
                this.textureView.setVisibility(View.VISIBLE);
                this.videoWidth = this.videoPlayer.ijkMediaPlayer.getVideoWidth();
                this.videoHeight = this.videoPlayer.ijkMediaPlayer.getVideoHeight();
                return;
            case 110:
                scheduleLiveStat();
                return;
            case 501:
                EventBus.getDefault().post(new BitrateEvent(this.videoPlayer.getCurPlayerBitrate(), this.videoWidth, this.videoHeight));
                return;
            case 602:
                if (this.playerOpenInfo != null) {
                    this.playerOpenInfo.setServer(this.videoPlayer.getCurIPString());
                    this.playerOpenInfo.setDetail_time(this.videoPlayer.getPlayerOpenDetail());
                    // Falls back to id "0" and an empty log source when no live is set.
                    this.presenter.onPlayerOpen(this.playerOpenInfo, 0, this.liveModel == null ? "0" : this.liveModel.id, this.liveModel == null ? "" : this.liveModel.logFrom, ActivityTimer.getInstance().getElapsed());
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        // Display metrics follow the current orientation, so onConfigurationChanged calls this
        // again before relayout.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // -1 marks a status bar height dimen that was not found.
        this.statusBarHeight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : -1;
    }

    private void updateScreenMode(boolean isLandscape) {
        // rotate 1, and portrait orientation in onConfigurationChanged, lead to the 16:9 title-bar
        // layout. Otherwise the full-height portrait layout is used, without a fullscreen button.
        if (isLandscape) {
            showLandInit();
            return;
        }
        this.videoController.setFullscreenButtonVisible(false);
        this.textureView.setEnableChangeHeight(false);
        showPortrait();
    }

    private void showLandInit() {
        this.textureView.setEnableChangeHeight(true);
        this.videoController.setFullscreenButtonVisible(true);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.textureView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.rl_titlebar);
        int width = this.screenWidth;
        // 16:9 video below the title bar
        int height = width / 16 * 9;
        // Integer division runs first: width 1080 gives 1080 / 16 = 67, then 67 * 9 = 603.
        params.width = width;
        params.height = height;
        this.textureView.setLayoutParams(params);
        this.screen = Screen.LANDINIT;
        if (!this.bottomBar.isBarShown()) {
            // Shows the bar again if LAND had hidden it; the argument is always true here because
            // screen was just set to LANDINIT.
            this.bottomBar.showWithAnimation(this.screen != Screen.LAND);
        }
        this.bottomBar.resetState();
        this.bottomBar.resetCloseIcon();
        this.bottomBarShown = true;
        this.bottomBar.hideToggleIcon();
    }

    private void showLandscape() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.textureView.getLayoutParams();
        // Drops the below-title-bar rule from LANDINIT so the video starts at the top.
        params.addRule(RelativeLayout.BELOW, 0);
        int height = this.screenHeight;
        // Starts from the full height. A height of 1080 gives width 120 * 16 = 1920; if the screen
        // is only 1800 wide, the branch below uses width 1800 and height 1800 * 9 / 16 = 1012.
        int width = height / 9 * 16;
        // fit the 16:9 video into the screen width
        if (width > this.screenWidth) {
            height = this.screenWidth * 9 / 16;
            width = this.screenWidth;
        }
        params.width = width;
        params.height = height;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        this.textureView.setHeight(params.height);
        this.textureView.setEnableChangeHeight(false);
        this.screen = Screen.LAND;
        if (this.bottomBar.isBarShown()) {
            this.bottomBar.hideWithAnimation();
        }
        this.bottomBar.releaseListeners();
        this.bottomBarShown = false;
        this.videoController.setFullscreenButtonVisible(false);
    }

    private void showPortrait() {
        if (this.textureView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.textureView.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, 0);
            params.width = this.screenWidth;
            // Fills the screen below the status bar.
            params.height = this.screenHeight - this.statusBarHeight;
            this.textureView.setLayoutParams(params);
            this.textureView.setHeight(this.screenHeight - this.statusBarHeight);
            this.textureView.setEnableChangeHeight(false);
        }
        this.screen = Screen.PORTRAIT;
        this.bottomBar.resetState();
        this.bottomBar.resetCloseIcon();
        this.videoController.setFullscreenButtonVisible(false);
    }

    public void onEventMainThread(LiveFinishEvent event) {
        if (event != null) {
            // A live-finish event shows the finish view the same way an alive value of 0 does.
            showError((String) null);
        }
    }

    public void onEventMainThread(LiveStatRetryEvent event) {
        if (event != null) {
            scheduleLiveStat();
        }
    }

    public void onEventMainThread(ScreenTapEvent event) {
        // In LANDINIT a tap neither likes nor toggles the bar; in the other layouts a tap likes
        // and toggles.
        if (this.screen != Screen.LANDINIT) {
            sendLike();
        }
        toggleBottomBar();
    }

    public void onEventMainThread(NameEvent event) {
        if (event != null && !TextUtils.isEmpty(event.name)) {
            // Shows the name as a blocking message; dismissing it exits through init.
            showErrorDialog(event.name);
        }
    }

    public void onEventMainThread(KeyValue keyValue) {
        // Only the SESSION_EXPIRE key logs the user out.
        if (keyValue != null && "SESSION_EXPIRE".equals(keyValue.key)) {
            onSessionExpired(keyValue.value);
        }
    }

    public void onEventMainThread(RoomInfoRefreshEvent event) {
        if (this.presenter != null && this.liveModel != null) {
            this.presenter.loadUserInfo(this.liveModel.creator.id, this.liveModel.id, this.tabKey, this.from);
        }
    }

    public void onEventMainThread(RoomUserLevelUpdate event) {
        UserLevelRemindDialog dialog = new UserLevelRemindDialog(getContext());
        dialog.showLevelUpdate(event);
    }

    public void onEventMainThread(TimedEvent event) {
        KickPersonDialog dialog;
        // The dialog's landscape flag follows the current layout, and the fragment receives its
        // kick callbacks.
        if (this.screen == Screen.LAND) {
            dialog = new KickPersonDialog(getActivity(), true);
        } else {
            dialog = new KickPersonDialog(getActivity(), false);
        }
        if (event != null) {
            dialog.setKickInfo(event.timestamp, event.tag);
        }
        dialog.setKickPersonListener(this);
        dialog.show();
    }

    public void onEventMainThread(GiftResourceHolder event) {
        if (event != null && event.resource != null && event.resource.sender != null) {
            // Gift notices become barrage messages only in LAND.
            if (this.screen == Screen.LAND) {
                EventBus.getDefault().post(new BarrageMessage(event.resource.content, event.resource.type, event.resource.sender, null, 0, null, null, null));
            }
        }
    }

    public void onEventMainThread(TextCountEvent event) {
        if (event != null && !TextUtils.isEmpty(event.text)) {
            // Replaces any open activity dialog with a new web dialog configured from count and
            // text.
            dismissActivityDialog();
            this.activityDialog = new CommonActivityDialog(getContext(), event.count);
            WebKitParam param = new WebKitParam(event.text);
            this.activityDialog.applyParams(param);
            this.activityDialog.show();
        }
    }

    public void onEventMainThread(HideActivityIconEvent event) {
        if (event != null) {
            this.bottomBar.hideActivityIcon();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen size is read again because width and height swap with orientation.
        initScreenSize();
        // Portrait orientation switches to the 16:9 title-bar layout and clears the fullscreen bit
        // (-1025 is ~1024, the FLAG_FULLSCREEN value) together with FLAG_LAYOUT_NO_LIMITS.
        // Landscape orientation switches to the fitted layout and sets FLAG_FULLSCREEN.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateScreenMode(true);
            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags &= -1025;
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            return;
        }
        showLandscape();
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void bindListener(RoomCallbacks.GameRoomListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateProgress(int progress) {
        DMGT.gotoOtherUserHome((Context) getActivity(), progress);
    }

    @Override
    public void init() {
        // The close button, confirmLeaveRoom, the error dialog and ResumeEvent all end here. A
        // loaded config that passes shouldShowFollowDialog shows the follow dialog; otherwise the
        // room is left at once.
        FollowAnchorConfig buildInfo = FollowAnchorConfig.load();
        if (buildInfo == null || !shouldShowFollowDialog(buildInfo)) {
            leaveRoom();
        } else {
            showFollowDialog(buildInfo);
        }
    }

    private void leaveRoom() {
        // Hides the keyboard, reports the viewing seconds, exits the room and finishes the
        // activity, in that order.
        if (this.rootLayout != null) {
            KeyboardUtils.hideKeyboardFromWindow(getActivity(), this.rootLayout.getWindowToken());
        }
        if (!(this.liveModel == null || this.liveModel.creator == null)) {
            LiveTrackLogger.reportViewQuit(this.liveModel.id, this.liveModel.creator.id, (System.currentTimeMillis() - this.enterTime) / 1000, this.liveModel.from, this.liveModel.token);
        }
        exitRoom();
        finishActivity();
    }

    private boolean shouldShowFollowDialog(FollowAnchorConfig buildInfo) {
        // Example with status 1 and show_time 60: a viewer who entered 75 s ago sees the dialog,
        // while one who entered 40 s ago leaves directly. The dialog never shows twice per live or
        // after the finish view.
        if (this.followDialogShown || buildInfo.status != 1 || getActivity() == null || getActivity().isFinishing() || this.finished) {
            return false;
        }
        if ((System.currentTimeMillis() - this.enterTime) / 1000 < buildInfo.show_time) {
            return false;
        }
        return true;
    }

    private void showFollowDialog(FollowAnchorConfig buildInfo) {
        // Marked before showing, so a second init leaves instead of stacking another dialog.
        this.followDialogShown = true;
        final FollowAnchorDialog dialog = new FollowAnchorDialog(getActivity());
        dialog.bindConfig(buildInfo);
        dialog.setLiveModel(this.liveModel);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // onFollowExit follows the anchor and then leaves, onClose only dismisses and stays in the
        // room, and onExit leaves without following.
        dialog.setActionListener(new FollowAnchorDialog.ActionListener() {
            @Override
            public void onFollowExit() {
                dialog.dismiss();
                if (!(GameOrdinaryLiveFragment2.this.liveModel == null || GameOrdinaryLiveFragment2.this.liveModel.creator == null)) {
                    ServiceLocator.getInstance().getService(UserInfoService.class).follow(GameOrdinaryLiveFragment2.this.liveModel.creator, null).subscribe(new DefaultSubscriber("unfollowUser error"));
                }
                GameOrdinaryLiveFragment2.this.leaveRoom();
            }

            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public void onExit() {
                dialog.dismiss();
                GameOrdinaryLiveFragment2.this.leaveRoom();
            }
        });
        dialog.show();
    }

    public void exitRoom() {
        release();
        // Clears the room activity reference, sends the leave notice, drops admin state and clears
        // the game session.
        RoomManager.ins().roomActivity = null;
        if (this.liveModel != null) {
            RoomMessages.notifyRoomLeave(this.liveModel.id, false);
        }
        AdminManager.getInstance().setAdmin(false);
        GameLiveSession.getInstance().clear();
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    // polls the live status again after 5 seconds
    public void scheduleLiveStat() {
        // Removing first keeps at most one pending run, so repeated player events within five
        // seconds push the poll back instead of stacking requests.
        this.handler.removeCallbacks(this.liveStatRunnable);
        this.handler.postDelayed(this.liveStatRunnable, 5000L);
    }

    private void releaseAll() {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration follows start and stop, so events posted while the fragment is stopped are
        // not received.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void confirmLeaveRoom() {
        init();
    }

    @Override
    public void showError(String msg) {
        // Guarded by finished, which is set only when the finish container exists. It stops
        // polling, shows the finish view, hides the bottom bar, releases the player and posts
        // close and clear notices to other room components.
        if (getActivity() != null && !this.finished) {
            this.pollLiveStat = false;
            if (this.screen == Screen.LAND) {
                EventBus.getDefault().post(new VisibilityEvent(false));
            }
            dismissActivityDialog();
            KeyboardUtils.hideKeyboardFromToken(this.rootLayout.getWindowToken(), getActivity());
            this.finishView = new GameLiveFinishUserView(getActivity());
            // Null and empty messages both load the finish view by live id.
            if (msg == null || TextUtils.isEmpty(msg)) {
                this.finishView.loadLive(this.liveModel.id, this);
            } else {
                this.finishView.loadLive(msg, this);
            }
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (this.finishContainer != null) {
                this.finishContainer.removeAllViews();
                this.finishContainer.addView(this.finishView, param);
                EventBus.getDefault().post(new CloseGiftWallEvent());
                this.finished = true;
                if (this.bottomBar != null) {
                    this.bottomBar.setVisibility(View.GONE);
                }
            }
            releasePlayer();
            MessageDispatcher.getInstance().post(2088, 0, 0, null);
            ServiceLocator.getInstance().postEvent("event_clearroom_dialog", new Object[0]);
            EventBus.getDefault().post(new FlagEvent(false));
            ServiceLocator.getInstance().postEvent("WEB_VIEW_DIALOG_CLOSE", new Object[0]);
        }
    }

    private void resumePlay() {
        // With no player it creates and starts one, a stopped player restarts the stream, and a
        // playing one is left alone. The surface is then attached unless RoomManager reports
        // isPhoning.
        if (this.videoPlayer == null) {
            initPlayer();
            startPlay();
        } else if (!this.videoPlayer.isPlaying()) {
            startPlay();
        }
        if (this.videoPlayer != null && this.surface != null && !RoomManager.ins().isPhoning) {
            this.videoPlayer.setDisplay(this.surface);
        }
    }

    private void pausePlay() {
        // Only detaches while playing; a stopped player keeps its display.
        if (this.videoPlayer != null && this.videoPlayer.isPlaying()) {
            this.videoPlayer.setDisplay((SurfaceHolder) null);
        }
    }

    @Override
    public void onLiveStat(LiveStatModel stat, int responseStatus) {
        // A null stat ends polling. A non-zero responseStatus or dm_error reposts while polling;
        // with no error, alive 0 shows the finish view, 1 reposts, and other values end polling.
        if (stat != null) {
            if (responseStatus != 0) {
                if (this.pollLiveStat) {
                    this.handler.postDelayed(this.liveStatRunnable, 5000L);
                }
            } else if (stat == null || stat.dm_error != 0) {
                if (this.pollLiveStat) {
                    this.handler.postDelayed(this.liveStatRunnable, 5000L);
                }
            } else {
                switch (stat.alive) {
                    case 0:
                        showError((String) null);
                        return;
                    case 1:
                        if (this.pollLiveStat) {
                            this.handler.postDelayed(this.liveStatRunnable, 5000L);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public void onPublicMessages(List<PublicMessage> messages) {
        if (messages != null && messages.size() > 0) {
            // Each message is posted as its own event, in list order.
            for (PublicMessage message : messages) {
                EventBus.getDefault().post(new PublicMessageEvent(message));
            }
        }
    }

    // shows or hides the bottom bar, except in the initial landscape layout
    private void toggleBottomBar() {
        if (this.screen != Screen.LANDINIT) {
            if (this.bottomBarShown) {
                this.bottomBarShown = false;
                this.bottomBar.hideWithAnimation();
                return;
            }
            this.bottomBarShown = true;
            // The showWithAnimation flag is false in LAND and true in PORTRAIT.
            if (this.screen == Screen.LAND) {
                this.bottomBar.showWithAnimation(false);
            } else {
                this.bottomBar.showWithAnimation(true);
            }
        }
    }

    @Override
    public void onPortraitEnter() {
        init();
    }

    private void showErrorDialog(String message) {
        InkeDialogOneButton dialog = InkeDialogOneButton.newInstance(getActivity());
        dialog.setContent(message);
        dialog.hideTitle();
        dialog.setCancelable(false);
        dialog.setRightBtnTextColor(getContext().getResources().getColor(R.color.inke_color_4));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only non-repeated back key events are handled; they dismiss the dialog and exit
                // the same way as confirm.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
                    return false;
                }
                dialog.dismiss();
                GameOrdinaryLiveFragment2.this.init();
                return true;
            }
        });
        dialog.setOnConfirmListener(new InkeDialogOneButton.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                GameOrdinaryLiveFragment2.this.init();
            }
        });
        // Any exception from show is only printed, and the user-info cache is then left unchanged.
        try {
            dialog.show();
            if (RoomManager.ins().isInRoom) {
                UserInfoDialogCache.getInstance().setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSessionExpired(String reason) {
        ServiceLocator.getInstance().getService(LoginService.class).logout();
    }

    public void onEventMainThread(ResumeEvent event) {
        init();
    }

    public void onEventMainThread(GameTeamAckModel event) {
        // Only successful acts update the channel. Leave and kick also reload the anchor's user
        // info; ack does not.
        if ("user_ack_car".equals(event.act) && event.isSuccess()) {
            GameLiveSession.getInstance().setChannel(event.gcl);
        } else if ("user_leave_car".equals(event.act) && event.isSuccess()) {
            GameLiveSession.getInstance().setChannel(event.gcl);
            this.presenter.loadUserInfo(this.liveModel.creator.id, this.liveModel.id, this.tabKey, this.from);
        } else if ("liver_kick_car".equals(event.act) && event.isSuccess()) {
            GameLiveSession.getInstance().setChannel(event.gcl);
            this.presenter.loadUserInfo(this.liveModel.creator.id, this.liveModel.id, this.tabKey, this.from);
        }
    }

    private void onShareResult(ShareResult result) {
        // After generic handling and reporting, a typed share message is sent only when the
        // platform resolves to a scene.
        ShareResultHandler.handleShareResult(result);
        RoomShareHelper.reportShareResult(this.liveModel, result);
        String typedScene = AudioSceneResolver.resolveScene(result.platform);
        if (typedScene != null) {
            RoomMessages.sendShareLiveTypedIfOk(typedScene, "game", result);
        }
    }

    protected void bindListeners() {
        // Runs from onActivityCreated and showLive. onLandscapeEnter and onDestroy unregister both
        // listeners, so a room switch removes them before showLive binds them again.
        ShareResultCenter.register(this.shareObserver);
        MessageDispatcher.getInstance().register(3050, this.messageListener);
    }

    protected void unregisterListeners() {
        ShareResultCenter.unregister(this.shareObserver);
        MessageDispatcher.getInstance().unregister(3050, this.messageListener);
    }
}
