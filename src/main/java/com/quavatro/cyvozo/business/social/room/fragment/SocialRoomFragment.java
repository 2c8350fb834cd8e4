/*
 * Runs the screen of a social live room as a fragment that most features delegate to a fixed list
 * of panel modules held in a LifecycleDispatcher, which receives this fragment's lifecycle
 * callbacks in turn. onCreate attaches the modules and onCreateView builds a two-page ViewPager
 * with a left page and the room's center page. On the first onActivityCreated with a live model,
 * startRoom binds views, links, gifts and chat, and a live-status poll then repeats every 5 s and
 * ends the room when the server reports it dead. Gift sends pass a shared rate check on
 * lastGiftTime before going to the host, a link guest or a club list. Teardown runs onRoomEnd,
 * then dismissTask and exitRoomInternal, while finishRoom and onDestroy call releaseRoom, which
 * runs exitRoomState only once.
 */
package com.quavatro.cyvozo.business.social.room.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvozo.gift.floating.FloatingDispatcher;
import com.cyvozo.gift.giftwall.GiftWallDelegate;
import com.cyvozo.gift.giftwall.factory.GiftWallFactoryCallback;
import com.cyvozo.gift.giftwall.factory.giftwall.IGiftWallCallBack;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.PayChargeManager;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.tips.GiftTipPopups;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBigSend;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ClubSendGiftUserParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallCloseEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.RoomBagGiftRefreshEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.WeekGuardGiftModelEntity;
import com.cyvozo.gift.giftwall.factory.packerwall.PackerCallback;
import com.cyvozo.gift.giftwall.factory.packerwall.model.PackerParams;
import com.cyvozo.gift.giftwallmin.callback.GiftWallCallback;
import com.cyvozo.gift.giftwallmin.manager.ShortcutGiftWallManager;
import com.cyvozo.gift.giftwallmin.view.ShortcutContinueView;
import com.cyvozo.gift.sendgift.SendGiftApi;
import com.cyvozo.gift.sendgift.entity.HttpGiftSendModel;
import com.cyvozo.gift.spine.event.SpineValueHolder;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atom.DeviceInfoCollector;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.bitmap.BitmapLoader;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.dimen.TouchUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.sharecomponent.business.audioroom.ShareTracker;
import com.quavatro.cyvozo.business.audio.share.AudioRoleHelper;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.fmroom.manager.FmGotoRoomDialog;
import com.quavatro.cyvozo.business.fmroom.event.GotoFmRoomNoBackEvent;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.notification.domain.FeedNotifyManager;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.entity.BusiPhoneCallEvent;
import com.quavatro.cyvozo.business.room.entity.EnsureEndLiveEvent;
import com.quavatro.cyvozo.business.room.entity.JoinRoomPrivilegeModel;
import com.quavatro.cyvozo.business.room.entity.LiveShareTaskModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.event.QuitAllLiveEvent;
import com.quavatro.cyvozo.business.room.freegift.api.FreeGiftApi;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkViewCallback;
import com.quavatro.cyvozo.business.room.ui.FeatureFlags;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.ui.event.ClearEvent;
import com.quavatro.cyvozo.business.room.ui.event.StopEvent;
import com.quavatro.cyvozo.business.room.ui.event.TitleEvent;
import com.quavatro.cyvozo.business.room.ui.event.VisibleEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomLeftView;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.LatentSubModule;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.a.BackToCenterEvent;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.userSide.ThreeScreenViewPager;
import com.quavatro.cyvozo.business.room.ui.view.RoomChatView;
import com.quavatro.cyvozo.dynamiccomponent.view.RoomCountDownView;
import com.quavatro.cyvozo.business.room.ui.view.RoomOperView;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.business.social.createroom.fragment.data.NoMoneyEvent;
import com.quavatro.cyvozo.business.social.createroom.fragment.data.Stub;
import com.quavatro.cyvozo.business.social.createroom.link.domain.LinkSessionState;
import com.quavatro.cyvozo.business.social.createroom.link.host.enter.SocialLinkEnterPresenter;
import com.quavatro.cyvozo.business.social.room.model.RoomTag;
import com.quavatro.cyvozo.business.social.room.overlay.CommercialPanel;
import com.quavatro.cyvozo.business.social.room.overlay.GiftWallPanel;
import com.quavatro.cyvozo.business.social.room.overlay.GiftWebDialogPanel;
import com.quavatro.cyvozo.business.social.room.overlay.LifecycleDispatcher;
import com.quavatro.cyvozo.business.social.room.overlay.LiveFinishPanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomChatterPanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomLifecycle;
import com.quavatro.cyvozo.business.social.room.overlay.RoomNoticePanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomPendantPanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomSpinePanel;
import com.quavatro.cyvozo.business.social.room.overlay.EnterMessagePanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomToastPanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomUsersPresenter;
import com.quavatro.cyvozo.business.social.room.overlay.SocialLinkPanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomGuardPanel;
import com.quavatro.cyvozo.business.social.room.dialog.SocialMicPopupDialog;
import com.quavatro.cyvozo.business.social.room.view.SocialRoomCenterView;
import com.quavatro.cyvozo.business.social.room.view.ViewInsetsHelper;
import com.quavatro.cyvozo.business.user.account.chat.ChatPhoneBindManager;
import com.quavatro.cyvozo.business.user.follow.model.FollowUserState;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.family.chat.manager.FamilyHttpManager;
import com.quavatro.cyvozo.family.model.FamilyHomeModel;
import com.quavatro.cyvozo.increase.recharge.FirstRechargeRoomManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.model.NoticeItem;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeF;
import com.quavatro.cyvozo.mechanism.chatter.ChatterLayoutUtil;
import com.quavatro.cyvozo.mechanism.chatter.ChatterTypeEvent;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterViewAdapter;
import com.quavatro.cyvozo.mechanism.chatter.event.MessageResultEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageFlagEvent;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBig;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.utils.StringUtils;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.sharecomponent.newshare.template.TemplateManager;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implements several gift-wall, packer, link and chatter callback interfaces itself, and
 * getPackerCallback, getGiftWallCallback and getGiftWallFactoryCallback each return this same
 * instance, so each of those callers reaches this fragment.
 */
public class SocialRoomFragment extends BaseRoomFragment implements View.OnClickListener, GiftWallFactoryCallback, IGiftWallCallBack, PackerCallback,
        GiftWallCallback, MultiLinkViewCallback, RoomChatterViewAdapter.ChatterCallback {
    /**
     * Bottom operation bar, looked up inside centerView by initViews. Several methods null-check
     * it, but pauseRoom, resumeRoom, openGiftPanel, onGiftWallDismiss and onOffsetChanged use it
     * directly, so they need initViews to have run.
     */
    private RoomOperView operView;
    private ImageView closeButton;

    /**
     * Combo-send button for big gifts. It is found in the activity's view tree rather than in
     * rootView, by initShortcutView.
     */
    private ShortcutContinueView continueSendView;
    /**
     * Fetched from the activity the first time a combo gift asks for vibration, then reused.
     */
    private Vibrator vibrator;
    private TrackGiftBigSend trackBigGiftModel;

    /**
     * Shortcut gift wall state, created per room in initGiftWall. onResume clears it, onPause
     * releases it, and every end or exit path stops its combo.
     */
    private ShortcutGiftWallManager giftWallController;
    /**
     * While this is true, neither liveStatTask nor liveStatCallback schedules the next 5 s status
     * check, so the poll stops after the current request.
     */
    private boolean statChecksStopped = false;
    /**
     * Makes sure the link-speed report goes out at most once per created view. onViewCreated
     * resets it, and onEnterRoomSuccess sets it after reporting.
     */
    private boolean statReported = false;
    /**
     * Wall-clock time at which startRoomFromEvent took the model. It stays -1 if that method was
     * not called, and it is passed on to the finish panel when the room ends.
     */
    private long enterTime = -1;
    /**
     * Start point of the link-speed measurement that onEnterRoomSuccess reports, paired with the
     * time of the successful entry.
     */
    private long viewCreatedTime = 0;
    /**
     * Time of the last accepted gift, shared by canSendGift and checkSendGiftAllowed. With
     * giftFreq 2 the window is 2000 ms: after a send at 10000, a send at 11500 is refused (1500 <
     * 2000) and one at 12000 is accepted.
     */
    private long lastGiftTime = 0;
    /**
     * Non-null only while a mic popup is open, so a second RoomTag event cannot stack another
     * popup. Both buttons reset it to null.
     */
    private SocialMicPopupDialog micPopupDialog;
    /**
     * Cleared in onDestroy so any subscriptions added to it end with the fragment.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * Exit-confirm dialog built by onExitClicked. exitRoomInternal dismisses it if showing, and
     * exitRoomState drops the reference.
     */
    private Dialog dialog;
    private boolean exiting = false;
    /**
     * Pager whose page 1 is the room's center view and page 0 the left view.
     */
    private ThreeScreenViewPager viewPager;
    private RoomLeftView leftView;
    private SocialRoomCenterView centerView;
    /**
     * Layer that is slid horizontally to follow the pager's scrolling, as worked out in
     * onPageScrolled.
     */
    private RelativeLayout scrollView;
    /**
     * Screen width in pixels, read once when the fragment is constructed, and used as a full page
     * offset in onPageScrolled.
     */
    private final int panelWidth = DensityUtils.getScreenWidth(AppContext.getContext());
    /**
     * Status-bar height in pixels, used as top padding and spine margin when the room is
     * immersive.
     */
    private final int topInset = StatusBarUtil.getStatusBarHeight(AppContext.getContext());

    /**
     * Makes enableReceiveGift set the receive flag on its first call only.
     */
    private boolean hasNotified = false;
    /**
     * Share text and user status taken from the last LiveShareTaskModel that was not a share
     * result. userStatus stays -1 until one arrives, and both go to the share screens and the
     * share report.
     */
    private String shareDesc = "";
    private int userStatus = -1;
    /**
     * Countdown overlay, non-null only during its 5 s display. showCountDown uses it to refuse a
     * second overlay while one is up.
     */
    private RoomCountDownView countDownView = null;
    private boolean countDownShowing = false;

    /**
     * Panel modules built in the constructor. Every getRoomComponent call looks up these same
     * instances, so panels share state across the fragment's lifetime.
     */
    private final LifecycleDispatcher roomModules;


    /**
     * Looks up the panel of the given class among the modules built in the constructor, so each
     * call for one class reaches the same object.
     */
    @Override
    public <T extends RoomLifecycle> T getRoomComponent(Class<? extends T> componentClass) {
        return this.roomModules.findPanel(componentClass);
    }

    /**
     * Only records the entry time and model and marks the player room chat flag. The room itself
     * is started later by onActivityCreated when it sees the model.
     */
    public void startRoomFromEvent(final LiveModel liveModel) {
        this.enterTime = System.currentTimeMillis();
        this.liveModel = liveModel;
        RoomManager.ins().isPlayerRoomChat = true;
    }

    /**
     * Builds every panel once, in this order, with this fragment as host. The KeyboardWatcher's
     * visibility callback is routed to updateSocialModule so the commercial panel moves when the
     * keyboard shows or hides.
     */
    public SocialRoomFragment() {
        roomModules = new LifecycleDispatcher(Arrays.asList(
                new GiftWallPanel(this),
                new GiftWebDialogPanel(this),
                new KeyboardWatcher(this, visible -> updateSocialModule((boolean) visible)),
                new RoomUsersPresenter(this, 1),
                new EnterMessagePanel(this, 1),
                new RoomGuardPanel(this, 1),
                new RoomNoticePanel(this),
                new RoomToastPanel(this),
                new CommercialPanel(this),
                new RoomSpinePanel(this),
                new RoomPendantPanel(this, 1),
                new RoomChatterPanel(this, 1),
                new SocialLinkPanel(this, 1),
                new LiveFinishPanel(this, 1)
        ));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Modules are attached only after the base fragment has done its own onCreate work.
        roomModules.onAttach();

        if (savedInstanceState != null) {
            savedInstanceState.remove("Android:support:fragments");
        }
    }

    /**
     * Keyboard visibility decides whether the commercial panel is placed above the operation
     * layout.
     */
    private void updateSocialModule(boolean visible) {
        getRoomComponent(CommercialPanel.class).setAboveOperLayout(visible);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Modules receive the created view first, then the timer for the link-speed report starts,
        // and the view is flagged ready for isViewReady callers.
        roomModules.onViewBound(view);

        this.viewCreatedTime = System.currentTimeMillis();
        this.statReported = false;
        this.viewReady = true;
    }

    /**
     * Volatile so a thread other than the main one reads the value written in onViewCreated.
     */
    private volatile boolean viewReady;

    public boolean isViewReady() {
        return this.viewReady;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_room;
    }

    /**
     * Keeps the room's model and takes the slot and the host's city (for the same-city badge)
     * from it.
     */
    @Override
    protected void bindLiveModel(LiveModel model) {
        this.liveModel = model;
        // A null model is still stored, but slot and location are only updated from a non-null
        // one.
        if (model != null) {
            setSlotFrom(model);
            updateLocation(model);
        }
    }

    /**
     * The room's own data from the server: the join privileges of the entered room.
     */
    @Override
    protected void loadRoomData() {
        checkJoinPrivilege();
    }

    @Override
    public void onStart() {
        super.onStart();
        roomModules.onShow();
    }

    @Override
    public void onResume() {
        super.onResume();

        roomModules.onResume();

        // Pairs with onPause: the shortcut wall is released when the room is paused and its state
        // cleared when it comes back.
        if (this.giftWallController != null) {
            this.giftWallController.clearState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        roomModules.onPause();

        // The keyboard is closed on pause so the chat input is not left open behind another
        // screen.
        if (this.chatView != null) {
            this.chatView.hideKeyboard();
        }
        if (this.giftWallController != null) {
            this.giftWallController.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        roomModules.onHide();
    }

    /**
     * Falls back to "0" when no model is bound, which is then used as the id in the leave notice
     * and status requests.
     */
    public String getLiveId() {
        if (this.liveModel != null) {
            return this.liveModel.id;
        } else {
            return "0";
        }
    }

    /**
     * On a touch-down while the chat input is open (hidden is true) it closes the keyboard,
     * restores the room UI and clears the reply target. Returning false lets the touch go on to
     * the view.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (hidden) {
                    KeyboardUtils.hideKeyboardFromWindow(activity, container.getWindowToken());
                    resumeRoom();
                    chatView.clearTargetUser();
                    hidden = false;
                }
            }
            return false;
        }
    };


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds rootView. The pager is set up here, before initViews, because
        // initViews finds the operation bar inside centerView, which initViewPager creates.
        super.onCreateView(inflater, container, savedInstanceState);

        ChatterLayoutUtil.setScale(0.77f);

        initViewPager();

        return this.rootView;
    }


    @Override
    public void onResult(String page) {
        // Opens the pay web page named by the callback.
        DMGT.gotoPayWebPage(this.getActivity(), page);
    }

    /**
     * Starts or restarts the room for a model and does nothing when the model is null. initViews
     * must run before bindLiveModel and checkJoinPrivilege so chatView exists, and before the link
     * setup so operView, centerView and leftView are bound. The from argument is stored as roomId
     * and then used to connect.
     */
    private void startRoom(LiveModel liveModel, String from) {
        if (liveModel == null) {
            return;
        }

        // A new room starts with no counted shares.
        this.shareCount = 0;
        this.liveModel = liveModel;

        this.roomId = from;


        this.onRoomInit();


        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_live_net_2g));
        }

        initViews();


        // The model is bound after the views so the slot and location reach views that already
        // exist.
        bindLiveModel(this.liveModel);

        this.checkJoinPrivilege();

        this.startTime = System.currentTimeMillis();
        // Admin and pending flags are reset because they belong to the previous room.
        AdminManager.getInstance().setAdmin(false);
        AdminManager.getInstance().setPending(false);

        this.checkAccessAllowed();

        this.connectRoom(this.roomId, false);

        // Registers this fragment as the public message listener, and the users panel as the user
        // list listener.
        PublicMessageManager.getInstance().setListener(this);
        getRoomComponent(RoomUsersPresenter.class).registerUserListListener();
        RoomManager.ins().roomActivity = this.activity;

        ChatterLayoutUtil.setScale(0.77f);

        initGiftWall();
        getRoomComponent(RoomSpinePanel.class).updateSpinePosition(liveModel);
        PayChargeManager.getInstance().refreshStatus();

        // One presenter is shared by the operation bar's link entry and SocialLinkPanel.bindLink
        // below, so both drive the same link session.
        SocialLinkEnterPresenter enterPresenter = new SocialLinkEnterPresenter();
        if (operView != null) {
            operView.setLinkEnterDelegate(enterPresenter);
            operView.pauseGiftWall();
            operView.setGiftLocationObserver((left, top) -> {
                updateShortcutMargin(left, top);
            });
        }

        // The first-recharge timer is keyed to this room's id and cancelled in onDestroy.
        FirstRechargeRoomManager.startTimer(this.liveModel.id);

        prepareRoomActivity();

        // The link panel is bound to the pager's two pages and paused right away.
        getRoomComponent(SocialLinkPanel.class).bindLink(enterPresenter, centerView, leftView);
        getRoomComponent(SocialLinkPanel.class).pauseLink();
        loadUserPortrait();
    }

    /**
     * Puts the combo button 8 dp left of the gift icon's left edge. For example, left 300 px at
     * density 3 gives 300 - 24 = 276 px.
     */
    private void updateShortcutMargin(int left, int top) {
        if (continueSendView != null) {
            ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) continueSendView.getLayoutParams();
            layoutParam.leftMargin = left - DensityUtils.dpToPx(getContext(), 8f);
        }
    }

    /**
     * Skips the download when the stored portrait url equals the current one and the cached file
     * exists. Otherwise the bitmap is fetched and passed to cachePortrait.
     */
    private void loadUserPortrait() {
        final String portraitPath = FileDirs.getUserDir() + "portrait.png";
        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (userModel != null && !TextUtils.isEmpty(userModel.portrait)) {
            if (PreferenceStore.of("sp_user_head_picture_path", "").get().equals(userModel.portrait)) {
                File pircturePath = new File(portraitPath);
                if (pircturePath.exists()) {
                    return;
                }
            }

            BitmapLoader.loadBitmap(FileDirs.getNewImageDir(), userModel.portrait, bitmap -> cachePortrait(userModel, portraitPath, bitmap));
        }
    }

    /**
     * A failed load (null bitmap) writes nothing. The crop and the file write run on the IO
     * executor, off the caller's thread.
     */
    private static void cachePortrait(UserModel userModel, String portraitPath, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        RxExecutors.Io.execute(() -> cropAndSavePortrait(userModel, bitmap, width, height, portraitPath));
    }

    /**
     * Stores the portrait url first and then keeps a vertical strip of full height starting at
     * 21.875% of the width and 56.25% wide. For width 640 that is x 140 to 500, leaving 140 px on
     * each side.
     */
    private static void cropAndSavePortrait(UserModel userModel, Bitmap bitmap, int width, int height, String portraitPath) {
        PreferenceStore.of("sp_user_head_picture_path", "").set(userModel.portrait);
        bitmap = Bitmap.createBitmap(bitmap, (int) ((width * 0.21875f)), 0, (int) ((width * 0.5625f)), height, null, true);
        BitmapUtil2.saveBitmap(portraitPath, bitmap);
    }

    /**
     * Needs a model with a creator. Responses that failed or carry no data are filtered out,
     * errors are only printed, and only the entry whose uid matches the logged-in user sets the
     * chat view's privilege.
     */
    private void checkJoinPrivilege() {
        if (this.liveModel == null || this.liveModel.creator == null) {
            return;
        }

        LiveNetManager.joinRoomPrivilege("join_room", this.liveModel)
                .filter((rx.functions.Func1<HttpResponse2<JoinRoomPrivilegeModel>, Boolean>) httpResult -> {
                    boolean hasJoinPrivilege = httpResult != null && httpResult.isSuccess() &&
                            httpResult.getResultEntity() != null && httpResult.getResultEntity().getData() != null &&
                            !httpResult.getResultEntity().getData().isEmpty();
                    return hasJoinPrivilege;
                })
                .subscribe(new rx.Subscriber<HttpResponse2<JoinRoomPrivilegeModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HttpResponse2<JoinRoomPrivilegeModel> httpResult) {
                        List<JoinRoomPrivilegeModel.DataBean> privilegeIdList = httpResult.getResultEntity().getData();
                        for (int i = 0; i < privilegeIdList.size(); i++) {
                            JoinRoomPrivilegeModel.DataBean dataBean = privilegeIdList.get(i);
                            if (dataBean != null) {
                                int id = dataBean.getUid();
                                PrivilegeModel privilegeModel = dataBean.getPrivilege_info();
                                if (id == ServiceLocator.getInstance().getService(LoginService.class).getUid() && chatView != null) {
                                    chatView.setPrivilegeModel(privilegeModel);
                                }
                            }
                        }
                    }
                });
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        // Modules get the root view before this method binds its own views.
        roomModules.onViewReady(this.rootView);
        scrollView = (RelativeLayout) this.rootView.findViewById(R.id.social_room_scroll_view);
        // The room container takes root clicks, which onClick handles, and keeps the screen on
        // while shown.
        container = (ViewGroup) this.rootView.findViewById(R.id.room_view);
        container.setDrawingCacheEnabled(true);
        container.setOnClickListener(this);
        container.setKeepScreenOn(true);

        closeButton = (ImageView) this.rootView.findViewById(R.id.room_close);
        closeButton.setOnClickListener(this);

        chatView = (RoomChatView) this.rootView.findViewById(R.id.chat_container);
        chatView.setRoomDialog(this);
        chatView.setRoomId(this.liveModel.id);
        // Barrage controls are hidden when seats are disabled.
        if (!FeatureFlags.isSeatEnabled()) {
            chatView.hideBarrageControls();
        }
        // The global room manager keeps this chat view as private chat listener along with the
        // room id.
        RoomManager.ins().privateChatListener = chatView;
        RoomManager.ins().roomId = this.liveModel.id;

        this.layoutListener.attach(container);

        getRoomComponent(RoomChatterPanel.class).bindChatter(chatView, this, this, touchListener);

        // The operation bar is read from centerView, so initViewPager must have run.
        operView = (RoomOperView) centerView.findViewById(R.id.oper_container);
        operView.setOnOperBtnClickListener(this);
        operView.setData(liveModel);
        operView.setupFreeGift(null, this::getActivity);

        getRoomComponent(RoomUsersPresenter.class).bindUsersWithChat(userListInfo, chatView, roomId);

        getRoomComponent(RoomPendantPanel.class).bindPendant(null, null);
        getRoomComponent(GiftWallPanel.class).createGiftWall();
        getRoomComponent(RoomSpinePanel.class).bindSpine(getRoomActivity().getVideoManager());

        // Must run while the activity holds the combo button, since it is looked up there and
        // dereferenced at once.
        initShortcutView();

        adjustForSystemWindows();

        getRoomComponent(LiveFinishPanel.class).findContainer();
    }

    /**
     * Builds the pager's pages and starts on page 1, the room center.
     */
    private void initViewPager() {
        viewPager = rootView.findViewById(R.id.view_pager);

        centerView = new SocialRoomCenterView(getContext());
        leftView = new RoomLeftView(getContext());

        viewPager.setAdapter(pagerAdapter);
        // 页面最初显示的时候默认直播间居中
        viewPager.setCurrentItem(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Keeps scrollView under the room page while swiping. On position 0 it sits at
            // panelWidth - offset, so with a 1080 px width it goes from 1080 to 0 as the room page
            // slides in. On position 1 it moves left by the offset, so halfway (540 px) puts it at
            // -540.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    scrollView.setTranslationX(panelWidth - positionOffsetPixels);
                } else if (position == 1) {
                    scrollView.setTranslationX(-positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    EventBus.getDefault().post(new VisibleEvent(true));
                    if (closeButton != null) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 1) {
                    EventBus.getDefault().post(new VisibleEvent(false));
                    if (closeButton != null) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) {
                    EventBus.getDefault().post(new VisibleEvent(true));
                    if (closeButton != null) {
                        closeButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A tap on the room center sends a heart and runs showChatInput.
        centerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHeartColor();
                showChatInput();
            }
        });
    }

    private void prepareRoomActivity() {
        if (liveModel != null) {
            CyvoZoBaseActivity roomActivity = activity;
        }
    }


    /**
     * Releases the pendant panel.
     */
    public void showChatInput() {
        getRoomComponent(RoomPendantPanel.class).releasePendant();
    }

    /**
     * Only in immersive mode: both scrollView and viewPager are padded down by the status-bar
     * height with clipping off, so children can draw into the padded strip. The spine moves down
     * by the same amount, and an insets listener is set on the container.
     */
    private void adjustForSystemWindows() {
        if (!RoomActivityHelper.isImmersive()) {
            return;
        }

        this.scrollView.setPadding(0, this.topInset, 0, 0);
        this.scrollView.setFitsSystemWindows(true);
        this.scrollView.setClipToPadding(false);
        this.scrollView.setClipChildren(false);

        this.viewPager.setPadding(0, this.topInset, 0, 0);
        this.viewPager.setFitsSystemWindows(true);
        this.viewPager.setClipToPadding(false);
        this.viewPager.setClipChildren(false);

        getRoomComponent(RoomSpinePanel.class).setSpineTopMargin(this.topInset);

        ViewInsetsHelper.setInsetsListener(this.container, this.scrollView, this.viewPager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // startRoom runs only on the first call and only if a model is already bound. Listeners
        // are then registered, and the status poll starts right away.
        roomModules.onCreate(savedInstanceState);

        if (!this.activityCreated && this.liveModel != null) {
            this.startRoom(this.liveModel, RoomManager.ins().from);
        }

        this.activityCreated = true;

        this.registerListeners();

        this.handler.post(this.liveStatTask);
    }

    private boolean activityCreated = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the current model in the saved state under "live_info".
        outState.putParcelable("live_info", new LiveParcelableParam(liveModel));
    }

    /**
     * Order matters here. Modules detach, then timers are cancelled, then every pending handler
     * task (status poll, dismiss, countdown) is removed so none runs after destroy. Listeners and
     * subscriptions are dropped next, then link and finish views are released, and last comes
     * releaseRoom, which returns early if the room was already released.
     */
    @Override
    public void onDestroy() {
        TemplateManager.getInstance().setEnabled(false);

        super.onDestroy();

        roomModules.onDetach();

        if (operView != null) {
            operView.release();
        }
        FirstRechargeRoomManager.cancelTimer();
        this.handler.removeCallbacksAndMessages(null);

        this.unregisterListeners();

        this.subscriptions.clear();

        if (giftWallController != null) {
            giftWallController.stopContinue();
        }

        getRoomComponent(SocialLinkPanel.class).releaseLink();
        getRoomComponent(LiveFinishPanel.class).releaseUserView();
        activity = null;
        this.releaseRoom();
    }

    /**
     * Used when the chat input opens: the operation bar slides out, the close button hides and the
     * chatter sits with no bottom margin.
     */
    @Override
    protected void pauseRoom() {
        operView.slideOut();
        closeButton.setVisibility(View.GONE);
        super.pauseRoom();
        getRoomComponent(RoomChatterPanel.class).layoutChatter(0);
    }

    /**
     * Reverse of pauseRoom. The chatter gets the 10 dp margin resource, which needs a non-null
     * activity.
     */
    @Override
    protected void resumeRoom() {
        operView.slideIn();
        closeButton.setVisibility(View.VISIBLE);
        super.resumeRoom();
        int bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dimens_dip_10);
        getRoomComponent(RoomChatterPanel.class).layoutChatter(bottomMargin);
    }

    /**
     * Any message on this listener pauses the live link and spine, and the message fields are
     * ignored.
     */
    private void onJsonBroadcast(int what, int arg1, int arg2, Object payload) {
        this.pauseLive();
    }

    /**
     * Any message on this listener ends the room, and the message fields are ignored.
     */
    private void onRoomEndBroadcast(int what, int arg1, int arg2, Object payload) {
        this.onRoomEnd();
    }

    /**
     * If the fragment has no activity yet, only the link and gift wall are closed and the dismiss
     * is posted 500 ms later. exitRoomInternal then returns again if the activity is still
     * missing.
     */
    @Override
    public void onRoomEnd() {
        this.keyboardShown = true;
        this.roomModules.onRoomChanged();
        if (this.hidden) {
            KeyboardUtils.hideKeyboardFromWindow(this.activity, this.container.getWindowToken());
        }

        getRoomComponent(SocialLinkPanel.class).releaseLink();
        getRoomComponent(GiftWallPanel.class).setGiftWallVisible(false);

        if (getActivity() == null) {
            this.handler.postDelayed(this.dismissTask, 500);
            return;
        }

        this.handler.post(this.dismissTask);
        getRoomComponent(GiftWallPanel.class).hideGiftWall();
        if (giftWallController != null) {
            giftWallController.stopContinue();
        }
        if (operView != null) {
            operView.resetLinkState();
        }
        getRoomComponent(SocialLinkPanel.class).releaseLink();
    }

    /**
     * Kept as one Runnable so handler.removeCallbacksAndMessages(null) in teardown removes a
     * pending dismiss.
     */
    private final Runnable dismissTask = () -> exitRoomInternal();

    /**
     * Clears notices, asks other dialogs and the gift wall to close through events, shows the
     * finish panel with the entry time, clears room data and dismisses the exit dialog. It does
     * nothing without an activity.
     */
    private void exitRoomInternal() {
        if (getActivity() == null) {
            return;
        }
        getRoomComponent(RoomNoticePanel.class).clearNotices();
        ServiceLocator.getInstance().postEvent("event_clearroom_dialog", new Object[0]);
        EventBus.getDefault().post(new GiftWallCloseEvent());
        ServiceLocator.getInstance().postEvent("WEB_VIEW_DIALOG_CLOSE", new Object[0]);
        getRoomComponent(LiveFinishPanel.class).showFinishUser(this.enterTime);
        this.clearRoomData();
        MessageDispatcher.getInstance().post(2088, 0, 0, null);
        getRoomComponent(RoomPendantPanel.class).onOrientationChanged();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Closes the keyboard and combo, releases the room, then finishes the host activity if one is
     * still held.
     */
    @Override
    public void finishRoom() {
        if (this.container != null) {
            KeyboardUtils.hideKeyboardFromWindow(this.activity, this.container.getWindowToken());
        }
        if (this.giftWallController != null) {
            this.giftWallController.stopContinue();
        }
        this.releaseRoom();

        if (this.activity != null) {
            this.activity.finish();
        }
    }

    /**
     * Resets the process-wide room state: leave notice, admin, followed-host flag, user info cache
     * and floating views. It also removes the status poll and every other pending handler task, so
     * polling stops here.
     */
    public void exitRoomState() {
        this.exiting = true;

        this.clearRoomData();

        RoomMessages.notifyRoomLeave(this.getLiveId(), false);
        AdminManager.getInstance().setAdmin(false);
        RoomManager.ins().hasFollowedHost = false;
        UserInfoDialogCache.getInstance().setEnabled(false);
        FloatingDispatcher.getInstance().clear();

        if (this.handler != null) {
            this.handler.removeCallbacks(this.liveStatTask);
            this.handler.removeCallbacksAndMessages(null);
        }

        if (giftWallController != null) {
            giftWallController.stopContinue();
        }

        getRoomComponent(SocialLinkPanel.class).releaseLink();
        getRoomComponent(LiveFinishPanel.class).clearContainer();

        this.keyboardShown = false;

        RoomManager.ins().hasFollowedHost = false;
        // Leaving a "party_broadcast" room sets the global source back to "tab_channel".
        if (TextUtils.equals(this.roomId, "party_broadcast")) {
            RoomManager.ins().from = "tab_channel";
        }

        getRoomComponent(GiftWallPanel.class).hideGiftWall();
        getRoomComponent(RoomNoticePanel.class).clearNotices();
        this.dialog = null;
    }


    /**
     * Dispatches clicks by view id. Several entries first reset the operation bar's link state
     * before opening their target.
     */
    @Override
    public void onClick(final View view) {
        int vid = view.getId();


        if (vid == R.id.room_chatter_view || vid == R.id.room_view) {

            this.sendHeartColor();

        } else if (vid == R.id.img_chat) {

            this.sendText();

        } else if (vid == R.id.img_like) {// 送礼物
            // The gift-wall flags are cleared before onGiftButtonClick decides between the link
            // panel and the gift panel.
            operView.onRelease();
            GiftWallDelegate.isShowing = false;
            LatentSubModule.setGiftWallStarted(false);
            onGiftButtonClick(view);

            IKLog.info("FindMultiLinkBug", "gift icon click");
        } else if (vid == R.id.shortcut_giftwall_big_gift_continuesend) {
            // The big-gift send is tracked before the combo click is forwarded to the button.
            trackBigGiftSend();
            continueSendView.onContinueClick();
        } else if (vid == R.id.img_shareroom) {
            shareRoomClick(view);

        } else if (vid == R.id.img_shutdown || vid == R.id.room_close) {
            onExitClicked();

        } else if (vid == R.id.oper_more_btn) {
            operView.setLinkStatus(false);
        } else if (vid == R.id.imgChatView) {
            operView.resetLinkState();
            openLiveChannel(view);
        } else if (vid == R.id.fans_bottom_container) {
            operView.resetLinkState();
            EventBus.getDefault().post(new ChatterTypeEvent("7"));
        } else if (vid == R.id.oper_family_enter) {
            operView.resetLinkState();
            openFamilyPlaza();
        } else if (vid == R.id.link_mic_btn_container) {
            operView.resetLinkState();
            operView.onLinkClick();
        }
        else if (vid == R.id.oper_task_center_entrance) {
            operView.resetLinkState();
            operView.openTaskCenter();
        }
    }

    /**
     * Ignores clicks within 1000 ms of the last one on this view. The share itself is not started
     * here: the posted ClearEvent reaches onEventMainThread(ClearEvent), which calls
     * shareRoomAction or shows an error toast.
     */
    private void shareRoomClick(View view) {
        final long intervalTime = 1000;
        if (ClickUtils.isFastClick(intervalTime, view)) {
            return;
        }
        if (operView != null) {
            operView.resumeGiftWall();
        }

        PreferenceManager.getInstance().putBoolean("has_share_tip", true);
        PreferenceManager.getInstance().commit();
        EventBus.getDefault().post(new ClearEvent());
        if (operView != null) {
            operView.setShareClickRedGone();
        }
    }

    /**
     * Loads the family config and opens its plaza page only when the response's data is present.
     * The loaded model itself is used without a null check.
     */
    private void openFamilyPlaza() {
        FamilyHttpManager.loadFamilyConfig(new rx.functions.Action1<FamilyHomeModel>() {
            @Override
            public void call(FamilyHomeModel familyHomeModel) {
                handleFamilyHome(familyHomeModel);
            }

            private void handleFamilyHome(FamilyHomeModel familyData) {
                if (familyData.data != null) {
                    RequestParams params = new RequestParams(familyData.data.family_quare, true);
                    WebKitParam param = new WebKitParam("家族广场", params);
                    DMGT.gotoWebKit(getContext(), param);
                }
            }
        });
    }

    /**
     * Ignores repeat clicks within 500 ms, syncs notifications, then opens contacts for "live".
     */
    private void openLiveChannel(View view) {
        final long intervalTime = 500;
        if (ClickUtils.isFastClick(intervalTime, view)) {
            return;
        }

        FeedNotifyManager.getInstance().synchronize();
        DMGT.gotoContactsActivity(getContext(), "live", "");
    }

    /**
     * With an active link slot and the link host present, the gift button resumes the link panel
     * instead of opening the gift wall.
     */
    private void onGiftButtonClick(View btnClicked) {
        if (!ClickUtils.isValidClick(btnClicked)) {
            return;
        }

        if (getLinkCount() > 0 && !getRoomComponent(SocialLinkPanel.class).isLinkHostAbsent()) {
            getRoomComponent(SocialLinkPanel.class).resumeLink();
        } else {
            openGiftPanel();
        }
    }

    private void initShortcutView() {
        continueSendView = (ShortcutContinueView) getActivity().findViewById(R.id.shortcut_giftwall_big_gift_continuesend);
        continueSendView.setOnClickListener(this);
        continueSendView.setOnTouchListener((v, event) -> onShortcutTouch(v, event));
    }

    /**
     * Releases the combo button's pressed state on up or cancel. Returning false lets the click
     * listener still fire.
     */
    private boolean onShortcutTouch(View shortcutView, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            continueSendView.onTouchReleased();
        }
        return false;
    }


    /**
     * Returns true only when it consumed the touch: the chat input is open and the touch falls
     * outside chatView. It then closes the keyboard, restores the room and clears the reply
     * target.
     */
    public boolean dismissChatOnTouch(MotionEvent ev) {
        if (this.hidden == false) {
            return false;
        }

        if (TouchUtils.isTouchInView(this.chatView, ev)) {
            return false;
        }

        KeyboardUtils.hideKeyboardFromWindow(this.activity, this.container.getWindowToken());

        this.resumeRoom();
        this.chatView.clearTargetUser();

        this.hidden = false;

        return true;
    }

    private void noopAfterExit() {
    }


    /**
     * Only a find-homie room with a connected link builds a confirm dialog first. Confirming
     * restarts the link and then leaves. Otherwise the room is left at once.
     */
    private void onExitClicked() {
        if (this.canExitRoom()) {
            dialog = DialogHelper.createTwoButton(
                    getContext(),
                    AppContext.getString(R.string.link_sure_exit_room),
                    AppContext.getString(R.string.inke_cancle),
                    AppContext.getString(R.string.confirm),
                    new InkeDialogTwoButton.ClickListener() {
                        @Override
                        public void onCancel(final InkeDialogTwoButton dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(final InkeDialogTwoButton dialog) {
                            dialog.dismiss();
                            getRoomComponent(SocialLinkPanel.class).restartLink();
                            reportLeaveRoom();
                            noopAfterExit();
                        }
                    });
        } else {
            reportLeaveRoom();
            this.noopAfterExit();
        }
    }

    public boolean canExitRoom() {
        return LiveTypeUtils.isFindHomie(this.liveModel) &&
                getRoomComponent(SocialLinkPanel.class).isLinkConnected();
    }

    /**
     * Handled in order of precedence: if the gift wall reports visible it calls
     * setGiftWallVisible(true) and stops, if the pager is off the center page it returns to page
     * 1, and only on the center page with no gift wall does the base leave run.
     */
    @Override
    public void logRoomLeave() {
        GiftWallPanel gift = getRoomComponent(GiftWallPanel.class);
        if (gift.isGiftWallVisible()) {
            gift.setGiftWallVisible(true);
        } else if (viewPager != null && viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        } else {
            super.logRoomLeave();
        }
    }

    public void onEventMainThread(final QuitAllLiveEvent e) {
        reportLeaveRoom();
    }


    /**
     * Needs a model with a creator, or it returns without finishing. The stay is reported in whole
     * seconds, so 95600 ms since startTime gives 95. With no start time the duration is 0, and the
     * room is then finished.
     */
    private void reportLeaveRoom() {
        if (this.liveModel == null || this.liveModel.creator == null) {
            return;
        }

        if (this.startTime > 0) {
            final long duration = (System.currentTimeMillis() - this.startTime) / 1000;
            LiveTrackLogger.reportViewQuit(this.liveModel.id, this.liveModel.creator.id, duration, RoomManager.ins().from, this.liveModel.token);
        } else {
            LiveTrackLogger.reportViewQuit(this.liveModel.id, this.liveModel.creator.id, 0, RoomManager.ins().from, this.liveModel.token);
        }

        this.finishRoom();
    }


    /**
     * Returns early with the phone-bind dialog or a toast when binding is needed, chat is
     * forbidden or chat is paused. Otherwise the room UI steps aside and the input opens replying
     * to the target user.
     */
    public void sendText() {
        if (ChatPhoneBindManager.getInstance().showDialogIfNeeded(this.getActivity(), null)) {
            return;
        }

        if (RoomManager.ins().isForbidChat) {
            ToastUtils.show(AppContext.getString(R.string.room_live_forbidchat));
            return;
        }

        if (RoomManager.ins().isPauseChat) {
            ToastUtils.show(AppContext.getString(R.string.room_live_pausechat));
            return;
        }

        // pauseRoom slides the users view out, so its animations are built first if no layout
        // pass has built them yet.
        if (this.enterAnimation == null) {
            this.initAnimations();
        }

        this.pauseRoom();
        this.chatView.replyToTargetUser();
        this.chatView.focusInputByMode();
    }

    @Override
    public View getCenterView() {
        return this.centerView;
    }

    /**
     * Needs a model. The link-speed report goes out once per created view, and the pendant update
     * needs a creator, while the users list is refreshed either way.
     */
    public void onEnterRoomSuccess() {
        if (this.liveModel == null) {
            return;
        }

        if (this.liveModel.creator != null) {
            if (!this.statReported) {
                long endTime = System.currentTimeMillis();
                LiveTrackLogger.reportLinkSpeed(this.liveModel.id, this.liveModel.creator.id, this.viewCreatedTime, endTime);
                this.statReported = true;
            }
            getRoomComponent(RoomPendantPanel.class).onRoomStatusChanged();
        }

        getRoomComponent(RoomUsersPresenter.class).refreshUsers();
    }


    /**
     * The guard panel is told about the new model whenever a creator is known, even outside a
     * room. The room is only restarted while the user is in one.
     */
    public void setLiveModel(LiveModel live) {
        if (creator != null) {
            getRoomComponent(RoomGuardPanel.class).onUserLiveChanged(creator, live);
        }

        if (!RoomManager.ins().isInRoom) {
            return;
        }

        reloadRoom(live);
    }

    @Override
    protected void checkAccessAllowed() {
        assert this.liveModel != null;

        super.checkAccessAllowed();
    }

    /**
     * Resumes the modules and the gift wall and clears the operation bar's hints.
     */
    public void onRoomResumed() {
        roomModules.onResume();
        getRoomComponent(GiftWallPanel.class).setGiftWallVisible(true);

        refreshOperView();
    }

    private void refreshOperView(){
        if(operView != null){
            operView.clearHints();
        }
    }

    /**
     * Tracks the big gift currently shown, skipping when room, creator, controller or gift is
     * missing. Ids are turned into strings by concatenation.
     */
    private void trackBigGiftSend() {
        if (liveModel == null
                || creator == null
                || giftWallController == null
                || giftWallController.getShownGift() == null) {
            return;
        }

        TrackGiftBig trackGiftBigEvent = new TrackGiftBig();

        trackGiftBigEvent.live_id = this.liveModel.id;
        trackGiftBigEvent.live_uid = "" + this.creator.id;
        trackGiftBigEvent.gift_id = "" + giftWallController.getShownGift().id;

        RoomTracker.track(trackGiftBigEvent);
    }

    /**
     * A missing model counts as one stream in the status request.
     */
    private int getMultiCount() {
        if (this.liveModel == null) {
            return 1;
        } else {
            return this.liveModel.multi;
        }
    }

    /**
     * Sends a single guard gift built from the event's id, name, type and gold, through the same
     * path as other gifts.
     */
    public void onEventMainThread(final WeekGuardGiftModelEntity giftModel) {
        if (giftModel == null) {
            return;
        }

        GiftSendParams giftSendParams = new GiftSendParams(giftModel.id, giftModel.gift_name, giftModel.gift_type, 1, 1, 0, 0, "", 0, giftModel.gold, 0);
        this.sendGift(giftSendParams);
    }

    /**
     * Rate-checked first. With an active link and a present host, the link's extra parameters are
     * attached and the link is hung up. The link-connected flag is read after that hang-up and
     * sent as 1 or 0.
     */
    @Override
    public void sendGift(GiftSendParams sendGiftParams) {
        if (sendGiftParams == null) {
            return;
        }

        if (this.canSendGift(sendGiftParams.count)) {

            if (getLinkCount() > 0 && !getRoomComponent(SocialLinkPanel.class).isLinkHostAbsent()) {
                sendGiftParams.extraParam = getRoomComponent(SocialLinkPanel.class).getLinkExtraParam();
                getRoomComponent(SocialLinkPanel.class).hangUpLink();
            }

            boolean inLinkState = getRoomComponent(SocialLinkPanel.class).isLinkConnected();
            RoomManager.ins().sendHomieGift(sendGiftParams, 1201, inLinkState ? 1 : 0);
        }
    }

    /**
     * Link extra parameters are attached when a link is active. Bag gifts with a non-empty sender
     * list end their combo through the free-gift api, whose result is ignored. Everything else
     * ends through RoomManager.
     */
    @Override
    public void continueGiftEnd(ReqContinueGiftEndParam param) {

        if (getLinkCount() > 0 && !getRoomComponent(SocialLinkPanel.class).isLinkHostAbsent()) {
            param.params = getRoomComponent(SocialLinkPanel.class).getLinkExtraParam();
        }

        if (param.relation_gift_bag_data && RoomManager.ins().getBagGiftSender(param, liveModel) != null
                && RoomManager.ins().getBagGiftSender(param, liveModel).size() > 0) {
            FreeGiftApi.sendBagGiftEnd(param.combo_code, param.gift_id, liveModel.id, liveModel.creator.id, RoomManager.ins().getBagGiftSender(param, liveModel)).subscribe(response -> {
                ignoreBagGiftResult(response);
            });
        } else {
            RoomManager.ins().continueGiftEnd(param);
        }
    }


    /**
     * Binds the shown gift to the combo button and shows the send tip over it.
     */
    @Override
    public void handleBigGiftContinueSend(int combo, GiftModel shownGiftEntity) {
        continueSendView.bindGift(giftWallController, shownGiftEntity);

        GiftTipPopups.showSendGiftTip(continueSendView, getActivity());
    }

    @Override
    public void setTrackBigGiftContinueModel(TrackGiftBigSend trackBigGiftModel) {
        this.trackBigGiftModel = trackBigGiftModel;
    }

    /**
     * sendGift passes the gift count as type. A send inside giftFreq seconds of the last one is
     * refused with a toast. Otherwise the time is recorded, and counts 2, 3 or 5 also set the gift
     * wall visible.
     */
    private boolean canSendGift(final int type) {
        long curTime = System.currentTimeMillis();
        long freq = RoomManager.ins().giftFreq * 1000;
        if (curTime - this.lastGiftTime < freq) {
            ToastUtils.show(AppContext.getString(R.string.room_live_sendgifttoofast));
            return false;
        }

        this.lastGiftTime = curTime;

        if (type == 2 || type == 3 || type == 5) {
            getRoomComponent(GiftWallPanel.class).setGiftWallVisible(true);
        }

        return true;
    }

    @Override
    public void chargeClick() {
        // Multi-live rooms open charging with the "mlive" source, and all others with "live".
        if (this.liveModel != null && this.liveModel.isMultiLive()) {
            ChargeRouter.gotoChargeCard(activity, "mlive", "click_charge");
        } else {
            ChargeRouter.gotoChargeCard(activity, "live", "click_charge");
        }
    }

    @Override
    public void linkClick(String targetUrl) {
        // An empty url or a missing router service does nothing.
        if (!TextUtils.isEmpty(targetUrl)) {
            RouterApi api = ServiceLocator.getInstance()
                    .getService(RouterApi.class);
            if (api != null) {
                api.open(this.activity, targetUrl, "");
            }
        }
    }

    @Override
    public void clickExchange() {
        // Sets the gift wall visible, then opens the diamond exchange dialog.
        getRoomComponent(GiftWallPanel.class).setGiftWallVisible(true);
        DMGT.showDiamondExchangeDialog(getContext());
    }

    @Override
    public View getGiftWallView() {
        return getRoomComponent(GiftWallPanel.class).getGiftWallView();
    }

    @Override
    public void bindView(View giftView) {
        getRoomComponent(GiftWallPanel.class).attachGiftWallView(giftView);
    }

    @Override
    public void onLinkStarted() {
        getRoomComponent(GiftWallPanel.class).refreshGiftWall();
    }

    /**
     * Refreshes the gift wall like onLinkStarted, then reopens the gift panel.
     */
    @Override
    public void onLinkEnded() {
        this.onLinkStarted();
        this.openGiftPanel();
    }

    @Override
    public void onMicMuted() {
        getRoomComponent(GiftWallPanel.class).setGiftWallVisible(true);
    }

    @Override
    public void onClosed() {
        getRoomComponent(GiftWallPanel.class).hideGiftWall();
    }

    @Override
    public void onGiftWallShow() {
        //让连击显示消失
        continueSendView.hideContinueView();
        getRoomComponent(EnterMessagePanel.class).setStubVisibility(View.INVISIBLE);
    }

    /**
     * hasPending picks an animated or immediate slide-in of the operation bar. Chatter, pendant
     * and enter-message stub are set to 0, which is View.VISIBLE, and the gift wall is hidden.
     */
    @Override
    public void onGiftWallDismiss(boolean hasPending) {
        if (hasPending) {
            operView.slideIn();
        } else {
            operView.slideInImmediately();
        }
        operView.disableShutdownTemporarily();

        getRoomComponent(RoomChatterPanel.class).setChatterVisibility(0);
        this.onClosed();
        getRoomComponent(RoomPendantPanel.class).setPendantVisibility(0);
        getRoomComponent(EnterMessagePanel.class).setStubVisibility(0);
    }

    /**
     * Refused with a toast when gifting is forbidden. Otherwise the operation bar, chatter and
     * pendant step aside and the gift wall panel runs its pending work.
     */
    private void openGiftPanel() {
        if (RoomManager.ins().isForbidGift) {
            ToastUtils.show(AppContext.getString(R.string.room_live_forbidgift));
            return;
        }

        operView.slideOut();
        getRoomComponent(RoomChatterPanel.class).setChatterVisibility(View.INVISIBLE);
        getRoomComponent(GiftWallPanel.class).runPendingTasks();
        getRoomComponent(RoomPendantPanel.class).setPendantVisibility(View.INVISIBLE);
    }

    /**
     * Dereferences the model's creator, so startRoom must have a model with a creator.
     */
    private void initGiftWall() {
        giftWallController = new ShortcutGiftWallManager(activity, liveModel.creator.id, liveModel.id, liveModel.live_type, this);
        giftWallController.resetState();
    }

    /**
     * Applies the offset to the chatter's max height and places the commercial panel at offset
     * plus the operation bar height, so 600 + 150 gives 750. If the bar is not measured yet
     * (height 0), a one-shot layout listener removes itself and applies the offset after the next
     * layout.
     */
    @Override
    protected void onOffsetChanged(int offset) {
        super.onOffsetChanged(offset);
        getRoomComponent(RoomChatterPanel.class).setChatterMaxHeight(offset);
        if (operView.getMeasuredHeight() != 0) {
            getRoomComponent(CommercialPanel.class).setOffset(offset + operView.getMeasuredHeight());
        } else {
            operView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    operView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    getRoomComponent(CommercialPanel.class).setOffset(offset + operView.getMeasuredHeight());
                }
            });
        }
    }


    /**
     * Held in fields so unregisterListeners passes the same instances that registerListeners
     * added.
     */
    private final MessageListener giftEventListener = (what, arg1, arg2, payload) -> onJsonBroadcast(what, arg1, arg2, payload);

    private final MessageListener refreshEventListener = (what, arg1, arg2, payload) -> onRoomEndBroadcast(what, arg1, arg2, payload);

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // The two message ids route to onRoomEndBroadcast and onJsonBroadcast.
        MessageDispatcher.getInstance().register(3027, this.refreshEventListener);
        MessageDispatcher.getInstance().register(3050, this.giftEventListener);
    }

    @Override
    protected void unregisterListeners() {
        super.unregisterListeners();
        MessageDispatcher.getInstance().unregister(3027, this.refreshEventListener);
        MessageDispatcher.getInstance().unregister(3050, this.giftEventListener);
    }

    /**
     * Type 1 sets the phoning flag while in a room and pauses the live link and spine. Type 2
     * clears the flag and pauses the link user, only while in a room.
     */
    public void onEventMainThread(final BusiPhoneCallEvent e) {
        if (e.type == 1) {
            if (RoomManager.ins().isInRoom) {
                RoomManager.ins().isPhoning = true;
            }
            this.pauseLive();

        } else if (e.type == 2) {
            if (RoomManager.ins().isInRoom) {
                RoomManager.ins().isPhoning = false;
                getRoomComponent(SocialLinkPanel.class).pauseLinkUser();
            }
        }
    }

    /**
     * Reached from shareRoomClick. Sharing needs a model with a creator, otherwise an error toast
     * is shown.
     */
    public void onEventMainThread(final ClearEvent event) {
        if (this.liveModel != null && this.liveModel.creator != null) {
            this.shareRoomAction();
        } else {
            ToastUtils.show(AppContext.getApplication().getString(R.string.inke_share_error));
        }
    }

    public void onEventMainThread(final StopEvent event) {
        this.onLinkEnded();
    }

    /**
     * Ends the link the same way as StopEvent.
     */
    public void onEventMainThread(final ReservedTypeF event) {
        this.onLinkEnded();
    }

    /**
     * When the followed and selected user is the room's creator, a PublicMessageFlagEvent is
     * posted.
     */
    public void onEventMainThread(final FollowUserState followState) {
        final UserModel user = followState.getUser();
        if (user == null || this.creator == null) {
            return;
        }

        if (followState.isSelected() && user.id == this.creator.id) {
            PublicMessageFlagEvent canPostFlagEvent = new PublicMessageFlagEvent(null);
            EventBus.getDefault().post(canPostFlagEvent);
        }
    }

    public void onEventMainThread(final EnsureEndLiveEvent e) {
        this.onRoomEnd();
    }

    /**
     * A non-empty title opens the chat input and fills it as a reply.
     */
    public void onEventMainThread(TitleEvent event) {
        if (TextUtils.isEmpty(event.title)) {
            return;
        }
        if (chatView != null) {
            sendText();
            chatView.setOnLongClickReplay(event.title);
        }
    }

    /**
     * Spine gift values are forwarded to the notice panel.
     */
    public void onEventMainThread(final SpineValueHolder spineValue) {
        roomModules.findPanel(RoomNoticePanel.class).addGiftEvent(spineValue);
    }

    public void onEventMainThread(NoticeItem noticeItem) {
        getRoomComponent(RoomNoticePanel.class).addNotice(noticeItem);
    }

    /**
     * Needs a model with a creator. Only events that are not share results replace the stored
     * share text and user status.
     */
    public void onEventMainThread(LiveShareTaskModel event) {
        if (event == null || this.liveModel == null || this.liveModel.creator == null) {
            return;
        }

        if (!event.isFromShareResoult) {
            shareDesc = event.share_desc;
            userStatus = event.user_status;
        }
    }

    /**
     * The current link slot from the shared link session. Callers treat any value above 0 as an
     * active link.
     */
    private int getLinkCount() {
        return LinkSessionState.getInstance().getSlot();

    }

    public int getOperLayoutId() {
        return R.id.oper_layout;
    }

    @Override
    public void onStartVirbratorByContinueGift() {
        if (vibrator == null) {
            // Fetched on first use, then each combo tick vibrates for 100 ms.
            vibrator = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
        }
        vibrator.vibrate(100);
    }

    @Override
    public void onStopVirbratorByContinueGift() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Appends half_screen=1 and the device info to a non-empty url, adding "?" if absent and "&"
     * if not already last. "pay" becomes "pay?&half_screen=1&" plus the info string, and "pay?a=1"
     * becomes "pay?a=1&half_screen=1&" plus the info. An empty url is passed through unchanged.
     */
    @Override
    public void showGiftWallWebView(String url) {
        String billCharge = url;
        if (!TextUtils.isEmpty(billCharge)) {
            if (!billCharge.contains("?")) {
                billCharge += "?";
            }
            if (!billCharge.endsWith("&")) {
                billCharge += "&";
            }
            billCharge += "half_screen=1";
            billCharge += "&" + DeviceInfoCollector.getInstance().getInfo().toString();

        }
        WebKitDialogParam param = new WebKitDialogParam(billCharge);
        DMGT.showWebDialog(this.activity, param);
    }


    /**
     * Only the first call sets the public message manager's receive-gift flag, and later calls
     * just keep hasNotified true.
     */
    public void enableReceiveGift() {
        if (!hasNotified) {
            PublicMessageManager.getInstance().canReceiveGift = true;
        }
        hasNotified = true;
    }

    /**
     * The share source is "pub" unless the room was entered from "label", when the search keyword
     * is used. Normal rooms open the match share and others the full share with shareDesc. The
     * report's live type is "mlive", "plive" or "live" from the model.
     */
    private void shareRoomAction() {
        String from = "pub";
        if (RoomActivity.from.equals("label")) {
            from = RoomActivity.specSearchKeyword;
        }

        if (operView != null) {
            operView.setShareClickRedGone();
        }
        //点击分享标识
        LiveClickStateManager.getInstance().markRoomShareClicked();

        if (LiveTypeUtils.isNormal(this.liveModel)) {
            DMGT.gotoShareLiveWithMatch(activity, this.liveModel, 1, from, null, userStatus, shareCount);
        } else {
            DMGT.gotoShareLiveFull(activity, this.liveModel, 3, from, null, userStatus, shareCount, shareDesc);
        }

        final String liveType = this.liveModel.isMultiLive() ? "mlive" : this.liveModel.isPublic() ? "plive" : "live";
        if (this.liveModel.creator != null) {
            final String userType = ShareTracker.resolveRole(this.liveModel, AdminManager.getInstance().isAdmin());
            AudioRoleHelper.reportShare(this.liveModel.id, String.valueOf(this.liveModel.creator.id), liveType, userType, userStatus);
        }
    }


    /**
     * Closes the link user and hides the spine panel.
     */
    public void pauseLive() {
        getRoomComponent(SocialLinkPanel.class).closeLinkUser();
        getRoomComponent(RoomSpinePanel.class).onHide();
    }


    /**
     * Restarts with the current roomId as source, then disables templates and marks player room
     * chat.
     */
    public void reloadRoom(final LiveModel live) {
        this.startRoom(live, this.roomId);
        TemplateManager.getInstance().setEnabled(false);
        RoomManager.ins().isPlayerRoomChat = true;
    }

    /**
     * Each run sends one status request and does not reschedule itself when a model exists. The
     * callback schedules the next run on success with alive 1, on null data or on failure. Without
     * a model it retries in 5 s unless checks are stopped.
     */
    private final Runnable liveStatTask = new Runnable() {
        @Override
        public void run() {
            String streamAddr = "";
            if (liveModel == null) {
                // No live model yet: check again on the usual 5 s interval.
                if (!statChecksStopped) {
                    handler.postDelayed(this, 5000);
                }
                return;
            }
            if (!TextUtils.isEmpty(liveModel.stream_addr)) {
                streamAddr = liveModel.stream_addr;
            }

            // Errors are swallowed here so the subscriber does not fail. Rescheduling after a
            // failure relies on the callback's onFail.
            LiveNetManager.getLiveStat(liveStatCallback, getLiveId(), streamAddr, "", getMultiCount())
                  .doOnError((rx.functions.Action1<Throwable>) error -> ignoreError(error))
                  .subscribe(new DefaultSubscriber<>("SocialRoomFragment-checkLiveStatTask"));
        }

        private void ignoreError(Throwable error) {
        }
    };

    private final HttpCallback<HttpResponse2<LiveStatModel>> liveStatCallback = new HttpCallback<HttpResponse2<LiveStatModel>>() {
        @Override
        public void onSuccess(HttpResponse2<LiveStatModel> response) {
            onStatusResponse(response);
        }

        public void onStatusResponse(HttpResponse2<LiveStatModel> liveStatModelHttpResponse2) {
            LiveStatModel data = liveStatModelHttpResponse2.getResultEntity();

            // Null data is treated like a failure: any pending run is removed before posting the
            // next, so at most one check is queued.
            if (data == null) {
                handler.removeCallbacks(liveStatTask);
                if (!statChecksStopped) {
                    handler.postDelayed(liveStatTask, 5000);
                }
                IKLog.info("live-status", "=id==%s==status==%s==stream=%s", creator != null ? creator.id : 0, "LiveStatModel-null", statChecksStopped);
                return;
            }

            // alive 0 ends the room for non-public types and schedules no further check. alive 1
            // schedules the next check and updates link state. Other values do neither, so the
            // poll stops.
            switch (data.alive) {
                case 0:
                    if (!TextUtils.equals(liveModel.live_type, "public")) {
                        onRoomEnd();
                    }
                    IKLog.info("live-status", "=id==%s==status==%s==live_type=%s", creator != null ? creator.id : 0, "DEAD", liveModel == null ? "null" : liveModel.live_type);
                    break;
                case 1:
                    handler.removeCallbacks(liveStatTask);
                    if (!statChecksStopped) {
                        handler.postDelayed(liveStatTask, 5000);
                    }
                    getRoomComponent(SocialLinkPanel.class).updateLinkStat(data, liveModel);
                    break;
            }
        }

        @Override
        public void onFail(int code, String error) {

            handler.removeCallbacks(liveStatTask);
            if (!statChecksStopped) {
                handler.postDelayed(liveStatTask, 5000);
            }
            IKLog.info("live-status", "=id==%s==status==%s==stream=%s", creator != null ? creator.id : 0, "检测onFail", statChecksStopped);
        }
    };

    /**
     * The countdown is shown 500 ms after the event.
     */
    public void onEventMainThread(final Stub countDown) {
        if (countDown == null) {
            return;
        }

        this.handler.postDelayed(() -> showCountDown(), 500);
    }

    /**
     * Returns if an overlay is already up. Otherwise it adds one centered in the container, starts
     * it, and removes it 5 s later.
     */
    private synchronized void showCountDown() {
        if (this.countDownView == null) {
            this.countDownShowing = true;

            this.countDownView = new RoomCountDownView(this.activity);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            this.container.addView(this.countDownView, params);
        } else {
            return;
        }

        this.countDownView.startCountDown();

        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(countDownView);
                countDownView = null;
                countDownShowing = false;
            }
        }, 5000);
    }

    /**
     * Only while the room's link is on and no popup is open. Confirm hides the link host, and
     * either button closes the popup and allows a new one.
     */
    public void onEventMainThread(final RoomTag roomTag) {
        if (roomTag == null) {
            return;
        }

        if (this.liveModel != null && LiveTypeUtils.isLinkOn(this.liveModel.link)) {
            if (this.micPopupDialog == null) {
                micPopupDialog = SocialMicPopupDialog.create(getActivity());
                micPopupDialog.hideTitle();
                micPopupDialog.setContent(roomTag.tag);
                micPopupDialog.setCancelText(getString(R.string.social_refuse));
                micPopupDialog.setConfirmTextColor(getResources().getColor(R.color.inke_color_1));
                micPopupDialog.setConfirmText(getString(R.string.social_contact));
                micPopupDialog.setOnBtnClickListener(new SocialMicPopupDialog.MicPopupListener() {
                    @Override
                    public void onConfirmClick(SocialMicPopupDialog dialog) {
                        micPopupDialog.dismiss();
                        getRoomComponent(SocialLinkPanel.class).hideLinkHost();
                        micPopupDialog = null;
                    }

                    @Override
                    public void onCancelClick(SocialMicPopupDialog dialog) {
                        micPopupDialog.dismiss();
                        micPopupDialog = null;
                    }
                });
                micPopupDialog.show();
            }
        }
    }


    /**
     * Two pages whose views are cached by position. Each view is added to the pager once and never
     * removed, since destroyItem does nothing.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        private HashMap<Integer, View> viewCache = new HashMap<>();

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewCache.get(position);
            if (view == null) {
                if (position == 0) {
                    view = leftView;
                } else if (position == 1) {
                    view = centerView;
                }

                viewCache.put(position, view);
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    };

    /**
     * Idempotent: the first call closes keyboard and combo and runs exitRoomState, and later calls
     * return at once.
     */
    public void releaseRoom() {
        if (released) {
            return;
        }

        if (this.container != null) {
            KeyboardUtils.hideKeyboardFromWindow(this.activity, this.container.getWindowToken());
        }
        if (this.giftWallController != null) {
            this.giftWallController.stopContinue();
        }

        this.exitRoomState();
        released = true;
    }

    private boolean released;

    public void onEventMainThread(NoMoneyEvent event) {
        if (event == null) {
            return;
        }
        // Shows the charge tip and opens charging with the "game" source.
        ToastUtils.show(getString(R.string.social_charge_tips));
        ChargeRouter.gotoChargeCard(getActivity(), "game", "no_money");
    }

    public void onEventMainThread(PackerParams packerParams){
        if(liveModel == null || liveModel.creator == null){
            return;
        }
        // Appends room and host ids to the packer id, so id "p", live "L" and creator 7 give
        // "p&live_id=L&publisher=7".
        String path = packerParams.packerId + "&live_id=" + liveModel.id + "&publisher=" + liveModel.creator.id ;
        WebKitDialogParam param = new WebKitDialogParam(path);
        DMGT.showWebDialog(getActivity(), param);
    }

    public void onEventMainThread(BackToCenterEvent event) {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
    }


    public void onEventMainThread(MessageResultEvent event) {
        // Only result code 507 opens the certification alert. The event's text replaces the
        // default content when non-empty, and the right button opens the change-number screen.
        if (event.code != 507) {
            return;
        }

        String msgContent = event.content;
        String content = AppContext.getString(R.string.phone_real_name_certification_content);
        if (!TextUtils.isEmpty(msgContent)) {
            content = msgContent;
        }

        DialogHelper.showAlertWithSizes(
                getContext(),
                16f,
                15f,
                AppContext.getString(R.string.phone_real_name_certification_title),
                content,
                true,
                AppContext.getString(R.string.phone_real_name_certification_left),
                AppContext.getString(R.string.phone_real_name_certification_right),
                new InkeAlertDialog.AlertButtonListener() {
                    @Override
                    public void onLeftButtonClick(InkeAlertDialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void onRightButtonClick(InkeAlertDialog dialog) {
                        LoginServiceLegacy.ins().gotoChangeNumberActivity(getContext(), 5, "", "certification_end");
                        dialog.cancel();
                    }
                }

        );
    }

    public void onEventMainThread(final GotoFmRoomNoBackEvent event) {
        if (StringUtils.isEmpty(event.liveId)) {
            return;
        }

        // The dialog receives whether this room asks for exit confirmation, and a callback that
        // finishes this room.
        FmGotoRoomDialog.showGotoRoomDialog(getContext(),
                event.liveId,
                event.from,
                canExitRoom(),
                () -> exitAfterFamilyRoom());
    }


    private void exitAfterFamilyRoom() {
        finishRoom();
    }

    /**
     * Same rule as canSendGift and shares lastGiftTime with it, so a send on either path blocks
     * the other for giftFreq seconds.
     */
    private boolean checkSendGiftAllowed(final GiftSendParams params) {
        long curTime = System.currentTimeMillis();
        long freq = RoomManager.ins().giftFreq * 1000;
        if (curTime - this.lastGiftTime < freq) {
            ToastUtils.show(AppContext.getString(R.string.room_live_sendgifttoofast));
            return false;
        }

        this.lastGiftTime = curTime;

        if (params.count == 2 || params.count == 3 || params.count == 5) {
            getRoomComponent(GiftWallPanel.class).setGiftWallVisible(true);
        }

        return true;
    }

    /**
     * Picks receivers after the rate check. A club list sends to every listed uid, with the host
     * as main receiver. An active link sends to the link's rcv if it is above 0, else to the host.
     * Otherwise it sends to the host. For example, link rcv 42 gives receiver 42 and list [42].
     */
    @Override
    public void onResult(GiftSendParams params, String from) {
        ArrayList<Long> receiverUsers = new ArrayList<>();
        int linkCount = getLinkCount();

        if (!checkSendGiftAllowed(params)) {
            return;
        }

        if (params.clubParams != null && !CollectionUtils.isEmpty(params.clubParams.rcv_info)) {
            for (ClubSendGiftUserParams verifyParams : params.clubParams.rcv_info) {
                receiverUsers.add(Long.valueOf(verifyParams.uid));
            }
            sendGiftToUsers(this.liveModel.creator.id, params.giftId, params.count, receiverUsers, from);

        } else if (linkCount > 0 && !getRoomComponent(SocialLinkPanel.class).isLinkHostAbsent()) {
            //在连麦
            params.extraParam = getRoomComponent(SocialLinkPanel.class).getLinkExtraParam();
            getRoomComponent(SocialLinkPanel.class).hangUpLink();
            if (params.extraParam != null && params.extraParam.rcv > 0) {

                receiverUsers.add(Long.valueOf(params.extraParam.rcv));
                sendGiftToUsers(params.extraParam.rcv, params.giftId, params.count, receiverUsers, from);
            } else {
                //默认发给主播
                receiverUsers.add(Long.valueOf(this.liveModel.creator.id));
                sendGiftToUsers(this.liveModel.creator.id, params.giftId, params.count, receiverUsers, from);
            }
        } else {
            //发给主播
            receiverUsers.add(Long.valueOf(this.liveModel.creator.id));
            sendGiftToUsers(this.liveModel.creator.id, params.giftId, params.count, receiverUsers, from);
        }
    }

    /**
     * An empty receiver list sends nothing.
     */
    private void sendGiftToUsers(long receiver, int giftId, int count, ArrayList<Long> receiverUsers, String from) {
        if (receiverUsers == null || receiverUsers.size() <= 0) {return;}

        SendGiftApi.sendGiftToReceivers(receiver, giftId, this.liveModel.id, receiverUsers, from)
              .subscribe(response -> onGiftSendResult(count, response));
    }

    /**
     * Any count other than 1 sets the gift wall visible. Returned data is broadcast for the bag
     * gift refresh, or the server's error message is shown as a toast.
     */
    private void onGiftSendResult(int count, HttpResponse2<HttpGiftSendModel> response) {
        if (count != 1) {
            getRoomComponent(GiftWallPanel.class).setGiftWallVisible(true);
        }

        if (response.getResultEntity() != null && response.getResultEntity().data != null) {
            RoomBagGiftRefreshEvent event = new RoomBagGiftRefreshEvent();
            event.data = response.getResultEntity().data;
            EventBus.getDefault().post(event);
        } else if (!TextUtils.isEmpty(response.getErrorMessage())) {
            ToastUtils.show(response.getErrorMessage());
        }
    }

    private static void ignoreBagGiftResult(HttpResponse2 response) {
    }

    @Override
    public PackerCallback getPackerCallback() {
        return this;
    }

    @Override
    public IGiftWallCallBack getGiftWallCallback() {
        return this;
    }

    @Override
    public GiftWallFactoryCallback getGiftWallFactoryCallback() {
        return this;
    }

    public String getSourceName() {
        return "user";
    }

    @Override
    public void onSlotChanged(int slot) {
        // 不需要回调
    }

    public void onSlotSelected(int slot) {
        // 不需要回调
    }

    @Override
    public void onUserChanged(UserModel userModel) {
        // 不需要回调
    }


}
