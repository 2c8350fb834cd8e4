/*
 * Plays back a recorded live broadcast inside a room screen. A TextureView supplies the Surface
 * for a VOD VideoPlayer, and playback starts either when that surface first becomes available or
 * on resume. The player reports to onVideoEvent, which drives the rest of the screen. Event 6
 * sizes the video, enables the controls and starts a LiveEventPlayer that replays chat, like, gift
 * and system messages against the current position. Event 9 shows the finish view and event 3
 * shows the error view, both inside finish_container, where the no-network view also goes. A
 * one-second timer polls the player position into playProgress, which feeds the seek bar, the time
 * label and the event replay clock. The fragment also hosts a gift wall, sending gifts, the
 * owner's delete action, a share tip shown once, and several listeners that close the room.
 */
package com.quavatro.cyvozo.record;

import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.delegate.model.HeartLikeEvent;
import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
import com.cyvozo.gift.giftwall.GiftItem;
import com.cyvozo.gift.giftwall.GiftWallController;
import com.cyvozo.gift.giftwall.GiftWallDelegate;
import com.cyvozo.gift.giftwall.factory.giftwall.IGiftWallCallBack;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSourceMapper;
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
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.fmroom.manager.FmGotoRoomDialog;
import com.quavatro.cyvozo.business.fmroom.event.GotoFmRoomNoBackEvent;
import com.quavatro.cyvozo.business.game.live.event.PublicMessageEvent;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.live.JoinRecordResult;
import com.quavatro.cyvozo.business.room.entity.live.LiveEventPlayer;
import com.quavatro.cyvozo.business.room.guard.domain.track.GuardTrackHelper;
import com.quavatro.cyvozo.business.room.helper.BlurredImageLoader;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomMessageDispatcher;
import com.quavatro.cyvozo.business.room.share.RoomShareHelper;
import com.quavatro.cyvozo.business.share.ShareResultHandler;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.fragment.BaseRoomFragment2;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.ui.view.RoomGuardView;
import com.quavatro.cyvozo.business.room.userlist.RoomUsersView;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.widget.SlideClosableRelativeLayout;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterView;
import com.quavatro.cyvozo.mechanism.chatter.util.ChatterSizeUtils;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.model.FlagHolder;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeD;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBox;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.utils.StringUtils;
import com.quavatro.cyvozo.record.model.LiveRecordCtrl;
import com.quavatro.cyvozo.record.view.LiveRecordErrorView;
import com.quavatro.cyvozo.record.view.LiveRecordFinishView;
import com.quavatro.cyvozo.record.view.LiveRecordNonetView;
import com.quavatro.cyvozo.record.view.LiveRecordOperView;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.util.Random;

import xin.banana.function.Maybe;

/**
 * Room fragment for recorded playback. It receives gift wall callbacks (IGiftWallCallBack,
 * PackerCallback), replay and close requests from the finish and no-network overlays, and player
 * events through VideoEvent.EventListener.
 */
public class LiveRecordFragment extends BaseRoomFragment2 implements IGiftWallCallBack, PackerCallback,
        LiveRecordFinishView.ReplayListener, LiveRecordNonetView.CloseListener, VideoEvent.EventListener {
    private static final String TAG = "a";

    /**
     * Video size read from the player on event 6; handleTextureView does nothing while either
     * value is still 0.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * When true, onSurfaceTextureAvailable asks the player for audio fade mode 2 after attaching
     * the surface.
     */
    private boolean fadeAudio;

    private SeekBar seekBar;
    private TextView playTimeView;
    private String recordUrl;
    private String roomId;
    private TextureView textureView;
    /**
     * Surface that wraps the TextureView's SurfaceTexture. It is null until the texture is
     * available and again after it is destroyed, so callers check it before attaching.
     */
    private Surface surface;
    private VideoPlayer player = null;
    /**
     * Set when a FlagHolder event arrives disabled. It is cleared, and the player restarted, only
     * when an enabled event arrives while a player and a surface both exist.
     */
    private boolean pausedByNetwork = false;
    /**
     * Starts true so that the first onSurfaceTextureAvailable calls startPlay once. Later surface
     * recreations only reattach the display.
     */
    private boolean startPending = true;
    private View clickView;
    private LiveRecordErrorView errorView;
    /**
     * Playback position in milliseconds. The timer writes it, seek drags overwrite it, the end
     * event resets it to 0, and referenceClock divides it by 1000 for the event replay.
     */
    private int playProgress = 0;
    private LiveRecordNonetView nonetView;
    /**
     * Created in enterRoom. It receives both gifts the user sends and gifts replayed from the
     * record, so both paths need enterRoom to have run first.
     */
    private RoomMessageDispatcher messageManager;
    private RelativeLayout scrollWatermarkLayout;
    private TextView watermarkView;
    private SlideClosableRelativeLayout slideLayout;
    protected RoomGuardView guardView;
    /**
     * Marks the record as unplayable, either because the model has no record_url or because the
     * join request reported a stat other than 1. While set, onSurfaceTextureAvailable never
     * creates a player, and the flag is passed to the finish view.
     */
    private boolean recordBad = false;
    private View emptyView;
    private LiveRecordOperView operView;
    private PopupTip shareTipDialog;
    private RoomChatterView chatterView;
    private SimpleDraweeView anchorImage;
    /**
     * Set by the end-of-video event. It makes startPlay return early, so resume does not restart a
     * finished video, and only onReplay clears it.
     */
    private boolean finished = false;

    private LiveEventPlayer eventPlayer;
    /**
     * Video length in milliseconds from the player. It is the seek bar maximum, the clamp for seek
     * drags and the total shown in the time label.
     */
    private int duration;
    /**
     * totalTime and playTime are written by setPlayTime and read later by refreshTimeTask when the
     * handler runs it.
     */
    private int totalTime;
    private int playTime;

    public HeartColor heartColor = null;
    public LiveModel liveModelCopy = null;
    public boolean liveLoaded = false;
    public long enterTime = -1L;
    public long enterSuccessTime = -1L;

    protected GiftWallController giftWallDelegate;
    private RoomSurfaceControlLayout surfaceControlLayout; // 容纳textureview的布局

    /**
     * Creates the fragment with the bundle that onCreate reads the LIVE_MODEL entry from.
     */
    public static LiveRecordFragment newInstance(Bundle extras) {
        LiveRecordFragment fragment = new LiveRecordFragment();
        fragment.setArguments(extras);
        IKLog.info("LiveRecordFragment newInstance");
        return fragment;
    }

    /**
     * Reads the serialized LiveModel from the arguments and takes roomId from its id, which
     * getLiveType later returns everywhere a room id is needed. enterTime is the start point for
     * the open-time log sent by leaveRoom.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            liveModel = (LiveModel) extras.getSerializable("LIVE_MODEL");
            if (liveModel != null) {
                roomId = liveModel.id;
            }
        }
        enterTime = System.currentTimeMillis();
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("enterTime:: %s", enterTime);
        }
        IKLog.info("LiveRecordFragment onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the EventBus subscriber and the two MessageDispatcher listeners. onRoomRefresh
        // in onDestroy is the matching unregister.
        onPostShow();
        IKLog.info("LiveRecordFragment onActivityCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts playback unless it has finished, and reattaches the display that
        // stopPlayOnPause detached.
        startPlayOnResume();
        IKLog.info("LiveRecordFragment onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayOnPause();
        IKLog.info("LiveRecordFragment onPause");
    }

    /**
     * Tears down in order: unregister listeners, release chat and show the empty view, release the
     * gift wall, and finally release the player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        onRoomRefresh();
        onLeaveRoom();
        if (giftWallDelegate != null) {
            giftWallDelegate.release();
        }
        // finishView is assigned in showRecordEnd, so this extra leaveRoom call happens only when
        // playback reached its end.
        if (finishView != null) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onclick:关闭");
            }
            leaveRoom();
        }
        // stopPlay checks player for null, so when leaveRoom has already released it this call
        // only cancels the timer again.
        stopPlay();
        IKLog.info("LiveRecordFragment onDestroy");
    }

    /**
     * Sets up the room. It schedules the one-time share tip, picks a random like colour and asks
     * the server whether the record can be played. It also shows the no-network view if offline,
     * then either applies the model or marks the record bad, and finally creates the message
     * dispatcher.
     */
    @Override
    protected void enterRoom(LiveModel model, String sourceFrom) {
        super.enterRoom(model, sourceFrom);
        tipView = (TextView) getActivity().findViewById(R.id.txt_live_tip);
        finishActivity();
        // Each of the three fields R, G and B gets random.nextInt(255), a value from 0 to 254, and
        // sendHeartEvent later passes the resulting heartColor.getRgb() with each like.
        Random random = new Random();
        HeartColor heartColor = new HeartColor();
        heartColor.R = random.nextInt(255);
        heartColor.G = random.nextInt(255);
        heartColor.B = random.nextInt(255);
        this.heartColor = heartColor;
        // The join request is asynchronous, so applyLiveModel below runs before joinRecordListener
        // decides whether the record is usable.
        LiveRecordCtrl.joinRecord(joinRecordListener, getLiveType()).subscribe();
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("网络断了");
            }
            enterMultiLive();
            showNonetView();
        }
        // Playback needs a non-empty record_url. Without one the error view replaces the player
        // UI, and recordBad stops onSurfaceTextureAvailable from building a player.
        if (liveModel != null && !TextUtils.isEmpty(liveModel.record_url)) {
            applyLiveModel(liveModel);
        } else {
            recordBad = true;
            showRecordError("");
        }
        messageManager = RoomMessageDispatcher.newInstance();
        IKLog.info("LiveRecordFragment init");
    }

    /**
     * Despite its name, this only schedules the share tip. The has_share_tip preference is set and
     * committed on the first call, so the tip is posted 1500 ms later at most once for as long as
     * that preference is kept.
     */
    protected void finishActivity() {
        boolean showShareTip = PreferenceManager.getInstance().getBoolean("has_share_tip", false);
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("showTips:hasShareTip:: %s", showShareTip);
        }
        if (!showShareTip) {
            handler.postDelayed(shareTipTask, 1500);
            PreferenceManager.getInstance().putBoolean("has_share_tip", true);
            PreferenceManager.getInstance().commit();
        }
        IKLog.info("LiveRecordFragment showTips");
    }

    /**
     * Shows a popup anchored to the share button for 4000 ms, but only if the operation bar exists
     * and its share button is visible when the delay expires.
     */
    private Runnable shareTipTask = new Runnable() {

        @Override
        public void run() {
            if (operView != null && operView.shareButton.getVisibility() == View.VISIBLE) {
                shareTipDialog = DialogHelper.showPopupWithOffset(roomActivity, operView.shareButton,
                        AppContext.getString(R.string.live_share_tip), 4000, true, PopupTip.DEFAULT_STYLE);
            }
            IKLog.info("LiveRecordFragment goShopClick");
        }
    };

    /**
     * Gift wall page callback; it opens the payment web page for the given type.
     */
    @Override
    public void onResult(String type) {
        DMGT.gotoPayWebPage(getActivity(), type);
        IKLog.info("LiveRecordFragment goShopClick");
    }

    /**
     * Handles the reply to the join request. A reply with dm_error 0 and stat 1 clears recordBad.
     * Any other stat marks the record bad, stops a running player, shows the error view and
     * disables the pause button. A null reply, a null entity or a non-zero dm_error is only logged
     * in debug builds.
     */
    private HttpCallback<HttpResponse2<JoinRecordResult>> joinRecordListener = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse pNetResponse) {
            this.handleJoinRecordResult((HttpResponse2) pNetResponse);
        }

        public void handleJoinRecordResult(HttpResponse2<JoinRecordResult> response)
        {
            if (response == null) {
                return;
            }
            JoinRecordResult result = response.getResultEntity();
            if (result != null && result.dm_error == 0) {
                if (result.stat == 1) {
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("joinRecordListener:onResult:录播可用");
                    }
                    recordBad = false;
                } else {
                    recordBad = true;
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("joinRecordListener:onResult:录播不可用");
                    }
                    if (player != null) {
                        stopPlay();
                    }
                    showRecordError("");
                    // operView is used without a null check here, so this callback relies on
                    // initViews having assigned it before the reply arrives.
                    if (operView.pauseButton != null) {
                        operView.pauseButton.setEnabled(false);
                    }
                }
                IKLog.info("LiveRecordFragment joinRecordListener onSuccess");
            } else {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("joinRecordListener:onResult:请求失败");
                }
            }
        }

        @Override
        public void onFail(int pErrorCode, String pMsg) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("joinRecordListener:onFail:code:" + pErrorCode + " msg:" + pMsg);
            }
            IKLog.info("LiveRecordFragment newInstance");
        }
    };

    /**
     * Builds a fresh no-network overlay and stacks it full-size in finish_container. Replay from
     * it goes to onReplay, close goes to onClose. The container is not cleared here, but onReplay
     * clears it before calling this.
     */
    private void showNonetView() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onRecordNonet");
        }
        nonetView = new LiveRecordNonetView(roomActivity);
        nonetView.setReplayListener(this);
        nonetView.setCloseListener(this);
        nonetView.setBackgroundColor(roomActivity.getResources().getColor(R.color.inke_color_11));
        // The view is built from roomActivity before this check, so a detached fragment still
        // creates it but never adds it.
        if (getActivity() == null) {
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ViewGroup container = (ViewGroup) getActivity().findViewById(R.id.finish_container);
        container.addView(nonetView, params);
        IKLog.info("LiveRecordFragment onRecordNonet");
    }

    @Override
    protected void markInRoom() {
        IKLog.info("LiveRecordFragment setInRoom");
    }

    /**
     * Shows the error overlay once. canLike is cleared before the errorView guard, so every call
     * disables likes even when the overlay already exists. On the first call the gift wall is
     * released and the container is emptied before the overlay is added.
     */
    private void showRecordError(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onRecordError:errorView:: %s", errorView);
        }
        canLike = false;
        if (errorView != null) {
            return;
        }
        if (giftWallDelegate != null) {
            giftWallDelegate.release();
        }

        errorView = new LiveRecordErrorView(roomActivity);
        errorView.setListener(this);
        errorView.setLiveModel(liveModel);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ViewGroup container = (ViewGroup) getActivity().findViewById(R.id.finish_container);
        container.removeAllViews();
        container.addView(errorView, params);
        IKLog.info("LiveRecordFragment onRecordError");
    }

    /**
     * Clears every overlay in finish_container (finish, error and no-network views). Video event 6
     * calls it once frames start, so the overlays go away after a replay or a recovered error.
     */
    private void removeFinishViews() {
        if (getActivity() == null) {
            return;
        }
        ViewGroup container = (ViewGroup) getActivity().findViewById(R.id.finish_container);
        container.removeAllViews();
        IKLog.info("LiveRecordFragment removeFinishViews");
    }


    /**
     * Switches to the end state: closes room dialogs and web dialogs through two posted events,
     * hides the playback UI, and puts a LiveRecordFinishView in finish_container. The finish view
     * gets the replay listener, the record user count and the recordBad flag.
     */
    private void showRecordEnd() {
        if (getActivity() == null) {
            return;
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onRecordEnd");
        }
        if (giftWallDelegate != null) {
            giftWallDelegate.release();
        }
        ServiceLocator.getInstance().postEvent("event_clearroom_dialog", new Object[0]);
        ServiceLocator.getInstance().postEvent("WEB_VIEW_DIALOG_CLOSE", new Object[0]);
        showPlayView(false);
        finishView = new LiveRecordFinishView(roomActivity);
        // The inherited finishView field keeps this instance, which onDestroy and
        // onSurfaceTextureDestroyed check later.
        LiveRecordFinishView finishView = (LiveRecordFinishView) this.finishView;
        finishView.setReplayListener(this);
        finishView.bindRecord(getLiveType(), this, liveModel);
        finishView.setUserNum(usersView.getRecordUserNum());
        finishView.setRecordBad(recordBad);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ViewGroup container = (ViewGroup) getActivity().findViewById(R.id.finish_container);
        container.removeAllViews();
        container.addView(finishView, params);

        clearRoomResources();
        IKLog.info("LiveRecordFragment onRecordEnd");
    }

    /**
     * true shows and false hides (GONE) the users list, guard view, chat, seek bar, operation bar
     * and room hearts together. showRecordEnd hides them and onReplay shows them.
     */
    private void showPlayView(boolean onProgress) {
        usersView.setVisibility(onProgress ? View.VISIBLE : View.GONE);
        guardView.setVisibility(onProgress ? View.VISIBLE : View.GONE);
        if (chatterView != null) {
            chatterView.setVisibility(onProgress ? View.VISIBLE : View.GONE);
        }
        seekBar.setVisibility(onProgress ? View.VISIBLE : View.GONE);
        operView.setVisibility(onProgress ? View.VISIBLE : View.GONE);
        if (likeCommercialDelegate != null) {
            likeCommercialDelegate.setRoomHeartVisibility(onProgress ? View.VISIBLE : View.GONE);
        }
        IKLog.info("LiveRecordFragment showPlayView");
    }

    @Override
    protected int getLayoutId4() {
        IKLog.info("LiveRecordFragment getLayoutId");
        return R.layout.fragment_liverecord;
    }

    /**
     * Returns roomId, the id taken from the LiveModel in onCreate, which is used as the room id
     * for the user list, RoomManager, the join request and logging.
     */
    @Override
    protected String getLiveType() {
        IKLog.info("LiveRecordFragment getRoomId");
        return roomId;
    }

    /**
     * Binds the views from the activity layout. The gift wall setup reads liveModel.token,
     * creator.id and live_type without checks, so liveModel and its creator must be present by
     * this point.
     */
    @Override
    protected void initViews() {
        super.initViews();
        surfaceControlLayout = (RoomSurfaceControlLayout) getActivity().findViewById(R.id.texture_container);
        textureView = (TextureView) getActivity().findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(new SurfaceCallback());
        textureView.setKeepScreenOn(true);
        emptyView = getActivity().findViewById(R.id.room_empty);
        clickView = getActivity().findViewById(R.id.click_view);
        scrollWatermarkLayout = (RelativeLayout) getActivity().findViewById(R.id.scroll_watermark);
        watermarkView = (TextView) getActivity().findViewById(R.id.live_scroll_watermark);
        clickView.setOnClickListener(this);
        anchorImage = (SimpleDraweeView) getActivity().findViewById(R.id.anchor_img);
        BlurredImageLoader.setDensity(1.5f);
        BlurredImageLoader.loadPortrait(anchorImage, liveModel);
        // The view is found as a GiftWallDelegate and kept through the GiftWallController type
        // that the rest of the fragment uses.
        giftWallDelegate = (GiftWallDelegate) rootView.findViewById(R.id.giftwall_delegate);
        giftWallDelegate.setup(new GiftWallDelegate.Builder(getContext())
                .setHeightRows(2)                                     //列表行数
                .setToken(liveModel.token)                            //设置房间Token
                .setHidePackers(true)                                 // 是否隐藏背包
                .setHideTips(true)                                    // 是否隐藏充值
                .setHideDecorate(true)                                // 是否隐藏自定义
                .setWidthColumns(4)                                   // 设置列表列数
                .setTitleSupplier(LiveRecordFragment::giftWallId)     // 设置具体业务id赠送时是，buz_id的取值
                .setPadding(R.drawable.indicator_giftwall_selector)   //指示点选中状态区分
                .setTabHeight(R.color.business_giftwall_item_color)   //设置背景色
                .setScene("gift_wall_liverecord")                     //用于打点来源区分 gift_wall_room
                .setLiveUid(liveModel.creator.id)                     // 礼物主播Uid(无则空)
                .setLiveId(liveModel.id)
                .setEnterFrom(liveModel.live_type)                     // 设置SenceType 处理坐标区分
                .setScreenMode(1)                                     // 设置横竖屏   默认横屏 0
                .setDisplayType(R.color.business_giftwall_color)      //背景色
                .setPackerCallback((PackerCallback) this)             //页面回调
                .setGiftWallListener((IGiftWallCallBack) this)        //赠送，连送事件监听
                .setHideTop(true))                                    //隐藏次数展示区
                .registerEventBus();
        // The slide layout controls whether the scrolling watermark is shown (see initSlide).
        slideLayout = (SlideClosableRelativeLayout) getActivity().findViewById(R.id.slide_layout);
        initSlide();
        usersView = (RoomUsersView) getActivity().findViewById(R.id.users_container);
        usersView.setRoomUsersModel(usersState);
        usersView.setPrivateChatListener(this);
        usersView.setData(getLiveType());
        usersView.setRecord(true);
        usersView.setFrom(fromSource);
        chatterView = (RoomChatterView) getActivity().findViewById(R.id.room_chatter_view);
        chatterView.setOnClickListener(this);
        chatterView.setLiveModel(liveModel);
        chatterView.setUseNotifyDataSetChanged(true);
        RoomManager.ins().roomId = getLiveType();
        operView = (LiveRecordOperView) getActivity().findViewById(R.id.oper_container);
        operView.setOnOperBtnClickListener(this);
        operView.setVideoCtrlClickListener(this);
        if (operView.pauseButton != null) {
            // 屏蔽暂停按钮，等房间就绪后打开
            operView.pauseButton.setEnabled(false);
        }
        // Only the record's creator, compared by uid with the logged-in user, gets the delete
        // button.
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (liveModel != null && liveModel.creator != null && liveModel.creator.id == uid) {
            operView.showDeleteButton();
        } else {
            operView.hideDeleteButton();
        }
        guardView = (RoomGuardView) getActivity().findViewById(R.id.guard_count_container);
        String liveType = getLiveType();
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("init:roomid:: %s", liveType);
        }
        seekBar = (SeekBar) getActivity().findViewById(R.id.player_seekbar);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // Starts with the play icon; event 6 switches it to the stop icon once playback is under
        // way.
        setPlayStatus(false);
        playTimeView = (TextView) getActivity().findViewById(R.id.txt_play_time);
        // In immersive mode the content draws under the status bar, so the slide layout and
        // watermark are pushed down by its height.
        if (RoomActivityHelper.isImmersive()) {
            slideLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
            watermarkView.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
        IKLog.info("LiveRecordFragment initView");
    }

    /**
     * Business id supplied to the gift wall as its title supplier; it is the same "1" used as
     * buz_id in the gift box tracking in onClick.
     */
    static private String giftWallId() {
        return String.valueOf(1);
    }

    /**
     * Configures sliding close mode 2 with a hit rectangle covering the whole screen. The
     * scrolling watermark is shown whenever the layout is closed and hidden while it is open,
     * whether the change comes from a finished scroll or from a close or open callback.
     */
    private void initSlide() {
        slideLayout.setSlidingCloseMode(2);
        slideLayout.setSlidingOpenHitRect(0, 0, DensityUtils.getScreenWidth(AppContext.getApplication()),
                DensityUtils.getScreenHeight(AppContext.getApplication()));
        slideLayout.setOnSlidingScrollListener(new SlideClosableRelativeLayout.SlidingScrollListener() {
            @Override
            public void onScrollFinished() {
                if (!slideLayout.isSlidingOpened()) {
                    scrollWatermarkLayout.setVisibility(View.VISIBLE);
                } else {
                    scrollWatermarkLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStarted() {

            }
        });

        slideLayout.setOnSlidingCloseListener(new SlideClosableRelativeLayout.SlidingCloseListener() {
            @Override
            public void onSlidingClose() {
                scrollWatermarkLayout.setVisibility(View.VISIBLE);
            }
        });

        slideLayout.setOnSlidingOpenListener(new SlideClosableRelativeLayout.SlidingOpenListener() {
            @Override
            public void onSlidingOpen() {
                scrollWatermarkLayout.setVisibility(View.GONE);
            }
        });

        // Starting in the opened state keeps the watermark hidden at first, which matches
        // onLiveBound setting it to GONE.
        slideLayout.setInitSlidingOpenState(true);

        IKLog.info("LiveRecordFragment initSlide");
    }

    /**
     * Registers for EventBus and for dispatcher messages 3026 and 3050. The isRegistered guard
     * matters because greenrobot EventBus rejects registering the same subscriber twice.
     */
    @Override
    protected void onPostShow() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MessageDispatcher.getInstance().register(3026, homeShowListener);
        MessageDispatcher.getInstance().register(3050, liveRecordDialogListener);
        IKLog.info("LiveRecordFragment registerEventListener");
    }

    /**
     * Undoes onPostShow. It runs from onDestroy, so the listeners stop calling into a destroyed
     * fragment.
     */
    @Override
    protected void onRoomRefresh() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MessageDispatcher.getInstance().unregister(3026, homeShowListener);
        MessageDispatcher.getInstance().unregister(3050, liveRecordDialogListener);
        IKLog.info("LiveRecordFragment removeEventListener");
    }

    /**
     * Runs for each share result while the fragment is started: the generic handler processes the
     * result, then it is reported against the current live model.
     */
    private void shareResult(ShareResult shareResult) {
        ShareResultHandler.handleShareResult(shareResult);
        RoomShareHelper.reportShareResult(liveModel, shareResult);
        IKLog.info("LiveRecordFragment shareResultWatcher");
    }

    /**
     * Kept in a field so that onStop unregisters the same observer instance that onStart
     * registered.
     */
    private final ShareResultObserver shareResultWatcher = result -> shareResult(result);

    @Override
    public void onStart() {
        super.onStart();
        ShareResultCenter.register(shareResultWatcher);
        IKLog.info("LiveRecordFragment onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        ShareResultCenter.unregister(shareResultWatcher);
        IKLog.info("LiveRecordFragment onStop");
    }

    /**
     * Closes the room. The open-time log (type 2, elapsed milliseconds since onCreate) is sent at
     * most once, and only while enterSuccessTime is still -1. For example, entering at 1,000,000
     * ms and leaving at 1,004,500 ms reports 4500. It then releases the player and chat and
     * finishes the hosting activity. Several paths call this, and repeating it only repeats the
     * teardown.
     */
    @Override
    public void leaveRoom() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("leaveRoom:enterSucessTime:: %s", enterSuccessTime);
        }
        if (enterSuccessTime == -1 && !leaveReported) {
            sendOpenTimeLog((int) (System.currentTimeMillis() - enterTime), 2);
            leaveReported = true;
        }
        if (player != null) {
            stopPlay();
        }
        this.onLeaveRoom();
        if (roomActivity != null) {
            roomActivity.finish();
        }
        IKLog.info("LiveRecordFragment leaveRoom");
    }

    public void logLeaveRoom(int flag) {
        IKLog.info("LiveRecordFragment leaveRoom:" + flag);
    }

    /**
     * Reports the open time with the host of recordUrl as the ip value. An empty URL, a URI
     * without a host or a parse exception leaves ip as the empty string, and the report is sent
     * anyway.
     */
    private void sendOpenTimeLog(int time, int type) {
        String ip = "";
        try {
            if (!TextUtils.isEmpty(recordUrl)) {
                Uri uri = Uri.parse(recordUrl);
                if (uri != null) {
                    ip = uri.getHost();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LiveTrackLogger.reportWithResolvedIp(getLiveType(), time, type, ip, "1");
        IKLog.info("LiveRecordFragment sendlogLiveRecordOpenTime");
    }

    /**
     * Releases the chat view and shows the empty placeholder. It runs from leaveRoom and again
     * from onDestroy.
     */
    private void onLeaveRoom() {
        if (chatterView != null) {
            chatterView.release();
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        IKLog.info("LiveRecordFragment onLeaveRoom");
    }

    /**
     * Click dispatcher. The chat area, room view and blank click area count as taps on the video
     * and send a like. The delete, gift, share, shutdown and pause buttons each have their own
     * branch, and the chat button only logs.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_delete) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("onClick---> 删除");
            }
            showDeleteDialog();
        } else if (id != R.id.public_chat_container && id != R.id.room_view && id != R.id.click_view) {
            if (id == R.id.img_chat) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("onclick:聊天");
                }
            } else if (id == R.id.img_like) {
                //商业化直播间礼物tab打点    obj_id 直播id, obj_uid 直播用户id, buz_id 业务id, enter 来源type
                TrackGiftBox trackFans = new TrackGiftBox();
                trackFans.enter = GiftWallSourceMapper.getSourceType("gift_wall_liverecord");
                trackFans.obj_id = Maybe.ofNullable(liveModel).map(LiveRecordFragment::getLiveId).orElse("");
                trackFans.obj_uid = Maybe.ofNullable(liveModel).map(LiveRecordFragment::getCreator).map(LiveRecordFragment::getUserId).orElse("");
                trackFans.buz_id = String.valueOf(1);
                RoomTracker.track(trackFans);
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("onclick:礼物");
                }
                showGiftDialog();
            } else if (id == R.id.img_shareroom) {
                // ClickUtils.isFastClick drops repeated taps so that a double tap does not open
                // two share pages.
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                if (liveModel != null) {
                    DMGT.gotoShareLive(roomActivity, liveModel, 2, "record", "", 0);
                } else {
                    ToastUtils.show(AppContext.getApplication()
                            .getString(R.string.inke_share_error));
                }
            } else if (id == R.id.img_shutdown) {
                leaveRoom();
            } else if (id == R.id.img_pause_play) {
                if (player == null) {
                    return;
                }
                boolean playing = player.isPlaying();
                if (playing) {
                    player.pause();
                    stopTimer();
                } else {
                    player.ijkMediaPlayer.start();
                    startTimer();
                }
                setPlayStatus(!playing);
            }
        } else {//点击空白，商业化直播间点赞功能
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onclick:点赞");
            }
            sendHeartEvent();
        }
        IKLog.info("LiveRecordFragment onClick" + id);
    }

    /**
     * getLiveId, getCreator and getUserId exist as method references for the Maybe chains in the
     * gift tracking branch.
     */
    private static String getLiveId(LiveModel liveModel) {
        return liveModel.id;
    }

    private static UserModel getCreator(LiveModel liveModel) {
        return liveModel.creator;
    }

    private static String getUserId(UserModel userModel) {
        return String.valueOf(userModel.id);
    }

    /**
     * Confirming sends the delete request, dismisses the dialog and leaves the room at once. The
     * outcome arrives later in deleteRecordListener as a toast or posted events.
     */
    public void showDeleteDialog() {
        final InkeDialogTwoButton deleteDialog = InkeDialogTwoButton.newInstance(getContext());
        deleteDialog.setTitle(getResources().getString(R.string.delete_record_video_sure));
        deleteDialog.setContent(getResources().getString(R.string.delete_short_video_unback));
        deleteDialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                deleteDialog.dismiss();
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                requestDeleteRecord();
                deleteDialog.dismiss();
                leaveRoom();
            }
        });
        deleteDialog.show();
        IKLog.info("LiveRecordFragment showDeleteDialog");
    }

    @Override
    protected void sendHeartEvent() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("like:canLike:: %s", canLike);
        }
        if (!canLike) {
            return;
        }
        String resourceInfo = "-";
        int resourceVersion = 0;
        ResourceManagerService managerService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        String id = managerService.getResourceDir();
        if (!TextUtils.isEmpty(id)) {
            String[] splits = id.split("-");
            if (splits.length == 2) {
                resourceVersion = Integer.parseInt(splits[0]);
                resourceInfo = "-" + splits[1];
            }
        }
        // heartColor is set in enterRoom, but it is public, so the null branch still posts an
        // event without a colour.
        if (heartColor == null) {
            EventBus.getDefault().post(new HeartLikeEvent(2, resourceVersion, null, resourceInfo));
        } else {
            EventBus.getDefault().post(new HeartLikeEvent(2, resourceVersion, heartColor.getRgb(), resourceInfo));
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("heartColor:: %s", heartColor);
        }
        IKLog.info("LiveRecordFragment like");
    }

    @Override
    protected void applyLiveModel(LiveModel model) {
        liveModel = model;
        RoomManager.ins().setCurrentLive(liveModel);
        this.operView.setData(model);
        liveModelCopy = liveModel;
        liveLoaded = true;
        creator = liveModel.creator;
        RoomManager.ins().creator = creator;
        usersState.creator = creator;
        usersView.setCreator(creator);
        // When both a default image and a model image exist, the model's image is replaced with
        // defaultImage.
        if (!TextUtils.isEmpty(defaultImage) && !TextUtils.isEmpty(liveModel.image)) {
            liveModel.image = defaultImage;
        }

        usersView.setLiveModel(model);
        this.onRoomReady(model);
        setChatterSize(ChatterSizeUtils.getMaxHeight(ChatterSizeUtils.RoomType.getType(false,
                liveModel.isMultiLive(), model.isMultiWithNewUi())));
        if (creator != null && liveModel != null) {
            guardView.setData(creator.id, liveModel.id, GuardTrackHelper.getLiveTypeName(liveModel));
            guardView.refresh();
        }
        IKLog.info("LiveRecordFragment onLiveResultGotten");
    }

    // 设置聊天区域的大小
    @Override
    public void setChatterSize(int _height) {
        if (chatterView != null) {
            chatterView.setMaxHeight(_height);
        }
        if (operView.getMeasuredHeight() != 0) {
            if (roomCommercialDelegate != null) {
                roomCommercialDelegate.setBottomMargin(_height + operView.getMeasuredHeight());
            }
        } else {
            operView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    operView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (roomCommercialDelegate != null) {
                        roomCommercialDelegate.setBottomMargin(_height + operView.getMeasuredHeight());
                    }
                }
            });
        }
        IKLog.info("LiveRecordFragment setRoomPublicChatMsgMaxHeight");
    }

    /**
     * 弹出礼物
     */
    protected void showGiftDialog() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("showGiftDialog:isForbidGift:: %s", RoomManager.ins().isForbidGift);
        }
        if (RoomManager.ins().isForbidGift) {
            ToastUtils.show(AppContext.getString(R.string.room_live_forbidgift));
            return;
        }

        //屏蔽公屏消息
        if (chatterView != null) {
            chatterView.setVisibility(View.INVISIBLE);
        }

        seekBar.setVisibility(View.INVISIBLE);
        playTimeView.setVisibility(View.INVISIBLE);

        //隐藏底部区域
        operView.setVisibility(View.INVISIBLE);

        giftWallDelegate.show();
        IKLog.info("LiveRecordFragment showGiftDialog");
    }

    /**
     * true shows the stop selector (playback running) and false shows the play selector on the
     * pause button.
     */
    private void setPlayStatus(final boolean isPlaying) {
        setPausePlayImage(isPlaying ? R.drawable.record_room_stop_selector : R.drawable.record_room_play_selector);
        IKLog.info("LiveRecordFragment setPlayStatus");
    }


    private void setPausePlayImage(final int resId) {
        if (operView.pauseButton != null) {
            operView.pauseButton.setImageResource(resId);
        }
        IKLog.info("LiveRecordFragment setImgPausePlayResource");
    }

    /**
     * Hides the like button when the viewer is the creator, and notifies listeners of the creator
     * and the current user. It then takes recordUrl from liveModel, the same object applyLiveModel
     * just stored.
     */
    @Override
    protected void onRoomReady(LiveModel model) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onLiveInfoGotten:model.record_url:: %s", model.record_url);
        }
        if (creator != null) {
            if (creator.id == ServiceLocator.getInstance().getService(LoginService.class).getUid()) {
                operView.hideLikeButton();
            }
            UserModel me = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            notifyUsersChanged(creator, me);
        }
        recordUrl = liveModel.record_url;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onLiveInfoGotten:mLiveModel.record_url:: %s", liveModel.record_url);
        }
        IKLog.verbose("onLiveInfoGotten:model.buz_url:: %s", model.buz_url);
        IKLog.info("LiveRecordFragment onLiveInfoGotten");
    }

    /**
     * Cleared by showRecordError; sendHeartEvent does nothing while it is false.
     */
    private boolean canLike = true;

    /**
     * Replays one like event as rpt heart animations spaced 300 ms apart on the handler. For rpt 3
     * they run at 300, 600 and 900 ms, and an rpt of 0 or less schedules nothing. msg.like_id
     * fills the slot where sendHeartEvent passes the resource version.
     */
    private void showLikes(int rpt, final PublicMessage msg) {
        if (msg == null) {
            return;
        }
        long delay = 0;
        // 为点赞数循环监听
        for (int i = 0; i < rpt; i++) {
            delay += 300;
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("delay=: %s", delay);
            }
            // 定时通知点赞特效界面创建动画
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    String resourceInfo = "-";
                    if (msg.likeInfo != null) {
                        resourceInfo = "-" + msg.likeInfo.iconId;
                    }
                    if (msg.heartColor == null) {
                        EventBus.getDefault().post(new HeartLikeEvent(2, msg.like_id, null, resourceInfo));
                    } else {
                        EventBus.getDefault().post(new HeartLikeEvent(2, msg.like_id, msg.heartColor.getRgb(), resourceInfo));
                    }
                    IKLog.info("LiveRecordFragment showLike run");
                }
            }, delay);
        }

        IKLog.info("LiveRecordFragment showLike");
    }

    /**
     * Restarts after the finish or no-network overlay: it shows the playback UI, clears finished
     * and empties the overlays. When still offline it shows the no-network view again instead of
     * playing. Otherwise startPlay builds a new player, since stopPlay released the old one, and
     * the seek bar and icon are reset.
     */
    @Override
    public void onReplay() {
        showPlayView(true);
        finished = false;
        if (getActivity() == null) {
            return;
        }
        ViewGroup container = (ViewGroup) getActivity().findViewById(R.id.finish_container);
        container.removeAllViews();
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("replay:网络断了");
            }
            showNonetView();
            return;
        }
        startPlay();
        seekBar.setProgress(0);
        if (operView.pauseButton != null) {
            operView.pauseButton.setImageResource(R.drawable.record_room_stop);
        }
        IKLog.info("LiveRecordFragment replay");
    }

    /**
     * Routes the no-network close request through the shutdown button so that it follows the same
     * onClick path, which calls leaveRoom.
     */
    @Override
    public void onClose() {
        operView.shutdownButton.performClick();
        IKLog.info("LiveRecordFragment close");
    }

    /**
     * Called at the end of showRecordEnd; it only logs here.
     */
    @Override
    public void clearRoomResources() {
        IKLog.info("LiveRecordFragment cleanRoomGiftsManager");
    }

    @Override
    public void onReply(UserModel updated) {
        super.onReply(updated);
        IKLog.info("LiveRecordFragment onReply");
    }

    @Override
    public void onUserClick(UserModel user) {
        super.onUserClick(user);
        IKLog.info("LiveRecordFragment onPrivateChat");
    }


    /**
     * Back first closes an open gift wall, and only a second back press leaves the room.
     */
    public void onBackPressed() {

        if (giftWallDelegate.isWallVisible()) {
            giftWallDelegate.hide(true);
            return;
        }

        this.leaveRoom();
        IKLog.info("LiveRecordFragment onBackPressed");
    }

    /**
     * Stores the values and posts refreshTimeTask to the handler, so the label is updated there
     * whichever thread the timer callback runs on.
     */
    public void setPlayTime(int nowPos, int maxPos) {
        playTime = nowPos;
        totalTime = maxPos;
        handler.post(refreshTimeTask);
        IKLog.info("LiveRecordFragment setPlayTime");
    }

    /**
     * Renders the label as played time "/" total time, each formatted by AppUtils2.formatDuration
     * from the stored millisecond values.
     */
    private Runnable refreshTimeTask = new Runnable() {
        @Override
        public void run() {
            StringBuffer timeStr = new StringBuffer();
            timeStr.append(AppUtils2.formatDuration(playTime)).append("/").append(AppUtils2.formatDuration(totalTime));
            playTimeView.setText(timeStr.toString());
            IKLog.info("LiveRecordFragment refreshPlayTimeTask");
        }
    };

    /**
     * onGiftWallShow, handleBigGiftContinueSend and the two vibrator callbacks only log in this
     * fragment.
     */
    @Override
    public void onGiftWallShow() {


        IKLog.info("LiveRecordFragment onGiftWallShow");
    }

    @Override
    public void handleBigGiftContinueSend(int giftCount, GiftModel giftModel) {
        IKLog.info("LiveRecordFragment handleBigGiftContinueSend");

    }

    @Override
    public void onStartVirbratorByContinueGift() {
        IKLog.info("LiveRecordFragment onStartVirbratorByContinueGift");

    }

    @Override
    public void onStopVirbratorByContinueGift() {
        IKLog.info("LiveRecordFragment onStopVirbratorByContinueGift");
    }

    /**
     * Opens a half-screen web dialog. A non-empty URL gets "?" if it has none, then "&" if it does
     * not already end with one, then half_screen=1 and the device info string. For example, "page"
     * becomes "page?&half_screen=1&…" and "page?a=1" becomes "page?a=1&half_screen=1&…". An empty
     * or null URL is passed on unchanged.
     */
    @Override
    public void showGiftWallWebView(String url) {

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

        WebKitDialogParam webKitParam = new WebKitDialogParam(url);
        DMGT.showWebDialog(roomActivity, webKitParam);
        IKLog.info("LiveRecordFragment showGiftWallWebView");
    }

    /**
     * Restores what showGiftDialog hid. disableShutdownBriefly runs before the bar reappears, so
     * the tap that closed the wall does not also hit the shutdown button.
     */
    @Override
    public void onGiftWallDismiss(boolean isChangePages) {

        if (chatterView != null) {
            chatterView.setVisibility(View.VISIBLE);
        }
        seekBar.setVisibility(View.VISIBLE);
        playTimeView.setVisibility(View.VISIBLE);

        operView.disableShutdownBriefly();
        // 底部区域显示
        operView.setVisibility(View.VISIBLE);

        IKLog.info("LiveRecordFragment onGiftWallDismiss");
    }

    /**
     * Sends a gift to the record's creator with the number forced to 1. It does nothing once
     * leaving is set by liveRecordDialogListener. For counts 2, 3 and 5 the wall is closed after
     * sending.
     */
    @Override
    public void sendGift(GiftSendParams giftSendParams) {
        if (!leaving) {
            giftSendParams.number = 1;
            SendGiftApi.sendGiftByType(sendGiftListener, creator.id, 1, giftSendParams).subscribe();
            //送大类礼物需要关闭礼物赠送界面
            if (giftSendParams.count == 2 || giftSendParams.count == 3 || giftSendParams.count == 5) {
                giftWallDelegate.hide(true);
            }
        }
        IKLog.info("LiveRecordFragment sendGift");
    }

    @Override
    public void continueGiftEnd(ReqContinueGiftEndParam reqContinueGiftEndParam) {

        IKLog.info("LiveRecordFragment continueGiftEnd");
    }

    /**
     * Opens the recharge page tagged with source "record" and action "click_charge".
     */
    @Override
    public void chargeClick() {
        ChargeRouter.gotoChargeCard(roomActivity, "record", "click_charge");

        IKLog.info("LiveRecordFragment chargeClick");

    }

    /**
     * An empty scheme or a missing RouterApi service means no navigation.
     */
    @Override
    public void linkClick(String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            RouterApi api = ServiceLocator.getInstance().getService(RouterApi.class);
            if (api != null) {
                api.open(roomActivity, scheme, "");
            }
        }
        IKLog.info("LiveRecordFragment linkClick");

    }


    /**
     * Closes the wall before opening the diamond exchange dialog so the two do not overlap.
     */
    @Override
    public void clickExchange() {
        giftWallDelegate.hide(true);
        DMGT.showDiamondExchangeDialog(this.getContext());
        IKLog.info("LiveRecordFragment clickExchange");

    }


    /**
     * Gift send result. On dm_error 0 with a gift it builds a type 8 public message from the
     * current user, with seq 1 and content made from the repeat count and gift name. The message
     * goes to the chat through EventBus and to messageManager, and then the account is fetched
     * again so that a GiftItem carrying gold, silver and point refreshes the balance. A null
     * response or entity is only logged.
     */
    private HttpCallback<HttpResponse2<HttpGiftSendModel>> sendGiftListener = new HttpCallback() {

        @Override
        public void onSuccess(HttpResponse pNetResponse) {
            handleSendGiftResult((HttpResponse2) pNetResponse);
        }

        public void handleSendGiftResult(HttpResponse2<HttpGiftSendModel> response) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("sendGiftCallback:onSuccess");
            }
            if (response == null || response.getResultEntity() == null) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("sendGiftCallback:onResult:请求失败");
                }
                return;
            }

            HttpGiftSendModel model = response.getResultEntity();
            if (model != null && model.dm_error == 0) {
                ServerGiftModel giftModel = model.gift;
                if (giftModel != null) {
                    PublicMessage item = new PublicMessage(liveModel.id);
                    item.type = 8;
                    UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
                    item.fromUser = userInfoService.getCurrentUser();
                    giftModel.seq = 1;
                    item.gift = giftModel;
                    String right = String.valueOf(giftModel.repeat);
                    item.content = AppContext.getString(R.string.room_send_gift, right, giftModel.name);
                    EventBus.getDefault().post(new PublicMessageEvent(item));
                    messageManager.dispatch(item);
                    userInfoService.getAccount().subscribe(new DefaultSubscriber("") {
                        @Override
                        public void onNext(Object object) {
                            handleAccount((UserAccountResultModel) object);
                        }

                        public void handleAccount(UserAccountResultModel model) {
                            super.onNext(model);
                            if (model != null && model.account != null) {
                                EventBus.getDefault().post(new GiftItem(String.valueOf(model.account.gold), String.valueOf(model.account.silver), model.account.point));
                            }
                        }
                    });
                }
                IKLog.info("LiveRecordFragment sendGiftCallback onSuccess");
            }

        }

        @Override
        public void onFail(int pErrorCode, String pMsg) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("sendGiftCallback:onFail");
            }
            // Error code 701 shows a confirm dialog. Confirming opens the recharge page with
            // "no_money" and tracks a first-recharge event with enter "record" and stage "neg".
            // Any other code is only logged.
            if (701 == pErrorCode) {
                DialogHelper.showConfirmNoTitle(getActivity(), AppContext.getString(R.string.global_tip), AppContext.getString(R.string.charge_not_enough_goldcoin), new InkeDialogTwoButton.ClickListener() {

                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {
                        dialog.dismiss();

                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                        ChargeRouter.gotoChargeCard(LiveRecordFragment.this.getActivity(), "record", "no_money");

                        TrackPayFirstRecharge trackOrder = new TrackPayFirstRecharge();
                        trackOrder.enter = "record";
                        trackOrder.stage = "neg";
                        RoomTracker.track(trackOrder);

                    }
                });
            }
            IKLog.info("LiveRecordFragment sendGiftCallback onFail");

        }
    };

    /**
     * Listens for message 3050 and leaves whenever the payload is anything other than this
     * fragment, so the sender does not close itself. Setting leaving first makes later sendGift
     * calls do nothing.
     */
    private MessageListener liveRecordDialogListener = new MessageListener() {

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object payload) {

            if (payload != LiveRecordFragment.this) {
                leaving = true;
                leaveRoom();
            }
            IKLog.info("LiveRecordFragment liveRecordDialogListener");
        }
    };

    /**
     * Any message 3026 closes this room.
     */
    private MessageListener homeShowListener = new MessageListener() {

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object payload) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("homeShowListener");
            }
            leaveRoom();
            IKLog.info("LiveRecordFragment homeShowListener");
        }
    };
    /**
     * leaving blocks sendGift; leaveReported makes the open-time log in leaveRoom happen once.
     */
    private boolean leaving = false;
    private boolean leaveReported = false;

    /**
     * Clock for the event replay in whole seconds, truncated: a playProgress of 65,400 ms reads as
     * 65.
     */
    private LiveEventPlayer.ReferenceClock referenceClock = new LiveEventPlayer.ReferenceClock() {
        @Override
        public int getCurTime() {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("subtitleClock:getCurTime:mPlayProgress:: %s", playProgress);
            }
            IKLog.info("LiveRecordFragment subtitleClock");
            return playProgress / 1000;
        }
    };

    /**
     * Turns replayed record events into room effects. Public chat becomes type 1 and a first like
     * becomes type 2 with the liked text, both sent to the chat. Repeated likes only animate
     * hearts through showLikes. Gifts become type 8 and go to the chat and to messageManager.
     * System messages become type 3. Unknown events are only logged.
     */
    private LiveEventPlayer.LiveEventListener subtitleListener = new LiveEventPlayer.LiveEventListener() {

        @Override
        public void onEvent(LiveEventPlayer.LiveEvent event) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("subtitleListener:onEvent:event:: %s", event);
            }
            if (event == null) {
                return;
            }
            if (event instanceof LiveEventPlayer.PubChatEvent) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("subtitleListener:onEvent:公聊");
                }

                LiveEventPlayer.PubChatEvent chat = (LiveEventPlayer.PubChatEvent) event;
                PublicMessage msg = new PublicMessage(roomId);
                msg.type = 1;
                msg.fromUser = chat.fromUser;
                msg.toUserId = chat.toUserId;
                msg.content = chat.content;
                dispatchPublicMessage(msg);
            } else if (event instanceof LiveEventPlayer.PraiseEvent) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("subtitleListener:onEvent:点赞");
                }

                LiveEventPlayer.PraiseEvent praise = (LiveEventPlayer.PraiseEvent) event;
                PublicMessage msg = new PublicMessage(roomId);
                msg.type = 2;
                msg.heartColor = praise.color;
                showLikes(praise.repeatCount, msg);
            } else if (event instanceof LiveEventPlayer.FirstPraiseEvent) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("subtitleListener:onEvent:第一次点赞");
                }

                LiveEventPlayer.FirstPraiseEvent praise = (LiveEventPlayer.FirstPraiseEvent) event;
                PublicMessage msg = new PublicMessage(roomId);
                msg.type = 2;
                msg.fromUser = praise.fromUser;
                msg.heartColor = praise.color;
                msg.content = AppContext.getString(R.string.live_liked);
                dispatchPublicMessage(msg);
            } else if (event instanceof LiveEventPlayer.SendGiftEvent) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("subtitleListener:onEvent:送礼");
                }

                LiveEventPlayer.SendGiftEvent gift = (LiveEventPlayer.SendGiftEvent) event;
                PublicMessage msg = new PublicMessage(roomId);
                msg.type = 8;
                msg.fromUser = gift.fromUser;
                msg.rcv = gift.receiverId;
                msg.content = gift.content;
                msg.gift = gift.giftModel;
                if (msg.gift != null) {
                    // The recorded repeat count overrides the one on the gift model, so the gift
                    // effect matches the original send.
                    msg.gift.repeat = gift.repeatCount;
                }
                dispatchPublicMessage(msg);
                messageManager.dispatch(msg);
            } else if (event instanceof LiveEventPlayer.SysMsgEvent) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("subtitleListener:onEvent:系统消息");
                }

                LiveEventPlayer.SysMsgEvent sysMsg = (LiveEventPlayer.SysMsgEvent) event;
                PublicMessage msg = new PublicMessage(roomId);
                msg.type = 3;
                msg.content = sysMsg.content;
                dispatchPublicMessage(msg);
            } else {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("subtitleListener:onEvent:未知消息");
                }

            }
            IKLog.info("LiveRecordFragment subtitleListener");
        }
    };

    /**
     * Dragging only records the target position, clamped to 0..duration. Before the first event 6,
     * duration is 0, so every drag maps to 0. Releasing the thumb creates a player if needed,
     * seeks to playProgress, updates the label and stops the polling timer. Polling resumes only
     * when startTimer runs again, from event 6, startPlay or the play button.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("SeekListener:onStartTrackingTouch");
            }
            IKLog.info("LiveRecordFragment mSeekListener onStartTrackingTouch");
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("SeekListener:onStopTrackingTouch");
            }
            initPlayerIfNeed();
            player.Seek(playProgress);
            setPlayTime(playProgress, duration);
            stopTimer();
            IKLog.info("LiveRecordFragment mSeekListener onStopTrackingTouch");
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("SeekListener:onProgressChanged:progress:" + progress + "fromUser:" + fromUser);
            }
            if (!fromUser) {
                return;
            }
            if (progress <= 0) {
                progress = 0;
            }
            // 拖动位置不超过总时长
            int position = progress >= duration ? duration : progress;
            playProgress = position;
            IKLog.info("LiveRecordFragment mSeekListener onProgressChanged");
        }
    };

    /**
     * Any ReservedTypeD event delivered on the main thread closes the room.
     */
    public void onEventMainThread(ReservedTypeD event) {
        leaveRoom();
        IKLog.info("LiveRecordFragment FinishEvent");
    }

    /**
     * A disabled FlagHolder only sets pausedByNetwork and does not pause the player. An enabled
     * one restarts playback only if that flag was set and both a player and a surface exist.
     */
    public void onEventMainThread(FlagHolder holder) {
        if (!holder.isEnabled()) {
            pausedByNetwork = true;
        } else {
            if (pausedByNetwork && player != null && surface != null) {
                pausedByNetwork = false;
                player.start();
            }
        }
        IKLog.info("LiveRecordFragment NetworkChangeEvent");
    }

    /**
     * Nothing is sent without a live model; the reply goes to deleteRecordListener.
     */
    public void requestDeleteRecord() {
        if (liveModel != null) {
            LiveRecordCtrl.deleteRecord(deleteRecordListener, liveModel.id).subscribe();
        }
        IKLog.info("LiveRecordFragment deleteRecordRequest");
    }

    /**
     * Delete result. Success with dm_error 0 posts a LiveRecordParams for the model on EventBus
     * and message 2087 through MessageDispatcher. A null response, a null entity, a non-zero
     * dm_error or a transport failure each show the same failure toast.
     */
    private HttpCallback<HttpResponse2<BaseModel>> deleteRecordListener = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse pNetResponse) {
            this.handleDeleteResult((HttpResponse2) pNetResponse);
        }

        public void handleDeleteResult(HttpResponse2<BaseModel> response) {

            if (response == null) {
                ToastUtils.show(AppContext.getString(R.string.live_record_delete_net_failure));
                return;
            }

            BaseModel result = response.getResultEntity();
            if (result != null && result.dm_error == 0) {
                EventBus.getDefault().post(new LiveRecordParams(liveModel));
                MessageDispatcher.getInstance().post(2087, 0, 0, null);
                IKLog.info("LiveRecordFragment deleteRecordListener onSuccess");
            } else {
                ToastUtils.show(AppContext.getString(R.string.live_record_delete_net_failure));
            }
        }

        @Override
        public void onFail(int pErrorCode, String pErrorString) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("deleteRecordListener:onFail:code:" + pErrorCode + " msg:" + pErrorString);
            }
            ToastUtils.show(AppContext.getString(R.string.live_record_delete_net_failure));
            IKLog.info("LiveRecordFragment deleteRecordListener onFail");
        }
    };

    /**
     * Fills the watermark with the creator id formatted through the inke_id_format string and
     * parsed as HTML. A null model or creator leaves it unchanged. The layout starts GONE because
     * initSlide opens the slide layout, and it appears when that layout closes.
     */
    @Override
    public void onLiveBound(LiveModel model) {
        super.onLiveBound(model);
        if (model == null || model.creator == null) {
            return;
        }
        String inkeNumber = String.valueOf(model.creator.id);
        if (TextUtils.isEmpty(inkeNumber)) {
            return;
        }
        Spanned spanned = Html.fromHtml(String.format(roomActivity.getString(R.string.inke_id_format), inkeNumber));
        watermarkView.setText(spanned);

        scrollWatermarkLayout.setVisibility(View.GONE);
        IKLog.info("LiveRecordFragment setInKeNumber");
    }

    /**
     * Player event handler; each numeric code selects one case.
     */
    @Override
    public void onVideoEvent(int what) {
        switch (what) {
            // Event 6 reads the video size, shows and lays out the texture view and, on its first
            // occurrence only, reads the duration and starts the LiveEventPlayer over buz_url. On
            // later occurrences it only syncs the icon with isPlaying. Every occurrence clears the
            // overlays, restarts polling, refreshes the duration and seek bar maximum, enables the
            // pause button and calls enterMultiLive.
            case 6: {
                if (player != null) {
                    videoWidth = player.ijkMediaPlayer.getVideoWidth();
                    videoHeight = player.ijkMediaPlayer.getVideoHeight();
                }
                if (textureView != null && textureView.getVisibility() != View.VISIBLE) {
                    textureView.setVisibility(View.VISIBLE);
                }
                handleTextureView();
                if (!playerStarted) {
                    playerStarted = true;
                    setPlayStatus(true);
                    duration = (int) player.ijkMediaPlayer.getDuration();
                    // The LiveEventPlayer gets the duration in seconds, for example 125,000 ms
                    // becomes 125, and reads the position through referenceClock.
                    eventPlayer = new LiveEventPlayer(
                            liveModel.buz_url,
                            duration / 1000,
                            subtitleListener,
                            referenceClock);
                    eventPlayer.start();
                } else {
                    if (player.isPlaying()) {
                        setPlayStatus(true);
                    } else {
                        setPlayStatus(false);
                    }
                }

                removeFinishViews();

                IKLog.verbose("onVideoEvent:curpos=", playProgress);
                startTimer();

                duration = (int) player.ijkMediaPlayer.getDuration();
                seekBar.setMax((int) player.ijkMediaPlayer.getDuration());
                operView.pauseButton.setEnabled(true);
                enterMultiLive();
                break;
            }
            // Event 9 resets the position, releases the player and shows the finish view. Setting
            // finished first keeps startPlay, including the one from onResume, from restarting it.
            case 9:
                // 视频播放结束，播放另外的界面
                finished = true;
                playProgress = 0;
                stopPlay();
                showRecordEnd();
                break;
            case 3:
                showRecordError("");
                break;
            // Event 5 returns before the final log once playback has finished; otherwise it only
            // logs.
            case 5:
                if (finished) {
                    return;
                }
                break;
            default:
                break;
        }
        IKLog.info("LiveRecordFragment onVideoEvent:" + what);
    }

    /**
     * Builds a player if none exists, sets the stream and starts it unless it is already playing,
     * then starts position polling. It returns immediately after the end event, and with an empty
     * recordUrl the player is created but not started. The block is synchronized on the fragment.
     */
    private void startPlay() {
        synchronized ( this) {
            if (finished) {
                return;
            }
            initPlayerIfNeed();
            if (!TextUtils.isEmpty(recordUrl)) {
                player.setStreamUrl(recordUrl, false);
                if (ServiceLocator.getInstance().isDebug()) {
                }
                if (!player.isPlaying()) {
                    player.start();
                    startTimer();
                }
            }
            IKLog.info("LiveRecordFragment startPlay:");
        }
    }

    /**
     * Detaches the display before stopping and releasing the player, then drops the reference, so
     * the next initPlayerIfNeed builds a new one. Polling is stopped even when no player exists.
     */
    public void stopPlay() {
        if (player != null) {
            player.setDisplay((Surface)null);
            player.stop();
            player.release();
            player = null;
        }
        stopTimer();
        IKLog.info("LiveRecordFragment stopPlay:");
    }

    /**
     * Lazily builds a VOD player that reports to onVideoEvent. The surface may still be null here,
     * and onSurfaceTextureAvailable attaches it once the texture exists.
     */
    private void initPlayerIfNeed() {
        if (player == null) {
            player = new VideoPlayer(AppContext.getContext());
            player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_VOD);
            player.setDisplay((Surface)null);
            player.setDisplay(surface);
            player.setEventListener(this);
        }
        IKLog.info("LiveRecordFragment initPlayerIfNeed:");
    }

    /**
     * Ties the player's display to the TextureView's lifetime.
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
            LiveRecordFragment.this.surface = new Surface(surface);
            initPlayerIfNeed();
            if (player != null) {
                player.setDisplay(LiveRecordFragment.this.surface);
            }
            if (startPending) {
                startPlay();
                startPending = false;
            }

            if (fadeAudio) {
                if (player != null) {
                    player.setAudioFade(2);
                }
            }
            IKLog.info("LiveRecordFragment onSurfaceTextureAvailable");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (player != null) {
                player.setDisplay((Surface)null);
            }
            if (LiveRecordFragment.this.surface != null) {
                LiveRecordFragment.this.surface.release();
            }
            LiveRecordFragment.this.surface = null;
            if (finishView != null) {
                finishView.setBackgroundColor(roomActivity.getResources().getColor(R.color.inke_color_11));
            }
            if (eventPlayer != null) {
                eventPlayer.stop();
                eventPlayer = null;
            }
            IKLog.info("LiveRecordFragment onSurfaceTextureDestroyed");
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    /**
     * startPlay does nothing once finished. The display is reattached only when a player and a
     * surface exist and RoomManager reports no phone call in progress.
     */
    private void startPlayOnResume() {
        startPlay();
        if (player != null && surface != null && !RoomManager.ins().isPhoning) {
            player.setDisplay(surface);
        }
        IKLog.info("LiveRecordFragment startPlayOnResume:");
    }

    /**
     * Only detaches the display from a playing player; it calls neither pause nor stop.
     */
    private void stopPlayOnPause() {
        if (player != null && player.isPlaying()) {
            player.setDisplay((SurfaceHolder) null);
        }
        IKLog.info("LiveRecordFragment stopPlayOnPause:");
    }

    /**
     * Scheduler and task of the one-second position polling; both are null whenever polling is
     * off.
     */
    private DelayedTaskScheduler timer = null;
    private ScheduledTask timerTask = null;

    /**
     * stopTimer runs first so there is only ever one polling task. The task runs immediately and
     * then every 1000 ms, reading the position only while the player is playing, and it catches
     * exceptions so one bad read does not end polling.
     */
    private synchronized void startTimer() {
        stopTimer();
        timer = new DelayedTaskScheduler();
        timerTask = new ScheduledTask() {
            @Override
            public void run() {
                try {
                    if (player != null && player.isPlaying()) {
                        updatePlayProgress((int) player.ijkMediaPlayer.getCurrentPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                IKLog.info("LiveRecordFragment startTimer run :");
            }
        };
        timer.schedule(timerTask, 0, 1000);
        IKLog.info("LiveRecordFragment startTimer:");
    }

    /**
     * Cancels and clears both the task and the scheduler; calling it when polling is already off
     * changes nothing.
     */
    private synchronized void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        IKLog.info("LiveRecordFragment newInstance:");
    }

    /**
     * Pushes a polled position, in milliseconds, to playProgress, the seek bar and the time label.
     */
    private void updatePlayProgress(int curpos) {
        playProgress = curpos;
        seekBar.setProgress(curpos);
        setPlayTime(playProgress, duration);
        IKLog.info("LiveRecordFragment onUpdatePlayProgress:");
    }


    /**
     * Distinguishes the first event 6 of this fragment, which creates the LiveEventPlayer, from
     * later ones.
     */
    private boolean playerStarted = false;

    /**
     * Fits the video into the control layout once its size is known. The height is the screen
     * height minus the status bar when not immersive, raised to the content view's height if that
     * is larger. The width comes from ScreenLayoutUtil.getAdaptedHeight applied to that height.
     * For example, 2340 minus 80 gives 2260, and a 2300-pixel content view raises it to 2300.
     */
    private void handleTextureView() {
        if (player != null && videoWidth != 0 && videoHeight != 0 && textureView != null) {
            int realScreenHeight = AppContext.getScreenSize().getHeight();
            if (!RoomActivityHelper.isImmersive()) {
                realScreenHeight = realScreenHeight - WindowUtils.getStatusBarHeight(AppContext.getContext());
            }
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose(TAG, "changeSurfaceView: videoWidth:" + videoWidth + " videoHeight=" + videoHeight);
            }
            if (getActivity() != null) {
                int contentHeight = getActivity().findViewById(android.R.id.content).getHeight();
                if (contentHeight > realScreenHeight) {
                    realScreenHeight = contentHeight;
                }
            }
            int realScreenWidth = ScreenLayoutUtil.getAdaptedHeight(realScreenHeight);
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose(TAG, "changeSurfaceView: realScreenWidth:" + realScreenWidth + " realScreenHeight=" + realScreenHeight);
            }
            surfaceControlLayout.setRealHW(0, realScreenWidth, realScreenHeight, videoWidth, videoHeight);
        }
        IKLog.info("LiveRecordFragment handleTextureView:");
    }

    /**
     * Posting defers the resize until the layout has applied the new configuration, so the content
     * height read in handleTextureView is current.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (surfaceControlLayout != null) {
            surfaceControlLayout.post(() -> changeSurfaceView());
        }
        IKLog.info("LiveRecordFragment onConfigurationChanged:");
    }

    private void changeSurfaceView() {
        handleTextureView();
    }

    /**
     * Ignores events without a live id. Otherwise it asks whether to go to the other room, and
     * confirming leaves this one through leaveRoomAction.
     */
    public void onEventMainThread(GotoFmRoomNoBackEvent event) {
        if (StringUtils.isEmpty(event.liveId)) {
            return;
        }
        FmGotoRoomDialog.showGotoRoomDialog(getContext(), event.liveId, event.from, () -> leaveRoomAction());
        IKLog.info("LiveRecordFragment GotoFmRoomNoBackEvent:");
    }

    private void leaveRoomAction() {
        leaveRoom();
    }
}
