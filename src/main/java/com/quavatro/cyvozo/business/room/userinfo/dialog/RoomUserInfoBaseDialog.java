/*
 * Builds a full-screen room user card. The constructor inflates the layout a subclass names, sizes
 * the window, then runs initViews, initData and initEvents in that order. bindUser fills the views
 * from a UserModel right away and starts requests for user info, liver level, up-star data and,
 * inside a live, join-room privileges; their callbacks fill the portrait frame, level, medal,
 * fan-team and title views later. Privilege art comes from ResourceManagerService, as bitmaps for
 * the icons and as a zip package unpacked into three frame images plus an SVGA animation. Two
 * MessageDispatcher listeners live from attach to detach, and dismiss() stops the SVGA view, the
 * level request and the frame-toggling runnable.
 */
package com.quavatro.cyvozo.business.room.userinfo.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.cyvozo.gift.bitmap.FileUtils2;
import com.quavatro.cyvozo.base.utils.zip.ZipUtils;
import com.cyvozo.gift.bizcontrol.domain.BusinessControlManager;
import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DraweeDebugHelper;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.touch.GestureTouchListener;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.event.UserFollowEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.view.head.IkLiveLevelView;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.room.admin.event.AdminRoleChangedEvent;
import com.quavatro.cyvozo.business.room.admin.event.AdminOperationEvent;
import com.quavatro.cyvozo.business.room.debuglive.DebugLiveManager;
import com.quavatro.cyvozo.business.room.debuglive.event.DebugLiveEvent;
import com.quavatro.cyvozo.business.room.entity.GuardStarModel;
import com.quavatro.cyvozo.business.room.entity.JoinRoomPrivilegeModel;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.guard.domain.GuardSwitchManager;
import com.quavatro.cyvozo.business.room.guard.domain.track.GuardTrackHelper;
import com.quavatro.cyvozo.business.room.guard.presentation.buy.FansGuardCardDialog;
import com.quavatro.cyvozo.business.room.guard.view.FanTeamCreatorLabelView;
import com.quavatro.cyvozo.business.room.guard.view.FansTeamLabelView;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.report.ReportView;
import com.quavatro.cyvozo.business.room.roomcrowdmvp.view.CrowdDialogCallback;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.user.account.listener.AccountStateListener;
import com.quavatro.cyvozo.business.user.account.model.GuardApi;
import com.quavatro.cyvozo.business.user.account.model.UserInfoApi;
import com.quavatro.cyvozo.business.user.account.model.entity.LiverLevelInfo;
import com.quavatro.cyvozo.business.user.account.model.entity.LiverLevelModel;
import com.quavatro.cyvozo.business.user.account.view.head.BeautifulNumberView;
import com.quavatro.cyvozo.business.user.follow.model.FollowUserRecord;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.business.user.medal.view.MedalUserInfoView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.widget.UserRequests;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.increase.bubble.BubbleManager;
import com.quavatro.cyvozo.increase.push.event.PushGuideEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.ReportReasonModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageFlagEvent;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveUserCard;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcVipIcon;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.newcontributor.domain.ContributorReporter;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileListener;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.setting.live.notify.UserPushRemindDialog;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.rey.material.app.BottomSheetDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

/**
 * 直播间用户资料卡弹窗的基类，提取公共代码。
 */
public abstract class RoomUserInfoBaseDialog extends CommonDialog {

    private final static String TAG = RoomUserInfoBaseDialog.class.getSimpleName();
    /**
     * Static, so every card shares one Handler, bound to the looper of the thread that first loads
     * the class. dismiss() removes only this instance's animationRunnable from it, because that
     * runnable is a per-instance field.
     */
    protected static final Handler handler = new Handler();
    protected boolean roomFlag;
    public CrowdDialogCallback crowdDialogCallback;
    protected GestureTouchListener touchListener;

    protected TextView verifyReasonText;
    protected TextView reportButton;
    protected SimpleDraweeView portraitView;
    protected SimpleDraweeView portraitFrame;
    protected TextView descText;
    protected TextView locationText;
    protected Button followButton;

    protected ReportReasonModel reportReasonModel;
    /**
     * Filled by addUserInfoListener and kept apart from the single userInfoListener that
     * setListener replaces.
     */
    protected ArrayList<UserInfoDialogListener> listeners;
    protected UserModel user;
    protected UserInfoDialogListener userInfoListener;
    /**
     * bindUser sets it to "live", "mlive" or "game", and it goes as the last argument of the
     * non-H5 follow tracking calls.
     */
    protected String fromType;
    /**
     * When non-null, updateFollowState reports each new follow state to it.
     */
    protected AccountStateListener accountStateListener;
    /**
     * The constructor's context cast to CyvoZoBaseActivity; it owns the dialog, inflates its
     * layout, and hosts the report sheet and the push reminder dialog.
     */
    protected CyvoZoBaseActivity activity;
    protected TextView usernameText;
    protected ImageView genderImage;
    protected ImageView levelImage;
    protected ImageView levelImageV2;
    private ImageView dignitariesImage;
    private ImageView nobleImage;
    protected SimpleDraweeView userTypeView;
    protected SimpleDraweeView mvpPortrait;
    protected ImageView firstImage;
    private TextView inkeIdText;
    private BeautifulNumberView beautifulNumberView;
    private ImageView areaButton;
    private ImageView vipImage;
    private FrameLayout roomGuardLayout;
    private SimpleDraweeView roomGuardImage;
    private ImageView guardBgImage;
    private TextView guardNumText;
    /**
     * Taken from the guard star response and used only when the guard switch is closed, as the
     * base of the web dialog URL.
     */
    private String guardLink;
    protected TextView reportButton2;
    /**
     * Handed to ReportView by showReportDialog.
     */
    protected String reportLinkUrl;

    /**
     * When true, toggleFollow tracks through sendFollowActionNew with "h5" instead of the
     * room-type calls.
     */
    protected boolean fromH5;
    protected LinearLayout frameLayout;
    protected ImageView frameTopImage;
    protected ImageView frameCenterImage;
    protected ImageView frameBottomImage;
    protected SVGAImageView svgaFrame;
    /**
     * Set by setPrivilege and overwritten by every non-null entry of a join-room privilege
     * response.
     */
    private PrivilegeModel privilege;
    /**
     * The four package files found by updateVipTitle's file listener; playFrameAnimation runs only
     * once all four are non-null.
     */
    private File topImageFile;
    private File centerImageFile;
    private File bottomImageFile;
    private File animationFile;
    private FanTeamCreatorLabelView fanTeamCreatorLabelView;
    private FansTeamLabelView fansTeamLabelView;
    private MedalUserInfoView medalUserInfoView;
    private FrameLayout levelContainer;
    /**
     * Target of loadFrame; loadDraweeImage keeps its last URL in the view's tag.
     */
    private SimpleDraweeView portraitFrame2;
    /**
     * The latest animatable delivered for the frame image; animationRunnable starts and stops it.
     */
    private Animatable animatable;
    /**
     * Within this class only toggleFollow assigns it, with the current live; onClick passes it to
     * GuardTrackHelper for the open source of the guard card.
     */
    protected LiveModel liveModel;
    // True when bindUser() was called for a card opened from inside the room.
    protected boolean fromRoom;
    // Set by the have-fun room, whose reply and private-chat taps also post RoomHaveFunEvent.
    protected boolean fromHaveFunRoom;
    // True between onLoadStart() and onLoadEnd().
    protected boolean loading;
    /**
     * Root of the inflated layout, read from the content frame.
     */
    protected View rootView;
    protected View manageView;
    protected ImageView closeButton;
    protected UserActionListener userActionListener;
    protected ReplyClickListener replyClickListener;
    // True for a card opened on an empty seat: the room actions and the bottom area stay hidden.
    protected boolean emptySlot;
    protected View userInfoView;
    protected View roomActionView;
    protected View changeView;
    protected View type1Button;
    protected View anchorView;

    /**
     * setContentView must come before initViews because every lookup goes through findViewById,
     * and the two hooks run only after the views exist. getLayoutId is called while the subclass
     * constructor has not yet run, so an override can only return a value that needs none of the
     * subclass's own fields.
     */
    public RoomUserInfoBaseDialog(Context context) {
        super(context, R.style.room_userinfo_dialog_new);

        listeners = new ArrayList();
        user = null;
        fromType = "live";

        // The context must be an CyvoZoBaseActivity, because the cast fails for any other context.
        activity = (CyvoZoBaseActivity) context;
        setOwnerActivity(activity);
        this.setContentView(LayoutInflater.from(activity).inflate(getLayoutId(), null));
        // The attributes object is edited in place so the card fills the screen; the centre
        // gravity is set both on it and through setGravity.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setGravity(Gravity.CENTER);
        initViews();
        initData();
        initEvents();
        // Runs after initData and initEvents, so a hook that sets fromH5 is reset here.
        fromH5 = false;
    }

    /**
     * Registration is tied to attach and removal to detach, so each time the window appears the
     * two MessageDispatcher listeners are added once and dropped when it goes away.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventListener();
    }


    protected void initViews() {
        // android.R.id.content holds the view passed to setContentView as its first child.
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        manageView = findViewById(R.id.manage_layout);
        closeButton = findViewById(R.id.img_close);
        userInfoView = findViewById(R.id.user_info_view);
        roomActionView = findViewById(R.id.room_action_view);
        changeView = findViewById(R.id.change_view);
        type1Button = findViewById(R.id.type1_button);
        anchorView = findViewById(R.id.anchor_view);
        touchListener = new GestureTouchListener();
        // Action 13 turns live debugging on only when the card's context is a RoomActivity,
        // posting DebugLiveEvent and showing a toast; any other action is ignored.
        touchListener.setListener(new GestureTouchListener.TouchActionListener() {
            @Override
            public void onAction(int action) {
                if (action == 13) {
                    if (getContext() instanceof RoomActivity) {
                        DebugLiveManager.getInstance().setEnabled(true);
                        EventBus.getDefault().post(new DebugLiveEvent());
                        ToastUtils.show(getContext().getString(R.string.have_open_live_debug));
                    }
                }
            }
        });

        // Both report buttons send taps to onClick, which has no branch of its own for their ids
        // beyond the super.onClick call.
        this.reportButton = (TextView) this.findViewById(R.id.img_report);
        this.reportButton.setOnClickListener(this);

        reportButton2 = (TextView) this.findViewById(R.id.img_report2);
        reportButton2.setOnClickListener(this);

        this.portraitView = (SimpleDraweeView) this.findViewById(R.id.user_portrait);
        this.portraitFrame = (SimpleDraweeView) this.findViewById(R.id.user_portrait_frame);
        this.userTypeView = (SimpleDraweeView) this.findViewById(R.id.img_user_type);
        this.mvpPortrait = (SimpleDraweeView) this.findViewById(R.id.mvp_portrait);
        this.firstImage = (ImageView) this.findViewById(R.id.iv_first);
        this.usernameText = (TextView) this.findViewById(R.id.tv_username);
        this.genderImage = (ImageView) this.findViewById(R.id.img_gender);
        this.levelImage = (ImageView) this.findViewById(R.id.img_level);
        levelImageV2 = findViewById(R.id.img_level_v2);
        this.dignitariesImage = findViewById(R.id.img_dignitaries);
        this.nobleImage = findViewById(R.id.img_noble_v2);
        this.locationText = (TextView) this.findViewById(R.id.txt_location);
        this.verifyReasonText = (TextView) this.findViewById(R.id.txt_verify_reason);
        this.descText = (TextView) this.findViewById(R.id.txt_desc);
        this.followButton = (Button) this.findViewById(R.id.btn_follow);
        this.followButton.setOnClickListener(this);
        inkeIdText = (TextView) findViewById(R.id.tv_userinfo_inke_id);
        // The id text is treated as optional in the layout; its placeholder is cleared until
        // setInkeId writes the real id.
        if (null != inkeIdText) {
            inkeIdText.setText("");
        }
        beautifulNumberView = (BeautifulNumberView) findViewById(R.id.beautiful_num_view);
        // Kept hidden here; updateGoodId hands it a good_id when the user has a usable one.
        beautifulNumberView.setVisibility(View.GONE);

        areaButton = findViewById(R.id.iv_area);
        // Optional in the layout; a tap on it only dismisses the card.
        if (null != areaButton) {
            areaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        vipImage = findViewById(R.id.img_vip);
        // The VIP icon, the guard star area and the fan-team creator label all send taps through
        // onClick below.
        vipImage.setOnClickListener(this);
        roomGuardLayout = findViewById(R.id.lly_room_guard);
        roomGuardLayout.setOnClickListener(this);
        guardBgImage = findViewById(R.id.iv_guard_bg);
        roomGuardImage = findViewById(R.id.img_room_guard);
        guardNumText = findViewById(R.id.tv_guard_num);

        frameLayout = findViewById(R.id.frame_layout);
        frameTopImage = findViewById(R.id.frame_top_image);
        frameCenterImage = findViewById(R.id.frame_center_image);
        frameBottomImage = findViewById(R.id.frame_bottom_image);
        svgaFrame = findViewById(R.id.svga_frame);
        fanTeamCreatorLabelView = findViewById(R.id.fan_team_creator_label_view);
        fanTeamCreatorLabelView.setOnClickListener(this);

        fansTeamLabelView = findViewById(R.id.user_type_fan_team);
        // Draws the fan-team label at 0.7 of its scale.
        fansTeamLabelView.setScaleRadio(0.7f);

        medalUserInfoView = findViewById(R.id.medal_view);
        levelContainer = findViewById(R.id.user_level_container);
        portraitFrame2 = findViewById(R.id.user_portrait_frame_2);
    }

    protected void registerEventListener() {
        // Both listeners dismiss the card: message 2088 always does, and 3036 does unless its
        // payload is this very card.
        IKLog.info(TAG, "registerEventListener: ");
        MessageDispatcher.getInstance().register(2088, dismissListener);
        MessageDispatcher.getInstance().register(3036, roomDismissListener);
    }

    protected void removeEventListener() {
        IKLog.info(TAG, "removeEventListener: ");
        MessageDispatcher.getInstance().unregister(2088, dismissListener);
        MessageDispatcher.getInstance().unregister(3036, roomDismissListener);
    }

    /**
     * A card that sends message 3036 with itself as payload closes every other registered card and
     * stays open itself; the identity check against the payload makes that possible.
     */
    private MessageListener roomDismissListener = new MessageListener() {
        @Override
        public void handleMessage(int type, int arg1, int arg2, Object payload) {
            if (payload != RoomUserInfoBaseDialog.this) {
                RoomUserInfoBaseDialog.this.dismiss();
            }
        }
    };

    /**
     * Closes the card on any message of the type it is registered for, whatever the payload.
     */
    private MessageListener dismissListener = new MessageListener() {
        @Override
        public void handleMessage(int type, int arg1, int arg2, Object payload) {
            RoomUserInfoBaseDialog.this.dismiss();
        }
    };

    /**
     * Hides the guard area when bannerEnabled is false; for a non-null model it then asks for the
     * guard star by the model's id, and loadGuardStar shows the area once a complete response
     * arrives.
     */
    public void updateGuardStar(int roomGuard, UserModel mUserModel) {
        if (!BusinessControlManager.getInstance().bannerEnabled) {
            roomGuardLayout.setVisibility(View.GONE);
        }
        if (mUserModel == null) {
            return;
        }
        int userId = mUserModel.id;
        loadGuardStar(userId);
    }


    /**
     * 用户资料卡打点
     */
    public void trackUserCard(UserModel userModel, int pos) {
        // Builds the user-card record from the uid and pos as strings, with vip_type set to the
        // VIP level when the whole privilege chain is present and "0" otherwise. For example, id
        // 1001 at pos 2 with VIP level 3 tracks "1001", "2" and "3". A null model tracks nothing.
        if (userModel == null) {
            return;
        }
        TrackLiveUserCard trackLiveUserCard = new TrackLiveUserCard();
        trackLiveUserCard.obj_uid = userModel.id + "";
        PrivilegeModel privilege_info = userModel.privilege_info;
        if (privilege_info != null && privilege_info.getDetail() != null && privilege_info.getDetail().getVip() != null) {
            trackLiveUserCard.vip_type = privilege_info.getDetail().getVip().getLevel() + "";
        } else {
            trackLiveUserCard.vip_type = "0";
        }
        trackLiveUserCard.pos = pos + "";
        RoomTracker.track(trackLiveUserCard);
    }

    /**
     * vip+ 打点
     */
    public void trackVipIcon(int pos) {
        // onClick sends pos 1 when the VIP icon is tapped.
        TrackUcVipIcon uiVip = new TrackUcVipIcon();
        uiVip.pos = pos + "";
        RoomTracker.track(uiVip);
    }

    // Hooks for a card with content of its own; none of the cards in the tree has any.
    public void initContent() {
    }

    public void loadContent() {
    }

    /**
     * Called from the base constructor, before the subclass's field initializers have run.
     */
    protected abstract int getLayoutId();

    /**
     * Replaces any earlier single listener; the list kept by addUserInfoListener is separate.
     */
    public void setListener(UserInfoDialogListener listener) {
        userInfoListener = listener;
    }

    /**
     * Returns the server's reasons only for a successful model with a non-empty list; otherwise
     * ReportView receives null.
     */
    protected List<String> getReportReasons() {
        if (reportReasonModel != null && reportReasonModel.isSuccess() && !CollectionUtils.isEmpty(reportReasonModel.reasons)) {
            return reportReasonModel.reasons;
        }
        return null;
    }

    public void setRoomFlag(boolean isRoomFlag) {
        this.roomFlag = isRoomFlag;
    }

    /**
     * Fills the card in this order: fromType, isSelf, privilege art, portrait, async requests,
     * verification, nick, gender, level icons, description, ids, follow button, then the subclass
     * hook, room privileges, medal and up-star data. A null user still updates fromType before
     * returning.
     */
    public void bindUser(UserModel user, boolean isFromRoom, AccountStateListener accountListener, String from_type) {
        this.user = user;
        this.fromRoom = isFromRoom;
        // Maps the caller's source. Empty becomes "live"; "friendlive" and "mlive" become "mlive";
        // "normal_live" and "live" become "live"; "game" stays "game". Any other value keeps the
        // previous fromType, which starts as "live".
        if (StringUtils.isEmpty(from_type)) {
            this.fromType = "live";
        } else if (from_type.equals("friendlive") || from_type.equals("mlive")) {
            this.fromType = "mlive";
        } else if (from_type.equals("normal_live") || from_type.equals("live")) {
            this.fromType = "live";
        } else if (from_type.equals("game")) {
            this.fromType = "game";

        }

        if (this.user == null || user == null) {
            return;
        }
        // isSelf compares the bound id to the logged-in uid. For the own card the follow button is
        // hidden and the report button made invisible.
        int ownerId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        this.isSelf = (this.user.id == ownerId);
        if (from_type != null) {
            from_type.equals("game");
        }
        // Title art and the headline icon are requested only when the model carries
        // privilege_info.
        if (user.privilege_info != null) {
            updateVipTitle(user.privilege_info);
            updateHeadLine(user.privilege_info);
        }
        loadPortrait(user.portrait, portraitView);
        // This request feeds only applyUserResult, which loads the portrait frame and the level
        // view.
        UserRequests.requestUserInfo(this.user.id).doOnNext(result -> applyUserResult(result)).subscribe(new DefaultSubscriber<>("RoomUserInfoBaseDialog getUserInfo"));
        // loadLiverLevel stores its subscription in levelSubscription so dismiss() can cancel it.
        loadLiverLevel();
        updateVerifyInfo(user.rank_veri, user.verified_prefix, user.veri_info);
        setNick(user.nick, user.id);
        UserListUtils.setGenderIcon(genderImage, user.gender);
        updateLevelIcons(user, levelImage, dignitariesImage, levelImageV2, nobleImage);
        setDescription(user.description);
        setInkeId(user);
        updateGoodId(user);
        // updateFollowState sets text and style from user.relation and notifies
        // accountStateListener.
        followButton.setVisibility(this.isSelf ? View.GONE : View.VISIBLE);
        updateFollowState(followButton, user.isFollowing);
        // Cards opened from the room go to onUserBound; others hand the account listener to
        // setNotFromRoom.
        if (isFromRoom) {
            onUserBound(user);
        } else {
            setNotFromRoom(accountListener);
        }
        if (isSelf) {
            this.setReportVisible(false);
        }
        // Join-room privileges are fetched only while RoomManager has both a current live and its
        // creator; the result may replace the VIP title art.
        if (RoomManager.ins().currentLive != null && RoomManager.ins().creator != null && this.user != null) {
            joinRoom(RoomManager.ins().currentLive.id, this.user.id, RoomManager.ins().creator.id);// 获得该用戶在当前房间的特权
        }

        refreshMedal();
        // The up-star response redraws the level icons and fills the fan team, location and medal
        // views when it returns.
        loadUpStarInfo(user.id);
    }

    /**
     * Reads the fresh user from the response. Its nobility_head_icon_v3 becomes the portrait frame
     * through loadFrame, and its liverank level becomes the level view through showLevel, each
     * only when present.
     */
    private void applyUserResult(HttpResponse2 result) {
        UserResultModel resultModel = (UserResultModel) result.getResultEntity();
        if (resultModel != null && resultModel.user != null) {
            if (resultModel.user.privilege_info != null) {
                loadFrame(resultModel.user.privilege_info.nobility_head_icon_v3);
            }
            if (resultModel.user.liverank != null) {
                showLevel(resultModel.user.liverank.getLevel());
            }
        }
    }

    /**
     * Shows the creator label only when the fans club count is above zero. For example, a count of
     * 3 passes 3 and the anchor club name to the label. A missing chain or a count of 0 hides it.
     */
    private void updateFanTeamCreator(UserModel data) {
        if (data.privilege_info == null || data.privilege_info.fans_club_info == null || data.privilege_info.fans_club_info.fans_club_count <= 0) {
            fanTeamCreatorLabelView.setVisibility(View.GONE);
            return;
        }
        fanTeamCreatorLabelView.setVisibility(View.VISIBLE);
        fanTeamCreatorLabelView.setUserCardModel(data.privilege_info.fans_club_info.fans_club_count,
                data.privilege_info.fans_club_info.fans_anchor_club_name);
    }

    /**
     * 粉丝团
     */
    private void updateFansTeam(UserModel data) {
        // The fan-team label needs privilege_info, fans_club_info and a non-empty club name; any
        // missing part hides it.
        if (data.privilege_info == null || data.privilege_info.fans_club_info == null) {
            fansTeamLabelView.setVisibility(View.GONE);
            return;
        }
        PrivilegeModel.FanClubInfo fans_info = data.privilege_info.fans_club_info;
        if (TextUtils.isEmpty(fans_info.fans_club_name)) {
            fansTeamLabelView.setVisibility(View.GONE);
            return;
        } else {
            fansTeamLabelView.setVisibility(View.VISIBLE);
            fansTeamLabelView.setLabel(fans_info.fans_bg_url, fans_info.fans_guard_icon, fans_info.fans_club_name);
        }
    }

    /**
     * 更新等级图标
     */
    private void updateLevelIcons(UserModel user, ImageView dignitariesLevelImageView,
                                  ImageView nobilityLevelImagView, ImageView levelImageV2, ImageView nobleImage) {
        // The parameter names differ from the fields passed in: both callers pass levelImage as
        // dignitariesLevelImageView and dignitariesImage as nobilityLevelImagView. All four views
        // are hidden first, so each call starts from a blank icon row.
        if (null == dignitariesLevelImageView || null == levelImageV2 || null == user) {
            return;
        }
        dignitariesLevelImageView.setVisibility(View.GONE);
        nobilityLevelImagView.setVisibility(View.GONE);
        levelImageV2.setVisibility(View.GONE);
        nobleImage.setVisibility(View.GONE);

        // A missing privilege_info yields -1, which takes the else branch, as any value of 0 or
        // below does.
        int nobleLevelId = user.privilege_info != null ? user.privilege_info.nobility_icon_v3 : -1;
        if (nobleLevelId > 0) {
            // Level bitmaps use id 400000 plus the user's level, so level 25 asks for 400025. Here
            // the bitmap lands in levelImageV2, which stays hidden until the noble icon arrives.
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(400000 + user.level, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int resId, Bitmap bitmap, Object ext) {
                    if (BitmapUtils.isBitmapValid(bitmap)) {
                        levelImageV2.setImageBitmap(bitmap);
                    }
                }
            }, null);
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(nobleLevelId, new BitmapListener() {

                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap,
                                                  Object ext) {
                    // The request was made with this same model as ext, so a result carrying
                    // another object is dropped. Only a valid noble bitmap makes both the noble
                    // view and the level V2 view visible.
                    if (ext != user) {
                        return;
                    }
                    if (BitmapUtil2.isBitmapValid(bitmap)) {
                        nobleImage.setImageBitmap(bitmap);
                        nobleImage.setVisibility(View.VISIBLE);
                        levelImageV2.setVisibility(View.VISIBLE);
                    }
                }

            }, user);
        } else {
            // Without a noble level, the level bitmap goes into the first image view, which is
            // shown once the bitmap is valid, and AppUtils2 sets the second view from
            // privilege_info.
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(user.level + 400000, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int resId, Bitmap bitmap, Object ext) {
                    if (BitmapUtils.isBitmapValid(bitmap)) {
                        dignitariesLevelImageView.setVisibility(View.VISIBLE);
                        dignitariesLevelImageView.setImageBitmap(bitmap);
                    }
                }
            }, null);
            AppUtils2.setPrivilegeIcon(nobilityLevelImagView, user.privilege_info);
        }
    }

    /**
     * Stores the model and draws its headline icon and its card title art.
     */
    public void setPrivilege(PrivilegeModel privilege) {
        this.privilege = privilege;
        updateHeadLine(privilege);
        updateVipTitle(privilege);
    }

    public void setReportVisible(boolean visible) {
        // INVISIBLE, not GONE, so the button keeps its space in the layout while hidden.
        reportButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setReportText(String text) {
        reportButton.setText(text);
    }

    /**
     * The rank icon is bound for every value. The reason line appears only with a non-empty
     * reason, prefixed by verified_prefix or, when that is empty, by the built-in default prefix;
     * prefix "P: " with reason "singer" shows "P: singer".
     */
    private void updateVerifyInfo(int rank_veri, String verified_prefix, String verifyReason) {

        ServiceLocator.getInstance().getService(RankService.class).bindIcon(userTypeView, rank_veri);

        if (TextUtils.isEmpty(verifyReason)) {
            verifyReasonText.setVisibility(View.GONE);
        } else {
            verifyReasonText.setVisibility(View.VISIBLE);
            String prefix = TextUtils.isEmpty(verified_prefix) ?
                    "认证：" :
                    verified_prefix;
            verifyReasonText.setText(prefix + verifyReason);
        }
    }

    protected void loadPortrait(String url, SimpleDraweeView image) {
        // The portrait is requested at 75 by 75.
        ImageLoader2.loadImage(url, image, 0, 75, 75);
    }

    /**
     * Returns without work when the second frame view is absent, the id is 0, or the resource
     * service has no URL for the id. Otherwise it loads the URL and, 200 ms later, starts
     * animationRunnable's play and pause loop.
     */
    protected void loadFrame(int animationId) {
        if (portraitFrame2 == null) {
            return;
        }
        if (animationId == 0) {
            return;
        }
        String frameUrl = ServiceLocator.getInstance().getService(ResourceManagerService.class)
                .getString(animationId, new String[0]);
        if (TextUtils.isEmpty(frameUrl)) {
            return;
        }
        loadDraweeImage(portraitFrame2, frameUrl, ImageRequest.CacheChoice.DEFAULT);
        handler.postDelayed(animationRunnable, 200);
    }


    private void loadDraweeImage(SimpleDraweeView mDraweeView, String mUrl, ImageRequest.CacheChoice cacheChoice) {
        // The view's tag holds the last URL, read as "" when no tag is set. A call with the same
        // URL returns at once, so reloading one frame keeps the running controller.
        Object oldObj = mDraweeView.getTag();
        String postUrl = oldObj != null ? (String) oldObj : "";
        if (mUrl.compareTo(postUrl) == 0) {
            return;
        }
        mDraweeView.setTag(mUrl);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mUrl))
                .setCacheChoice(cacheChoice)
                .build();
        // Only non-null animatables are kept, so a still image leaves the previous animatable in
        // place for the toggle loop.
        ControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                setAnimation(id, (ImageInfo) imageInfo, animatable);
            }

            public void setAnimation(String id, ImageInfo imageInfo, Animatable animatable) {
                if (animatable != null) {
                    RoomUserInfoBaseDialog.this.animatable = animatable;
                }
            }
        };
        // Passing the view's old controller lets Fresco reuse it for the new request.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(controllerListener)
                .setOldController(mDraweeView.getController())
                .build();
        mDraweeView.setController(controller);
        DraweeDebugHelper.checkImageSize(mDraweeView, mUrl);
    }

    protected void showLevel(int level) {
        // Each call with a level above 0 adds another IkLiveLevelView to the container; a level of
        // 0 or less leaves the container as it is.
        if (level > 0 && levelContainer != null) {
            levelContainer.setVisibility(View.VISIBLE);
            IkLiveLevelView ikLiveLevelView = new IkLiveLevelView(getContext());
            ikLiveLevelView.setData(level);
            levelContainer.addView(ikLiveLevelView);
        }
    }

    private void setNick(String nick, int userId) {
        usernameText.setText(UserListUtils.getNickOrDefault(nick, userId));
    }

    /**
     * Prefers show_uid when it is non-empty and differs from the numeric id. For example, id 123
     * with show_uid "abc" shows "abc", while show_uid "123" or an empty one shows "123". Any
     * exception is printed and the text is left as it was.
     */
    private void setInkeId(UserModel userModel) {
        try {
            if (null == inkeIdText) {
                return;
            }
            String inkeId = "";
            if (!TextUtils.isEmpty(userModel.show_uid) && !userModel.show_uid.equals("" + userModel.id)) {
                inkeId = userModel.show_uid;
            } else {
                inkeId = String.valueOf(userModel.id);
            }
            if (TextUtils.isEmpty(inkeId)) {
                return;
            }
            inkeIdText.setText(AppContext.getString(R.string.inke_id_format, inkeId));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * 设置靓号
     */
    private void updateGoodId(UserModel userModel) {
        // A good_id counts only when it is non-empty and neither "null" nor "0". Then the
        // beautiful number view takes it with the publisher id and the plain id text is hidden;
        // otherwise the beautiful number view is hidden and the plain id shown.
        if (userModel == null) {
            beautifulNumberView.setVisibility(View.GONE);
            inkeIdText.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(userModel.good_id) && !"null".equals(userModel.good_id) && !"0".equals(userModel.good_id)) {
                beautifulNumberView.setBeautifulNum(userModel.good_id, true);
                beautifulNumberView.setPublisherId(userModel.id);
                inkeIdText.setVisibility(View.GONE);
            } else {
                beautifulNumberView.setVisibility(View.GONE);
                inkeIdText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setLocation(UserModel user) {
        // Uses the default location string for a null user or an empty location.
        if (null == user || TextUtils.isEmpty(user.location)) {
            locationText.setText(AppContext.getString(R.string.default_user_location));
        } else {
            locationText.setText(user.location);
        }
    }

    /**
     * Needs dialog_info, a title and a user_card_res above 0. The file listener then unpacks the
     * resource package and plays the frame.
     */
    private void updateVipTitle(PrivilegeModel privilegeModel) {
        if (privilegeModel == null) return;
        PrivilegeModel.DialogInfoBean dialogInfoBean = privilegeModel.getDialog_info();
        if (dialogInfoBean == null) return;
        PrivilegeModel.DialogInfoBean.TitleBean titleBean = dialogInfoBean.getTitle();
        if (titleBean == null || titleBean.getUser_card_res() <= 0) return;
        Log.i("zb123", "setVipTitleData");

        FileListener fileListener = new FileListener() {
            @Override
            public void onFileLoaded(int id, File file) {
                if (file == null) return;
                String zipPath = file.getAbsolutePath();
                // The package is unpacked under the temp dir using the file name plus "_", so
                // "card.zip" goes to tempDir + "card.zip_". An existing folder is reused without
                // unzipping again, and an unzip IOException is only printed.
                String toPath = ServiceLocator.getInstance().getService(ResourceManagerService.class).getTempDir() + file.getName() + "_";
                File toFile = new File(toPath);
                if (!toFile.exists()) {
                    toFile.mkdirs();
                    try {
                        ZipUtils.unzip(zipPath, toPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (StringUtils.isEmpty(toPath)) {
                    return;
                }
                // FileUtils2.findUnzipDir picks the folder inside the unpacked tree, and it must
                // exist as a directory.
                String pngPath = FileUtils2.findUnzipDir(toPath);
                if (StringUtils.isEmpty(pngPath)) {
                    return;
                }
                File pngFile = new File(pngPath);
                if (!pngFile.exists() || !pngFile.isDirectory()) {
                    return;
                }
                File[] listFiles = pngFile.listFiles();
                // Files are matched by exact name: top.png, center.png, bottom.png and
                // animation.svga. Every other file is skipped.
                for (File listFile : listFiles) {
                    if (listFile.exists() && listFile.getName().equals("top.png")) {
                        topImageFile = listFile;
                    } else if (listFile.exists() && listFile.getName().equals("center.png")) {
                        centerImageFile = listFile;
                    } else if (listFile.exists() && listFile.getName().equals("bottom.png")) {
                        bottomImageFile = listFile;
                    } else if (listFile.exists() && listFile.getName().equals("animation.svga")) {
                        animationFile = listFile;
                    }
                }
                if (topImageFile == null || centerImageFile == null || bottomImageFile == null || animationFile == null) {
                    return;
                }
                playFrameAnimation();
            }
        };
        // Kept in pendingCallbacks, so the dialog holds a strong reference to the listener for its
        // own lifetime.
        pendingCallbacks.add(fileListener);
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getFileWithResId(titleBean.getUser_card_res(), fileListener);
    }

    private void playFrameAnimation() {
        // The three images are set through the shared handler, while SVGA decoding of the
        // animation file starts right away.
        handler.post(() -> showFrameImages());
        SVGAParser parser = new SVGAParser(getContext());
        try {
            // onComplete sets the drawable only if svgaFrame still exists, since releaseSvga
            // clears it on dismiss. A decode error is ignored, and a failure opening the stream is
            // printed.
            parser.decodeFromInputStream(new FileInputStream(animationFile), "RoomUserInfoBaseDialog", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (svgaFrame != null) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        svgaFrame.setImageDrawable(drawable);
                        svgaFrame.startAnimation();
                    }
                }

                @Override
                public void onError() {
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFrameImages() {
        // FIT_XY stretches each of the three frame parts to fill its view.
        frameTopImage.setScaleType(ImageView.ScaleType.FIT_XY);
        frameCenterImage.setScaleType(ImageView.ScaleType.FIT_XY);
        frameBottomImage.setScaleType(ImageView.ScaleType.FIT_XY);
        frameTopImage.setImageURI(Uri.fromFile(topImageFile));
        frameCenterImage.setImageURI(Uri.fromFile(centerImageFile));
        frameBottomImage.setImageURI(Uri.fromFile(bottomImageFile));
    }


    private void releaseSvga() {
        // Stops the animation, detaches the view from its parent and clears the field, so later
        // SVGA callbacks of this card skip it.
        if (svgaFrame != null) {
            svgaFrame.stopAnimation(true);
            svgaFrame.clearAnimation();
            svgaFrame.setVisibility(View.GONE);
            ViewParent parent = svgaFrame.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(svgaFrame);
            }
            svgaFrame = null;
        }
    }


    /**
     * 显示特权中第一个头衔图标
     */
    private void updateHeadLine(PrivilegeModel privilegeModel) {
        // Only the first headline entry is shown. A null model, missing dialog_info or an empty
        // list leaves the VIP icon as it was.
        if (privilegeModel == null)
            return;
        PrivilegeModel.DialogInfoBean dialog_info = privilegeModel.getDialog_info();
        if (dialog_info == null)
            return;
        List<PrivilegeModel.DialogInfoBean.HeadLineBean> head_lines = dialog_info.getHead_line();
        if (head_lines == null || head_lines.isEmpty())
            return;
        PrivilegeModel.DialogInfoBean.HeadLineBean head_line = head_lines.get(0);
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(head_line.getIcon(), new BitmapListener() {

            @Override
            public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object ext) {
                // Here user is the field, which was also passed as ext when the request was made.
                // If bindUser binds another model before the bitmap arrives, the stale icon is
                // dropped.
                if (ext != user) {
                    return;
                }
                if (BitmapUtil2.isBitmapValid(bitmap)) {
                    vipImage.setVisibility(View.VISIBLE);
                    vipImage.setImageBitmap(bitmap);
                }
            }

        }, user);
    }

    /**
     * 获取守护之星
     */
    private void loadGuardStar(int userId) {
        // The filter lets through only successful responses whose entity, data and guard_star are
        // all present, so showGuardStar can walk the chain without null checks.
        GuardApi.getGuardStar(userId)
                .filter(new Func1<HttpResponse2<GuardStarModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<GuardStarModel> starModelHttpResponse2) {
                        return checkGuardStar(starModelHttpResponse2);
                    }


                    private boolean checkGuardStar(HttpResponse2<GuardStarModel> starModelHttpResponse2) {
                        if (starModelHttpResponse2 == null || !starModelHttpResponse2.isSuccess()) {
                            return false;
                        }

                        GuardStarModel guardStarModel = starModelHttpResponse2.getResultEntity();
                        if (guardStarModel == null || guardStarModel.getData() == null || guardStarModel.getData().getGuard_star() == null) {
                            return false;
                        }
                        return true;
                    }
                }).subscribe(new Subscriber<HttpResponse2<GuardStarModel>>() {
                    @Override
                    public void onNext(HttpResponse2<GuardStarModel> starModelHttpResponse2) {
                        showGuardStar(starModelHttpResponse2);
                    }

                    private void showGuardStar(HttpResponse2<GuardStarModel> starModelHttpResponse2) {
                        GuardStarModel.DataBean.GuardStarBean starBean = starModelHttpResponse2.getResultEntity().getData().getGuard_star();
                        guardLink = starBean.getLink();
                        roomGuardLayout.setVisibility(View.VISIBLE);

                        // There are three looks. is_stealth 1 shows the hidden-guard image over
                        // the star cover and hides the count. An empty portrait shows the count,
                        // such as "5", on the info cover. Otherwise the portrait, resolved to 100
                        // by 100, is loaded over the star cover.
                        if (starBean.getIs_stealth() == 1) {
                            roomGuardImage.setVisibility(View.VISIBLE);
                            roomGuardImage.setImageResource(R.drawable.hide_guard);
                            guardBgImage.setImageResource(R.drawable.guard_star_cover);
                            guardNumText.setVisibility(View.GONE);
                        } else if (TextUtils.isEmpty(starBean.getPortrait())) {
                            roomGuardImage.setVisibility(View.GONE);
                            guardBgImage.setImageResource(R.drawable.guard_user_info_cover);
                            guardNumText.setVisibility(View.VISIBLE);
                            guardNumText.setText(starBean.getCount() + "");
                        } else {
                            roomGuardImage.setVisibility(View.VISIBLE);
                            String portraitURL = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(starBean.getPortrait(), 100, 100);
                            ImageLoader2.loadImage(roomGuardImage, portraitURL, ImageRequest.CacheChoice.SMALL);
                            guardBgImage.setImageResource(R.drawable.guard_star_cover);
                            guardNumText.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request errors are only printed, and the guard area keeps its state.
                        e.printStackTrace();
                    }
                });
    }


    private void setDescription(String userDes) {
        // Empty text or a single space shows the default description.
        if (TextUtils.isEmpty(userDes) || (userDes.length() == 1 && userDes.equals(" "))) {
            descText.setText(AppContext.getString(R.string.userhome_description_default));
        } else {
            descText.setText(userDes);
        }
    }

    public void addUserInfoListener(UserInfoDialogListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onDetachedFromWindow() {
        // Pairs with the registration done in onAttachedToWindow.
        super.onDetachedFromWindow();
        removeEventListener();
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first for every id, then at most one branch runs, chosen by the view
        // id.
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.lly_room_guard) {
            // Repeated fast taps are dropped. The card closes only after a current live with a
            // creator has been found.
            if (ClickUtils.isFastClick(view)) {
                return;
            }
            LiveModel liveModel = RoomManager.ins().currentLive;
            if (liveModel == null) {
                return;
            }
            UserModel userModel = liveModel.creator;
            if (userModel == null) {
                return;
            }
            int creatorId = userModel.id;
            dismiss();
            // With the guard switch open, the fans guard card opens for the live's creator.
            // Otherwise the web dialog needs guardLink and appends "publisher=" and "&live_id="
            // straight onto it; creator 42 in live "x7" adds "publisher=42&live_id=x7", so
            // guardLink must already end in a query separator.
            if (GuardSwitchManager.getInstance().isOpen()) {
                FansGuardCardDialog fansGuardCardDialog = new FansGuardCardDialog(getContext());
                fansGuardCardDialog.setAnchorInfo(creatorId, liveModel.id);
                fansGuardCardDialog.setOpenSource(GuardTrackHelper.getLiveTypeName(this.liveModel), "live_user_card");
                fansGuardCardDialog.setPageType(3);
                fansGuardCardDialog.show();
            } else {
                if (TextUtils.isEmpty(guardLink)) {
                    return;
                }
                WebKitDialogParam webKitParam = new WebKitDialogParam(guardLink + "publisher=" + creatorId + "&live_id=" + liveModel.id);
                DMGT.showWebDialog(getContext(), webKitParam);
            }
        } else if (viewId == R.id.img_vip) {
            //vip+ 打点
            trackVipIcon(1);
        } else if (viewId == R.id.rl_mvp_container) {
            dismiss();
            // Anchor cards open the gift contributor list for the user's id; other cards open the
            // total contributor page. Both then report the contributor source.
            if (isAnchorCard()) {
                DMGT.gotoGiftContributorList(getContext(), user.id, 2, "");
            } else {
                DMGT.gotoGiftTotalContributor(getContext(), user, user.id, "user_info");
            }
            ContributorReporter.report("user_card-直播间个人资料卡片");
        } else if (viewId == R.id.fan_team_creator_label_view) {
            // The creator label opens the fans guard card with the carded user as anchor, not the
            // live's creator, and with "3" as the source.
            LiveModel liveModel = RoomManager.ins().currentLive;
            if (liveModel == null) {
                return;
            }
            if (user == null) {
                return;
            }
            dismiss();
            FansGuardCardDialog fansGuardCardDialog = new FansGuardCardDialog(getContext());
            fansGuardCardDialog.setAnchorInfo(user.id, liveModel.id);
            fansGuardCardDialog.setOpenSource(GuardTrackHelper.getLiveTypeName(this.liveModel), "3");
            fansGuardCardDialog.setPageType(3);
            fansGuardCardDialog.show();
        }
    }

    /**
     * Empty hook.
     */
    public void onReady() {

    }

    /**
     * Overriding this to return true makes the MVP tap open the gift contributor list instead of
     * the total contributor page.
     */
    public boolean isAnchorCard() {
        return false;
    }

    /**
     * bindUser calls this for cards not opened from the room, passing its account listener.
     */
    protected abstract void setNotFromRoom(AccountStateListener accountStateListener);

    /**
     * bindUser calls this for room cards once the common views are filled.
     */
    protected abstract void onUserBound(UserModel user);

    /**
     * The bottom sheet shows the ReportView. Picking a reason or cancelling closes the sheet, and
     * any dismissal of the sheet also dismisses this card.
     */
    protected void showReportDialog(Activity activity, boolean showBlack, int from, String roomId) {
        ReportView rvReport = new ReportView(activity, showBlack, from, roomId, getReportReasons(), 0);
        rvReport.setReportLinkUrl(reportLinkUrl);

        // The sheet is built on the card's own activity, while the ReportView uses the activity
        // argument.
        BottomSheetDialog dialog = new BottomSheetDialog(this.activity);
        rvReport.setOnItemClickListener(new ReportView.ReportActionListener() {

            @Override
            public void onReasonSelected(int position) {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                RoomUserInfoBaseDialog.this.dismiss();
            }
        });

        dialog.contentView(rvReport)
                .inDuration(300)
                .outDuration(300)
                .inInterpolator(new AccelerateDecelerateInterpolator())
                .outInterpolator(new AccelerateDecelerateInterpolator())
                .cancelable(true)
                .show();
    }

    protected void toggleFollow() {
        // ensureLogin gates the whole action; after it, a null user returns without a request.
        if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(getContext())) return;
        if (this.user == null) return;
        if (this.user.isFollowing) {
            // The follow button is disabled while a request runs and enabled again when a status
            // or failure comes back; a failure also shows a toast.
            ServiceLocator.getInstance().getService(UserInfoService.class).unfollow(user, new FollowStatusListener() {

                @Override
                public void onStart() {
                    followButton.setEnabled(false);
                }

                @Override
                public void onFollowStatus(boolean isOK) {
                    if (!isOK) {
                        user.isFollowing = false;
                        updateFollowState(followButton, user.isFollowing);
                        EventBus.getDefault().post(new FollowUserRecord(false, user));
                    }
                    followButton.setEnabled(true);
                }

                @Override
                public void onFail() {
                    ToastUtils.show(AppContext.getString(R.string.unfollow_fail));
                    followButton.setEnabled(true);
                }

                @Override
                public void onFollowNum(int followNum) {
                }

            }).subscribe();


            // Tracking runs after the unfollow request is subscribed. The action value is "2" in
            // this branch, and the type is "2" when the live record dialog shows, "1" otherwise.
            // The target is "liver" when the bound user is the live's creator and "user" for
            // anyone else.
            liveModel = RoomManager.ins().currentLive;
            UserModel userModel = liveModel != null ? liveModel.creator : null;

            if (userModel != null && this.user != null) {
                String liveID = (liveModel == null) ? " " : liveModel.id;
                String type = "1";
                if (AppUtils2.isLiveRecordDialogShowing(activity)) {
                    type = "2";
                }
                if (userModel.id == this.user.id) {
                    // Clearing hasFollowedHost lets a later follow of the host send the
                    // friend-list room message again.
                    RoomManager.ins().hasFollowedHost = false;// 取消关注主播
                    // fromH5 uses sendFollowActionNew; KTV rooms use the "play_room_ktv" type;
                    // other rooms use the computed type.
                    if (fromH5) {
                        LegacyTrackers.sendFollowActionNew(userModel.id, "2", liveID, "h5", "liver", "game");
                    } else if (RoomManager.isKtvRoom()) {
                        LegacyTrackers.sendFollowAction(userModel.id, RoomManager.ins().from, "2", liveID, "play_room_ktv", "liver", "1", fromType);
                    } else {
                        LegacyTrackers.sendFollowAction(userModel.id, RoomManager.ins().from, "2", liveID, type, "liver", "2", fromType);
                    }
                } else {/*取消关注其他用户*/
                    if (fromH5) {
                        LegacyTrackers.sendFollowActionNew(this.user.id, "2", liveID, "h5", "user", "game");
                    } else if (RoomManager.isKtvRoom()) {
                        LegacyTrackers.sendFollowAction(this.user.id, RoomManager.ins().from, "2", liveID, "play_room_ktv", "user", "1", fromType);
                    } else {
                        LegacyTrackers.sendFollowAction(this.user.id, RoomManager.ins().from, "2", liveID, type, "user", "2", fromType);
                    }
                }
            }
        } else {
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            // In the follow branch, tracking goes out before the request and only while a current
            // user exists; the action value is "1".
            if (userInfoService.getCurrentUser() != null) {
                liveModel = RoomManager.ins().currentLive;
                UserModel userModel = liveModel != null ? liveModel.creator : null;
                String type = "1";
                if (AppUtils2.isLiveRecordDialogShowing(activity)) {
                    type = "2";
                }
                if (userModel != null && userModel.id == this.user.id) {
                    // 粉主播
                    if (!RoomManager.ins().hasFollowedHost) {
                        // The friend-list message goes out once per host until an unfollow clears
                        // the flag again.
                        RoomMessages.sendFriendListRoom();
                        RoomManager.ins().hasFollowedHost = true;
                    }
                    String liveID = (liveModel == null) ? " " : liveModel.id;
                    if (fromH5) {
                        LegacyTrackers.sendFollowActionNew(this.user.id, "1", liveID, "h5", "liver", "game");
                    } else if (RoomManager.isKtvRoom()) {
                        LegacyTrackers.sendFollowAction(userModel.id, RoomManager.ins().from, "1", liveID, "play_room_ktv", "liver", "1", fromType);
                    } else {
                        LegacyTrackers.sendFollowAction(userModel.id, RoomManager.ins().from, "1", liveID, type, "liver", "2", fromType);
                    }
                } else {/*关注其他用户*/
                    String liveID = (liveModel == null) ? " " : liveModel.id;
                    // Uses 0 in place of the id when no user is bound, for the room tracking
                    // calls.
                    int followUserId = this.user != null ? this.user.id : 0;
                    if (fromH5) {
                        LegacyTrackers.sendFollowActionNew(this.user.id, "1", liveID, "h5", "user", "game");
                    } else if (RoomManager.isKtvRoom()) {
                        LegacyTrackers.sendFollowAction(followUserId, RoomManager.ins().from, "1", liveID, "play_room_ktv", "user", "1", fromType);
                    } else {
                        LegacyTrackers.sendFollowAction(followUserId, RoomManager.ins().from, "1", liveID, type, "user", "2", fromType);
                    }
                }
            }
            // The follow request runs whether or not tracking was sent.
            userInfoService.follow(user, new FollowStatusListener() {

                @Override
                public void onStart() {
                    followButton.setEnabled(false);
                }

                @Override
                public void onFollowStatus(boolean isOK) {
                    // On success the user is marked as followed and the button restyled. When the
                    // push guide should show and the followed user is the live's creator, a
                    // PushGuideEvent is posted.
                    if (isOK) {
                        user.isFollowing = true;
                        updateFollowState(followButton, user.isFollowing);
                    }
                    if (isOK && PushGuideManager.shouldShowPushGuide()) {
                        if (liveModel != null && liveModel.creator != null && user != null && user.id == liveModel.creator.id) {
                            EventBus.getDefault().post(new PushGuideEvent());
                        }
                    }
                    // The button is re-enabled and both follow events are posted on every status,
                    // success or not.
                    followButton.setEnabled(true);
                    EventBus.getDefault().post(new UserFollowEvent());
                    EventBus.getDefault().post(new PublicMessageFlagEvent(false));
                }

                @Override
                public void onFail() {
                    ToastUtils.show(AppContext.getString(R.string.follow_fail));
                    followButton.setEnabled(true);
                }

                @Override
                public void onFollowNum(int followNum) {
                    // Shows the push reminder dialog with the follow count the service reports.
                    new UserPushRemindDialog(activity, user.nick, user.id, 0, followNum).show();
                }

            }).subscribe(new DefaultSubscriber("unfollowUser error"));
            // The user's bubble is removed as soon as the request is subscribed, before any result
            // arrives.
            BubbleManager.removeBubble(user.id);
        }
    }

    /**
     * Returns when no user is bound. Otherwise relation is recomputed from the flag, the button
     * style follows relation, the account listener hears the flag, and the two follow events go
     * out only when following.
     */
    private void updateFollowState(TextView followBt, boolean isFollowing) {
        if (this.user == null) {
            return;
        }
        user.relation = AppUtils2.applyFollowText(followBt, user.relation, isFollowing);
        AppUtils2.applyFollowStyle(followBt, user.relation);
        if (null != accountStateListener) {
            accountStateListener.onResult(isFollowing);
        }
        if (isFollowing) {
            EventBus.getDefault().post(new UserFollowEvent());
            EventBus.getDefault().post(new PublicMessageFlagEvent(false));
        }
    }

    @Override
    public void show() {
        // Enables UserInfoDialogCache only while RoomManager reports being in a room.
        super.show();

        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }
    }


    @Override
    public void dismiss() {
        // After super.dismiss, the SVGA view is released, the liver level request cancelled, the
        // cache disabled when in a room, and this card's toggle runnable removed from the shared
        // handler.
        super.dismiss();
        releaseSvga();
        if (levelSubscription != null) {
            levelSubscription.unsubscribe();
        }
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }
        if (handler != null) {
            handler.removeCallbacks(animationRunnable);
        }
    }

    /**
     * Set by bindUser.
     */
    protected boolean isSelf = false;
    /**
     * Starts true so the first run plays the frame.
     */
    private boolean animationPaused = true;
    // 头像框动画每 4 秒在播放和暂停之间切换
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            // The first run comes 200 ms after loadFrame posts it. From then on it reposts itself
            // after each run until dismiss() removes it, and a null animatable only flips the
            // flag.
            if (animationPaused) {
                if (null != animatable) {
                    animatable.start();
                }
                animationPaused = false;
            } else {
                if (null != animatable) {
                    animatable.stop();
                }
                animationPaused = true;
            }
            handler.postDelayed(animationRunnable, 4000);
        }
    };

    /** Hook run by the constructor after initViews(), for the data a subclass prepares. */
    protected void initData() {
    }

    /** Hook run by the constructor after initData(), for the listeners a subclass registers. */
    protected void initEvents() {
    }

    public void setEmptySlot(boolean emptySlot) {
        this.emptySlot = emptySlot;
    }

    /**
     * Changes only the flag; refreshUserInfo applies it to the report button.
     */
    protected void setFromRoom(boolean fromRoom) {
        this.fromRoom = fromRoom;
    }

    /** Re-applies the follow and report buttons for the bound user and the current fromRoom. */
    public void refreshUserInfo() {
        // Unlike bindUser, which only hides the report button on the own card, this shows it
        // exactly when fromRoom is true and the card is not the user's own.
        if (user == null) {
            return;
        }
        followButton.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        updateFollowState(followButton, user.isFollowing);
        setReportVisible(fromRoom && !isSelf);
    }

    public void setUserActionListener(UserActionListener listener) {
        this.userActionListener = listener;
    }

    public void setReplyClickListener(ReplyClickListener listener) {
        this.replyClickListener = listener;
    }

    public void setFromHaveFunRoom(boolean fromHaveFunRoom) {
        this.fromHaveFunRoom = fromHaveFunRoom;
    }

    /**
     * Paired with onLoadEnd to bracket a load in progress.
     */
    protected void onLoadStart() {
        loading = true;
    }

    protected void onLoadEnd() {
        loading = false;
    }

    /** Shows or hides the go-home button row of layouts that have one. */
    protected void setGotoHomeVisible(boolean visible) {
        // The view is optional: a layout without this id is left as it is.
        View gotoHome = findViewById(R.id.btn_goto_home_root);
        if (gotoHome != null) {
            gotoHome.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void hideReplyButton() {
        // Optional view: a layout without the reply row is left as it is.
        View reply = findViewById(R.id.btn_reply_root);
        if (reply != null) {
            reply.setVisibility(View.GONE);
        }
    }

    public void showPrivateChat() {
        View privateChat = findViewById(R.id.btn_private_chat_root);
        if (privateChat != null) {
            privateChat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The default for cards without a month rank.
     */
    public boolean isMonthRankOpen() {
        return false;
    }

    /**
     * Set through setUserActionListener, for the reply and private-chat actions on a user.
     */
    public interface UserActionListener {
        void onReply(UserModel user);

        void onPrivateChat(UserModel user);
    }

    /**
     * Set through setReplyClickListener.
     */
    public interface ReplyClickListener {
        void onReplyClick();
    }

    /**
     * The callback type taken by both setListener and addUserInfoListener; onReply and
     * onUserLongClick have empty defaults.
     */
    public interface UserInfoDialogListener {
        void onUserClick(UserModel user);

        void onUserChanged(UserModel user);

        /** Told when the card's reply button was tapped; most listeners ignore it. */
        default void onReply(UserModel user) {
        }

        /** Told when the user's name was long-pressed in the chat; most listeners ignore it. */
        default void onUserLongClick(UserModel user) {
        }
    }

    /**
     * The room chat views' side of the user card: mention the user in the input, or open a
     * private chat with them. A chat view takes no part in the card's click and change notices.
     */
    public interface DialogListener extends UserInfoDialogListener {
        /**
         * Implementations need only onAtUser and onPrivateChat, because the click and change
         * notices default to doing nothing.
         */
        void onAtUser(UserModel user);

        void onPrivateChat(UserModel user);

        @Override
        default void onUserClick(UserModel user) {
        }

        @Override
        default void onUserChanged(UserModel user) {
        }

        /** A long press on a name in the chat mentions that user. */
        @Override
        default void onUserLongClick(UserModel user) {
            onAtUser(user);
        }
    }

    /**
     * Kept so that dismiss() can unsubscribe the liver level request.
     */
    private Subscription levelSubscription;
    /**
     * Holds the listeners given to the resource service so they stay reachable.
     */
    private ArrayList<Object> pendingCallbacks = new ArrayList<>();
    private HttpCallback<HttpResponse2<LiverLevelModel>> liverLevelCallback = new HttpCallback<HttpResponse2<LiverLevelModel>>() {
        @Override
        public void onSuccess(HttpResponse2 httpResponse) {
            applyLiverLevel((HttpResponse2<LiverLevelModel>) httpResponse);
        }

        // Walks the response down to data.pic. A null entity or null data ends it early, and
        // onFail ignores failures.
        public void applyLiverLevel(HttpResponse2<LiverLevelModel> httpResponse) {
            LiverLevelModel body = httpResponse.getResultEntity();
            if (body == null) {
                return;
            }
            LiverLevelInfo data = body.data;
            if (data == null) {
                return;
            }
            String pic = data.pic;
        }

        @Override
        public void onFail(int status, String msg) {
        }
    };

    private void loadLiverLevel() {
        // Relies on user being non-null, which bindUser checks before calling.
        levelSubscription = UserInfoApi.getLiverLevel(user.id, liverLevelCallback).subscribe();
    }

    /**
     * Requests privileges with "join_room" as the source; errors and completion are ignored.
     */
    public void joinRoom(String liveId, final int userId, final int creatorId) {
        String default_from = "join_room";
        LiveNetManager.joinRoomPrivilege(default_from, liveId, userId, creatorId)
                .subscribe(new Subscriber<HttpResponse2<JoinRoomPrivilegeModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(HttpResponse2<JoinRoomPrivilegeModel> joinRoomPrivilegeModelHttpResponse2) {
                        applyJoinPrivilege(joinRoomPrivilegeModelHttpResponse2);
                    }

                    private void applyJoinPrivilege(HttpResponse2<JoinRoomPrivilegeModel> joinRoomPrivilegeModelHttpResponse) {
                        JoinRoomPrivilegeModel model = joinRoomPrivilegeModelHttpResponse.getResultEntity();
                        // Every non-null entry overwrites the privilege field, but only the entry
                        // whose uid matches the carded user updates the VIP title. For example,
                        // entries for uid 5 then uid 9, with userId 9, apply uid 9's title once.
                        List<JoinRoomPrivilegeModel.DataBean> list = model.getData();
                        for (int i = 0; i < list.size(); i++) {
                            JoinRoomPrivilegeModel.DataBean data = list.get(i);
                            if (data != null) {
                                int uid = data.getUid();
                                privilege = data.getPrivilege_info();
                                if (uid == userId) {
                                    updateVipTitle(privilege);
                                }
                            }
                        }
                    }
                })
        ;
    }

    private void refreshMedal() {
        // Redraws the medal view from the bound user, whose medal_info applyUpStarInfo may have
        // replaced.
        medalUserInfoView.setData(user);
    }

    private void loadUpStarInfo(int uid) {
        // A uid of 0 makes no request.
        if (uid == 0) {
            return;
        }
        // Errors from the up-star request are only printed.
        UserInfoApi.getUpStarInfo(uid).subscribe(result -> applyUpStarInfo(result), e -> e.printStackTrace());
    }

    /**
     * Needs a successful response with an entity and a user. That fresher model redraws the level
     * icons, the fan team labels and the location, and its medal_info is copied onto the bound
     * user before the medal view is refreshed.
     */
    private void applyUpStarInfo(HttpResponse2 result) {
        if (!result.isSuccess() || result.getResultEntity() == null) {
            return;
        }
        UserModel userRapUpStarInfo = ((UserResultModel) result.getResultEntity()).user;
        if (userRapUpStarInfo == null) {
            return;
        }
        updateLevelIcons(userRapUpStarInfo, levelImage, dignitariesImage, levelImageV2, nobleImage);

        updateFanTeamCreator(userRapUpStarInfo);
        //粉丝团
        updateFansTeam(userRapUpStarInfo);
        //房间位置数据
        setLocation(userRapUpStarInfo);
        user.medal_info = userRapUpStarInfo.medal_info;
        refreshMedal();
    }

    /**
     * greenrobot EventBus delivers onEventMainThread on the main thread to registered subscribers;
     * any non-null admin operation closes the card.
     */
    public void onEventMainThread(AdminOperationEvent event) {
        if (event == null) {
            return;
        }
        dismiss();
    }

    /**
     * A non-null admin role change also closes the card.
     */
    public void onEventMainThread(AdminRoleChangedEvent event) {
        if (event == null) {
            return;
        }
        dismiss();
    }
}
