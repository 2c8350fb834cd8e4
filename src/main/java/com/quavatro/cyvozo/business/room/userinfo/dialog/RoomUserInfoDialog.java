/*
 * Builds and fills the user card shown when someone taps a user inside a live room or the
 * live-record screen. initViews binds the views, shows zero counts and starts a config request
 * that sets mHourListSwitchOn; bindUser then starts separate requests (follow counts, follow
 * relation, gold in/out, gift contributors, operator auth, billboard and privilege cards, report
 * reasons, distance), and each callback fills only its own part of the card. The callbacks share
 * the user and liveModel inherited from the base dialog, plus mHourListSwitchOn, monthRankOpen,
 * billBoardCard and mRoomAddr, so views must be bound before any response arrives. onClick
 * dispatches taps by view id; several actions post an IntHolder event, dismiss the card, then act.
 */
package com.quavatro.cyvozo.business.room.userinfo.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.admin.model.ForbidChatState;
import com.quavatro.cyvozo.business.room.admin.view.ManageActionDialog;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.roomhavefun.event.RoomHaveFunEvent;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.userinfo.model.UserDialogSwitchModel;
import com.quavatro.cyvozo.business.room.userinfo.widget.LabelFewView;
import com.quavatro.cyvozo.business.user.account.listener.AccountStateListener;
import com.quavatro.cyvozo.business.user.account.model.PrivateManager;
import com.quavatro.cyvozo.business.user.account.model.UserInOutApi;
import com.quavatro.cyvozo.business.user.account.model.UserRankApi;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.component.api.entity.BillBoardCardModel;
import com.quavatro.cyvozo.component.api.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.imchat.api.entity.DistanceInfo;
import com.quavatro.cyvozo.imchat.api.entity.TargetDistanceModel;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveOperAuthResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.ReportReasonModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveUserCardPrivilege;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.newcontributor.domain.ContributeListApi;
import com.quavatro.cyvozo.record.LiveRecordActivity;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.user.label.LabelTagActivity;
import com.quavatro.cyvozo.userinfocomponent.api.RelationNumReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountInOutResultModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;

import de.greenrobot.event.EventBus;

/**
 * The user, liveModel, activity, handler and the follow, report, manage and MVP views used below
 * are inherited from RoomUserInfoBaseDialog; this class decides their contents and visibility.
 */
public class RoomUserInfoDialog extends RoomUserInfoBaseDialog {
    private static final String TAG = "RoomUserInfoDialog";
    /**
     * Loaded once in initViews and set on every numeric text view: follows, fans, out gold, gain
     * and both board numbers.
     */
    private Typeface typeface;
    private LinearLayout mButtons;
    private View mButtonsContainer;
    private Button mBtnPrivateChat;
    private Button mBtnReply;
    private Button mBtnGotoHome;
    private View backOrangeView;
    /**
     * Starts false; when true, portrait and go-home taps return early, and updateButtons hides the
     * go-home row.
     */
    private boolean gotoHomeDisabled = false;
    private TextView mTxtFollows;
    private TextView mTxtFans;
    private TextView mTxtGain;
    private TextView mTxtOutGold;
    private ImageView mIvSecret;
    private LinearLayout mManageLayout;
    private LinearLayout mRoot;
    private LinearLayout mRootButton;
    private LinearLayout mGotoHomeRoot;
    private LabelFewView labelView;
    private TextView mTvDistance;
    private RelativeLayout mRlMvpContainer;
    private ImageView mIvFirst;
    private TextView mTvGainTitle;
    private View billBoardView;
    private TextView billBoardNumText;
    private TextView billBoardTitleText;
    private TextView billBoardSubTitleText;
    private View vipBoardView;
    private TextView vipBoardNumText;
    private TextView vipBoardTitleText;
    /**
     * Set by liveAuthCallback; a non-empty address makes the manage row visible and is the base
     * URL of the manage page opened from onClick.
     */
    private String mRoomAddr = "";

    /**
     * Set only from the config response. When true and the shown user is the room creator, income
     * comes from the daily gift list, the gain title switches, and a gain tap opens the gold count
     * dialog.
     */
    private boolean mHourListSwitchOn = false;

    /**
     * Operator auth result; failures are ignored, so the manage row keeps its layout visibility.
     */
    private HttpCallback<HttpResponse2<LiveOperAuthResultModel>> liveAuthCallback = new HttpCallback() {
        @Override
        public void onSuccess(final HttpResponse response) {
            onLiveAuthLoaded((HttpResponse2<LiveOperAuthResultModel>) response);
        }

        @Override
        public void onFail(final int response, final String id) {
        }

        public void onLiveAuthLoaded(final HttpResponse2<LiveOperAuthResultModel> userResponse) {

            LiveOperAuthResultModel model = userResponse.getResultEntity();
            // A null model or a non-zero dm_error counts as failure and leaves mRoomAddr at its
            // previous value.
            if (model == null || model.dm_error != 0) {
                return;
            }

            mRoomAddr = model.addr;
            // This callback only ever shows the manage row; an empty address does not hide a row
            // that is already visible.
            if (!TextUtils.isEmpty(mRoomAddr)) {
                mManageLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The width comes from a fixed dimension resource and the height wraps its content; touching
     * outside the card cancels it.
     */
    public RoomUserInfoDialog(final Activity activity) {
        super(activity);
        Window window = getWindow();
        if (window != null) {
            // Reads the activity field set by the superclass constructor, not the parameter,
            // through the qualified this.
            window.getAttributes().width = RoomUserInfoDialog.this.activity.getResources().getDimensionPixelSize(R.dimen.dimens_dip_355);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        setCanceledOnTouchOutside(true);
        setOwnerActivity(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The font comes from the app assets through TypefaceService; the same instance is applied
        // to each number view below.
        this.typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(this.getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        mTxtFollows = (TextView) findViewById(R.id.txt_follows);
        mTxtFollows.setTypeface(this.typeface);
        mTxtOutGold = (TextView) findViewById(R.id.txt_out_gold);
        mTxtOutGold.setTypeface(this.typeface);
        mTxtFans = (TextView) findViewById(R.id.txt_fans);
        mTxtFans.setTypeface(this.typeface);
        mTxtGain = (TextView) findViewById(R.id.txt_gain);
        mTxtGain.setTypeface(this.typeface);
        // Both the gain number and its title route to onClick, which acts on them only for the
        // host with the hour-list switch on.
        mTxtGain.setOnClickListener(this);
        mTvGainTitle = (TextView) findViewById(R.id.tv_gain_title);
        mTvGainTitle.setOnClickListener(this);
        backOrangeView = findViewById(R.id.back_orange);
        mIvSecret = (ImageView) findViewById(R.id.iv_secret);
        mManageLayout = (LinearLayout) findViewById(R.id.manage_layout);
        mManageLayout.setOnClickListener(this);
        View debugView = findViewById(R.id.debug_control);
        // The debug touch handler is attached only when the layout has that view and a
        // touchListener was supplied.
        if (debugView != null && touchListener != null) {
            debugView.setOnTouchListener(touchListener);
        }

        mBtnPrivateChat = (Button) findViewById(R.id.btn_private_chat);
        mBtnPrivateChat.setOnClickListener(RoomUserInfoDialog.this);
        mBtnReply = (Button) findViewById(R.id.btn_reply);
        mBtnReply.setOnClickListener(RoomUserInfoDialog.this);
        mBtnGotoHome = (Button) findViewById(R.id.btn_goto_home);
        mBtnGotoHome.setOnClickListener(RoomUserInfoDialog.this);
        // Taps on the card's root view reach onClick, whose root_view branch returns without doing
        // anything.
        rootView.setOnClickListener(RoomUserInfoDialog.this);


        mRootButton = (LinearLayout) findViewById(R.id.btn_follow_root);
        mRoot = (LinearLayout) findViewById(R.id.btn_private_chat_root);
        mButtons = (LinearLayout) findViewById(R.id.btn_reply_root);
        mGotoHomeRoot = (LinearLayout) findViewById(R.id.btn_goto_home_root);

        labelView = (LabelFewView) findViewById(R.id.label);
        labelView.setOnClickListener(this);
        mTvDistance = (TextView) findViewById(R.id.tv_distance);
        mButtonsContainer = findViewById(R.id.buttons_container);

        billBoardView = findViewById(R.id.billBoardLayout);
        billBoardView.setOnClickListener(this);
        billBoardNumText = (TextView) findViewById(R.id.billBoardNum);
        billBoardNumText.setTypeface(this.typeface);
        billBoardTitleText = (TextView) findViewById(R.id.billBoardTitle);
        billBoardSubTitleText = (TextView) findViewById(R.id.billBoardSubTitle);
        vipBoardView = findViewById(R.id.vipBoardLayout);
        vipBoardNumText = (TextView) findViewById(R.id.vipBoardNum);
        vipBoardNumText.setTypeface(this.typeface);
        vipBoardTitleText = (TextView) findViewById(R.id.vipBoardTitle);

        // Zero placeholders keep the counts readable until relationNumCallback and inOutCallback
        // overwrite them.
        setFollowCount(0);
        setFansCount(0);
        setGoldCount(0);
        setIncome(0);

        // Applies gotoHomeDisabled to the go-home row before any user is bound.
        updateButtons();
        mRlMvpContainer = (RelativeLayout) findViewById(R.id.rl_mvp_container);
        // The MVP container stays hidden until ContributorListCallback finds a top contributor.
        mRlMvpContainer.setVisibility(View.GONE);
        mIvFirst = (ImageView) findViewById(R.id.iv_first);
        this.loadHourListSwitch();
    }

    /**
     * The result is handled only in doOnNext; the DefaultSubscriber tagged with the caller string
     * just subscribes to the chain. Each call starts a new request.
     */
    public void loadHourListSwitch() {
        // This is a config request, and its answer can arrive after bindUser. onSwitchLoaded reads
        // RoomUserInfoDialog.this.user.id, so it expects a user to be bound by then.
        ServiceLocator.getInstance().getService(RawConfigService.class).reqConfig("0", "room_new_hour_list_switch", UserDialogSwitchModel.class).doOnNext((Action1<HttpResponse2>) response -> {
            onSwitchLoaded(response);
        }).subscribe(new DefaultSubscriber("RoomUserInfoDialog-->getSwitch"));
    }

    private void onSwitchLoaded(HttpResponse2 response) {
        // A null or unsuccessful response leaves mHourListSwitchOn as it was, false unless an
        // earlier response set it.
        if (response != null && response.isSuccess()) {
            UserDialogSwitchModel model = (UserDialogSwitchModel) response.getResultEntity();
            if (model != null) {
                // Only data == 1 turns the switch on; for example 0 or 2 both leave it off.
                mHourListSwitchOn = (model.data == 1);
                // The title is recomputed because it depends on the switch just loaded.
                updateTitle(RoomUserInfoDialog.this.user.id);
                // For the creator's own card with the switch on, the day-type gift list is
                // requested for the creator, and giftContributorCallback replaces the income with
                // that list's income.
                if (RoomUserInfoDialog.this.liveModel != null && RoomUserInfoDialog.this.liveModel.creator != null && RoomUserInfoDialog.this.liveModel.creator.id == RoomUserInfoDialog.this.user.id && mHourListSwitchOn) {
                    ContributeListApi.getContributeList(giftContributorCallback, RoomUserInfoDialog.this.liveModel.creator.id, 0, 0, RoomUserInfoDialog.this.user.id, "day").subscribe();
                }
            }
        }
    }

    @Override
    protected void onLoadStart() {
        // Only delegates; onDetachedFromWindow calls onLoadEnd so the base dialog can finish its
        // loading state.
        super.onLoadStart();
    }

    @Override
    protected void onLoadEnd() {
        super.onLoadEnd();
    }

    @Override
    public void onClick(View sender) {
        // The superclass handles its own views first; ids not matched below do nothing further
        // here.
        super.onClick(sender);
        int viewId = sender.getId();
        if (viewId == R.id.root_view) {
            return;
        } else if (viewId == R.id.user_portrait || viewId == R.id.btn_goto_home) {
            // A disabled go-home check comes before the user check, so both portrait and button
            // taps are dropped.
            if (gotoHomeDisabled) {
                return;
            }
            if (RoomUserInfoDialog.this.user == null) {
                return;
            }
            // dismiss itself posts IntHolder(0), so subscribers receive 2 and then 0 for this
            // action.
            EventBus.getDefault().post(new IntHolder(2));
            dismiss();

            // Navigation runs after dismiss, using the user id still held by the dialog.
            DMGT.gotoOtherUserHome((Context) RoomUserInfoDialog.this.activity, RoomUserInfoDialog.this.user.id);
        } else if (viewId == R.id.btn_reply) {
            // replyClickListener runs at once, before dismiss; userActionListener is called later
            // from the delayed runnable.
            if (replyClickListener != null) {
                replyClickListener.onReplyClick();
            }
            EventBus.getDefault().post(new IntHolder(1));
            // Cards opened from a have-fun room also post a RoomHaveFunEvent before closing.
            if (fromHaveFunRoom) {
                EventBus.getDefault().post(new RoomHaveFunEvent());
            }
            dismiss();
            // Dismiss first, then wait 500 ms before calling the reply listener, so the dialog is
            // gone before the reply action opens. The runnable reads userActionListener only when
            // it runs, so a listener cleared inside that window is skipped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (userActionListener != null) {
                        userActionListener.onReply(RoomUserInfoDialog.this.user);
                    }
                }
            }, 500);
        } else if (viewId == R.id.btn_follow) {
            toggleFollow();
        } else if (viewId == R.id.btn_private_chat) {
            // Same order as reply: IntHolder(3), then IntHolder(0) from dismiss, then
            // onPrivateChat after 500 ms if a listener is still set.
            EventBus.getDefault().post(new IntHolder(3));
            if (fromHaveFunRoom) {
                EventBus.getDefault().post(new RoomHaveFunEvent());
            }
            dismiss();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (userActionListener != null) {
                        userActionListener.onPrivateChat(RoomUserInfoDialog.this.user);
                    }
                }
            }, 500);
        } else if (viewId == R.id.img_report) {
            // This report entry may open the manage dialog instead, depending on the report
            // button's text; see onManageOrReport.
            onManageOrReport();
        } else if (viewId == R.id.img_report2) {
            // The second report entry always reports, whatever the report text.
            reportUser();
        } else if (viewId == R.id.manage_layout) {
            if (RoomUserInfoDialog.this.user == null) {
                return;
            }
            // The manage page URL is mRoomAddr with from=user, the shown user's id as live_uid,
            // and the current live token, or an empty token when there is no current live.
            RequestParams params = new RequestParams(mRoomAddr);
            params.addParam("from", "user");
            params.addParam("live_uid", RoomUserInfoDialog.this.user.id);
            params.addParam("token", (RoomManager.ins().currentLive == null ? "" : RoomManager.ins().currentLive.token));
            WebKitParam webKitParam = new WebKitParam(AppContext.getString(R.string.global_manage), params);
            DMGT.gotoWebKit(RoomUserInfoDialog.this.activity, webKitParam);
        } else if (viewId == R.id.label_whole) {
            // Taps on the same view within 1000 ms are dropped, so a double tap opens the label
            // page once.
            if (ClickUtils.isFastClick(1000L, sender)) {
                return;
            }
            // Without a network the card stays open and only a toast is shown.
            if (!Network.isNetworkAvailable(RoomUserInfoDialog.this.activity)) {
                ToastUtils.show(RoomUserInfoDialog.this.activity.getResources().getString(R.string.network_no_avaliable_sixin));
                return;
            }
            LabelTagActivity.start(RoomUserInfoDialog.this.activity, RoomUserInfoDialog.this.user, "dialog");
            dismiss();
        } else if (viewId == R.id.billBoardLayout) {
            // billBoardCard is set only by bindBillBoard for a discover_billboard card; before
            // that, taps on the board do nothing.
            if (billBoardCard != null && billBoardCard.link != null) {
                RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
                if (routerApi != null) {
                    routerApi.open(RoomUserInfoDialog.this.activity, billBoardCard.link, "web");
                }
            }
        } else if (viewId == R.id.txt_gain || viewId == R.id.tv_gain_title) {
            // Only the host's own card with the switch on opens the gold count dialog; in every
            // other case the tap does nothing.
            if (RoomUserInfoDialog.this.activity != null) {
                if (RoomUserInfoDialog.this.liveModel != null && RoomUserInfoDialog.this.liveModel.creator != null && RoomUserInfoDialog.this.liveModel.creator.id == RoomUserInfoDialog.this.user.id && mHourListSwitchOn) {
                    DMGT.showRoomGoldCountDialog(RoomUserInfoDialog.this.activity, RoomUserInfoDialog.this.user.id, "host_dialog");
                    dismiss();
                }
            }
        }
    }

    /**
     * The choice rests on the report button's text: onUserBound and bindUser set it to the report
     * string or the manage string, and only the manage text leads to ManageActionDialog.
     */
    private void onManageOrReport() {

        if (AppContext.getString(R.string.room_roomuser_report).equals(reportButton.getText())) {
            reportUser();
            return;
        }

        // Managing needs the live room and its creator; without them a manage tap does nothing.
        if (RoomUserInfoDialog.this.liveModel == null) {
            return;
        }

        if (RoomUserInfoDialog.this.user == null || RoomUserInfoDialog.this.liveModel.creator == null) {
            return;
        }

        // The dialog gets the room id, the creator's uid as the room owner, the shown user, and
        // this dialog.
        String roomId = RoomUserInfoDialog.this.liveModel.id;
        int uid = RoomUserInfoDialog.this.liveModel.creator.id;
        new ManageActionDialog(RoomUserInfoDialog.this.activity, roomId, uid, RoomUserInfoDialog.this.user, this);
    }

    /**
     * Reports need the room and creator; isMe is true when the shown user is the creator, for
     * example user 100 in a room created by 100.
     */
    private void reportUser() {
        if (RoomUserInfoDialog.this.user == null || RoomUserInfoDialog.this.liveModel == null || RoomUserInfoDialog.this.liveModel.creator == null) {
            return;
        }
        boolean isMe = RoomUserInfoDialog.this.user.id == RoomUserInfoDialog.this.liveModel.creator.id;
        showReportDialog(RoomUserInfoDialog.this.activity, isMe, RoomUserInfoDialog.this.user.id, RoomUserInfoDialog.this.liveModel.id);
    }

    /**
     * Passed to subscribe in bindUser; it keeps the last gold and point values in its own fields.
     */
    private Action1<HttpResponse2<UserAccountInOutResultModel>> inOutCallback = new Action1<HttpResponse2<UserAccountInOutResultModel>>() {
        @Override
        public void call(final HttpResponse2<UserAccountInOutResultModel> userResponse) {
            onInOutLoaded(userResponse);
        }

        public void onInOutLoaded(final HttpResponse2<UserAccountInOutResultModel> userResponse) {
            // A failed or null response shows zero for both gold and income.
            if (userResponse == null || !userResponse.isSuccess()) {
                this.applyEmptyInOut(userResponse);
                return;
            }

            this.applyInOut(userResponse);
        }

        // Overwritten by each response; only the display setters read them.
        private int gold;
        private int point;

        private void applyInOut(final HttpResponse2<UserAccountInOutResultModel> userResponse) {
            UserAccountInOutResultModel model = userResponse.getResultEntity();
            // A success with no model or no inout still shows zeros.
            if (model == null || model.inout == null) {
                gold = 0;
                point = 0;
            } else {
                gold = model.inout.gold;
                point = model.inout.point;
            }

            // Gold spent is shown for every user.
            setGoldCount(gold);

            // The host's own income comes from the daily list when the switch is on
            if (RoomUserInfoDialog.this.liveModel != null && RoomUserInfoDialog.this.liveModel.creator != null && RoomUserInfoDialog.this.liveModel.creator.id == RoomUserInfoDialog.this.user.id && mHourListSwitchOn) {

            } else {
                // Point income is shown unless this is the creator's own card with the switch on;
                // in that case the day list in GiftContributorCallback supplies the income.
                setIncome(point);
            }
        }

        // The card always shows zero here; the stored fields are reset only when the failed
        // response carries no usable model.
        private void applyEmptyInOut(final HttpResponse2<UserAccountInOutResultModel> userResponse) {
            UserAccountInOutResultModel model = userResponse != null ? userResponse.getResultEntity() : null;
            if (model == null || model.inout == null) {
                gold = 0;
                point = 0;
            }
            setGoldCount(0);
            setIncome(0);
        }
    };

    /**
     * Set when the all-time list reports open_all; read by isMonthRankOpen and used to choose the
     * month badge.
     */
    private boolean monthRankOpen = false;
    /**
     * The first discover_billboard card; its link is opened when the billboard row is tapped.
     */
    private BillBoardCardModel.CardsBean billBoardCard;
    /**
     * Holds the user and list type so one class handles both the all-time request and the month
     * request it may start.
     */
    private class ContributorListCallback implements HttpCallback {

        private UserModel user;
        private String type;

        @Override
        public void onSuccess(final HttpResponse response) {
            this.onContributorLoaded((HttpResponse2<GiftContributorListModel>) response);
        }

        @Override
        public void onFail(final int response, final String id) {

        }


        public ContributorListCallback(UserModel user, String type) {
            this.user = user;
            this.type = type;
        }

        public void onContributorLoaded(final HttpResponse2<GiftContributorListModel> userResponse) {
            // A missing response or entity leaves the MVP container hidden.
            if (userResponse == null || userResponse.getResultEntity() == null) {
                return;
            }

            GiftContributorListModel contributeList = userResponse.getResultEntity();

            if (contributeList == null || contributeList.dm_error != 0) {
                return;
            }

            // An empty list means no top contributor, so nothing is shown.
            if (contributeList.contributions == null || contributeList.contributions.isEmpty()) {
                return;
            }

            // The all-time list is open: show the monthly list instead
            if ("all".equals(type) && contributeList.open_all == 1) {
                // The flag is set before the month request, so the month response picks the month
                // badge. For example, an all list with open_all 1 leads to a month request, and
                // its first entry is shown with month_rank_top.
                monthRankOpen = true;
                // The logged-in uid is sent along with the target user id.
                int loginUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                ContributeListApi.getContributeList(new ContributorListCallback(user, "month"), user.id, 0, 1, loginUid, "month").subscribe();
                return;
            }

            // Only the first contribution, the top contributor, is displayed.
            GiftContributorModel gift = contributeList.contributions.get(0);
            // A hidden contributor (hide == 1) shows the secret icon in place of the first-place
            // icon and portrait.
            if (gift.hide == 1) {
                mIvSecret.setVisibility(View.VISIBLE);
                mIvFirst.setVisibility(View.GONE);
                mvpPortrait.setVisibility(View.GONE);
            } else {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecret.setVisibility(View.GONE);
                mvpPortrait.setVisibility(View.VISIBLE);

                // The portrait is loaded only when the contributor user and portrait exist;
                // otherwise the view is visible but not loaded here.
                if (gift.user != null && gift.user.portrait != null) {
                    loadPortrait(gift.user.portrait, mvpPortrait);
                }
            }

            mRlMvpContainer.setVisibility(View.VISIBLE);
            // Container taps go to this dialog's onClick.
            mRlMvpContainer.setOnClickListener(RoomUserInfoDialog.this);
            // Month ranking uses its own badge; the all-time list uses the first-place head icon.
            if (monthRankOpen) {
                mIvFirst.setImageResource(R.drawable.month_rank_top);
            } else {
                mIvFirst.setImageResource(R.drawable.head_first_icon);
            }
        }
    }

    @Override
    public boolean isMonthRankOpen() {
        return monthRankOpen;
    }

    /**
     * Handles the creator's day list requested in onSwitchLoaded; failures are ignored.
     */
    private class GiftContributorCallback implements HttpCallback {
        @Override
        public void onSuccess(final HttpResponse response) {
            this.onGiftListLoaded((HttpResponse2<GiftContributorListModel>) response);
        }

        @Override
        public void onFail(final int response, final String id) {

        }

        public void onGiftListLoaded(final HttpResponse2<GiftContributorListModel> userResponse) {
            if (userResponse == null || userResponse.getResultEntity() == null) {
                return;
            }
            GiftContributorListModel contributedList = userResponse.getResultEntity();
            // The list's income replaces whatever inOutCallback showed, and the gain text takes
            // the same orange as the host title.
            setIncome(contributedList.income);
            mTxtGain.setTextColor(Color.parseColor("#FD8018"));
        }
    }


    /**
     * One shared instance serves every day-list request.
     */
    private GiftContributorCallback giftContributorCallback = new GiftContributorCallback();

    /** A card without the action buttons and the report entry. */
    private boolean mSimpleMode;

    @Override
    public void bindUser(UserModel user, boolean isFollowed, AccountStateListener lis, String source) {
        super.bindUser(user, isFollowed, lis, source);
        labelView.setUser(RoomUserInfoDialog.this.user);
        // Simple mode hides the button container, reply and private-chat rows, the follow row and
        // the report entry.
        if (mSimpleMode) {
            hideButtonsContainer();
            hideReplyButton();
            hideButtons();
            mRootButton.setVisibility(View.GONE);
            setReportVisible(false);

        }

        // In the live-record screen, liveModel is replaced with the recorded live, and the report
        // text is set when that live has a creator.
        if (AppUtils2.isLiveRecordDialogShowing(RoomUserInfoDialog.this.activity)) {
            if (mSimpleMode) {
                setReportVisible(false);
            } else {
                setReportVisible(true);
            }
            RoomUserInfoDialog.this.liveModel = AppUtils2.getLiveRecordModel((LiveRecordActivity) RoomUserInfoDialog.this.activity);
            UserModel model = RoomUserInfoDialog.this.liveModel != null ? RoomUserInfoDialog.this.liveModel.creator : null;
            if (model != null) {
                setReportText(AppContext.getString(R.string.room_roomuser_report));
            }
        }

        if (user == null) {
            return;
        }

        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);

        RelationNumReqParam relationNumParam = new RelationNumReqParam();
        relationNumParam.id = user.id;
        // The follow and fan counts come back through relationNumCallback.
        service.getRelationNum(relationNumParam, relationNumCallback).subscribe();

        RequestUserRelationParams relationParam = new RequestUserRelationParams();
        relationParam.id = String.valueOf(user.id);
        // The follow relation comes back through relationCallback and restyles the follow button.
        service.loadUserRelation(relationParam, relationCallback);

        // Gold spent and income come back through inOutCallback.
        UserInOutApi.getUserStatisticInOut(user.id).subscribe(inOutCallback);


        int loginUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // The all-time contributor list; it may chain a month request.
        ContributeListApi.getContributeList(new ContributorListCallback(user, "all"), user.id, 0, 1, loginUid, "all").subscribe();

        // Operator auth decides whether the manage row appears.
        LiveNetManager.getOperAuth(liveAuthCallback).subscribe();

        // The creator id is sent when a room is known; otherwise 0 is passed.
        if (RoomUserInfoDialog.this.liveModel != null && RoomUserInfoDialog.this.liveModel.creator != null) {
            UserRankApi.getBillVipBoardCard(user.id, RoomUserInfoDialog.this.liveModel.creator.id).subscribe(billBoardCallback);
        } else {
            UserRankApi.getBillVipBoardCard(user.id, 0).subscribe(billBoardCallback);
        }

        // True when the shown user is the room creator or isAnchorCard says so, but only when
        // user, live and creator are all present.
        boolean isHost = (RoomUserInfoDialog.this.user != null && RoomUserInfoDialog.this.liveModel != null && RoomUserInfoDialog.this.liveModel.creator != null && (RoomUserInfoDialog.this.user.id == RoomUserInfoDialog.this.liveModel.creator.id || isAnchorCard()));

        // Report reasons are stored only when the response succeeds; failures leave reportReasonModel
        // unchanged.
        LiveNetManager.getReportReasons(isHost ? "1" : "0")
                .filter(new Func1<HttpResponse2<ReportReasonModel>, Boolean>() {
                    // Used by filter so that only successful responses reach doOnNext.
                    public Boolean isSuccess(final HttpResponse2<ReportReasonModel> userResponse) {
                        return userResponse != null && userResponse.isSuccess();
                    }

                    @Override
                    public Boolean call(final HttpResponse2<ReportReasonModel> httpResponse2) {
                        return this.isSuccess(httpResponse2);
                    }
                })
                .doOnNext(new Action1() {
                    @Override
                    public void call(final Object response) {
                        this.onReportReasonLoaded((HttpResponse2<ReportReasonModel>) response);
                    }

                    public void onReportReasonLoaded(final HttpResponse2<ReportReasonModel> userResponse) {
                        // Stored for use by the report flow; a later success replaces it.
                        reportReasonModel = userResponse.getResultEntity();
                    }
                }).subscribe(new DefaultSubscriber("RoomUserInfoDialog initUserModel()"));

        // Distance is requested last; requestDistance skips the logged-in user.
        requestDistance();

    }

    /**
     * This reads RoomManager's current live, not RoomUserInfoDialog.this.liveModel. In the live-record screen the two can
     * differ.
     */
    private void updateTitle(int uid) {
        LiveModel liveModel = RoomManager.ins().currentLive;
        // Host with switch on: the host title in orange plus the orange backing view. Otherwise
        // the income title is used and the backing view is hidden.
        if (liveModel != null && liveModel.creator != null && uid == liveModel.creator.id && mHourListSwitchOn) {
            mTvGainTitle.setText("今日榜单");
            mTvGainTitle.setTextColor(Color.parseColor("#FD8018"));
            backOrangeView.setVisibility(View.VISIBLE);
        } else {
            mTvGainTitle.setText("收入映币");
            backOrangeView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the billboard and privilege rows; a failed response hides both rows.
     */
    private Action1<HttpResponse2<BillBoardCardModel>> billBoardCallback = new Action1<HttpResponse2<BillBoardCardModel>>() {
        @Override
        public void call(HttpResponse2<BillBoardCardModel> userResponse) {
            onBillBoardLoaded(userResponse);
        }

        public void onBillBoardLoaded(final HttpResponse2<BillBoardCardModel> userResponse) {
            // Only failure hides the rows; a success with empty lists leaves them as the layout
            // set them.
            if (userResponse == null || !userResponse.isSuccess()) {
                this.hideBillBoard();
                return;
            }

            this.applyBillBoard(userResponse);
        }

        private void applyBillBoard(final HttpResponse2<BillBoardCardModel> userResponse) {
            BillBoardCardModel billBoardModel = userResponse.getResultEntity();
            if (billBoardModel != null) {
                // The cards and privileges lists are bound independently, so either row can appear
                // alone.
                if ((billBoardModel.cards != null && billBoardModel.cards.size() > 0)) {
                    List<BillBoardCardModel.CardsBean> billBoardList = billBoardModel.cards;
                    bindBillBoard(billBoardList);
                }
                if ((billBoardModel.privileges != null && billBoardModel.privileges.size() > 0)) {
                    List<BillBoardCardModel.CardsBean> privileges = billBoardModel.privileges;
                    bindVipBoard(privileges);
                }
            }
        }

        private void hideBillBoard() {
            billBoardView.setVisibility(View.GONE);
            vipBoardView.setVisibility(View.GONE);
        }

    };

    /**
     * Only the first card is used, and only when its entry_type is discover_billboard.
     */
    private void bindBillBoard(List<BillBoardCardModel.CardsBean> cards) {
        if (cards.size() >= 1) {
            if (cards.get(0) != null) {
                BillBoardCardModel.CardsBean cardInfo = cards.get(0);
                if (TextUtils.isEmpty(cardInfo.entry_type) || !"discover_billboard".equals(cardInfo.entry_type))
                    return;
                // The card is stored even when hidden, so a billboard tap can still open its link.
                billBoardCard = cardInfo;
                if (billBoardCard.hide == 0) {
                    billBoardView.setVisibility(View.VISIBLE);
                    // The rank is shown one-based: rank 0 displays as 1.
                    billBoardNumText.setText((billBoardCard.rank + 1) + "");
                    billBoardTitleText.setText(billBoardCard.title);
                    billBoardSubTitleText.setText(billBoardCard.sub_title);
                    String userInfo = "";
                    // The user's portrait and nick are sent as URL-encoded UTF-8 JSON; if encoding
                    // throws, user_info is appended with an empty value.
                    try {
                        JSONObject userJson = new JSONObject();
                        userJson.put("portrait", RoomUserInfoDialog.this.user.portrait);
                        userJson.put("nick", RoomUserInfoDialog.this.user.nick);
                        userInfo = URLEncoder.encode(userJson.toString(), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The tap in onClick opens this extended link.
                    billBoardCard.link = billBoardCard.link + "&user_info=" + userInfo;
                }
            }

        }
    }


    /**
     * Only the first privilege entry with entry_type privilege_aggregation and hide == 0 is shown,
     * with num as its number.
     */
    private void bindVipBoard(List<BillBoardCardModel.CardsBean> cards) {
        if (cards.size() >= 1) {
            if (cards.get(0) != null) {
                BillBoardCardModel.CardsBean cardInfo = cards.get(0);
                if (TextUtils.isEmpty(cardInfo.entry_type)) return;
                if ("privilege_aggregation".equals(cardInfo.entry_type)) {
                    if (cardInfo.hide == 0) {
                        vipBoardView.setVisibility(View.VISIBLE);
                        vipBoardNumText.setText(String.valueOf(cardInfo.num));
                        vipBoardTitleText.setText(cardInfo.title);
                        // Without a link the row is shown but gets no click listener.
                        if (TextUtils.isEmpty(cardInfo.link)) return;
                        // Link L becomes L + "&aid=7&live_uid=9" for user 7 in a room created by
                        // 9, or just L + "&aid=7" when no room is known.
                        vipBoardView.setOnClickListener(view -> {
                            String link;
                            if (RoomUserInfoDialog.this.liveModel != null && RoomUserInfoDialog.this.liveModel.creator != null) {
                                link = cardInfo.link + "&aid=" + RoomUserInfoDialog.this.user.id + "&live_uid=" + RoomUserInfoDialog.this.liveModel.creator.id;
                            } else {
                                link = cardInfo.link + "&aid=" + RoomUserInfoDialog.this.user.id;
                            }
                            RouterApi api = ServiceLocator.getInstance().getService(RouterApi.class);
                            if (api != null) {
                                // Inside the lambda this is the dialog, so its runtime class name
                                // is passed as the source.
                                api.open(getContext(), link, this.getClass().getName());
                            }
                            // The privilege tap is tracked after the open attempt, even when
                            // RouterApi is unavailable.
                            RoomTracker.track(new TrackLiveUserCardPrivilege());
                        });


                    }
                }
            }

        }
    }

    /**
     * On success it updates the user's relation, derives isFollowing from it and restyles the
     * follow button; errors are ignored.
     */
    private UserRelationListener relationCallback = new UserRelationListener() {
        @Override
        public void onRelationLoaded(final UserRelationModel response) {

            if (response == null || response.dm_error != 0) {
                return;
            }
            // The dialog's user can be cleared before the response arrives, so it is checked
            // again.
            if (RoomUserInfoDialog.this.user == null) {
                return;
            }
            RoomUserInfoDialog.this.user.relation = response.relation;
            RoomUserInfoDialog.this.user.isFollowing = AppUtils2.isFollowing(RoomUserInfoDialog.this.user.relation);
            AppUtils2.applyFollowStyle(followButton, RoomUserInfoDialog.this.user.relation);
        }

        @Override
        public void onRelationError(final int response, final String id) {

        }
    };

    /**
     * Sets the follow and fan counts; failures keep the zero placeholders.
     */
    private HttpCallback<HttpResponse2<UserNumrelationsModel>> relationNumCallback = new HttpCallback() {
        @Override
        public void onSuccess(final HttpResponse response) {
            this.onRelationNumLoaded((HttpResponse2<UserNumrelationsModel>) response);
        }

        @Override
        public void onFail(final int response, final String id) {

        }

        public void onRelationNumLoaded(final HttpResponse2<UserNumrelationsModel> userResponse) {
            final UserNumrelationsModel relations = userResponse.getResultEntity();
            if (relations == null) {
                return;
            }
            // The counts are posted to handler instead of being set directly in the callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // num_followings feeds the follows text and num_followers feeds the fans text.
                    setFollowCount(relations.num_followings);
                    setFansCount(relations.num_followers);
                }
            });
        }
    };

    @Override
    public void hideReplyButton() {
        // mButtons is the reply row.
        mButtons.setVisibility(View.GONE);
    }

    @Override
    public void showPrivateChat() {
        // mRoot is the private-chat row.
        mRoot.setVisibility(View.VISIBLE);
    }

    public void hideButtons() {
        // Hides both the private-chat and reply rows, leaving follow and go-home as they are.
        mRoot.setVisibility(View.GONE);
        mButtons.setVisibility(View.GONE);
    }

    public void hidePrivateChat() {
        mRoot.setVisibility(View.GONE);
    }

    public void hideButtonsContainer() {
        // The container view may be missing from the layout, hence the null check.
        if (mButtonsContainer != null) {
            mButtonsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_userinfo;
    }

    @Override
    protected void onUserBound(final UserModel user) {

        if (mSimpleMode) {
            setReportVisible(false);
        } else {
            setReportVisible(true);
        }
        AppUtils2.applyFollowStyle(followButton, user.relation);
        manageView.setVisibility(View.GONE);

        UserModel model = null;
        // The live-record screen always hides reply and uses the recorded live; it shows the
        // report entry with report text when that live has a creator.
        if (AppUtils2.isLiveRecordDialogShowing(RoomUserInfoDialog.this.activity)) {
            hideReplyButton();

            RoomUserInfoDialog.this.liveModel = AppUtils2.getLiveRecordModel((LiveRecordActivity) RoomUserInfoDialog.this.activity);
            model = RoomUserInfoDialog.this.liveModel != null ? RoomUserInfoDialog.this.liveModel.creator : null;
            if (model != null && !mSimpleMode) {
                setReportVisible(true);
                setReportText(AppContext.getString(R.string.room_roomuser_report));
                updateButtons();
            }
        } else {
            // Inside a room, audio-club and multi-4-video rooms grant manage rights to admins or
            // super users, while other rooms use isPrivileged. The manage text makes img_report
            // open ManageActionDialog, and manageView appears only outside simple mode.
            RoomUserInfoDialog.this.liveModel = RoomManager.ins().currentLive;
            boolean isAudio = false;
            if (RoomUserInfoDialog.this.liveModel != null) {
                model = RoomUserInfoDialog.this.liveModel.creator;
                isAudio = RoomUserInfoDialog.this.liveModel.isAudioClub() || RoomUserInfoDialog.this.liveModel.isMulti4Video();
            }
            if (isAudio) {
                if (AdminManager.getInstance().isAdmin() || ForbidChatState.getInstance().isSuper()) {
                    setReportText(AppContext.getString(R.string.room_roomuser_manage));
                    if (!mSimpleMode) {
                        manageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    setReportText(AppContext.getString(R.string.room_roomuser_report));
                }
            } else {
                if (ForbidChatState.getInstance().isPrivileged()) {
                    setReportText(AppContext.getString(R.string.room_roomuser_manage));
                    if (!mSimpleMode) {
                        manageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    setReportText(AppContext.getString(R.string.room_roomuser_report));
                }
            }
        }
    }

    @Override
    protected void setNotFromRoom(AccountStateListener lis) {
        setReportVisible(false);
        updateButtons();
        accountStateListener = lis;
        hideReplyButton();
    }

    /** The go-home row follows gotoHomeDisabled, so a disabled go-home tap has no button to show. */
    private void updateButtons() {
        mGotoHomeRoot.setVisibility(gotoHomeDisabled ? View.GONE : View.VISIBLE);
    }

    private void setFollowCount(int followsCount) {
        // Each count setter formats the number with formatCountWithWan, inserts it into its string
        // resource, and applies the span styling to its text view.
        String videos = AppUtils2.formatCountWithWan(followsCount, 1);
        videos = AppContext.getString(R.string.userinfo_follows, videos);
        AppUtils2.setTextWithWanSpan(videos, mTxtFollows);
    }

    private void setGoldCount(int gold) {
        String goldStr = AppUtils2.formatCountWithWan(gold, 1);
        goldStr = AppContext.getString(R.string.userinfo_out_gold, goldStr);
        AppUtils2.setTextWithWanSpan(goldStr, mTxtOutGold);


    }

    private void setIncome(int count) {
        String incomeStr = AppUtils2.formatCountWithWan(count, 1);
        incomeStr = AppContext.getString(R.string.userinfo_gain, incomeStr);
        AppUtils2.setTextWithWanSpan(incomeStr, mTxtGain);
    }

    private void setFansCount(int fans) {
        String fansStr = AppUtils2.formatCountWithWan(fans, 1);
        fansStr = AppContext.getString(R.string.userinfo_fans, fansStr);
        AppUtils2.setTextWithWanSpan(fansStr, mTxtFans);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        accountStateListener = null;
        onLoadEnd();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // greenrobot EventBus rejects registering the same subscriber twice, so a repeated attach
        // checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss, including those in onClick, posts IntHolder(0) after the dialog closes.
        super.dismiss();
        EventBus.getDefault().post(new IntHolder(0));
    }

    /**
     * The request is skipped when the shown user is the logged-in user. A null RoomUserInfoDialog.this.user fails the
     * self check and is then read, so a user must be bound first.
     */
    private void requestDistance() {
        // The last known location is sent as latitude and longitude strings.
        String lat = LocationManager.getInstance().getLastLocation().latitude;
        String lon = LocationManager.getInstance().getLastLocation().longitude;

        // The logged-in user's own card never requests a distance.
        if (!isSelfUser(RoomUserInfoDialog.this.user)) {
            PrivateManager.getTargetDistance(String.valueOf(RoomUserInfoDialog.this.user.id), lat, lon, distanceCallback).subscribe();
        }
    }

    /**
     * Fills the distance text; failures are ignored.
     */
    private HttpCallback<HttpResponse2<TargetDistanceModel>> distanceCallback = new HttpCallback() {
        @Override
        public void onSuccess(final HttpResponse response) {
            this.onDistanceLoaded((HttpResponse2<TargetDistanceModel>) response);
        }

        @Override
        public void onFail(final int response, final String id) {

        }

        public void onDistanceLoaded(final HttpResponse2<TargetDistanceModel> userResponse) {
            TargetDistanceModel model = userResponse.getResultEntity();
            if (model == null || model.info == null) {
                return;
            }

            DistanceInfo distanceInfo = model.info;
            // Status 0 leaves the distance text unchanged; any other status shows the returned
            // distance string.
            if (distanceInfo.status != 0) {
                mTvDistance.setText(distanceInfo.distance);
            }
        }
    };

    /**
     * A null user is never treated as the logged-in user; otherwise ids are compared with the
     * login service uid.
     */
    private boolean isSelfUser(UserModel user) {
        if (user == null) {
            return false;
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        if (user.id == uid) {
            return true;
        }
        return false;
    }
}
