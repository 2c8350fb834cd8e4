/*
 * Plays back a recorded audio room and replays its chat, likes and gifts in time with the audio.
 * The fragment reads the room model from its arguments, joins the record on the server, binds the
 * model, and creates a VideoPlayer when the fragment resumes. Player events drive the rest. The
 * first ready event starts a LiveEventPlayer clocked by playPosition, a one-second timer moves the
 * seek bar and time text, and the end event releases the player and shows a finish page. Listeners
 * are registered in onActivityCreated and removed in onDestroy, and share results are observed
 * only between onStart and onStop.
 */
package com.quavatro.cyvozo.business.audio.record;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.delegate.CommercialDelegate;
import com.cyvozo.gift.delegate.CommercialQueueManager;
import com.cyvozo.gift.delegate.continuegift.presenter.ContinueGiftPresenter;
import com.cyvozo.gift.delegate.model.HeartLikeEvent;
import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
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
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.business.audio.base.AudioRoomBaseFragment;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioLinkUsersView;
import com.quavatro.cyvozo.business.audio.record.error.AudioLiveRecordErrorView;
import com.quavatro.cyvozo.business.audio.record.finish.AudioLiveRecordFinishView;
import com.quavatro.cyvozo.business.audio.record.network.AudioLiveRecordNonetView;
import com.quavatro.cyvozo.business.audio.record.oper.AudioLiveRecordOperView;
import com.quavatro.cyvozo.sharecomponent.business.audioroom.ShareTracker;
import com.quavatro.cyvozo.business.audio.share.AudioRoleHelper;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.fmroom.manager.FmGotoRoomDialog;
import com.quavatro.cyvozo.business.fmroom.event.GotoFmRoomNoBackEvent;
import com.quavatro.cyvozo.business.game.live.event.PublicMessageEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.event.QuitAllLiveEvent;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.live.JoinRecordResult;
import com.quavatro.cyvozo.business.room.entity.live.LiveEventPlayer;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomMessageDispatcher;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.event.ResetEvent;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.ui.view.ChannelLiveFinishView;
import com.quavatro.cyvozo.business.room.ui.view.ChannelPlayMenuView;
import com.quavatro.cyvozo.business.room.ui.view.RoomGoldCountView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterView;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.model.RoomSignalEvent;
import com.quavatro.cyvozo.mechanism.model.ContentItem;
import com.quavatro.cyvozo.mechanism.model.FlagHolder;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBox;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecordDelete;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecordQuit;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.utils.StringUtils;
import com.quavatro.cyvozo.record.LiveRecordParams;
import com.quavatro.cyvozo.record.model.LiveRecordCtrl;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.business.share.ShareResultHandler;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;
import de.greenrobot.event.EventBus;

import java.util.Random;

/**
 * Acts as the callback for the gift wall, the finish and no-network overlays, the channel play
 * menu and the video player, so most of its methods are entered from those views rather than
 * called here.
 */
public class AudioLiveRecordFragment
        extends AudioRoomBaseFragment
        implements IGiftWallCallBack, PackerCallback, AudioLiveRecordFinishView.ReplayListener, AudioLiveRecordNonetView.CloseListener, ChannelPlayMenuView.Callback2, ChannelPlayMenuView.RoomCallback, VideoEvent.EventListener {

    /**
     * Copied from the argument model's id in onCreate. getRoomType returns it, so it serves as the
     * room type, the RoomManager room id and the id of every replayed message.
     */
    private String liveId;
    private View emptyView;
    /**
     * Its pausePlayImage starts disabled and is enabled only by the player's ready event. Its
     * shutdownImage is what onClose taps.
     */
    private AudioLiveRecordOperView operView2;

    /**
     * Created lazily by createPlayer and set back to null by releasePlayer, so a new player is
     * built after each release.
     */
    private VideoPlayer videoPlayer = null;
    /**
     * Remembers that playback must restart once a FlagHolder event reports enabled again.
     */
    private boolean resumePending = false;
    /**
     * Set when the model has no record url or the join reply has a stat other than 1, and handed
     * to the finish page.
     */
    private boolean recordBad = false;
    private boolean isFinished = true;
    /**
     * One random colour chosen per room entry in enterRoom.
     */
    public HeartColor heartColor = null;
    /**
     * Non-null once the finish page has been shown; onDestroy then calls quitRoom.
     */
    private AudioLiveRecordFinishView finishView;

    public static AudioLiveRecordFragment newInstance(Bundle bundle) {
        AudioLiveRecordFragment fragment = new AudioLiveRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public LiveModel liveModel = null;
    public boolean liveLoaded = false;
    private SeekBar playerSeekBar;
    private TextView playTimeText;
    private RelativeLayout watermarkLayout;
    private TextView watermarkText;
    private AudioLiveRecordErrorView errorView;
    private AudioLiveRecordNonetView noNetworkView;
    /**
     * Wall-clock millis at creation. It is used for the quit duration and passed to setStreamUrl.
     */
    public long startTime = -1;
    public long stopTime = -1;
    /**
     * Length of the record in milliseconds, taken from the player on each ready event. It is the
     * upper bound for seek-bar drags.
     */
    private int duration;
    /**
     * Set by quitRoom; stops the endless fade-in and fade-out swap on the title image.
     */
    private boolean quitting;
    private View clickView;
    /**
     * The scheduler and task are always replaced together by startProgressTimer and cleared
     * together by stopProgressTimer.
     */
    private DelayedTaskScheduler progressScheduler = null;
    private ScheduledTask progressTask = null;

    /**
     * Written by updateProgress and read by updateTimeRunnable on the handler, so the runnable
     * always shows the latest pair.
     */
    private int currentPlayTime;
    private int totalPlayTime;
    /**
     * Playback position in milliseconds. The timer tick and user drags on the seek bar update it,
     * the end event resets it to 0, and getPlaySeconds feeds it to the event player's clock.
     */
    private int playPosition = 0;
    public boolean autoPlay = true;

    /**
     * Created in enterRoom; both the sent-gift path and the replayed-gift path dispatch through
     * it.
     */
    private RoomMessageDispatcher messageDispatcher;
    private LiveEventPlayer eventPlayer;
    /**
     * Filled from the model in onLiveUpdate. startPlayback streams nothing while it is empty.
     */
    private String recordUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The room model arrives serialized under "LIVE_MODEL". With no arguments, live and liveId
        // stay null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            live = (LiveModel) arguments.getSerializable("LIVE_MODEL");
            if (live != null) {
                liveId = live.id;
            }
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the EventBus subscriber and the two dispatcher listeners; onDestroy undoes
        // this through onAfterInit.
        onPreBind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. Before bindLive the url is empty and only the player is created,
        // and after the end event startPlayback returns at once.
        resumePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the display is dropped; audio keeps playing in the background unless something else
        // pauses it.
        detachSurface();
        if (this.playMenuView != null) {
            this.playMenuView.cancelCountdown();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters first, so no bus or dispatcher event reaches the fragment while it is being
        // torn down.
        onAfterInit();
        showEmptyView();
        if (isGiftWallShowing()) {
            this.refreshGiftWall();
        }

        // quitRoom is called here only when the finish page was reached, which sends the quit
        // track event for that path.
        if (finishView != null) {
            quitRoom();
        }
        releasePlayer();
        if (this.playMenuView != null) {
            this.playMenuView.cancelCountdown();
        }
        if (giftWallView != null) {
            giftWallView.release();
        }
        // The event player is stopped so no replayed message is posted after teardown.
        if (eventPlayer != null) {
            eventPlayer.stop();
            eventPlayer = null;
        }
    }

    @Override
    protected void enterRoom(LiveModel model, String creatorId) {
        super.enterRoom(model, creatorId);
        tipView = (TextView) getActivity().findViewById(R.id.txt_live_tip);
        // nextInt(255) gives each channel a value from 0 to 254.
        Random random = new Random();
        HeartColor color = new HeartColor();
        color.R = random.nextInt(255);
        color.G = random.nextInt(255);
        color.B = random.nextInt(255);
        heartColor = color;
        // The join reply arrives later; joinRecordCallback may then mark the record bad and
        // replace the screen with the error view.
        LiveRecordCtrl.joinRecord(joinRecordCallback, getRoomType()).subscribe();
        // With no network, the room is still entered and the no-network overlay is placed over it.
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            onEnterRoom();
            showNoNetworkView();
        }
        // A model without a record url is treated as a bad record and shows the error view instead
        // of binding.
        if (live != null && !TextUtils.isEmpty(live.record_url)) {
            bindLive(live);
        } else {
            recordBad = true;
            showErrorView("");
        }
        messageDispatcher = RoomMessageDispatcher.newInstance();

        // Only public rooms get the channel play menu; other types hide it.
        if (TextUtils.equals(live.live_type, "public")) {
            playMenuView.setup(this, live.id, live.channel_id);
        } else {
            playMenuView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChannelInfo(String title, String channelTime, String channelId) {
        if (this.playMenuView != null) {
            playMenuView.setVisibility(View.GONE);
        }
        // Replaces the play menu with the channel finish page built from the given title, time and
        // id.
        liveFinishView.setVisibility(View.VISIBLE);
        liveFinishView.show(this, title, channelTime, channelId);
    }

    /** The menu view tells the end of the channel's play through onChannelInfo alone. */
    @Override
    public void onChannelPlayEnd() {
    }

    /** The finish page's back button leaves the record. */
    @Override
    public void refreshOrFinish() {
        quitRoom();
    }

    /**
     * Shared by taps on the room and click views and by ResetEvent: any open play list is folded
     * away.
     */
    public void onEmptySlotClick() {
        if (this.playMenuView != null) {
            playMenuView.collapsePlayList();
        }
    }

    public void onEventMainThread(RoomSignalEvent msg) {
        if (this.playMenuView != null) {
            this.playMenuView.loadChannelPlay();
        }
    }

    public void onEventMainThread(ContentItem msg) {
        if (this.playMenuView != null) {
            this.playMenuView.handleRoomStatus(msg);
        }
    }

    @Override
    public void onResult(String url) {
        // Opens the url given by the gift wall as a payment web page.
        DMGT.gotoPayWebPage(getActivity(), url);
    }

    private void showNoNetworkView() {
        // Each call builds a new overlay and adds it to finish_container without clearing what is
        // there; onReplay clears the container before it may call this again.
        this.noNetworkView = new AudioLiveRecordNonetView(this.activity);
        this.noNetworkView.setReplayListener(this);
        this.noNetworkView.setCloseListener(this);
        this.noNetworkView.setBackgroundColor(activity.getResources().getColor(R.color.inke_color_11));
        if (getActivity() == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) getActivity().findViewById(R.id.finish_container)).addView(noNetworkView, lp);
    }

    private void showErrorView(String toast) {
        if (getActivity() == null) {
            return;
        }
        // The gift wall is released on every call, even when the error view already exists.
        if (this.giftWallView != null) {
            giftWallView.release();
        }
        isFinished = false;
        // Only one error view is ever added; later calls stop here.
        if (errorView != null) {
            return;
        }
        refreshGiftWall();

        errorView = new AudioLiveRecordErrorView(this.activity);
        errorView.setListener(this);
        errorView.setLiveModel(live);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ViewGroup group = (ViewGroup) getActivity().findViewById(R.id.finish_container);
        // The error view replaces any finish or no-network overlay already in the container.
        group.removeAllViews();
        group.addView(errorView, lp);
    }

    /**
     * Called when the player reports ready, so any error, no-network or finish overlay left from
     * an earlier attempt is removed.
     */
    private void hideFinishContainer() {
        if (getActivity() == null) {
            return;
        }
        ViewGroup group = (ViewGroup) getActivity().findViewById(R.id.finish_container);
        group.removeAllViews();
    }


    private void showFinishView() {
        if (getActivity() == null) {
            return;
        }
        if (this.linkUsersView != null) {
            linkUsersView.release();
        }
        this.refreshGiftWall();
        // Two named events are posted through ServiceLocator before the finish page covers the
        // room.
        ServiceLocator.getInstance().postEvent("event_clearroom_dialog", new Object[0]);
        ServiceLocator.getInstance().postEvent("WEB_VIEW_DIALOG_CLOSE", new Object[0]);

        // Playback controls are hidden with GONE; onReplay shows them again through
        // setViewsVisible(true).
        this.setViewsVisible(false);

        finishView = new AudioLiveRecordFinishView(activity);
        finishView.setReplayListener(this);
        finishView.bindData(getRoomType(), this, live);
        // The finish page shows the audience count taken from the users view and whether the
        // record was marked bad.
        finishView.setUserNum(usersView.getRecordUserNum());
        finishView.setRecordBad(recordBad);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ViewGroup group = (ViewGroup) getActivity().findViewById(R.id.finish_container);
        group.removeAllViews();
        group.addView(finishView, lp);
        this.releaseResources();
        this.updateChatter();
        if (giftWallView != null) {
            giftWallView.release();
        }

    }

    /**
     * Toggles the whole playback UI at once. GONE removes the views from layout, unlike the
     * INVISIBLE used while the gift wall is open. The heart view is touched only when its delegate
     * exists.
     */
    private void setViewsVisible(boolean visible) {
        this.usersView.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.goldCountView.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.chatterView.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.playerSeekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.operView2.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (likeCommercialDelegate != null) {
            this.likeCommercialDelegate.setRoomHeartVisibility(visible ? View.VISIBLE : View.GONE);
        }
        this.audioLinkUsersView.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.playTimeText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.fragment_audio_live_record;
    }

    @Override
    protected String getRoomType() {
        // The live id doubles as the room type, so every room-type lookup keys on this record.
        return liveId;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.emptyView = getActivity().findViewById(R.id.room_empty);
        this.clickView = getActivity().findViewById(R.id.click_view);
        this.watermarkLayout = (RelativeLayout) getActivity().findViewById(R.id.scroll_watermark);
        this.watermarkText = (TextView) getActivity().findViewById(R.id.live_scroll_watermark);
        this.clickView.setOnClickListener(this);
        this.imageView = (SimpleDraweeView) rootView.findViewById(R.id.title_bg);
        // Height keeps a 375:480 ratio to screen width, for example 750 px wide gives 750 * 480 /
        // 375 = 960 px.
        this.imageView.getLayoutParams().height = DensityUtils.getScreenWidth(getContext()) * 480 / 375;
        // Starts the fade loop: each fade-in ends by installing a fade-out and the reverse, until
        // quitting is set.
        this.imageView.setAnimation(createFadeInAnimation());
        this.usersView.setRoomUsersModel(usersViewState);
        this.usersView.setPrivateChatListener(this);
        this.usersView.setData(getRoomType());
        this.usersView.setRecord(true);
        this.usersView.setFrom(this.from);
        this.chatterView = (RoomChatterView) getActivity().findViewById(R.id.room_chatter_view);
        this.chatterView.setOnClickListener(this);
        this.chatterView.setLiveModel(live);
        this.giftWallView = (GiftWallController) rootView.findViewById(R.id.giftwall_delegate);
        // The wall is two rows by four columns, and its title comes from getGiftWallId. Tips,
        // decoration, packers, top and bottom are all hidden.
        this.giftWallView.setup(new GiftWallDelegate.Builder(getContext())
                .setHeightRows(2).setToken(live.token).setWidthColumns(4).setTitleSupplier(() -> getGiftWallId()).
                setPadding(R.drawable.indicator_giftwall_selector).setTabHeight(R.color.business_giftwall_item_color).
                setScene("gift_wall_audio_record").setLiveUid(live.creator.id).setLiveId(live.id).setEnterFrom(live.live_type).setScreenMode(1).
                setDisplayType(R.color.business_giftwall_color).
                setHideTips(true).
                setHideDecorate(true).setHidePackers(true).setHideBottom(true)
                .setPackerCallback(this).setGiftWallListener(this).setHideTop(true)).registerEventBus();
        RoomManager.ins().roomId = getRoomType();
        this.operView2 = (AudioLiveRecordOperView) getActivity().findViewById(R.id.oper_container);
        this.operView2.setOnOperBtnClickListener(this);
        this.operView2.setVideoCtrlClickListener(this);
        if (this.operView2.pausePlayImage != null) {
            // The pause/play button stays disabled until onVideoEvent handles the first ready
            // event.
            this.operView2.pausePlayImage.setEnabled(false);
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // The delete button is shown only when the logged-in uid equals the record creator's id.
        if (live != null && (live.creator != null && live.creator.id == uid)) {
            this.operView2.showDelete();
        } else {
            this.operView2.hideDelete();
        }
        if (live != null && (live.creator != null && live.creator.id == uid)) {
            this.operView2.showFollow();
        }
        this.goldCountView = (RoomGoldCountView) getActivity().findViewById(R.id.gold_count_container);
        this.goldCountView.from = "record";
        this.playerSeekBar = (SeekBar) getActivity().findViewById(R.id.player_seekbar);
        this.playerSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The icon starts in the "play" state until the player reports it is playing.
        this.updatePlayIcon(false);
        this.playTimeText = (TextView) getActivity().findViewById(R.id.txt_play_time);
        this.audioLinkUsersView = (AudioLinkUsersView) rootView.findViewById(R.id.link_users);
        this.audioLinkUsersView.setRecord(true);
        this.audioLinkUsersView.setLiveModel(live);
        this.audioLinkUsersView.setOnChangeBtnClickListener(this);
        this.audioLinkUsersView.setPrivateChatListener(this.chatView);

        playMenuView = (ChannelPlayMenuView) roomContainer.findViewById(R.id.channel_play_view);
        playMenuView.setPrivateChatListener(this.chatView);
        liveFinishView = (ChannelLiveFinishView) roomContainer.findViewById(R.id.channel_live_finish);
        // In immersive mode the users view is pushed down by the status bar height so it isn't
        // drawn under it.
        if (RoomActivityHelper.isImmersive()) {
            //沉浸式
            usersView.setPadding(usersView.getPaddingLeft(), usersView.getPaddingTop() + StatusBarUtil.getStatusBarHeight(getActivity()), usersView.getPaddingRight(), usersView.getPaddingBottom());
        }
    }

    /**
     * Always "1701". It serves as the gift wall title, the tracked buz_id and, as a literal, the
     * number set in sendGift.
     */
    private static String getGiftWallId() {
        return String.valueOf(1701);
    }

    private String getLiveId() {
        LiveModel live = getLive();
        // Gives an empty string instead of null when no model is bound, for share reporting.
        return live == null ? "" : live.id;
    }

    @Override
    protected void onPreBind() {
        // The check stops the same fragment from being registered on the bus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Message 3026 quits the room unconditionally. Message 3050 quits it only when the sender
        // is not this fragment.
        MessageDispatcher.getInstance().register(3026, roomEventListener);
        MessageDispatcher.getInstance().register(3050, roomChangeListener);
    }

    @Override
    protected void onAfterInit() {
        // Mirrors onPreBind, so onDestroy leaves no subscription behind.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MessageDispatcher.getInstance().unregister(3026, roomEventListener);
        MessageDispatcher.getInstance().unregister(3050, roomChangeListener);
    }

    /**
     * Once set by a 3050 message from another sender, sendGift does nothing.
     */
    private boolean roomChanged = false;
    private MessageListener roomChangeListener = (event, arg1, arg2, source) -> AudioLiveRecordFragment.this.onRoomEvent(event, arg1, arg2, source);
    private HttpCallback<HttpResponse2<HttpGiftSendModel>> sendGiftCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse httpResponse) {
            handleSendGiftResult((HttpResponse2) httpResponse);
        }

        @Override
        public void onFail(int code, String error) {

            // Only failure code 701 gets a reply. A first-time payer gets the first-charge hint,
            // and anyone else gets a two-button dialog whose confirm opens the charge page and
            // tracks a "neg" stage. Every other failure is dropped silently.
            if (701 == code) {
                if (PayChargeManager.getInstance().isFirstCharge()) {
                    FirstPayHintDialog.show(getContext(), "record", "no_money");
                } else {
                    DialogHelper.showTwoButton(AudioLiveRecordFragment.this.getActivity(), AppContext.getString(R.string.global_tip), AppContext.getString(R.string.charge_not_enough_goldcoin), new InkeDialogTwoButton.ClickListener() {
                        @Override
                        public void onConfirm(InkeDialogTwoButton dialog) {
                            dialog.dismiss();
                            ChargeRouter.gotoChargeCard(AudioLiveRecordFragment.this.getActivity(), "record", "no_money");

                            TrackPayFirstRecharge event = new TrackPayFirstRecharge();
                            event.enter = "record";
                            event.stage = "neg";
                            RoomTracker.track(event);
                        }

                        @Override
                        public void onCancel(InkeDialogTwoButton dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }

        // On a reply with dm_error 0 and a gift, the send is echoed into the room as a type-8
        // message from the current user. Otherwise it returns with no feedback.
        public void handleSendGiftResult(HttpResponse2<HttpGiftSendModel> model) {
            if (model != null && model.getResultEntity() != null) {
                HttpGiftSendModel sendgiftmodel = model.getResultEntity();
                if (sendgiftmodel != null && sendgiftmodel.dm_error == 0) {


                    ServerGiftModel m = sendgiftmodel.gift;
                    if (m != null) {
                        PublicMessage feedMsg = new PublicMessage(live.id);
                        feedMsg.type = 8;
                        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);

                        feedMsg.fromUser = service.getCurrentUser();
                        // The echoed gift is always marked with seq 1; its repeat count and name
                        // fill the room text.
                        m.seq = 1;
                        feedMsg.gift = m;
                        feedMsg.content = AppContext.getString(R.string.room_send_gift, String.valueOf(m.repeat), m.name);
                        // The same message goes to the EventBus listeners and to
                        // messageDispatcher.
                        EventBus.getDefault().post(new PublicMessageEvent(feedMsg));

                        messageDispatcher.dispatch(feedMsg);
                        //刷新砖石金币
                        service.getAccount().subscribe(new DefaultSubscriber<UserAccountResultModel>("") {
                            @Override
                            public void onNext(UserAccountResultModel userAccountResultModel) {
                                onAccountLoaded(userAccountResultModel);
                            }

                            private void onAccountLoaded(UserAccountResultModel model) {
                                super.onNext(model);
                                if (model != null && model.account != null) {
                                    EventBus.getDefault().post(new GiftItem(String.valueOf(model.account.gold), String.valueOf(model.account.silver), model.account.point));
                                }

                            }
                        });
                        goldCountView.refresh();
                    }
                    return;
                }
                return;
            }
        }
    };

    private void onRoomEvent(int event, int arg1, int arg2, Object source) {
        // Compared by identity: a 3050 message posted by this fragment is ignored, and any other
        // sender forces the quit.
        if (source != this) {
            this.roomChanged = true;
            this.quitRoom();
        }
    }

    private MessageListener roomEventListener = (event, arg1, arg2, source) -> AudioLiveRecordFragment.this.onRoomRefresh(event, arg1, arg2, source);


    private boolean recordStopped = false;

    @Override
    public void quitRoom() {
        // recordStopped is set once on the first quit while stopTime is still -1.
        if (stopTime == -1 && !recordStopped) {
            recordStopped = true;
        }
        if (videoPlayer != null) {
            releasePlayer();
        }

        // Each call sends a quit track event. The duration is whole seconds since onCreate: 95,400
        // ms elapsed gives "95".
        TrackRecordQuit event = new TrackRecordQuit();
        event.live_id = live.id;
        event.live_uid = live.creator != null ? String.valueOf(live.creator.id) : "";
        event.duration_s = String.valueOf((System.currentTimeMillis() - startTime) / 1000);
        event.timestamp = String.valueOf(System.currentTimeMillis());
        RoomTracker.track(event);
        // Setting quitting stops the title image fade loop at its next animation end.
        quitting = true;
        showEmptyView();
        if (activity != null) {
            activity.finish();
        }
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any 3026 message ends the record view, whatever its arguments.
     */
    private void onRoomRefresh(int event, int arg1, int arg2, Object source) {
        this.quitRoom();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The delete, gift, share, shutdown and pause/play
        // buttons all route here.
        int id = v.getId();
        if (id == R.id.img_delete) {
            // Delete is tracked as soon as the confirmation dialog opens, whether or not the user
            // confirms.
            onClose2();
            RoomTracker.track(new TrackRecordDelete());
        } else if (id == R.id.room_view || id == R.id.click_view) {
            onEmptySlotClick();
        } else if (id == R.id.img_like) {

            TrackGiftBox event = new TrackGiftBox();
            event.obj_id = live.id;
            event.obj_uid = live.creator == null ? "" : String.valueOf(live.creator.id);
            event.enter = GiftWallSourceMapper.getSourceType("gift_wall_audio_record");
            event.buz_id = getGiftWallId();
            RoomTracker.track(event);
            this.showGiftWall();
        } else if (id == R.id.img_shareroom) {
            // Repeated fast taps are dropped before share reporting, so each share is reported
            // once.
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            // The role is resolved from the model and admin state, and reported with the
            // "radio_record" source.
            AudioRoleHelper.reportShare(live.id, live.creator == null ? "" : String.valueOf(live.creator.id), "radio_record", ShareTracker.resolveRole(live, AdminManager.getInstance().isAdmin()), -1);
            ShareFacade shareFacade = ServiceLocator.getInstance().getService(ShareFacade.class);
            if (live != null && shareFacade != null) {
                shareFacade.shareLiveCustom(activity, live, "pub", "", 0, true, "", -1);
            } else {
                ToastUtils.show(AppContext.getApplication().getString(R.string.inke_share_error));
            }
        } else if (id == R.id.img_shutdown) {
            quitRoom();
        } else if (id == R.id.img_pause_play) {
            // Ignored until a player exists.
            if (videoPlayer == null) {
                return;
            }
            boolean playing = videoPlayer.isPlaying();
            // Pausing stops the progress timer and resets the link users view. Resuming starts the
            // inner media player directly, gives the link users view the player again and restarts
            // the timer.
            if (playing) {
                videoPlayer.pause();
                audioLinkUsersView.reset();
                stopProgressTimer();
            } else {
                videoPlayer.ijkMediaPlayer.start();
                audioLinkUsersView.setmVideoPlayer(videoPlayer);
                startProgressTimer();
            }
            // The icon shows the new state, the opposite of what isPlaying reported before the
            // tap.
            updatePlayIcon(!playing);
        }
    }

    /**
     * Asks for confirmation before deleting. On confirm the delete request is only fired, and the
     * room is quit without waiting for its reply.
     */
    public void onClose2() {
        final InkeDialogTwoButton dialog = InkeDialogTwoButton.newInstance(getContext());
        dialog.setTitle(getResources().getString(R.string.delete_record_video_sure));
        dialog.setContent(getResources().getString(R.string.delete_short_video_unback));

        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton button) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(InkeDialogTwoButton button) {
                deleteRecord();
                dialog.dismiss();
                quitRoom();
            }
        });
        dialog.show();
    }

    @Override
    protected void bindLive(LiveModel liveObject) {
        // Besides the fragment, RoomManager and the users view state get the same model and
        // creator.
        this.live = liveObject;
        RoomManager.ins().setCurrentLive(liveObject);
        this.operView2.setData(liveObject);
        liveModel = live;
        liveLoaded = true;

        this.creator = live.creator;
        RoomManager.ins().creator = this.creator;
        usersViewState.creator = this.creator;
        this.usersView.setCreator(creator);
        // The override replaces the image only when both the override and the model's own image
        // are non-empty.
        if (!TextUtils.isEmpty(imageOverride) && !TextUtils.isEmpty(live.image)) {
            live.image = imageOverride;
        }
        this.usersView.setLiveModel(live);
        // Sets recordUrl, so playback can start only after this has run.
        this.onLiveUpdate(liveObject);
    }


    @Override
    protected void showGiftWall() {
        // Gifting forbidden in the room shows a toast and leaves the screen as is.
        if (RoomManager.ins().isForbidGift) {
            ToastUtils.show(AppContext.getString(R.string.room_live_forbidgift));
            return;
        }

        // INVISIBLE keeps the layout in place; onGiftWallDismiss makes these views visible again.
        this.chatterView.setVisibility(View.INVISIBLE);
        this.playerSeekBar.setVisibility(View.INVISIBLE);
        this.playTimeText.setVisibility(View.INVISIBLE);

        this.operView2.setVisibility(View.INVISIBLE);
        this.giftWallView.show();
    }

    /**
     * true selects the "stop" drawable, shown while playing, and false selects the "play"
     * drawable.
     */
    private void updatePlayIcon(boolean b) {
        setPlayIcon(b ? R.drawable.record_room_stop_selector : R.drawable.record_room_play_selector);

    }

    private void setPlayIcon(int res_id) {
        // Does nothing when the operation view has no pause/play image.
        if (this.operView2.pausePlayImage == null)
            return;

        this.operView2.pausePlayImage.setImageResource(res_id);
    }

    @Override
    protected void onLiveUpdate(LiveModel liveObject) {

        if (creator != null) {
            this.goldCountView.bindAccount(creator.id, liveObject);
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            // When the creator is the viewer, the operation view's creator-only parts are hidden.
            if (creator.id == uid) {
                this.operView2.hideViews();
            }

            UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            dispatchUserChanged(this.creator, userModel);
        }
        // Reads the url from the live field, which bindLive has just set to the same model.
        recordUrl = live.record_url;


    }

    private HttpCallback<HttpResponse2<JoinRecordResult>> joinRecordCallback = new HttpCallback<HttpResponse2<JoinRecordResult>>() {
        @Override
        public void onSuccess(HttpResponse2<JoinRecordResult> httpResponse) {
            handleJoinResult(httpResponse);
        }

        @Override
        public void onFail(int code, String msg) {


        }

        public void handleJoinResult(HttpResponse2<JoinRecordResult> result) {
            if (result == null) {
                return;
            }
            JoinRecordResult joinRecordResult = result.getResultEntity();
            // A reply without a result or with a non-zero dm_error changes nothing.
            if (joinRecordResult == null || joinRecordResult.dm_error != 0) {

                return;
            }
            // Stat 1 keeps the record playable. Any other stat releases the player, shows the
            // error view and disables pause/play.
            if (joinRecordResult.stat == 1) {
                recordBad = false;
            } else {
                recordBad = true;
                if (videoPlayer != null) {
                    releasePlayer();
                }
                showErrorView("");

                if (operView2.pausePlayImage != null) {
                    operView2.pausePlayImage.setEnabled(false);
                }
            }
        }
    };

    /**
     * Whole seconds of playPosition, for example 12,750 ms gives 12.
     */
    private int getPlaySeconds() {
        return this.playPosition / 1000;
    }

    /**
     * The event player reads this clock to decide which replayed events are due.
     */
    private LiveEventPlayer.ReferenceClock referenceClock = () -> AudioLiveRecordFragment.this.getPlaySeconds();
    /**
     * Turns replayed record events into room messages. Chat becomes type 1, likes type 2, system
     * text type 3 and gifts type 8. Only gifts also go through messageDispatcher. A plain praise
     * event becomes a burst of heart animations, not a text line, and unknown event types are
     * ignored.
     */
    private LiveEventPlayer.LiveEventListener liveEventListener = new LiveEventPlayer.LiveEventListener() {
        @Override
        public void onEvent(LiveEventPlayer.LiveEvent event) {
            if (event == null) {
                return;
            }
            if (event instanceof LiveEventPlayer.PubChatEvent) {
                LiveEventPlayer.PubChatEvent chatEvent = (LiveEventPlayer.PubChatEvent) event;
                PublicMessage chatMessage = new PublicMessage(liveId);
                chatMessage.type = 1;
                chatMessage.fromUser = chatEvent.fromUser;
                chatMessage.toUserId = chatEvent.toUserId;
                chatMessage.content = chatEvent.content;
                postMessage(chatMessage);
            } else if (event instanceof LiveEventPlayer.PraiseEvent) {
                LiveEventPlayer.PraiseEvent praiseEvent = (LiveEventPlayer.PraiseEvent) event;
                PublicMessage p_likeMessage = new PublicMessage(liveId);
                p_likeMessage.type = 2;
                p_likeMessage.heartColor = praiseEvent.color;
                postPraiseMessages(praiseEvent.repeatCount, p_likeMessage);
            } else if (event instanceof LiveEventPlayer.FirstPraiseEvent) {
                LiveEventPlayer.FirstPraiseEvent firstPraiseEvent = (LiveEventPlayer.FirstPraiseEvent) event;
                PublicMessage p_likeMessage = new PublicMessage(liveId);
                p_likeMessage.type = 2;
                p_likeMessage.fromUser = firstPraiseEvent.fromUser;
                p_likeMessage.heartColor = firstPraiseEvent.color;
                p_likeMessage.content = AppContext.getString(R.string.live_liked);
                postMessage(p_likeMessage);
            } else if (event instanceof LiveEventPlayer.SendGiftEvent) {
                LiveEventPlayer.SendGiftEvent giftEvent = (LiveEventPlayer.SendGiftEvent) event;
                PublicMessage giftMessage = new PublicMessage(liveId);
                giftMessage.type = 8;
                giftMessage.fromUser = giftEvent.fromUser;
                giftMessage.rcv = giftEvent.receiverId;

                giftMessage.content = giftEvent.content;
                giftMessage.gift = giftEvent.giftModel;
                // The replayed gift object gets the event's repeat count so the gift display shows
                // the right multiple.
                if (giftMessage.gift != null) {
                    giftMessage.gift.repeat = giftEvent.repeatCount;
                }
                postMessage(giftMessage);
                messageDispatcher.dispatch(giftMessage);
            } else if (event instanceof LiveEventPlayer.SysMsgEvent) {
                LiveEventPlayer.SysMsgEvent sysMsgEvent = (LiveEventPlayer.SysMsgEvent) event;
                PublicMessage sysMessage = new PublicMessage(liveId);
                sysMessage.type = 3;
                sysMessage.content = sysMsgEvent.content;
                postMessage(sysMessage);
            }
        }
    };

    /**
     * The css suffix is "-" alone, or "-" plus the like icon id when like info exists. The colour
     * is null when the message has none.
     */
    private static void sendLikeEvent(PublicMessage msg) {
        String css = "-";
        if (msg.likeInfo != null) {
            css = "-" + msg.likeInfo.iconId;
        }
        if (msg.heartColor == null) {
            EventBus.getDefault().post(new HeartLikeEvent(2, msg.like_id, null, css));
        } else {
            EventBus.getDefault().post(new HeartLikeEvent(2, msg.like_id, msg.heartColor.getRgb(), css));
        }
    }

    /**
     * Spreads the hearts 300 ms apart: a repeat count of 3 posts at 300, 600 and 900 ms. A count
     * of zero or less posts nothing. Every post shares the same message object.
     */
    private void postPraiseMessages(int repeatCount, PublicMessage msg) {
        if (msg == null) {
            return;
        }
        long delay = 0;
        for (int i = 0; i < repeatCount; i++) {
            delay += 300;
            handler.postDelayed(() -> sendLikeEvent(msg), delay);
        }
    }

    /**
     * Ensures the event player is created only on the first ready event; it stays true after a
     * replay.
     */
    private boolean firstPlayed = false;

    /**
     * Set by the end event. It blocks startPlayback until onReplay clears it, so a resume after
     * the end does not restart the record.
     */
    private boolean playbackEnded = false;

    @Override
    public void onVideoEvent(int event) {
        // Codes 110 and 501, and code 5 whether or not playback has ended, cause no action.
        switch (event) {
            case 110:
            case 501:
                break;
            case 5:
                if (playbackEnded) {
                    return;
                }
                break;
            case 6:
            case 603:
                // On the first ready event the event replay starts. On later ones the icon follows
                // whether the player is playing.
                if (!firstPlayed) {
                    firstPlayed = true;
                    updatePlayIcon(true);
                    String buzUrl = live.buz_url;
                    // this.duration is read here before the assignment below refreshes it from the
                    // player.
                    int duration = this.duration / 1000;
                    eventPlayer = new LiveEventPlayer(buzUrl, duration, liveEventListener, referenceClock);
                    eventPlayer.start();
                } else if (videoPlayer.isPlaying()) {
                    updatePlayIcon(true);
                } else {
                    updatePlayIcon(false);
                }
                // Every ready event clears overlays, restarts the one-second timer, refreshes the
                // length and seek-bar maximum and enables pause/play.
                hideFinishContainer();
                startProgressTimer();
                this.duration = (int) videoPlayer.ijkMediaPlayer.getDuration();
                playerSeekBar.setMax((int) videoPlayer.ijkMediaPlayer.getDuration());
                operView2.pausePlayImage.setEnabled(true);
                onEnterRoom();
                break;
            // Code 3 swaps the room for the error view without releasing the player.
            case 3:
                showErrorView("");
                break;
            case 9:
                // Code 9 finishes the record. Position goes back to 0, the player and timer are
                // released and the finish page is shown; onReplay can start it again.
                playbackEnded = true;
                playPosition = 0;
                releasePlayer();
                showFinishView();
                break;
        }
    }

    /**
     * Creates the player if needed and streams recordUrl with the creator id and start time. The
     * timer starts only when the player wasn't already playing.
     */
    private synchronized void startPlayback() {
        if (playbackEnded) {
            return;
        }
        createPlayer();
        if (!TextUtils.isEmpty(recordUrl)) {
            videoPlayer.setStreamUrl(recordUrl, false, live.creator.id, startTime, true);
            if (!videoPlayer.isPlaying()) {
                videoPlayer.start();
                startProgressTimer();
            }
        }
    }

    public void releasePlayer() {
        if (videoPlayer != null) {
            // The display is detached before stop and release, so the released player no longer
            // draws on the surface.
            videoPlayer.setDisplay((Surface) null);
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
            audioLinkUsersView.reset();
        }
        // The timer is stopped even when there was no player to release.
        stopProgressTimer();
    }

    private void createPlayer() {
        if (videoPlayer == null) {
            // Built with the application context, so the player does not hold on to the activity.
            videoPlayer = new VideoPlayer(AppContext.getContext());
            videoPlayer.setEventListener(this);
            audioLinkUsersView.setmVideoPlayer(videoPlayer);
        }
    }

    private void resumePlayback() {
        startPlayback();
    }

    private void detachSurface() {
        // Only a playing player loses its display; a paused or missing one is left alone.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.setDisplay((SurfaceHolder) null);
        }
    }

    /**
     * Any running timer is stopped first, so only one tick is ever active. Ticks start at once and
     * repeat every 1000 ms.
     */
    private synchronized void startProgressTimer() {
        stopProgressTimer();
        progressScheduler = new DelayedTaskScheduler();
        progressTask = new ScheduledTask() {
            @Override
            public void run() {
                try {
                    // A paused player leaves the position untouched. Exceptions from the player
                    // are caught so they do not leave run.
                    if (videoPlayer != null && videoPlayer.isPlaying()) {
                        updatePlayPosition((int) videoPlayer.ijkMediaPlayer.getCurrentPosition());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        progressScheduler.schedule(progressTask, 0, 1000);
    }

    private synchronized void stopProgressTimer() {
        // Cancels the task and the scheduler, and nulls both so a later start builds new ones.
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }

        if (progressScheduler != null) {
            progressScheduler.cancel();
            progressScheduler = null;
        }
    }

    /**
     * One tick moves the seek bar and the time text to the player's position.
     */
    private void updatePlayPosition(int position) {
        playPosition = position;
        playerSeekBar.setProgress(position);
        updateProgress(playPosition, duration);
    }

    @Override
    public void onReplay() {
        // The controls come back and the end flag is cleared before the activity check, so a later
        // resume can play again.
        setViewsVisible(true);
        playbackEnded = false;
        if (getActivity() == null) {
            return;
        }
        ViewGroup group = (ViewGroup) getActivity().findViewById(R.id.finish_container);
        group.removeAllViews();
        // Without a network the no-network overlay is shown again instead of playing.
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            showNoNetworkView();
            return;
        }
        // playPosition was set to 0 by the end event, so the seek bar is reset to match.
        startPlayback();
        playerSeekBar.setProgress(0);
        if (operView2.pausePlayImage != null) {
            operView2.pausePlayImage.setImageResource((R.drawable.record_room_stop_selector));
        }
    }


    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // On release the player is created if needed and jumps to the dragged position. The timer
        // stays stopped until the ready branch of onVideoEvent or the pause/play button restarts
        // it.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            createPlayer();
            videoPlayer.Seek(playPosition);
            updateProgress(playPosition, duration);

            stopProgressTimer();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Only drags by the user move playPosition; the timer's own setProgress calls are
            // ignored.
            if (!fromUser) {
                return;
            }
            // Clamped to 0..duration: with a length of 180,000 ms a drag to 200,000 becomes
            // 180,000.
            if (progress <= 0) {
                progress = 0;
            }
            if (progress >= duration) {
                progress = duration;
            }
            playPosition = progress;
        }
    };


    @Override
    public void onClose() {
        // Taps the shutdown button so closing the no-network overlay goes through that button's
        // own click handling.
        this.operView2.shutdownImage.performClick();
    }

    @Override
    public void onUserSelected(UserModel user) {
        super.onUserSelected(user);
    }

    @Override
    public void onUserCardClick(UserModel user) {
        super.onUserCardClick(user);
    }

    /**
     * The values are stored first, then the text update is posted to the handler; the runnable
     * reads whatever pair is latest when it runs.
     */
    public void updateProgress(int currentPlayTime, int totalPlayTime) {
        this.currentPlayTime = currentPlayTime;
        this.totalPlayTime = totalPlayTime;
        handler.post(updateTimeRunnable);
    }

    private Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows "current/total", each part passed through formatDuration as milliseconds.
            playTimeText.setText(AppUtils2.formatDuration((long) currentPlayTime) + "/" + AppUtils2.formatDuration((long) totalPlayTime));
        }
    };

    public void handleBack() {
        // While the gift wall is open, back only closes it; otherwise back quits the room.
        if (this.isGiftWallShowing()) {
            refreshGiftWall();
            return;
        }
        this.quitRoom();
    }

    public void deleteRecord() {
        if (live != null) {
            // Does nothing without a model. The reply is handled by deleteCallback after the room
            // may already be closed.
            LiveRecordCtrl.deleteRecord(deleteCallback, live.id).subscribe();
        }
    }

    private HttpCallback<HttpResponse2<BaseModel>> deleteCallback = new HttpCallback<HttpResponse2<BaseModel>>() {
        @Override
        public void onSuccess(HttpResponse2<BaseModel> httpResponse) {
            handleDeleteResult(httpResponse);
        }

        @Override
        public void onFail(int code, String msg) {
            ToastUtils.show(AppContext.getString(R.string.live_record_delete_net_failure));
        }

        // A missing reply, missing result or non-zero dm_error each show the same delete-failure
        // toast.
        public void handleDeleteResult(HttpResponse2<BaseModel> model) {
            if (model == null) {
                ToastUtils.show(AppContext.getString(R.string.live_record_delete_net_failure));
                return;
            }
            BaseModel baseModel = model.getResultEntity();
            if (baseModel == null || baseModel.dm_error != 0) {
                ToastUtils.show(AppContext.getString(R.string.live_record_delete_net_failure));
                return;
            }

            // On success the deleted record is announced on the bus and through dispatcher message
            // 2087.
            EventBus.getDefault().post(new LiveRecordParams(live));
            MessageDispatcher.getInstance().post(2087, 0, 0, null);
        }
    };

    @Override
    public void showGiftWallWebView(String url) {
        // Ensures the url has a query and ends with "&" before appending. "p" becomes
        // "p?&half_screen=1&…" and "p?a=1" becomes "p?a=1&half_screen=1&…", ending with the device
        // info text. An empty url goes to the dialog unchanged.
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("?")) {
                url = url + "?";
            }
            if (!url.endsWith("&")) {
                url = url + "&";
            }
            url = url + "half_screen=1";
            url = url + "&" + DeviceInfoCollector.getInstance().getInfo().toString();

        }

        WebKitDialogParam params = new WebKitDialogParam(url);
        DMGT.showWebDialog(activity, params);
    }

    @Override
    public void onGiftWallShow() {

    }

    @Override
    public void onGiftWallDismiss(boolean result) {

        // Restores the views that showGiftWall made invisible. The shutdown button is briefly
        // disabled before the operation bar reappears.
        this.playerSeekBar.setVisibility(View.VISIBLE);
        this.playTimeText.setVisibility(View.VISIBLE);
        this.operView2.disableShutdownBriefly();
        this.operView2.setVisibility(View.VISIBLE);
        this.chatterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void continueGiftEnd(ReqContinueGiftEndParam param) {

    }

    @Override
    public void onStartVirbratorByContinueGift() {

    }

    @Override
    public void onStopVirbratorByContinueGift() {

    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void sendGift(GiftSendParams para) {
        // Sends nothing after another room took over through message 3050.
        if (!roomChanged) {

            // The gift goes to the record's creator with type 1. Counts 2, 3 and 5 also close the
            // gift wall.
            para.number = 1701;
            SendGiftApi.sendGiftByType(this.sendGiftCallback, this.creator.id, 1, para).subscribe();
            if (para.count == 2 || para.count == 3 || para.count == 5) {
                refreshGiftWall();
            }
        }
    }

    @Override
    public void handleBigGiftContinueSend(int count, GiftModel model) {

    }

    @Override
    protected void checkShowUid(LiveModel liveObject) {

        super.checkShowUid(liveObject);
        // No watermark without a creator. The text is built from the creator id in an HTML format
        // string, but its layout is kept GONE.
        if (liveObject == null || liveObject.creator == null) {
            return;
        }

        String id_text = String.valueOf(liveObject.creator.id);
        if (TextUtils.isEmpty(id_text))
            return;

        Spanned watermark = Html.fromHtml(String.format(activity.getString(R.string.inke_id_format), id_text));
        this.watermarkText.setText(watermark);
        this.watermarkLayout.setVisibility(View.GONE);


    }

    @Override
    public void chargeClick() {
        // Opens the charge page with the "record" source and "click_charge" reason.
        ChargeRouter.gotoChargeCard(this.activity, "record", "click_charge");
    }

    @Override
    public void linkClick(String url) {
        // An empty url, or no router service, does nothing.
        if (!TextUtils.isEmpty(url)) {
            RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
            if (routerApi != null) {
                routerApi.open(activity, url, "");
            }
        }
    }

    @Override
    public void clickExchange() {
        // The gift wall closes before the exchange dialog opens.
        this.refreshGiftWall();
        DMGT.showDiamondExchangeDialog(getContext());
    }


    /**
     * A 2000 ms fade-in after a 100 ms delay. When it ends, it installs a fade-out built the same
     * way, and the fade-out installs a new fade-in. The loop stops only once quitRoom sets
     * quitting.
     */
    private Animation createFadeInAnimation() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.test_alpha_fade_in);
        fadeInAnimation.setDuration(2000);
        fadeInAnimation.setStartOffset(100);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!quitting) {
                    imageView.clearAnimation();
                    imageView.setAnimation(createFadeOutAnimation());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeInAnimation.start();
        return fadeInAnimation;
    }

    private Animation createFadeOutAnimation() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.test_alpha_fade_out);
        fadeOutAnimation.setDuration(2000);
        fadeOutAnimation.setStartOffset(100);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!quitting) {
                    imageView.clearAnimation();
                    imageView.setAnimation(createFadeInAnimation());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeOutAnimation.start();
        return fadeOutAnimation;
    }

    public void onEventMainThread(QuitAllLiveEvent msg) {
        this.quitRoom();
    }


    public void onEventMainThread(FlagHolder fh) {
        // A disabled flag marks a pending resume. The next enabled flag restarts the player, and
        // the pending mark is cleared only if a player exists then.
        if (!fh.isEnabled()) {
            resumePending = true;
        } else if (resumePending) {
            if (videoPlayer != null) {
                resumePending = false;
                this.videoPlayer.start();
            }
        }
    }

    public void onEventMainThread(ResetEvent resetEvent) {
        onEmptySlotClick();
    }

    @Override
    protected CommercialDelegate bindBottom(CommercialQueueManager queue, LiveModel live) {
        // Without a commercial delegate no bottom area is bound. Otherwise the left bottom group
        // is offset by -102 dp and the gift level is 4.
        if (this.roomCommercialDelegate == null) {
            return  null;
        }
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();

        return this.roomCommercialDelegate.bind(queue, live.id, live.creator, user, ContinueGiftPresenter.SINGLE_LOOP_TAG)
                .addBottomGiftView().addLeftBottomGroup(DensityUtils.dpToPx(AppContext.getContext(), -102.0F)).addAboveBarrageView().setGiftLevel(4);
    }

    private void handleShareEvent(ShareResult event) {
        ShareResultHandler.handleShareResult(event);
        // Each share result is passed to the generic handler and reported against this record's
        // id.
        AudioRoleHelper.reportShareResult(event, getLiveId());
    }

    private final ShareResultObserver shareListener = result -> AudioLiveRecordFragment.this.handleShareEvent(result);

    @Override
    public void onStart() {
        super.onStart();
        // Share results are received only while the fragment is started.
        ShareResultCenter.register(shareListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ShareResultCenter.unregister(shareListener);
    }

    public void onEventMainThread(GotoFmRoomNoBackEvent event) {
        // Events without a target room id are ignored. Confirming the dialog quits this record
        // through exitRoom.
        if (StringUtils.isEmpty(event.liveId)) {
            return;
        }

        FmGotoRoomDialog.showGotoRoomDialog(getContext(), event.liveId, event.from, () -> AudioLiveRecordFragment.this.exitRoom());
    }

    private void exitRoom() {
        this.quitRoom();
    }


    @Override
    protected void markInRoom() {

    }


}
