/*
 * Plays back a recorded game live stream in a fragment. A VideoPlayer draws onto the Surface of a
 * TextureView, and a repeating timer feeds the playback position into the seek bar, the time label
 * and a reference clock. A LiveEventPlayer uses that clock to replay the recorded chat, like, gift
 * and system events as chat lines, danmaku or heart animations. The layout switches between a 16:9
 * strip below the title bar, centred fullscreen landscape and full portrait, each recorded in the
 * screen field that later branches read. The same fragment also handles gifting through a gift
 * wall, sharing, deleting the recording when the viewer owns it, and the finish view with replay.
 */
package com.quavatro.cyvozo.business.game.record;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.delegate.CommercialDelegate;
import com.cyvozo.gift.delegate.CommercialQueueManager;
import com.cyvozo.gift.delegate.continuegift.presenter.ContinueGiftPresenter;
import com.cyvozo.gift.delegate.model.HeartLikeEvent;
import com.cyvozo.gift.giftwall.GiftItem;
import com.cyvozo.gift.giftwall.GiftWallController;
import com.cyvozo.gift.giftwall.GiftWallDelegate;
import com.cyvozo.gift.giftwall.factory.giftwall.IGiftWallCallBack;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.PayChargeManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSourceMapper;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.FirstPayHintDialog;
import com.cyvozo.gift.giftwall.factory.packerwall.PackerCallback;
import com.cyvozo.gift.sendgift.SendGiftApi;
import com.cyvozo.gift.sendgift.entity.HttpGiftSendModel;
import com.cyvozo.gift.sendgift.entity.ServerGiftModel;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.atom.DeviceInfoCollector;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.fmroom.manager.FmGotoRoomDialog;
import com.quavatro.cyvozo.business.fmroom.event.GotoFmRoomNoBackEvent;
import com.quavatro.cyvozo.business.game.base.BaseFragment;
import com.quavatro.cyvozo.business.game.live.CustomTextureView;
import com.quavatro.cyvozo.business.game.live.colors.ColorMarker;
import com.quavatro.cyvozo.business.game.live.event.EventMarkerT;
import com.quavatro.cyvozo.business.game.live.event.PublicMessageEvent;
import com.quavatro.cyvozo.business.game.live.event.StateEvent;
import com.quavatro.cyvozo.business.game.live.event.VisibilityEvent;
import com.quavatro.cyvozo.business.game.live.publicchat.RoomChatHistoryView;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.live.LiveEventPlayer;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomMessageDispatcher;
import com.quavatro.cyvozo.business.room.redpocket.model.RedPacketQueue;
import com.quavatro.cyvozo.business.room.share.RoomShareHelper;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.util.ChatterSizeUtils;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBox;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.utils.StringUtils;
import com.quavatro.cyvozo.record.RecordDeletedEvent;
import com.quavatro.cyvozo.record.model.LiveRecordCtrl;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.business.share.ShareResultHandler;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.HashMap;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Serves as the seek bar listener, the click listener for the bottom bar, the gift wall and packer
 * callback, the replay listener of the finish view and the VideoPlayer event listener, so all of
 * those flows meet in this one object's state.
 */
public class GameLiveRecordFragment extends BaseFragment
        implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        IGiftWallCallBack,
        PackerCallback,
        GameLiveRecordFinishView.ReplayListener,
        RecordContracts.RecordTabContract,
        VideoEvent.EventListener {

    /**
     * Layout state kept in the screen field: applyLandscapeLayout(true) sets LANDINIT (a 16:9
     * player under the title bar), setLandscapeLayout sets LAND (centred fullscreen) and
     * setPortraitLayout sets PORTRAIT. Branches compare against LAND, so LANDINIT and PORTRAIT
     * take the same branch in most of them.
     */
    public enum Screen {
        LANDINIT(1), LAND(3), PORTRAIT(4);

        private int tag;

        Screen(int tag) {
            this.tag = tag;
        }

        public int getTag() {
            return tag;
        }
    }

    private static final String TAG = "GameLiveRecordFragment";
    /**
     * Points at the fragment whose view is live: set at the end of onCreateView and reset to null
     * in onDestroy, so getInstance returns null before the view exists and after teardown.
     */
    private static GameLiveRecordFragment sInstance = null;

    private LiveModel liveModel = null;

    /**
     * Set by updateScreenMetrics from the default display's metrics. They must be filled in before
     * any layout method runs, because the player, danmaku and chat sizes are derived from them.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Stays -1 when the platform status_bar_height dimension is not found. setPortraitLayout
     * subtracts it from the screen height, so in that case the player grows by one pixel.
     */
    private int statusBarHeight = 0;
    /**
     * Difference between the real display height and the usable height. It is negative when the
     * reflective lookup in getRealScreenHeight fails and returns 0.
     */
    private int navigationBarHeight = 0;

    private DanmakuView danmakuView = null;
    private DanmakuContext danmakuContext;

    private CustomTextureView textureView;
    private RecordVideoController videoController;
    private GiftWallController giftWallDelegate;
    private CommercialDelegate continueGiftDelegate = null;
    private CommercialDelegate fullScreenCommercialDelegate = null;
    private SimpleDraweeView background = null;
    private RecordTitleBar titleBar = null;
    private RecordBottomBar bottomBar = null;
    private RelativeLayout rootLayout = null;
    private RelativeLayout emptyRoomLayout = null;
    private GameLiveRecordFinishView finishView = null;
    private RelativeLayout finishContainer = null;
    private RoomChatHistoryView chatHistoryView = null;
    /**
     * Once true, onSurfaceTextureAvailable returns before a Surface or player is created, and the
     * finish view shows the bad-record state.
     */
    private boolean recordBad = false;
    /**
     * Set when the player reports event 9 and cleared by onReplay. While true, startPlayback does
     * nothing, so onResume cannot restart a recording that has ended.
     */
    private boolean finished = false;
    /**
     * Length of the recording in milliseconds, read from the player on event 6. It is the seek bar
     * maximum and the total shown in the time label.
     */
    private int duration;

    private RoomMessageDispatcher roomMessageManager;

    private Screen screen = Screen.LAND;
    /**
     * Whether the title and bottom bars are out in the layouts that can toggle. setLandscapeLayout
     * sets it to false so that the first tap brings the bars back.
     */
    private boolean controlsVisible = true;

    // 进度
    private int currentTime;
    /**
     * currentTime and totalTime hold the milliseconds handed to updateProgress, and
     * progressUpdater reads them later on the handler.
     */
    private int totalTime;
    /**
     * Last position in milliseconds read from the player by the progress timer. The reference
     * clock of the event player divides it by 1000.
     */
    private int playProgress = 0;

    /**
     * Makes sure the startup timing is reported only once per fragment, even though event 6 can
     * arrive again after a replay.
     */
    private boolean playStatsReported = false;
    /**
     * startTime is stamped in onCreate and endTime at the first event 6; their difference is the
     * startup time that reportPlayStats sends.
     */
    public long startTime = -1;
    public long endTime = -1;

    private String recordUrl;

    private LiveEventPlayer liveEventPlayer;

    private int videoWidth;
    private int videoHeight;

    private Surface surface;
    private boolean danmakuEnabled = true;
    private VideoPlayer videoPlayer = null;
    /**
     * True until the first Surface becomes available. Playback then starts once from the surface
     * callback, and later surfaces only re-attach the display.
     */
    private boolean pendingPlay = true;

    /**
     * Must be called before onCreate: onCreate, onCreateView and initViews all finish the activity
     * when the model is null. This method also copies the record URL that startPlayback plays.
     */
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
        recordUrl = this.liveModel.record_url;
    }

    public static GameLiveRecordFragment getInstance() {
        return sInstance;
    }

    @Override
    public void setPresenter(Object presenter) {
        // The cast throws if the argument is not a RecordContracts.RecordCallback, and
        // attachPresenter at the end of the class ignores what it receives.
        attachPresenter((RecordContracts.RecordCallback) presenter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and also for programmatic setProgress calls from onPlayProgress, so
        // the time label follows the bar either way. The seek itself waits for
        // onStopTrackingTouch.
        updateProgress(progress, duration);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the periodic position reads while the thumb is being dragged, so the timer does
        // not pull the bar back to the playing position.
        stopProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar's maximum is the duration in milliseconds, so the progress value is passed to
        // Seek directly as a millisecond position.
        videoPlayer.Seek(seekBar.getProgress());
        // Restarting the timer with a delay means the first position read comes one second after
        // the seek rather than right away.
        startProgressTimer(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Share results are observed only while the fragment is started; onStop removes the same
        // observer instance.
        ShareResultCenter.register(shareCallback);
    }

    @Override
    public void onStop() {
        super.onStop();

        ShareResultCenter.unregister(shareCallback);
    }

    /**
     * Held in a final field so that register and unregister receive the same observer object.
     */
    private final ShareResultObserver shareCallback = shareResult -> {
        handleShare(shareResult);
    };

    protected void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * May be called from the timer thread, so it stores both values and posts the label update to
     * handler instead of touching the view here.
     */
    public void updateProgress(int time, int total) {
        currentTime = time;
        totalTime = total;
        handler.post(progressUpdater);
    }

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // For example, 65000 of 180000 ms is formatted by AppUtils2.formatDuration on each
            // side of a slash.
            bottomBar.setTime(AppUtils2.formatDuration(currentTime) + "/" + AppUtils2.formatDuration(totalTime));
        }
    };

    @Override
    public void onResult(String str) {
        // Receives a string from the gift wall callback and opens it as a pay web page in the host
        // activity.
        DMGT.gotoPayWebPage(getActivity(), str);
    }

    /**
     * Handles the result of a gift send: a success echoes the gift into chat and refreshes the
     * balances shown on the gift wall, and a failure with code 701 leads the user toward
     * recharging.
     */
    private HttpCallback<HttpResponse2<HttpGiftSendModel>> sendGiftCallback = new HttpCallback<HttpResponse2<HttpGiftSendModel>>() {
        @Override
        public void onSuccess(HttpResponse2<HttpGiftSendModel> result) {
            handleSendGift(result);
        }

        public void handleSendGift(HttpResponse2<HttpGiftSendModel> result) {
            // Returns quietly when the response or its entity is missing, so a malformed success
            // changes nothing on screen.
            if (result == null || result.getResultEntity() == null) {
                return;
            }
            HttpGiftSendModel giftModel = result.getResultEntity();
            if (giftModel == null) {
                return;
            }
            if (giftModel.gift != null) {
                ServerGiftModel serverGiftModel = giftModel.gift;
                PublicMessage publicMessage = new PublicMessage(liveModel.id);
                // Type 8 is also the type used for replayed SendGiftEvent messages, so both kinds
                // of gift line take the same path.
                publicMessage.type = 8;
                UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
                publicMessage.fromUser = userInfoService.getCurrentUser();
                // seq is forced to 1 on the server gift model before it is attached to the local
                // chat message.
                serverGiftModel.seq = 1;
                publicMessage.gift = serverGiftModel;
                publicMessage.content = AppContext.getString(R.string.room_send_gift, String.valueOf(serverGiftModel.repeat), serverGiftModel.name);
                // The message goes both to EventBus subscribers and to this fragment's
                // RoomMessageDispatcher.
                EventBus.getDefault().post(new PublicMessageEvent(publicMessage));
                roomMessageManager.dispatch(publicMessage);
                // After the gift is shown, the account is fetched again and its gold, silver and
                // point values are posted as a GiftItem so that listeners can update the balances.
                userInfoService.getAccount().subscribe(new DefaultSubscriber<UserAccountResultModel>("") {
                    @Override
                    public void onNext(UserAccountResultModel userAccountResultModel) {
                        handleAccount(userAccountResultModel);
                    }

                    public void handleAccount(UserAccountResultModel result) {
                        super.onNext(result);
                        if (result != null && result.account != null) {
                            EventBus.getDefault().post(new GiftItem(String.valueOf(result.account.gold), String.valueOf(result.account.silver), result.account.point));
                        }
                    }
                });
            }
        }

        @Override
        public void onFail(final int errCode, String reason) {
            // Only error code 701 has a response; other codes, including the -1 that sendGift
            // passes for stream errors, are ignored. The UI work is posted to the main looper
            // because the callback thread is not guaranteed.
            if (701 == errCode) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // First-time payers get the first-pay hint dialog, and everyone else gets
                        // a two-button prompt. The entry tag depends on whether the layout is
                        // LAND.
                        if (PayChargeManager.getInstance().isFirstCharge()) {
                            if (screen == Screen.LAND) {
                                FirstPayHintDialog.show(getContext(), "game_record_landscape", "no_money");
                            } else {
                                FirstPayHintDialog.show(getContext(), "game_record", "no_money");
                            }
                        } else {
                            DialogHelper.showTwoButton(getActivity(), AppContext.getString(R.string.global_tip),
                                    AppContext.getString(R.string.charge_not_enough_goldcoin),
                                    new InkeDialogTwoButton.ClickListener() {
                                        @Override
                                        public void onConfirm(InkeDialogTwoButton dlg) {
                                            dlg.dismiss();
                                            // On confirm, LAND opens the charge page and the other
                                            // layouts open the charge card. Each route also tracks
                                            // a first-recharge event with stage "neg" under the
                                            // same entry tag.
                                            if (screen == Screen.LAND) {
                                                ChargeRouter.gotoChargePage(getActivity(), "game_record_landscape", "no_money");
                                                TrackPayFirstRecharge trackPayFirstRecharge = new TrackPayFirstRecharge();
                                                trackPayFirstRecharge.enter = "game_record_landscape";
                                                trackPayFirstRecharge.stage = "neg";
                                                RoomTracker.track(trackPayFirstRecharge);
                                            } else {
                                                ChargeRouter.gotoChargeCard(getActivity(), "game_record", "no_money");
                                                TrackPayFirstRecharge trackPayFirstRecharge = new TrackPayFirstRecharge();
                                                trackPayFirstRecharge.enter = "game_record";
                                                trackPayFirstRecharge.stage = "neg";
                                                RoomTracker.track(trackPayFirstRecharge);
                                            }
                                        }

                                        @Override
                                        public void onCancel(InkeDialogTwoButton dlg) {
                                            dlg.dismiss();
                                        }
                                    });
                        }
                    }
                });
            }
        }
    };

    private ScheduledTask progressTimerTask = null;
    private DelayedTaskScheduler progressTimer = null;

    /**
     * Always tears down the previous scheduler first, so at most one timer is polling. With later
     * set, the first read waits 1000 ms; without it, the first read is immediate. Reads then
     * repeat every 1000 ms.
     */
    private synchronized void startProgressTimer(boolean later) {
        stopProgressTimer();

        progressTimer = new DelayedTaskScheduler();
        progressTimerTask = new ScheduledTask() {
            @Override
            public void run() {
                try {
                    // Positions are read only while playing, so a paused or released player leaves
                    // the last progress in place. Any exception is printed and that tick is
                    // skipped.
                    if (videoPlayer != null && videoPlayer.isPlaying()) {
                        onPlayProgress((int) videoPlayer.ijkMediaPlayer.getCurrentPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        progressTimer.schedule(progressTimerTask, later ? 1000 : 0, 1000);
    }

    /**
     * Synchronized with startProgressTimer so that a start and a stop from different threads
     * cannot leave a scheduler running with no reference to it.
     */
    private synchronized void stopProgressTimer() {
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Called from the timer task with the position in milliseconds. It records the position for
     * the reference clock, moves the seek bar and refreshes the time label.
     */
    private void onPlayProgress(int progress) {
        playProgress = progress;
        Log.e(TAG, "rowan onUpdatePlayProgress: " + progress);
        bottomBar.setProgress(progress);
        updateProgress(playProgress, duration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment without a model cannot play anything, so the host activity is finished and
        // the start time is never stamped.
        if (liveModel == null) {
            finishActivity();
            return;
        }

        startTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // initViews runs before updateScreenMetrics, but the layout calls after it read the
        // metrics, so those calls must stay below updateScreenMetrics.
        View view = inflater.inflate(R.layout.game_fragment_liverecord, parent, false);
        initViews(view);
        updateScreenMetrics();
        if (liveModel == null) {
            finishActivity();
            return view;
        }
        // A rotate value of 1 selects the 16:9 strip under the title bar (LANDINIT). Any other
        // value selects the full portrait layout.
        applyLandscapeLayout(liveModel.rotate == 1);
        // Runs after the layout call because the gift wall shape depends on the screen state just
        // set. Only LAND gets the single-row wall.
        setupGiftWall(screen == Screen.LAND);
        initDanmaku();

        // The isRegistered check prevents EventBus from throwing on a second register of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        GameLiveRecordFragment.sInstance = this;
        // Hands this fragment to MessageDispatcher listeners as the object of message 3050.
        MessageDispatcher.getInstance().post(3050, 0, 0, this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // startPlayback returns early once the recording has finished or when there is no URL.
        // Otherwise it reuses or creates the player, so resuming after a pause keeps going.
        resumeVideo();

        // Binds both commercial delegates again on every resume, using a new shared queue manager
        // each time, before resuming them.
        initCommercialDelegates();
        if (continueGiftDelegate != null) {
            continueGiftDelegate.resume();
        }
        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.resume();
        }

        // Clears any private chat listener left on the room manager singleton by another screen.
        RoomManager.ins().privateChatListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing only detaches the display, and only while the player is playing; the player
        // itself is not paused here.
        pauseVideo();

        if (continueGiftDelegate != null) {
            continueGiftDelegate.pause();
        }
        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.pause();
        }
    }

    /**
     * Needs a non-null liveModel because it reads the id, the creator portrait and the token. It
     * finishes the activity otherwise, and in that case the view fields stay null.
     */
    public void initViews(View view) {
        if (liveModel == null) {
            finishActivity();
            return;
        }

        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        textureView = (CustomTextureView) view.findViewById(R.id.texture_view);
        // Playback is driven by the surface callback: nothing plays until the TextureView reports
        // an available SurfaceTexture.
        textureView.setSurfaceTextureListener(new SurfaceCallback());
        textureView.setKeepScreenOn(true);

        danmakuView = (DanmakuView) view.findViewById(R.id.danmakuView);
        danmakuView.show();

        videoController = (RecordVideoController) view.findViewById(R.id.videocontroller);
        videoController.setRoomId(liveModel.id);
        videoController.setActivity(getActivity());

        giftWallDelegate = (GiftWallController) view.findViewById(R.id.giftwall_delegate);
        continueGiftDelegate = (CommercialDelegate) view.findViewById(R.id.continue_gift_delegate);
        fullScreenCommercialDelegate = (CommercialDelegate) view.findViewById(R.id.full_screen_commerical_delegate);
        bottomBar = (RecordBottomBar) view.findViewById(R.id.ll_bottombar);
        bottomBar.setOnClickListener(this);
        bottomBar.setSeekBarChangeListener(this);
        emptyRoomLayout = (RelativeLayout) view.findViewById(R.id.room_empty);
        finishContainer = (RelativeLayout) view.findViewById(R.id.rl_finish);

        background = (SimpleDraweeView) view.findViewById(R.id.background);
        // The creator's portrait is resolved through HostResolver and used as the background image
        // behind the player.
        background.setImageURI(ServiceLocator.getInstance().getService(HostResolver.class).resolve(liveModel.creator.portrait));

        roomMessageManager = RoomMessageDispatcher.newInstance();
        titleBar = (RecordTitleBar) view.findViewById(R.id.record_title_bar);
        titleBar.setLiveModel(liveModel);
        titleBar.setRecord(true);
        titleBar.refresh();

        chatHistoryView = (RoomChatHistoryView) view.findViewById(R.id.chat_history);

        chatHistoryView.setIsRecord(true);

        // Owners see a delete button instead of the gift button, which routes clicks to
        // showDeleteDialog rather than openGiftBox.
        if (isOwner()) {
            bottomBar.hideGiftButton();
            bottomBar.showDeleteButton();
        }

        // In immersive mode the title bar is padded down by the status bar height so that its
        // content is not drawn under the status bar.
        if (RoomActivityHelper.isImmersive()) {
            titleBar.setPadding(titleBar.getPaddingLeft(), StatusBarUtil.getStatusBarHeight(getActivity()), titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }

    /**
     * Sets up the danmaku engine: scroll speed factor 1.2, text scale 1.2 (passed through the
     * variable named alpha), at most 5 lines for type 1, and no overlap for types 6 and 4. The
     * parser yields an empty Danmakus, so every item comes later from sendDanmaku.
     */
    public void initDanmaku() {
        danmakuContext = DanmakuContext.create();
        float scrollSpeedFactor = 1.2f;
        HashMap<Integer,Integer> overlappingEnablePair = new HashMap<Integer, Integer>();
        overlappingEnablePair.put(1, 5);
        float alpha = 1.2f;

        HashMap<Integer,Boolean> overlappingDisablePair = new HashMap<Integer, Boolean>();
        overlappingDisablePair.put(6, true);
        overlappingDisablePair.put(4, true);
        danmakuContext.setScrollSpeedFactor(scrollSpeedFactor).setScaleTextSize(alpha).setMaximumLines(overlappingEnablePair).preventOverlapping(overlappingDisablePair);
        if (danmakuView != null) {
            danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
                @Override
                public void drawingFinished() {

                }

                @Override
                public void prepared() {
                    // Drawing starts only once the view reports that it is prepared, which happens
                    // asynchronously after prepare.
                    danmakuView.start();
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer) {
                }

            });

            danmakuView.prepare(new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {
                @Override
                protected IDanmakus parse() {
                    return new Danmakus();
                }

            }, danmakuContext);

            danmakuView.showFPS(false);
            // Drawing cache on and FPS overlay off for the danmaku surface.
            danmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * Builds and queues the danmaku on the IO executor. The type argument becomes the danmaku
     * priority.
     */
    private void sendDanmaku(final PublicMessageEvent event, final byte type) {
        RxExecutors.Io.submit(new Runnable() {
            @Override
            public void run() {
                String content = event.message.content;
                // Text longer than 60 characters is cut to its first 60, so a 75-character message
                // shows characters 0 to 59.
                if (content != null && content.length() > 60) {
                    content = content.substring(0, 60);
                }
                BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1, danmakuContext);
                // Returns without drawing when the factory yields nothing or the view has already
                // been released in onDestroy.
                if (danmaku == null || danmakuView == null) {
                    return;
                }
                danmaku.text = content;
                danmaku.padding = 5;
                danmaku.priority = type;
                danmaku.isLive = true;
                // 比当前播放时间晚500ms出现
                danmaku.setTime(danmakuView.getCurrentTime() + 500);
                danmaku.textSize = 43;
                // A color of -1 as an ARGB int is opaque white, and a shadow color of 0 is fully
                // transparent.
                danmaku.textColor = -1;
                danmaku.textShadowColor = 0;
                danmakuView.addDanmaku(danmaku);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onViewReady is an empty hook at this level.
        onViewReady();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            showDeleteDialog();
        } else if (id == R.id.iv_ctrl) {
            // Pausing stops the timer and shows the start button. Resuming calls start on the
            // underlying ijk player and restarts the timer without delay.
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
                stopProgressTimer();
                bottomBar.showStartButton();
            } else {
                videoPlayer.ijkMediaPlayer.start();
                startProgressTimer(false);
                bottomBar.showPauseButton();
            }
        } else if (id == R.id.iv_gift) {
            openGiftBox();
        } else if (id == R.id.iv_close) {
            // In LAND the close button posts a VisibilityEvent(false); in the other layouts it
            // finishes the activity.
            if (screen == Screen.LAND) {
                EventBus.getDefault().post(new VisibilityEvent(false));
            } else {
                getActivity().finish();
            }
        } else if (id == R.id.iv_share) {
            ShareFacade shareFacade = ServiceLocator.getInstance().getService(ShareFacade.class);
            // The share call needs a model, a click that is not a fast repeat, and an available
            // share service; failing any of these shows the share error toast. LAND shares through
            // the web view variant.
            if (liveModel != null && !ClickUtils.isFastClick(view) && shareFacade != null) {
                if (this.screen != Screen.LAND) {
                    shareFacade.shareLiveWithFlag(getActivity(), liveModel, true, "game");
                } else {
                    shareFacade.shareLiveWebView(getActivity(), liveModel, true, "game");
                }
            } else {
                ToastUtils.show(AppContext.getApplication().getString(R.string.inke_share_error));
            }
        } else if (id == R.id.iv_danmaku) {
            // Toggles from the view's actual shown state. Disabling also disposes the commercial
            // delegates and clears the red packet queue; enabling binds the delegates again.
            if (isDanmakuShown()) {
                bottomBar.setDanmakuState(false);

                danmakuEnabled = false;
                pauseDanmakuServices();

                ToastUtils.show(getString(R.string.game_danmu_disable));
            } else {
                bottomBar.setDanmakuState(true);

                danmakuEnabled = true;
                initCommercialDelegates();

                ToastUtils.show(getString(R.string.game_danmu_enable));
            }
            // The ColorMarker handler flips the danmaku view to match the toggle, and the
            // StateEvent tells other subscribers the new flag.
            EventBus.getDefault().post(new ColorMarker());
            EventBus.getDefault().post(new StateEvent(danmakuEnabled));
        }
    }

    public void showDeleteDialog() {
        final InkeDialogTwoButton dialog = InkeDialogTwoButton.newInstance(getContext());
        dialog.setTitle(getResources().getString(R.string.delete_record_video_sure));
        dialog.setContent(getResources().getString(R.string.delete_short_video_unback));
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dlg) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dlg) {
                // The delete request runs asynchronously, and the activity finishes right after it
                // is sent, so its result reaches deleteCallback after the screen has closed.
                deleteRecord();
                dialog.dismiss();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown order: stop the timer before releasing the player so that no tick reads a
        // released player; then release the danmaku view, chat and gift resources, and clear the
        // handler queue so that pending label updates or like animations do not run afterwards.
        stopProgressTimer();
        releasePlayer();
        EventBus.getDefault().unregister(this);

        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }

        releaseChatAndGifts();
        GameLiveRecordFragment.sInstance = null;

        handler.removeCallbacksAndMessages(null);
        // unregisterEventBus calls unregister again after the earlier call in this method.
        unregisterEventBus();

        if (continueGiftDelegate != null) {
            continueGiftDelegate.dispose();
        }
        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.dispose();
        }

        if (giftWallDelegate != null) {
            giftWallDelegate.release();
        }
    }

    /**
     * Detaches, stops and releases, then nulls the field, so a second call does nothing and the
     * next initVideoPlayer creates a fresh player.
     */
    public void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.setDisplay((SurfaceHolder) null);
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    /**
     * LAND gets a single 7-column row with 110 dp items and the LAND scene. The other layouts get
     * 2 rows of 4 with the top section hidden. Both hide packers, bottom, tips and register the
     * wall on EventBus, and the scene string must match the one openGiftBox tracks.
     */
    private void setupGiftWall(boolean isLand) {
        if (isLand) {
            giftWallDelegate.setup(new GiftWallDelegate.Builder(getContext())
                    .setHeightRows(1)
                    .setToken(liveModel.token).setHidePackers(true)
                    .setHideBottom(true).setHideTips(true).setHideDecorate(true)
                    .setWidthColumns(7).setItemWidth(DensityUtils.dpToPx(getContext(), 110))
                    .setPadding(R.drawable.indicator_giftwall_selector)
                    .setTabHeight(R.color.business_giftwall_item_color)
                    .setScene("GIFT_WALL_GAME_LIVERECORD_LAND")
                    .setLiveUid(liveModel.creator.id)
                    .setLiveId(liveModel.id)
                    .setEnterFrom(liveModel.live_type)
                    .setScreenMode(1).setDisplayType(R.color.business_giftwall_color)
                    .setPackerCallback(this)
                    .setGiftWallListener(this)
            ).registerEventBus();
        } else {
            giftWallDelegate.setup(new GiftWallDelegate.Builder(getContext())
                    .setHeightRows(2).setToken(liveModel.token)
                    .setHidePackers(true).setHideBottom(true).setHideTips(true)
                    .setWidthColumns(4).setPadding(R.drawable.indicator_giftwall_selector)
                    .setTabHeight(R.color.business_giftwall_item_color)
                    .setScene("GIFT_WALL_GAME_LIVERECORD")
                    .setLiveUid(liveModel.creator.id)
                    .setLiveId(liveModel.id).setEnterFrom(liveModel.live_type)
                    .setScreenMode(1).setDisplayType(R.color.business_giftwall_color)
                    .setPackerCallback(this)
                    .setGiftWallListener(this)
                    .setHideTop(true)
            ).registerEventBus();
        }
    }

    private void updateScreenMetrics() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Fills the width and height from the usable display area; the status bar height comes
        // from the platform dimension lookup below.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = -1;
        }
        // For example, a real height of 2400 and a usable height of 2256 give a navigation bar
        // height of 144.
        navigationBarHeight = getRealScreenHeight(getContext()) - screenHeight;
    }

    /**
     * Calls Display.getRealMetrics through reflection and returns its heightPixels. Any failure is
     * printed and 0 is returned.
     */
    public static int getRealScreenHeight(Context context) {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            dpi = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * Chat history always takes the full screen width. With isLand true, the player sits under the
     * title bar at 16:9 and the danmaku fills the space between player and bottom bar, setting the
     * screen to LANDINIT. Otherwise the portrait layout is used.
     */
    private void applyLandscapeLayout(boolean isLand) {
        chatHistoryView.setWidth(screenWidth);
        if (isLand) {
            // 弹幕放到播放器下方、底栏上方
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.texture_view);
            lp.addRule(RelativeLayout.ABOVE, R.id.ll_bottombar);
            // Passing 0 removes the parent-bottom rule that the other two layouts add, so the
            // BELOW and ABOVE rules decide the danmaku area.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            danmakuView.setLayoutParams(lp);

            titleBar.setBackgroundResource(R.color.tran);
            titleBar.layoutForRecording();
            titleBar.setVisibility(View.VISIBLE);

            // 播放器在标题栏下方，按16:9显示
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) textureView.getLayoutParams();

            // The player is placed below the title bar and sized to the full width at a 16:9
            // ratio.
            lp2.addRule(RelativeLayout.BELOW, R.id.record_title_bar);

            int width = screenWidth;
            // Integer division truncates before the multiply: a width of 1080 gives 1080 / 16 =
            // 67, times 9 = 603, not 607.
            int height = screenWidth / 16 * 9;

            lp2.width = width;
            lp2.height = height;
            textureView.setLayoutParams(lp2);
            screen = Screen.LANDINIT;

            // Shows the bottom bar when it is hidden; when it is already shown, only its close
            // control is turned on.
            if (!bottomBar.isBarShown()) {
                bottomBar.show(true);
            } else {
                bottomBar.setCloseShow(true);
            }

            chatHistoryView.setVisibility(View.VISIBLE);

            updateChatMaxHeight();
            videoController.showDynamicBar();
        } else {//竖屏
            textureView.setEnableChangeHeight(false);
            setPortraitLayout();
        }
    }

    /**
     * Fullscreen landscape: danmaku at the bottom, 30 percent of the screen width tall; title bar
     * hidden and switched to its live layout; controls considered hidden; player centred at 16:9;
     * bottom bar and chat history hidden. The screen becomes LAND.
     */
    private void setLandscapeLayout() {
        // 设置弹幕
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.BELOW, 0);
        lp.addRule(RelativeLayout.ABOVE, 0);
        lp.height = (int) (0.3 * screenWidth);
        danmakuView.setLayoutParams(lp);

        titleBar.setBackgroundResource(R.drawable.game_bg_room_titlebar);
        titleBar.hide();
        titleBar.layoutForLive();

        controlsVisible = false;
        videoController.hideDynamicBar();

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        lp2.addRule(RelativeLayout.BELOW, 0);
        // Starts from the full height and derives a 16:9 width, capping at the screen width. For
        // example, 1080 high gives 1080 / 9 * 16 = 1920, which fits a 2340-wide screen. On an
        // 1800-wide screen the width becomes 1800 and the height 9 * 1800 / 16 = 1012.
        int width = screenHeight / 9 * 16;
        int height = screenHeight;
        if (width > screenWidth) {
            width = screenWidth;
            height = 9 * width / 16;
        }

        lp2.width = width;
        lp2.height = height;
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The texture view is told the height directly as well as through its layout params.
        textureView.setHeight(lp2.height);
        textureView.setLayoutParams(lp2);
        screen = Screen.LAND;
        if (bottomBar.isBarShown()) {
            bottomBar.hide();
        }
        chatHistoryView.setVisibility(View.INVISIBLE);

        updateChatMaxHeight();
    }

    /**
     * Full portrait: danmaku at the bottom, 30 percent of the screen height tall; player covering
     * the width and the height minus the status bar; chat history visible. The screen becomes
     * PORTRAIT.
     */
    private void setPortraitLayout() {
        // 设置弹幕
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.BELOW, 0);
        lp.addRule(RelativeLayout.ABOVE, 0);
        lp.height = (int) (0.3* screenHeight);
        danmakuView.setLayoutParams(lp);

        videoController.hideDynamicBar();
        if (textureView != null) {
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
            lp2.addRule(RelativeLayout.BELOW, 0);
            lp2.width = screenWidth;
            lp2.height = screenHeight - statusBarHeight;
            textureView.setLayoutParams(lp2);
            textureView.setHeight(screenHeight - statusBarHeight);
            textureView.setEnableChangeHeight(false);
        }
        screen = Screen.PORTRAIT;
        titleBar.setBackgroundResource(R.drawable.game_bg_room_titlebar);
        titleBar.layoutForRecording();
        chatHistoryView.setVisibility(View.VISIBLE);
        updateChatMaxHeight();
    }

    /**
     * A posted EventMarkerT toggles the title and bottom bars through toggleControls.
     */
    public void onEventMainThread(EventMarkerT event) {
        toggleControls();
    }

    /**
     * Flips the danmaku view between shown and hidden, and only once it is prepared, so a toggle
     * that arrives before preparation changes nothing on screen.
     */
    public void onEventMainThread(ColorMarker event) {
        if (event == null) {
            return;
        }

        if (isDanmakuShown()) {
            if (danmakuView != null && danmakuView.isPrepared()) {
                if (danmakuView.isShown()) {
                    danmakuView.hide();
                }
            }
        } else {
            if (danmakuView != null && danmakuView.isPrepared()) {
                if (!danmakuView.isShown()) {
                    danmakuView.show();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // The metrics are read again before either layout is applied, because width and height
        // swap on rotation.
        updateScreenMetrics();

        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        WindowManager.LayoutParams attr = getActivity().getWindow()
                .getAttributes();
        // The portrait orientation takes the 16:9 strip layout (LANDINIT) and leaves fullscreen
        // and no-limits mode. The landscape orientation takes setLandscapeLayout with the
        // fullscreen flag and no top padding.
        if (isPortrait) {
            applyLandscapeLayout(true);
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (RoomActivityHelper.isImmersive()) {
                titleBar.setPadding(titleBar.getPaddingLeft(), StatusBarUtil.getStatusBarHeight(getActivity()), titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            }
        } else {
            setLandscapeLayout();
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (RoomActivityHelper.isImmersive()) {
                titleBar.setPadding(titleBar.getPaddingLeft(), 0, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            }
        }

        // The gift wall is built again to match the new screen state: the single-row version only
        // when setLandscapeLayout has just set LAND.
        setupGiftWall(screen == Screen.LAND ? true : false);
    }

    @Override
    public void showGiftWallWebView(String url) {
        // Appends half_screen and the device info query. For example, "page" becomes
        // "page?&half_screen=1&" followed by the info, and "page?a=1" becomes
        // "page?a=1&half_screen=1&" followed by the info. An empty URL is passed on unchanged.
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("?")) {
                url += "?";
            }
            if (!url.endsWith("&")) {
                url += "&";
            }
            url += "half_screen=1";
            url += "&" + DeviceInfoCollector.getInstance().getInfo().toString();
        }
        final WebKitDialogParam params = new WebKitDialogParam(url);
        DMGT.showWebDialog(getContext(), params);
    }

    @Override
    public void onGiftWallDismiss(boolean isShow) {
        // The bar flag depends on the layout, and chat history, which openGiftBox hides outside
        // LAND, is shown again there.
        if (this.screen == Screen.LAND) {
            bottomBar.show(false);
        } else {
            bottomBar.show(true);
        }
        if (this.screen != Screen.LAND) {
            chatHistoryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void sendGift(final GiftSendParams param) {
        int count = param.count;
        // Only the gift id is taken from the params for the request, alongside the creator and
        // live ids. Results and stream errors both go through sendGiftCallback, with errors mapped
        // to code -1.
        SendGiftApi.sendGift(liveModel.creator.id, param.giftId, liveModel.id, null)
                .subscribe(sendGiftCallback::onSuccess, error -> sendGiftCallback.onFail(-1, error.getMessage()));
        // The wall closes after the send only for counts 2, 3 and 5; other counts leave it open.
        if (count == 2 || count == 3 || count == 5) {
            closeGiftWall();
        }
    }

    @Override
    public void continueGiftEnd(ReqContinueGiftEndParam item) {

    }

    @Override
    public void onStartVirbratorByContinueGift() {

    }

    @Override
    public void onStopVirbratorByContinueGift() {

    }

    @Override
    public void chargeClick() {
        // LAND sends the user to the charge page and the other layouts to the charge card, each
        // tagged "click_charge".
        if (this.screen == Screen.LAND) {
            ChargeRouter.gotoChargePage(getActivity(), "game_record_landscape", "click_charge");
        } else {
            ChargeRouter.gotoChargeCard(getActivity(), "game_record", "click_charge");
        }

    }

    @Override
    public void linkClick(String url) {
        // Empty links are ignored. Non-empty ones are opened through RouterApi when that service
        // is available.
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
            if (routerApi != null) {
                routerApi.open(getActivity(), url, "");
            }
        }
    }

    @Override
    public void handleBigGiftContinueSend(int time, GiftModel giftModel) {

    }

    @Override
    public void clickExchange() {
        // The wall is closed before the diamond exchange dialog is shown.
        closeGiftWall();
        DMGT.showDiamondExchangeDialog(getContext());
    }

    protected void closeGiftWall() {
        if (giftWallDelegate != null) {
            giftWallDelegate.hide(true);
        }
    }

    /**
     * Hides the bottom bar and shows the wall. Outside LAND the chat history is also hidden, and
     * onGiftWallDismiss shows both again. The tracked source comes from the same scene string used
     * in setupGiftWall.
     */
    private void openGiftBox() {
        bottomBar.hide();
        TrackGiftBox trackGiftBox = new TrackGiftBox();

        giftWallDelegate.show();
        if (this.screen == Screen.LAND) {
            trackGiftBox.enter = GiftWallSourceMapper.getSourceType("GIFT_WALL_GAME_LIVERECORD_LAND");
        } else {
            trackGiftBox.enter = GiftWallSourceMapper.getSourceType("GIFT_WALL_GAME_LIVERECORD");
            chatHistoryView.setVisibility(View.INVISIBLE);
        }
        RoomTracker.track(trackGiftBox);
    }

    @Override
    public void onGiftWallShow() {

    }

    public Screen getScreen() {
        return screen;
    }

    /**
     * Counts as shown only while the danmaku view exists and reports isShown; after onDestroy
     * releases and nulls the view this is false.
     */
    public boolean isDanmakuShown() {
        if (danmakuView == null) {
            return false;
        } else {
            return danmakuView.isShown();
        }
    }

    /**
     * This overload of updateProgress takes a user id and opens that user's home page.
     */
    @Override
    public void updateProgress(int id) {
        DMGT.gotoOtherUserHome((Context) getActivity(), id);
    }

    @Override
    public void init() {
        if (rootLayout != null) {
            KeyboardUtils.hideKeyboardFromWindow(getActivity(), rootLayout.getWindowToken());
        }

        releaseChatAndGifts();
        finishActivity();
    }

    /**
     * Releases chat history, disposes the commercial delegates, clears the red packet queue,
     * releases the gift wall, resets the admin flag on the AdminManager singleton and calls the
     * onPlaybackStop hook.
     */
    public void releaseChatAndGifts() {
        if (chatHistoryView != null) {
            chatHistoryView.release();
        }

        releaseGiftResources();
        AdminManager.getInstance().setAdmin(false);
        onPlaybackStop();
    }

    protected void onViewReady() {
    }

    protected void releaseGiftResources() {
        clearCommercialDelegates();

        RedPacketQueue.getInstance().clear();
        if (giftWallDelegate != null) {
            giftWallDelegate.release();
        }
    }

    /**
     * getActivity() is not checked here, so this is only called while the fragment is attached.
     */
    private void finishActivity() {
        getActivity().finish();
    }

    private void handleShare(ShareResult shareResult) {
        // Share results are handled by ShareResultHandler and also reported for this live model.
        ShareResultHandler.handleShareResult(shareResult);
        RoomShareHelper.reportShareResult(liveModel, shareResult);
    }

    public void onPlaybackStop() {
    }

    private void toggleControls() {
        // The 16:9 strip layout keeps its bars fixed, so taps are ignored there. In the other
        // layouts each call flips controlsVisible and slides the bars in or out.
        if (screen == Screen.LANDINIT) {
            return;
        }
        if (controlsVisible) {
            controlsVisible = false;
            titleBar.slideOut();
            bottomBar.hide();
        } else {
            controlsVisible = true;
            if (screen == Screen.LAND) {
                // LAND shows the bottom bar with false and the other layouts with true, the same
                // choice onGiftWallDismiss makes.
                bottomBar.show(false);
            } else {
                bottomBar.show(true);
            }
            titleBar.slideIn();
        }
    }

    private void removeFinishView() {
        // Skipped once the fragment is detached. Otherwise it clears whatever finish view is
        // currently in the container.
        if (getActivity() == null) {
            return;
        }
        finishContainer.removeAllViews();
    }

    /**
     * Runs after playback ends. It hides the gift wall, builds a finish view bound to the live
     * model with a user count of 0 and the bad-record flag, and replaces the container content
     * with it. Gift resources are then released, so they are bound again on the next resume.
     */
    private void showFinishView() {
        if (getActivity() == null) {
            return;
        }

        EventBus.getDefault().post(new VisibilityEvent(false));
        if (this.giftWallDelegate != null) {
            this.giftWallDelegate.hide(false);
        }

        finishView = new GameLiveRecordFinishView(getActivity());
        finishView.setReplayListener(this);
        finishView.bindData(liveModel.id, this, liveModel);
        finishView.setUserNum(0);
        finishView.setRecordBad(recordBad);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        finishContainer.removeAllViews();
        finishContainer.addView(finishView, lp);

        releaseGiftResources();
    }

    @Override
    public void onReplay() {
        // Clears the finished flag first so that startPlayback, which refuses to run while
        // finished, can create a new player for the same URL.
        finished = false;
        if (getActivity() == null) {
            return;
        }
        // Clears both the activity-level finish container and this fragment's own container before
        // playback starts again.
        ViewGroup viewGroup = (ViewGroup) getActivity().findViewById(R.id.finish_container);
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }

        startPlayback();

        if (finishContainer != null) {
            finishContainer.removeAllViews();
        }

        Log.e(TAG, "rowan replay: " + 0);
        // The seek bar starts again from 0; the real position arrives with the next timer tick.
        bottomBar.setProgress(0);
    }

    protected boolean isOwner() {
        if (liveModel == null || liveModel.creator == null) {
            return false;
        }
        // Ownership is decided by the creator id matching the logged-in uid.
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        return liveModel.creator.id == userId;
    }

    public void deleteRecord() {
        if (liveModel != null) {
            // The request runs only when a model is present; its result goes to deleteCallback.
            LiveRecordCtrl.deleteRecord(deleteCallback, liveModel.id).subscribe();
        }
    }

    private HttpCallback<HttpResponse2<BaseModel>> deleteCallback = new HttpCallback<HttpResponse2<BaseModel>>() {
        @Override
        public void onSuccess(HttpResponse2<BaseModel> result) {
            handleDelete(result);
        }

        public void handleDelete(HttpResponse2<BaseModel> result) {
            // A missing response or entity is reported with the same network failure toast as
            // onFail.
            if (result == null) {
                ToastUtils.show(AppContext.getString(R.string.live_record_delete_net_failure));
                return;
            }
            BaseModel bm = result.getResultEntity();
            if (bm == null) {
                ToastUtils.show(AppContext.getString(R.string.live_record_delete_net_failure));
                return;
            }

            // On success the deleted model is announced on EventBus and message 2087 is posted
            // through MessageDispatcher.
            EventBus.getDefault().post(new RecordDeletedEvent(liveModel));
            MessageDispatcher.getInstance().post(2087, 0, 0, null);
        }

        @Override
        public void onFail(int errCode, String error) {
            ToastUtils.show(AppContext.getString(R.string.live_record_delete_net_failure));
        }
    };

    /**
     * Routes a replayed chat message. While chat history is visible it gets every message.
     * Otherwise only type 1 messages become danmaku, and only in LAND with danmaku enabled; all
     * others are dropped.
     */
    public void onChatMessage(PublicMessageEvent event) {
        if (event == null || event.message == null) {
            return;
        }

        // for small screen(portrait and small land):use chatHistoryView to display message list.
        if (!(chatHistoryView == null || chatHistoryView.getVisibility() != View.VISIBLE)) {
            chatHistoryView.onEventMainThread(event);
            return;
        }

        // for large screen(large land):use danmuView to display message list.
        if (!danmakuEnabled) {
            // When danmaku is off and the chat history is hidden, the message is not shown
            // anywhere.
            return;
        }

        if (screen != Screen.LAND) {
            return;
        }

        if (event.message.type == 1) {
            sendDanmaku(event, (byte) 1);
        }
    }

    /**
     * Posts num heart events spaced 300 ms apart; for example, 3 gives events at 300, 600 and 900
     * ms. The local duration here is a delay and not the duration field.
     */
    private void sendLikeAnimation(int num, final PublicMessage message) {
        if (message == null) {
            return;
        }

        long duration = 0;
        for (int i = 0; i < num; i++) {
            duration += 300;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The icon string is "-" alone, or "-" followed by the like icon id when like
                    // info exists. The heart color is passed only when the message has one.
                    String icon = "-";
                    if (message.likeInfo != null) {
                        icon = "-" + message.likeInfo.iconId;
                    }
                    if (message.heartColor == null) {
                        EventBus.getDefault().post(new HeartLikeEvent(2, message.like_id, null, icon));
                    } else {
                        EventBus.getDefault().post(new HeartLikeEvent(2, message.like_id, message.heartColor.getRgb(), icon));
                    }
                }
            }, duration);
        }
    }

    /**
     * Reports the startup time with the host of the record URL. The host stays empty when the URL
     * is empty or parsing fails, and the last argument is always "2".
     */
    private void reportPlayStats(int duration, int status) {
        String host = "";
        try {
            if (!TextUtils.isEmpty(liveModel.record_url)) {
                Uri uri = Uri.parse(liveModel.record_url);
                if (uri != null) {
                    host = uri.getHost();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LiveTrackLogger.reportWithResolvedIp(liveModel.id, duration, status, host, "2");
    }

    private void updateChatMaxHeight() {
        if (chatHistoryView == null) {
            return;
        }
        // LAND limits chat history to 80 dp; the other layouts use the ChatterSizeUtils maximum
        // for the game portrait room type.
        int height = screen == Screen.LAND ? DensityUtils.dpToPx(AppContext.getContext(), 80) : ChatterSizeUtils.getMaxHeight(ChatterSizeUtils.RoomType.GAME_PORTRAIT);
        chatHistoryView.setMaxHeight(height);
    }

    private void initCommercialDelegates() {
        if (liveModel == null) {
            return;
        }

        // Both delegates share one new queue manager for this live id. The continue-gift delegate
        // attaches in the left-bottom group and the full-screen one in the centre group.
        CommercialQueueManager queueManager = new CommercialQueueManager();
        queueManager.setLiveId2(liveModel.id);
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel userModel = userInfoService.getCurrentUser();
        continueGiftDelegate.bind(queueManager, liveModel.id, liveModel.creator, userModel, ContinueGiftPresenter.DEFAULT_CHANNEL_TAG).addLeftBottomGroup(getResources().getDimensionPixelOffset(R.dimen.dimens_dip_5)).attach();
        fullScreenCommercialDelegate.bind(queueManager, liveModel.id, liveModel.creator, userModel, ContinueGiftPresenter.DEFAULT_CHANNEL_TAG).addCenterGroup().attach();
    }

    /**
     * Used when danmaku is turned off: the commercial delegates are disposed and pending red
     * packets are dropped.
     */
    private void pauseDanmakuServices() {
        clearCommercialDelegates();
        RedPacketQueue.getInstance().clear();
    }

    private void clearCommercialDelegates() {
        if (continueGiftDelegate != null) {
            continueGiftDelegate.dispose();
        }
        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.dispose();
        }
    }

    /**
     * Creates the player only when none exists. The display is cleared and then set to the current
     * Surface, which is still null if the texture is not ready yet; the surface callback sets it
     * again later.
     */
    private void initVideoPlayer() {
        if (videoPlayer == null) {
            videoPlayer = new VideoPlayer(AppContext.getContext());
            videoPlayer.setDisplay((android.view.Surface) null);
            videoPlayer.setDisplay(surface);
            videoPlayer.setEventListener(this);
        }
    }

    /**
     * Links the TextureView's lifetime to playback: an available texture creates the Surface and,
     * the first time, starts playback, while a destroyed texture detaches and releases the Surface
     * and stops the event player.
     */
    private class SurfaceCallback implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (surface == null) {
                return;
            }
            if (recordBad) {
                return;
            }

            // Each new SurfaceTexture is wrapped in a new Surface, and the previous one is
            // released in onSurfaceTextureDestroyed.
            GameLiveRecordFragment.this.surface = new Surface(surface);
            initVideoPlayer();

            if (videoPlayer != null) {
                videoPlayer.setDisplay(GameLiveRecordFragment.this.surface);
            }

            // pendingPlay is cleared after the first start, so a later recreated surface only
            // re-attaches the display.
            if (pendingPlay) {
                startPlayback();
                pendingPlay = false;
            }
            if (videoPlayer != null) {
                videoPlayer.setAudioFade(2);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

            if (videoPlayer != null) {
                videoPlayer.setDisplay((android.view.Surface) null);
            }
            if (GameLiveRecordFragment.this.surface != null) {
                GameLiveRecordFragment.this.surface.release();
            }
            GameLiveRecordFragment.this.surface = null;

            if (finishView != null) {
                finishView.setBackgroundColor(getContext().getResources().getColor(R.color.inke_color_11));
            }
            if (liveEventPlayer != null) {
                liveEventPlayer.stop();
                liveEventPlayer = null;
            }
            // Returning true tells the TextureView to release the SurfaceTexture itself once this
            // callback returns.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    private void resumeVideo() {
        startPlayback();
        // The display is re-attached only when both player and Surface exist and the room manager
        // reports no phone call in progress.
        if (videoPlayer != null && surface != null && !RoomManager.ins().isPhoning) {
            videoPlayer.setDisplay(surface);
        }
    }

    private void pauseVideo() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.setDisplay((SurfaceHolder) null);
        }
    }

    /**
     * Synchronized because it can be reached from the surface callback, onResume and onReplay. The
     * stream URL is set on every call, but start and the timer only run when the player is not
     * already playing.
     */
    private synchronized void startPlayback() {
        if (finished) {
            return;
        }
        initVideoPlayer();
        if (TextUtils.isEmpty(recordUrl)) {
            return;
        }
        videoPlayer.setStreamUrl(recordUrl, false);
        if (!videoPlayer.isPlaying()) {
            videoPlayer.start();
            startProgressTimer(false);
        }
    }

    /**
     * Same teardown as releasePlayer; it is called when playback ends so that onReplay starts from
     * a new player.
     */
    public void releaseVideo() {
        if (videoPlayer != null) {
            videoPlayer.setDisplay((Surface) null);
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    /**
     * Whole seconds of the last read position; for example, 12750 ms gives 12.
     */
    private int getCurrentSecond() {
        return playProgress / 1000;
    }

    @Override
    public void onVideoEvent(int what) {
        switch (what) {
            case 6:
                // 播放开始，就隐藏封面
                if (videoPlayer != null) {
                    videoWidth = videoPlayer.ijkMediaPlayer.getVideoWidth();
                    videoHeight = videoPlayer.ijkMediaPlayer.getVideoHeight();
                }
                if (textureView != null && textureView.getVisibility() != View.VISIBLE) {
                    textureView.setVisibility(View.VISIBLE);
                }
                // The empty-room layout and any finish view are removed, and the timer starts with
                // no delay.
                emptyRoomLayout.setVisibility(View.GONE);
                removeFinishView();

                startProgressTimer(false);

                if (!playStatsReported) {
                    endTime = System.currentTimeMillis();
                    // A startup of 15000 ms or less is reported with status 1 and a longer one
                    // with 0; for example, 4200 ms gives status 1.
                    int status = ((endTime - startTime) <= 15000) ? 1 : 0;
                    reportPlayStats((int) (endTime - startTime), status);
                    playStatsReported = true;
                }

                // The duration in milliseconds becomes the seek bar maximum and, divided by 1000,
                // the length passed to the event player.
                duration = (int) (videoPlayer.ijkMediaPlayer.getDuration());
                bottomBar.setMax(duration);

                // The event player is built with the duration of the current playback; a previous
                // event player is stopped first so only one replays events.
                if (liveEventPlayer != null) {
                    liveEventPlayer.stop();
                }
                // The event player reads from buz_url and takes its timing from referenceClock, so
                // the replayed events follow the video position, including after seeks.
                liveEventPlayer = new LiveEventPlayer(liveModel.buz_url, duration / 1000, liveEventListener, referenceClock);
                liveEventPlayer.start();
                break;
            case 9:
                // The finished flag is set before the player is released, so a resume in between
                // does not restart playback.
                finished = true;
                playProgress = 0;
                stopProgressTimer();
                releaseVideo();
                showFinishView();
                break;
        }
    }

    public void onEventMainThread(GotoFmRoomNoBackEvent event) {
        // An empty live id is ignored. Otherwise a dialog is shown, and its confirm callback
        // leaves through init().
        if (StringUtils.isEmpty(event.liveId)) {
            return;
        }
        FmGotoRoomDialog.showGotoRoomDialog(getContext(), event.liveId, event.from, () -> {
            navigateToRoom();
        });
    }

    private void navigateToRoom() {
        init();
    }

    /**
     * Gives the event player the video position in whole seconds instead of wall-clock time.
     */
    private LiveEventPlayer.ReferenceClock referenceClock = () -> {
        return getCurrentSecond();
    };


    /**
     * Turns each replayed event into a PublicMessage: chat becomes type 1, praise type 2 (as heart
     * animations, or as a "liked" chat line for a first praise), gifts type 8 and system text type
     * 3. Gift messages also go to the room dispatcher.
     */
    private LiveEventPlayer.LiveEventListener liveEventListener = new LiveEventPlayer.LiveEventListener() {
        @Override
        public void onEvent(LiveEventPlayer.LiveEvent event) {
            if (event == null) {
                return;
            }

            // 聊天
            if (event instanceof LiveEventPlayer.PubChatEvent) {
                LiveEventPlayer.PubChatEvent pubChatEvent = (LiveEventPlayer.PubChatEvent) event;
                PublicMessage publicMessage = new PublicMessage(liveModel.id);
                publicMessage.type = 1;
                publicMessage.fromUser = pubChatEvent.fromUser;
                publicMessage.toUserId = pubChatEvent.toUserId;
                publicMessage.content = pubChatEvent.content;

                onChatMessage(new PublicMessageEvent(publicMessage));
            } else if (event instanceof LiveEventPlayer.PraiseEvent) {
                LiveEventPlayer.PraiseEvent praiseEvent = (LiveEventPlayer.PraiseEvent) event;
                PublicMessage publicMessage = new PublicMessage(liveModel.id);
                publicMessage.type = 2;
                publicMessage.heartColor = praiseEvent.color;

                // A repeated praise is shown only as repeatCount heart animations and never as a
                // chat line.
                sendLikeAnimation(praiseEvent.repeatCount, publicMessage);
            } else if (event instanceof LiveEventPlayer.FirstPraiseEvent) {
                LiveEventPlayer.FirstPraiseEvent praiseEvent = (LiveEventPlayer.FirstPraiseEvent) event;
                PublicMessage publicMessage = new PublicMessage(liveModel.id);
                publicMessage.type = 2;
                publicMessage.fromUser = praiseEvent.fromUser;
                publicMessage.heartColor = praiseEvent.color;
                publicMessage.content = AppContext.getString(R.string.live_liked);
                onChatMessage(new PublicMessageEvent(publicMessage));
            } else if (event instanceof LiveEventPlayer.SendGiftEvent) {
                LiveEventPlayer.SendGiftEvent sendGiftEvent = (LiveEventPlayer.SendGiftEvent) event;
                PublicMessage publicMessage = new PublicMessage(liveModel.id);
                publicMessage.type = 8;
                publicMessage.fromUser = sendGiftEvent.fromUser;
                publicMessage.rcv = sendGiftEvent.receiverId;
                publicMessage.content = sendGiftEvent.content;
                publicMessage.gift = sendGiftEvent.giftModel;
                if (publicMessage.gift != null) {
                    // The gift's repeat count is overwritten with the event's repeat count before
                    // the message is shown.
                    publicMessage.gift.repeat = sendGiftEvent.repeatCount;
                }
                onChatMessage(new PublicMessageEvent(publicMessage));
                roomMessageManager.dispatch(publicMessage);
            } else if (event instanceof LiveEventPlayer.SysMsgEvent) {
                LiveEventPlayer.SysMsgEvent sysMsgEvent = (LiveEventPlayer.SysMsgEvent) event;
                PublicMessage publicMessage = new PublicMessage(liveModel.id);
                publicMessage.type = 3;
                publicMessage.content = sysMsgEvent.content;
                onChatMessage(new PublicMessageEvent(publicMessage));
            }
        }
    };

    /**
     * Receives the presenter passed through setPresenter; the body keeps no reference to it.
     */
    public void attachPresenter(RecordContracts.RecordCallback presenter) {

    }

}
