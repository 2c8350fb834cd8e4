/*
 * Shows a user's card in a live room: follow, fan and contribution counts, coin balance, ranking
 * and privilege cards, labels and action buttons. bindUser starts the network requests. Their
 * callbacks post count updates to a shared handler, or hold them in pendingActions while the
 * friends panel is open and replay them after it collapses. Tapping a count captures the layout
 * once, grows the card while sliding its content up, then shows a FriendsDialog whose page changes
 * move this card's tab pointer. A remote switch turns the creator's own contribution slot into a
 * day list, and blacklist results arrive as event-bus events while the window is attached.
 */
package com.quavatro.cyvozo.business.room.userinfo.dialog;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.view.ManageActionDialog;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.roomhavefun.event.RoomHaveFunEvent;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.userinfo.friends.FriendsDialog;
import com.quavatro.cyvozo.business.room.userinfo.model.UserDialogSwitchModel;
import com.quavatro.cyvozo.business.user.account.listener.AccountStateListener;
import com.quavatro.cyvozo.business.user.account.model.UserInOutApi;
import com.quavatro.cyvozo.business.user.account.model.UserRankApi;
import com.quavatro.cyvozo.business.user.account.model.entity.CreatorRoomLabelModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.component.api.BlacklistService;
import com.quavatro.cyvozo.component.api.entity.BillBoardCardModel;
import com.quavatro.cyvozo.component.api.entity.RootBlackStateModel;
import com.quavatro.cyvozo.component.api.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.component.api.entity.UserRelationState;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.legacy.business.api.entity.ReportReasonModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.mechanism.event.BlackStateEvent;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeE;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveUserCardPrivilege;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.newcontributor.domain.ContributeListApi;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.user.label.model.LabelApi;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.RelationNumReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountInOutResultModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Implements the ViewPager page listener because bindUser registers this instance on the
 * FriendsDialog. Swipes inside the friends panel therefore move the pointer under the matching
 * count on this card and trigger page loading.
 */
public class MyRoomUserInfoDialog extends RoomUserInfoBaseDialog implements ViewPager.OnPageChangeListener {
    private static final String TAG = "MyRoomUserInfoDialog";
    /**
     * One handler is shared by every instance and created when the class initialises. Deferred
     * view updates, the 500 ms delayed actions and the two-step expand and collapse sequences all
     * post to it, in FIFO order.
     */
    private static Handler handler = new Handler();
    private RelativeLayout clickView;
    private FrameLayout rootView;
    private View infoContainer;
    private View accountInoutBottom;
    /**
     * Created anew in bindUser for each bound user. The follows, fans and contributors branches of
     * onClick and both animation paths dereference it, so they depend on bindUser having run
     * first.
     */
    private FriendsDialog myroomDialog;
    private LiveModel liveModel;
    private Typeface typeface;
    private View billBoardLayout;
    private TextView billBoardNum;
    private TextView billBoardTitle;
    private TextView billBoardSubTitle;
    private View vipBoardLayout;
    private TextView vipBoardNum;
    private TextView vipBoardTitle;
    /**
     * Kept after handleBillBoard accepts a card. Its link has a user_info query parameter appended
     * at that point.
     */
    private BillBoardCardModel.CardsBean billBoardCard;
    private TextView txtFansTitle;
    private TextView txtAccount;
    private FrameLayout userInfoBottomRoot;
    private LinearLayout buttonContainer;
    private RelativeLayout friendsContainer;
    private View btnFollows;
    private TextView txtFollows;
    private View btnFans;
    private TextView txtFans;
    private View btnContributors;
    private TextView txtContributors;
    private TextView mTvGainTitle;
    private View back_orange;
    private View indicator;
    private ImageView imgFollowsPointer;
    private ImageView imgFansPointer;
    private ImageView imgContributorsPointer;
    private View operContainer;
    private View spacePrivateChat;
    private Button btnPrivateChat;
    private View spaceReply;
    private Button btnReply;
    private View spaceHome;
    private Button btnHome;
    private AccountStateListener userAccount;
    /**
     * Geometry snapshot taken by captureLayout before the first expansion. Every animation frame
     * offsets from these fixed values rather than from the views' current positions, so a collapse
     * that reaches fraction 0 puts the views back exactly where they were captured.
     */
    private int rootHeight = 0;
    private int rootTop = 0;
    private int rootBottom = 0;
    private int heightDelta = 0;
    private int infoBottom = 0;
    private int infoOffset = 0;
    private int infoHeight = 0;
    private int infoTop = 0;
    private int userInfoOffset = 0;
    private int userInfoTop = 0;
    private int friendsTop = 0;
    /**
     * Guards captureLayout so the snapshot is taken once per dialog. Later expansions reuse the
     * first values, even if the layout has changed since.
     */
    private boolean layoutCaptured = false;
    // UI updates deferred while the friends panel is expanded or animating
    private ArrayList<Runnable> pendingActions = new ArrayList<>();
    /**
     * Written both by the blacklist-state query in bindUser and by BlackStateEvent results
     * delivered while the dialog is attached.
     */
    private boolean isBlacklisted = false;
    /**
     * True when the config key room_new_hour_list_switch returns data 1. Combined with the shown
     * user being the current live's creator, it switches the contributions slot to the day list
     * and redirects its tap to the gold-count dialog.
     */
    private boolean hourListSwitchOn = false;
    /**
     * Set only through setExpanded. While it is true, the count callbacks queue their runnables in
     * pendingActions instead of posting them.
     */
    private boolean isExpanded = false;
    private boolean isAnimating = false;
    /**
     * Copies a successful relation result onto the bound user, recomputes isFollowing from it and
     * restyles the follow button. Responses with a nonzero dm_error and error callbacks change
     * nothing.
     */
    private UserRelationListener relationCallback = new UserRelationListener() {
        @Override
        public void onRelationLoaded(UserRelationModel userRelationModel) {
            if (userRelationModel != null && userRelationModel.dm_error == 0) {
                // The response is asynchronous and may arrive when no user is bound. Writing to a
                // null user would throw, so the result is dropped instead.
                if (MyRoomUserInfoDialog.this.user == null) {
                    return;
                }
                MyRoomUserInfoDialog.this.user.relation = userRelationModel.relation;
                MyRoomUserInfoDialog.this.user.isFollowing = AppUtils2.isFollowing(MyRoomUserInfoDialog.this.user.relation);
                AppUtils2.applyFollowStyle(MyRoomUserInfoDialog.this.followButton, MyRoomUserInfoDialog.this.user.relation);
            }
        }

        @Override
        public void onRelationError(int code, String message) {
        }
    };
    /**
     * Splits one response into two cards. The first list feeds the ranking card and the privileges
     * list feeds the VIP card. An empty or missing list leaves its layout unchanged.
     */
    private Action1<HttpResponse2<BillBoardCardModel>> billBoardCallback = new Action1<HttpResponse2<BillBoardCardModel>>() {
        public void onResult(HttpResponse2<BillBoardCardModel> httpResponse2) {
            if (httpResponse2 != null && httpResponse2.isSuccess()) {
                if (httpResponse2.getResultEntity() != null) {
                    if (httpResponse2.getResultEntity().cards != null && httpResponse2.getResultEntity().cards.size() > 0) {
                        MyRoomUserInfoDialog.this.handleBillBoard(httpResponse2.getResultEntity().cards);
                    }
                    if (httpResponse2.getResultEntity().privileges != null && httpResponse2.getResultEntity().privileges.size() > 0) {
                        MyRoomUserInfoDialog.this.handlePrivilegeBoard(httpResponse2.getResultEntity().privileges);
                        return;
                    }
                    return;
                }
                return;
            }
            // Reached only for a null or unsuccessful response, which hides both cards. A
            // successful response with a null entity returns earlier and leaves them untouched.
            MyRoomUserInfoDialog.this.billBoardLayout.setVisibility(View.GONE);
            MyRoomUserInfoDialog.this.vipBoardLayout.setVisibility(View.GONE);
        }

        @Override
        public void call(HttpResponse2<BillBoardCardModel> httpResponse2) {
            onResult(httpResponse2);
        }
    };
    /**
     * Reads the blacklist state of the bound user into isBlacklisted. Failures are ignored, and
     * the flag keeps its previous value.
     */
    private HttpCallback blackStateCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse httpResponse) {
            // HttpCallback is used here as a raw type, so the response must be cast to the typed
            // HttpResponse2 before its entity can be read.
            handleBlackState((HttpResponse2) httpResponse);
        }

        public void handleBlackState(HttpResponse2<RootBlackStateModel> httpResponse2) {
            if (httpResponse2 == null) {
                return;
            }
            RootBlackStateModel model = httpResponse2.getResultEntity();
            if (model == null || model.dm_error != 0 || model.getUser() == null) {
                return;
            }
            // queryBlackState is called with a single uid in bindUser, so only the first entry of
            // the returned list is consulted.
            ArrayList<UserRelationState> users = (ArrayList) model.getUser();
            if (CollectionUtils.isEmpty(users)) {
                return;
            }
            MyRoomUserInfoDialog.this.isBlacklisted = users.get(0).isMutualOrDefriended();
        }

        @Override
        public void onFail(int code, String msg) {
        }
    };
    /**
     * Receives the day contribution list that handleSwitchConfig requests for the creator's own
     * card.
     */
    private GiftContributorCallback contributeListCallback = new GiftContributorCallback();
    /**
     * Handles the contribution request made in bindUser. On success with a non-empty list, it
     * shows the first contributor's portrait in mvpPortrait together with firstImage.
     */
    private Action1<HttpResponse2<GiftContributorListModel>> givingContributorCallback = new Action1<HttpResponse2<GiftContributorListModel>>() {
        public void onResult(HttpResponse2<GiftContributorListModel> httpResponse2) {
            if (httpResponse2 != null && httpResponse2.isSuccess()) {
                handleGiftContributorList(httpResponse2);
            } else {
                onFailure(httpResponse2);
            }
        }

        private void handleGiftContributorList(HttpResponse2<GiftContributorListModel> httpResponse2) {
            final GiftContributorListModel model = httpResponse2.getResultEntity();
            if (model != null && model.dm_error == 0) {
                if (model.contributions == null || model.contributions.isEmpty()) {
                    return;
                }
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        // The first contribution is read without null checks on its user. If that
                        // lookup or the portrait load throws, the exception is printed, and the
                        // two views stay as they were.
                        try {
                            MyRoomUserInfoDialog.this.loadPortrait(model.contributions.get(0).user.portrait, MyRoomUserInfoDialog.this.mvpPortrait);
                            MyRoomUserInfoDialog.this.mvpPortrait.setVisibility(View.VISIBLE);
                            MyRoomUserInfoDialog.this.firstImage.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The update waits in pendingActions while the panel is expanded, and
                // runPendingActions releases it after collapse. Otherwise it is posted to the
                // shared handler, so the view change runs there rather than on the callback's
                // thread.
                if (MyRoomUserInfoDialog.this.isAnimating || MyRoomUserInfoDialog.this.isExpanded) {
                    MyRoomUserInfoDialog.this.pendingActions.add(action);
                } else {
                    MyRoomUserInfoDialog.handler.post(action);
                }
            }
        }

        private void onFailure(HttpResponse2<GiftContributorListModel> httpResponse2) {
        }

        @Override
        public void call(HttpResponse2<GiftContributorListModel> httpResponse2) {
            onResult(httpResponse2);
        }
    };
    /**
     * Fills the coin balance from the in/out statistics. It fills the contribution count too,
     * unless the card belongs to the creator with the switch on.
     */
    private Action1<HttpResponse2<UserAccountInOutResultModel>> callbackAccountInOutResult = new Action1<HttpResponse2<UserAccountInOutResultModel>>() {
        public void onResult(HttpResponse2<UserAccountInOutResultModel> httpResponse2) {
            if (httpResponse2 != null && httpResponse2.isSuccess()) {
                handleAccountInOut(httpResponse2);
            } else {
                onFailure(httpResponse2);
            }
        }

        private void handleAccountInOut(HttpResponse2<UserAccountInOutResultModel> httpResponse2) {
            final UserAccountInOutResultModel model = httpResponse2.getResultEntity();
            if (model == null || model.inout == null) {
                return;
            }
            final int point = model.inout.point;
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    MyRoomUserInfoDialog.this.setGoldCount(model.inout.gold);
                    // The point count is written when a live with a creator exists and the creator
                    // is not the shown user, or when the switch is off. Example: creator 5, user
                    // 5, switch on gives false, so the slot is left to the day-list income. With
                    // no live and the switch on, the result is also false.
                    if ((MyRoomUserInfoDialog.this.liveModel != null && MyRoomUserInfoDialog.this.liveModel.creator != null && MyRoomUserInfoDialog.this.liveModel.creator.id != MyRoomUserInfoDialog.this.user.id) || !MyRoomUserInfoDialog.this.hourListSwitchOn) {
                        MyRoomUserInfoDialog.this.setContributionCount(point);
                    }
                }
            };
            if (MyRoomUserInfoDialog.this.isAnimating || MyRoomUserInfoDialog.this.isExpanded) {
                MyRoomUserInfoDialog.this.pendingActions.add(action);
            } else {
                MyRoomUserInfoDialog.handler.post(action);
            }
        }

        private void onFailure(HttpResponse2<UserAccountInOutResultModel> httpResponse2) {
        }

        @Override
        public void call(HttpResponse2<UserAccountInOutResultModel> httpResponse2) {
            onResult(httpResponse2);
        }
    };
    /**
     * Sets the following and follower counts from the relation-number request. Like the other
     * callbacks, it defers while the panel is open.
     */
    private HttpCallback<HttpResponse2<UserNumrelationsModel>> relationNumCallback = new HttpCallback<HttpResponse2<UserNumrelationsModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserNumrelationsModel> httpResponse2) {
            handleRelationNum(httpResponse2);
        }

        public void handleRelationNum(HttpResponse2<UserNumrelationsModel> httpResponse2) {
            final UserNumrelationsModel model = httpResponse2.getResultEntity();
            if (model == null) {
                return;
            }
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    MyRoomUserInfoDialog.this.setFollowingCount(model.num_followings);
                    MyRoomUserInfoDialog.this.setFansCount(model.num_followers);
                }
            };
            if (MyRoomUserInfoDialog.this.isAnimating || MyRoomUserInfoDialog.this.isExpanded) {
                MyRoomUserInfoDialog.this.pendingActions.add(action);
            } else {
                MyRoomUserInfoDialog.handler.post(action);
            }
        }

        @Override
        public void onFail(int code, String msg) {
        }
    };
    /**
     * Height in pixels the card grows to when expanded. It is computed once in the constructor.
     */
    private int maxHeight;
    private boolean isPrivateChatEnabled;

    /**
     * Sets the window width from a dimension resource and the height to match the parent.
     * maxHeight is 80% of the display height: for a 2000 px tall display it is 1600.
     */
    public MyRoomUserInfoDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.getAttributes().width = this.activity.getResources().getDimensionPixelSize(R.dimen.dimens_dip_355);
            window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.maxHeight = (int) (displayMetrics.heightPixels * 0.8f);
        this.isPrivateChatEnabled = false;
    }

    /**
     * Binds every view and assigns click listeners. It gives numeric fields the loaded typeface,
     * starts both counts at 0 until relationNumCallback answers, and finally requests the remote
     * switch.
     */
    @Override
    protected void initViews() {
        super.initViews();
        this.typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        this.clickView = (RelativeLayout) findViewById(R.id.click_view);
        this.clickView.setOnClickListener(this);
        this.rootView = (FrameLayout) findViewById(R.id.root_view);
        this.rootView.setOnClickListener(this);
        // The layout may not contain debug_control, and touchListener may be unset. The touch
        // listener is attached only when both exist.
        View findViewById = findViewById(R.id.debug_control);
        if (findViewById != null && this.touchListener != null) {
            findViewById.setOnTouchListener(this.touchListener);
        }
        this.infoContainer = findViewById(R.id.info_container);
        this.buttonContainer = (LinearLayout) findViewById(R.id.button_container);
        this.accountInoutBottom = findViewById(R.id.txt_account_inout_bottom);
        this.txtAccount = (TextView) findViewById(R.id.txt_account);
        this.txtAccount.setTypeface(this.typeface);
        this.userInfoBottomRoot = (FrameLayout) findViewById(R.id.user_info_bottom_root);
        this.friendsContainer = (RelativeLayout) findViewById(R.id.friends_container);
        this.btnFollows = findViewById(R.id.btn_follows);
        this.btnFollows.setOnClickListener(this);
        this.txtFollows = (TextView) findViewById(R.id.txt_follows);
        this.txtFollows.setTypeface(this.typeface);
        this.btnFans = findViewById(R.id.btn_fans);
        this.btnFans.setOnClickListener(this);
        this.txtFans = (TextView) findViewById(R.id.txt_fans);
        this.txtFans.setTypeface(this.typeface);
        this.txtFansTitle = (TextView) findViewById(R.id.txt_fans_title);
        this.btnContributors = findViewById(R.id.btn_contributors);
        this.btnContributors.setOnClickListener(this);
        this.txtContributors = (TextView) findViewById(R.id.txt_contributors);
        this.txtContributors.setTypeface(this.typeface);
        this.mTvGainTitle = (TextView) findViewById(R.id.tv_gain_title);
        this.back_orange = findViewById(R.id.back_orange);
        this.indicator = findViewById(R.id.indicator);
        this.imgFollowsPointer = (ImageView) findViewById(R.id.img_follows_pointer);
        this.imgFansPointer = (ImageView) findViewById(R.id.img_fans_pointer);
        this.imgContributorsPointer = (ImageView) findViewById(R.id.img_contributors_pointer);
        this.operContainer = findViewById(R.id.oper_container);
        this.spacePrivateChat = findViewById(R.id.space_private_chat);
        this.btnPrivateChat = (Button) findViewById(R.id.btn_private_chat);
        this.btnPrivateChat.setOnClickListener(this);
        this.spaceReply = findViewById(R.id.space_reply);
        this.btnReply = (Button) findViewById(R.id.btn_reply);
        this.btnReply.setOnClickListener(this);
        this.spaceHome = findViewById(R.id.space_home);
        this.btnHome = (Button) findViewById(R.id.btn_home);
        this.btnHome.setOnClickListener(this);
        this.billBoardLayout = findViewById(R.id.billBoardLayout);
        this.billBoardLayout.setOnClickListener(this);
        this.billBoardNum = (TextView) findViewById(R.id.billBoardNum);
        this.billBoardNum.setTypeface(this.typeface);
        this.billBoardTitle = (TextView) findViewById(R.id.billBoardTitle);
        this.billBoardSubTitle = (TextView) findViewById(R.id.billBoardSubTitle);
        this.vipBoardLayout = findViewById(R.id.vipBoardLayout);
        this.vipBoardNum = (TextView) findViewById(R.id.vipBoardNum);
        this.vipBoardNum.setTypeface(this.typeface);
        this.vipBoardTitle = (TextView) findViewById(R.id.vipBoardTitle);
        refreshUserInfo();
        setFollowingCount(0);
        setFansCount(0);
        requestSwitchConfig();
    }

    /**
     * The config response is handled in doOnNext. Errors end in DefaultSubscriber under the given
     * tag, so a failed request leaves hourListSwitchOn false.
     */
    public void requestSwitchConfig() {
        ServiceLocator.getInstance().getService(RawConfigService.class).reqConfig("0", "room_new_hour_list_switch", UserDialogSwitchModel.class).doOnNext(httpResponse2 -> {
            handleSwitchConfig(httpResponse2);
        }).subscribe(new DefaultSubscriber("RoomUserInfoDialog-->getSwitch"));
    }

    /**
     * Applies the switch, then refreshes the gain title. For the current live creator's own card
     * with the switch on, it also requests the day contribution list, whose income
     * GiftContributorCallback writes into the contributions slot.
     */
    private void handleSwitchConfig(HttpResponse2 response) {
        if (response != null && response.isSuccess()) {
            UserDialogSwitchModel userDialogSwitchModel = (UserDialogSwitchModel) response.getResultEntity();
            if (userDialogSwitchModel != null) {
                this.hourListSwitchOn = userDialogSwitchModel.data == 1;
                updateGainTitle(this.user.id);
                if (this.liveModel != null && this.liveModel.creator != null && this.liveModel.creator.id == this.user.id && this.hourListSwitchOn) {
                    ContributeListApi.getContributeList(this.contributeListCallback, this.liveModel.creator.id, 0, 0, this.user.id, "day").subscribe();
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    /**
     * INVISIBLE keeps the indicator's space while it is hidden. For an empty
     * slot, the action row stays invisible either way.
     */
    private void setExpanded(boolean expanded) {
        // Besides toggling visibility, this flag is what the network callbacks check to decide
        // between posting and queueing.
        this.isExpanded = expanded;
        this.indicator.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
        if (this.emptySlot) {
            this.operContainer.setVisibility(View.INVISIBLE);
        } else {
            this.operContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Taps outside the card (click_view) dismiss it. Taps on root_view fall through to no branch,
     * so touching the card body does not dismiss. Each count button toggles or switches tabs while
     * the panel is expanded, and otherwise starts an expansion.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (view.getId() == R.id.click_view) {
            dismiss();
        } else if (view.getId() != R.id.root_view) {
            if (id == R.id.img_report) {
                // The manage dialog needs the live id, the creator id and the user, so the tap is
                // ignored if any of them is missing.
                if (this.liveModel == null || this.user == null || this.liveModel.creator == null) {
                    return;
                }
                new ManageActionDialog(this.activity, this.liveModel.id, this.liveModel.creator.id, this.user, this);
            } else if (id == R.id.img_report2) {
                if (this.liveModel == null) {
                    return;
                }
                showReportDialog(this.activity, false, this.user.id, this.liveModel.id);
            } else if (id == R.id.img_close) {
                if (this.isExpanded) {
                    startCollapseAnimation();
                } else {
                    dismiss();
                }
            } else if (id == R.id.btn_follows) {
                // Expanded on the same tab collapses the panel, and expanded on another tab only
                // switches it. Collapsed captures the layout, moves the pointer and expands. After
                // 500 ms, longer than the 250 ms animation, the panel's tab is selected.
                if (this.isExpanded) {
                    if (this.myroomDialog.getCurrentTab() == 0) {
                        startCollapseAnimation();
                    } else {
                        this.myroomDialog.selectTab(0);
                    }
                } else {
                    if (!this.layoutCaptured) {
                        captureLayout();
                    }
                    selectFollowsTab();
                    startExpandAnimation();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyRoomUserInfoDialog.this.myroomDialog.refreshTab(0);
                            MyRoomUserInfoDialog.this.myroomDialog.selectTab(0);
                        }
                    }, 500L);
                }
            } else if (id == R.id.btn_fans) {
                if (this.isExpanded) {
                    if (this.myroomDialog.getCurrentTab() == 1) {
                        startCollapseAnimation();
                    } else {
                        this.myroomDialog.selectTab(1);
                    }
                } else {
                    if (!this.layoutCaptured) {
                        captureLayout();
                    }
                    selectFansTab();
                    startExpandAnimation();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyRoomUserInfoDialog.this.myroomDialog.selectTab(1);
                        }
                    }, 500L);
                }
            } else if (id == R.id.btn_contributors) {
                // For the creator's own card with the switch on, the contributions tap opens the
                // gold-count dialog and closes the card instead of expanding the panel.
                if (this.activity != null && this.liveModel != null && this.liveModel.creator != null && this.liveModel.creator.id == this.user.id && this.hourListSwitchOn) {
                    DMGT.showRoomGoldCountDialog(this.activity, this.user.id, "host_dialog");
                    dismiss();
                    return;
                } else if (this.isExpanded) {
                    if (this.myroomDialog.getCurrentTab() == 2) {
                        startCollapseAnimation();
                    } else {
                        this.myroomDialog.selectTab(2);
                    }
                } else {
                    if (!this.layoutCaptured) {
                        captureLayout();
                    }
                    selectContributorsTab();
                    startExpandAnimation();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyRoomUserInfoDialog.this.myroomDialog.selectTab(2);
                        }
                    }, 500L);
                }
            } else if (id == R.id.btn_follow) {
                toggleFollow();
            } else if (id == R.id.btn_reply) {
                // The friends panel and the card are closed first. Listeners are told about the
                // reply 500 ms later, after the dismissal has been handled.
                if (this.myroomDialog != null) {
                    this.myroomDialog.dismiss();
                }
                dismiss();
                if (this.fromHaveFunRoom) {
                    EventBus.getDefault().post(new RoomHaveFunEvent());
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MyRoomUserInfoDialog.this.userActionListener != null) {
                            MyRoomUserInfoDialog.this.userActionListener.onReply(MyRoomUserInfoDialog.this.user);
                            Iterator it = MyRoomUserInfoDialog.this.listeners.iterator();
                            while (it.hasNext()) {
                                UserInfoDialogListener userInfoDialogListener = (UserInfoDialogListener) it.next();
                                if (userInfoDialogListener != null) {
                                    userInfoDialogListener.onReply(MyRoomUserInfoDialog.this.user);
                                }
                            }
                        }
                    }
                }, 500L);
            } else if (id == R.id.btn_private_chat) {
                dismiss();
                if (this.isPrivateChatEnabled) {
                    EventBus.getDefault().post(new ReservedTypeE());
                }
                if (this.fromHaveFunRoom) {
                    EventBus.getDefault().post(new RoomHaveFunEvent());
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MyRoomUserInfoDialog.this.userActionListener != null) {
                            MyRoomUserInfoDialog.this.userActionListener.onPrivateChat(MyRoomUserInfoDialog.this.user);
                        }
                    }
                }, 500L);
            } else if (id == R.id.btn_home) {
                if (this.user == null) {
                    return;
                }
                EventBus.getDefault().post(new IntHolder(2));
                dismiss();
                DMGT.gotoOtherUserHome((Context) this.activity, this.user.id);
            }
        }
    }

    /**
     * Hides the bottom row (unless the slot is empty), then posts two runnables in order. Because
     * the handler is FIFO, isExpanded is already true when the animation begins, so callbacks
     * arriving during it are queued.
     */
    private void startExpandAnimation() {
        if (!this.emptySlot) {
            this.userInfoBottomRoot.setVisibility(View.INVISIBLE);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                MyRoomUserInfoDialog.this.setExpanded(true);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                ReverseFloatEvaluator.reverse = false;
                MyRoomUserInfoDialog.this.animatePanel(true);
            }
        });
    }

    /**
     * Closes the friends panel before the animation runs. Setting reverse makes the same 0 to 1
     * animator produce 1 to 0, so the views slide back to their snapshot positions.
     */
    private void startCollapseAnimation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MyRoomUserInfoDialog.this.myroomDialog.dismiss();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                ReverseFloatEvaluator.reverse = true;
                MyRoomUserInfoDialog.this.animatePanel(false);
            }
        });
    }

    /**
     * Records root, info and friends geometry. heightDelta is clamped at 0 so an already tall root
     * never shrinks. Example: root 1200 with max 1600 gives 400. Root 1700 gives -100, which
     * becomes 0.
     */
    private void captureLayout() {
        if (this.layoutCaptured) {
            return;
        }
        this.rootHeight = this.rootView.getHeight();
        this.rootTop = this.rootView.getTop();
        this.rootBottom = this.rootView.getBottom();
        this.heightDelta = this.maxHeight - this.rootHeight;
        if (this.heightDelta < 0) {
            this.heightDelta = 0;
        }
        this.infoBottom = this.infoContainer.getBottom();
        this.infoHeight = this.infoContainer.getHeight();
        this.infoTop = this.infoContainer.getTop();
        this.userInfoTop = this.userInfoView.getTop();
        this.friendsTop = this.friendsContainer.getTop();
        this.layoutCaptured = true;
    }

    /**
     * Runs one 250 ms pass over the evaluator's fraction and lays out three views by hand on each
     * frame. Buttons are disabled for its duration. At the final fraction it either opens the
     * friends panel or restores the collapsed card.
     */
    private void animatePanel(boolean expand) {
        if (expand) {
            this.type1Button.setVisibility(View.GONE);
            this.anchorView.setVisibility(View.GONE);
        }
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ReverseFloatEvaluator(), Float.valueOf(0.0f), Float.valueOf(1.0f));
        valueAnimator.setDuration(250L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The animated value is the Float returned by ReverseFloatEvaluator. It is read
                // back through its string form.
                float parseFloat = Float.parseFloat(animator.getAnimatedValue().toString());
                // Half the extra height goes to each edge, so the root grows about its centre.
                // With heightDelta 200 and fraction 0.5, edgeOffset is 50: the top moves up 50 and the
                // bottom down 50.
                int edgeOffset = (int) (MyRoomUserInfoDialog.this.heightDelta * parseFloat) / 2;
                MyRoomUserInfoDialog.this.rootView.layout(MyRoomUserInfoDialog.this.rootView.getLeft(), MyRoomUserInfoDialog.this.rootTop - edgeOffset, MyRoomUserInfoDialog.this.rootView.getRight(), MyRoomUserInfoDialog.this.rootBottom + edgeOffset);
                // The info block moves up by its own bottom edge times the fraction. Example: top
                // 40, height 300, bottom 340 gives, at fraction 1, top -300 and bottom 0, so it
                // sits just above its parent's top.
                int infoOffset = (int) (MyRoomUserInfoDialog.this.infoBottom * parseFloat);
                MyRoomUserInfoDialog.this.infoContainer.layout(MyRoomUserInfoDialog.this.infoContainer.getLeft(), (MyRoomUserInfoDialog.this.infoTop - infoOffset) + 0, MyRoomUserInfoDialog.this.infoContainer.getRight(), ((MyRoomUserInfoDialog.this.infoTop - infoOffset) + 0) + MyRoomUserInfoDialog.this.infoContainer.getHeight());
                // The friends block rises by the info block's height, taking the space it vacates.
                // With friendsTop 360 and infoHeight 300, at fraction 1 its top is 60.
                int friendsOffset = (int) (MyRoomUserInfoDialog.this.infoHeight * parseFloat);
                MyRoomUserInfoDialog.this.friendsContainer.layout(MyRoomUserInfoDialog.this.friendsContainer.getLeft(), (MyRoomUserInfoDialog.this.friendsTop - friendsOffset) + 0, MyRoomUserInfoDialog.this.friendsContainer.getRight(), ((MyRoomUserInfoDialog.this.friendsTop - friendsOffset) + 0) + MyRoomUserInfoDialog.this.friendsContainer.getHeight());
                // Either end of the range re-enables the buttons that disableButtons turned off
                // before the animator started.
                if (1.0f == parseFloat || 0.0f == parseFloat) {
                    MyRoomUserInfoDialog.this.enableButtons();
                }
                if ((1.0f == parseFloat && expand) || (!expand && 0.0f == parseFloat)) {
                    if (expand) {
                        // The panel gets the grown root height less 181 dp, the button row and the
                        // indicator. Example at density 3: 1600 − 543 − 150 − 30 = 877 px. It is
                        // then anchored below the indicator.
                        MyRoomUserInfoDialog.this.myroomDialog.setHeight((MyRoomUserInfoDialog.this.rootView.getHeight() - DensityUtils.dpToPx(MyRoomUserInfoDialog.this.activity, 181.0f)) - MyRoomUserInfoDialog.this.buttonContainer.getHeight() - MyRoomUserInfoDialog.this.indicator.getHeight());
                        MyRoomUserInfoDialog.this.myroomDialog.showAsDropDown(MyRoomUserInfoDialog.this.indicator);
                    } else {
                        MyRoomUserInfoDialog.this.anchorView.setVisibility(View.VISIBLE);
                        MyRoomUserInfoDialog.this.type1Button.setVisibility(View.VISIBLE);
                        MyRoomUserInfoDialog.this.setExpanded(false);
                        // setExpanded(false) runs first, so new callbacks post directly instead of
                        // joining the queue that is being replayed here.
                        MyRoomUserInfoDialog.this.runPendingActions();
                        if (!MyRoomUserInfoDialog.this.emptySlot) {
                            MyRoomUserInfoDialog.this.userInfoBottomRoot.setVisibility(View.VISIBLE);
                        }
                    }
                    MyRoomUserInfoDialog.this.isAnimating = false;
                }
            }
        });
        valueAnimator.setRepeatCount(0);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Disabling before start stops taps during the 250 ms run from launching a second
        // animation on the same views.
        disableButtons();
        valueAnimator.start();
    }

    /**
     * Each queued action is posted in insertion order, not run inline. None can therefore modify
     * the list while it is iterated, and clearing afterwards drops only actions that were already
     * handed to the handler.
     */
    private void runPendingActions() {
        Iterator<Runnable> it = this.pendingActions.iterator();
        while (it.hasNext()) {
            handler.post(it.next());
        }
        this.pendingActions.clear();
    }

    /**
     * Re-enables the same six views that disableButtons turns off. It is called when the animation
     * reaches either end.
     */
    private void enableButtons() {
        this.changeView.setEnabled(true);
        this.btnFollows.setEnabled(true);
        this.btnFans.setEnabled(true);
        this.followButton.setEnabled(true);
        this.btnReply.setEnabled(true);
        this.btnHome.setEnabled(true);
    }

    /**
     * Turns off the views whose taps could start a new animation or navigation while the panel
     * moves.
     */
    private void disableButtons() {
        this.changeView.setEnabled(false);
        this.btnFollows.setEnabled(false);
        this.btnFans.setEnabled(false);
        this.followButton.setEnabled(false);
        this.btnReply.setEnabled(false);
        this.btnHome.setEnabled(false);
    }

    /**
     * After the base binding, it compares the user with the logged-in uid to style the fans
     * button. It then fires the counts, statistics, top-contributor, label, board-card, relation,
     * blacklist and report-reason requests, and creates a new FriendsDialog for this user.
     * Callbacks update views as responses arrive.
     */
    @Override
    public void bindUser(UserModel userModel, boolean enabled, AccountStateListener accountStateListener, String source) {
        super.bindUser(userModel, enabled, accountStateListener, source);
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        updateFansStyle(userModel.id == uid);
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        RelationNumReqParam relationNumReqParam = new RelationNumReqParam();
        relationNumReqParam.id = userModel.id;
        userInfoService.getRelationNum(relationNumReqParam, this.relationNumCallback).subscribe();
        UserInOutApi.getUserStatisticInOut(userModel.id).subscribe(this.callbackAccountInOutResult);
        UserInOutApi.getUserStatisticContribution(userModel.id, 0, 1).subscribe(this.givingContributorCallback);
        // Read from the room manager at bind time. The callbacks consult this field when their
        // responses arrive.
        this.liveModel = RoomManager.ins().currentLive;
        LabelApi.fetchRoomLabels(this.liveModel != null ? this.liveModel.id : "0", uid, userModel.id, "user_card").doOnNext(iterator -> {
            renderLabels(iterator);
        }).subscribe(new DefaultSubscriber("getCustomerLabelError"));
        if (this.liveModel != null && this.liveModel.creator != null) {
            // With a live creator, the board card is requested relative to that creator. Without
            // one, 0 is passed in its place.
            UserRankApi.getBillVipBoardCard(userModel.id, this.liveModel.creator.id).subscribe(this.billBoardCallback);
        } else {
            UserRankApi.getBillVipBoardCard(userModel.id, 0).subscribe(this.billBoardCallback);
        }
        RequestUserRelationParams requestUserRelationParams = new RequestUserRelationParams();
        requestUserRelationParams.id = String.valueOf(userModel.id);
        userInfoService.loadUserRelation(requestUserRelationParams, this.relationCallback);
        this.myroomDialog = new FriendsDialog(this.activity, userModel.id);
        this.myroomDialog.setOnPageChangeListener(this);
        ServiceLocator.getInstance().getService(BlacklistService.class).queryBlackState(String.valueOf(userModel.id), this.blackStateCallback).subscribe();
        loadReportReasons();
    }

    /**
     * Shows the list title with a highlight colour and background only for the current live's
     * creator with the switch on. Every other case shows the other title and hides the background.
     */
    private void updateGainTitle(int uid) {
        LiveModel currentLive = RoomManager.ins().currentLive;
        if (currentLive != null && currentLive.creator != null && uid == currentLive.creator.id && this.hourListSwitchOn) {
            this.mTvGainTitle.setText("今日榜单");
            this.mTvGainTitle.setTextColor(Color.parseColor("#FD8018"));
            this.back_orange.setVisibility(View.VISIBLE);
            return;
        }
        this.mTvGainTitle.setText("映币");
        this.back_orange.setVisibility(View.GONE);
    }

    /**
     * On the viewer's own card, the fans count is highlighted and opens the panel through onClick.
     * On anyone else's card, it is grey, and its listener is replaced with ignoreClick, so tapping
     * it does nothing.
     */
    private void updateFansStyle(boolean isSelf) {
        if (isSelf) {
            this.txtFansTitle.setTextColor(Color.parseColor("#04C7B7"));
            this.txtFans.setTextColor(Color.parseColor("#04C7B7"));
            this.btnFans.setOnClickListener(this);
            return;
        }
        this.txtFansTitle.setTextColor(Color.parseColor("#333333"));
        this.txtFans.setTextColor(Color.parseColor("#333333"));
        this.btnFans.setOnClickListener(view -> ignoreClick(view));
    }

    private void renderLabels(Iterator<CreatorRoomLabelModel.InnerData.Label> it) {
        ViewStub viewStub = (ViewStub) findViewById(R.id.vs_myroom_userlabels);
        if (viewStub != null) {
            LinearLayout linearLayout = (LinearLayout) viewStub.inflate();
            while (it.hasNext()) {
                CreatorRoomLabelModel.InnerData.Label next = it.next();
                TextView textView = new TextView(getContext());
                textView.setText(next.text);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
                textView.setLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                int padding = DensityUtils.dpToPx(getContext(), 3.0f);
                textView.setPadding(padding, padding, padding, padding);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 3.0f);
                marginLayoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 3.0f);
                linearLayout.addView(textView, marginLayoutParams);
                if (next.hasTrend()) {
                    int trendRes = next.isGrowth() ? R.drawable.ic_userlabeltrend_up : R.drawable.ic_userlabeltrend_down;
                    Drawable drawable = getContext().getResources().getDrawable(trendRes);
                    int size = DensityUtils.dpToPx(getContext(), 8.0f);
                    drawable.setBounds(0, 0, size, size);
                    textView.setCompoundDrawables(null, null, drawable, null);
                    textView.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 2.0f));
                }
                try {
                    // A colour string that Color.parseColor cannot parse throws. The exception is
                    // caught, and a resource colour or background is used instead.
                    textView.setTextColor(Color.parseColor(next.text_color));
                } catch (Exception e) {
                    textView.setTextColor(getContext().getResources().getColor(R.color.inke_color_12));
                }
                try {
                    textView.setBackgroundColor(Color.parseColor(next.bg_color));
                } catch (Exception e) {
                    textView.setBackgroundResource(R.drawable.new_bg_room_userinfodialog_label_item);
                }
            }
        }
    }

    /**
     * Only the first card is used, and only if its entry type matches and hide is 0. The rank is
     * shown one-based: rank 0 displays 1. The user's portrait and nick are URL-encoded as JSON
     * into the link. If encoding throws, an empty value is appended.
     */
    private void handleBillBoard(List<BillBoardCardModel.CardsBean> list) {
        if (list.size() < 1 || list.get(0) == null) {
            return;
        }
        BillBoardCardModel.CardsBean cardsBean = list.get(0);
        if (!TextUtils.isEmpty(cardsBean.entry_type) && "discover_billboard".equals(cardsBean.entry_type)) {
            this.billBoardCard = cardsBean;
            if (this.billBoardCard.hide == 0) {
                this.billBoardLayout.setVisibility(View.VISIBLE);
                this.billBoardNum.setText(String.valueOf(this.billBoardCard.rank + 1));
                this.billBoardTitle.setText(this.billBoardCard.title);
                this.billBoardSubTitle.setText(this.billBoardCard.sub_title);
                String userInfo = "";
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("portrait", this.user.portrait);
                    jSONObject.put("nick", this.user.nick);
                    userInfo = URLEncoder.encode(jSONObject.toString(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.billBoardCard.link += "&user_info=" + userInfo;
            }
        }
    }

    /**
     * Shows the VIP card for the first privilege entry with the matching type and hide 0. The
     * click handler is attached only when the card has a link, so a card without a link is shown
     * but does nothing when tapped.
     */
    private void handlePrivilegeBoard(List<BillBoardCardModel.CardsBean> list) {
        if (list.size() < 1 || list.get(0) == null) {
            return;
        }
        final BillBoardCardModel.CardsBean cardsBean = list.get(0);
        if (!TextUtils.isEmpty(cardsBean.entry_type) && "privilege_aggregation".equals(cardsBean.entry_type) && cardsBean.hide == 0) {
            this.vipBoardLayout.setVisibility(View.VISIBLE);
            this.vipBoardNum.setText(String.valueOf(cardsBean.num));
            this.vipBoardTitle.setText(cardsBean.title);
            if (TextUtils.isEmpty(cardsBean.link)) {
                return;
            }
            this.vipBoardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyRoomUserInfoDialog.this.openPrivilegeCard(cardsBean, view);
                }
            });
        }
    }

    /**
     * Appends the shown user's id, plus the creator's id when a live with a creator exists, to the
     * card link. The link is opened through RouterApi if that service is available, and the tap is
     * tracked in either case.
     */
    private void openPrivilegeCard(BillBoardCardModel.CardsBean cardsBean, View view) {
        String url;
        if (this.liveModel != null && this.liveModel.creator != null) {
            url = cardsBean.link + "&aid=" + this.user.id + "&live_uid=" + this.liveModel.creator.id;
        } else {
            url = cardsBean.link + "&aid=" + this.user.id;
        }
        RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
        if (routerApi != null) {
            routerApi.open(getContext(), url, getClass().getName());
        }
        RoomTracker.track(new TrackLiveUserCardPrivilege());
    }

    /**
     * Requests report reasons for an anchor card (1) or a regular card (0). The filter drops
     * failed responses, so reportReasonModel keeps any earlier value.
     */
    private void loadReportReasons() {
        LiveNetManager.getReportReasons(isAnchorCard() ? "1" : "0").filter(new Func1<HttpResponse2<ReportReasonModel>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<ReportReasonModel> httpResponse2) {
                return httpResponse2 != null && httpResponse2.isSuccess();
            }
        }).doOnNext(new Action1<HttpResponse2<ReportReasonModel>>() {
            @Override
            public void call(HttpResponse2<ReportReasonModel> httpResponse2) {
                MyRoomUserInfoDialog.this.reportReasonModel = httpResponse2.getResultEntity();
            }
        }).subscribe(new DefaultSubscriber("RoomUserInfoDialog getReportReasonData()"));
    }

    /**
     * All count setters format through AppUtils2.formatCountWithWan with one decimal, then pass
     * the text to setCountText for unit styling.
     */
    private void setFollowingCount(int count) {
        setCountText(AppUtils2.formatCountWithWan(count, 1), this.txtFollows);
    }

    private void setFansCount(int count) {
        setCountText(AppUtils2.formatCountWithWan(count, 1), this.txtFans);
    }

    private void setContributionCount(int count) {
        if (this.txtContributors != null) {
            setCountText(AppUtils2.formatCountWithWan(count, 1), this.txtContributors);
        }
    }

    /**
     * The formatted coin balance goes to txtAccount.
     */
    private void setGoldCount(int count) {
        if (this.txtContributors != null) {
            setCountText(AppUtils2.formatCountWithWan(count, 1), this.txtAccount);
        }
    }

    /**
     * When the 万 unit appears after the first character, it is drawn at 80% size. Example: "1.2万"
     * has it at index 3, so the span covers 3 to 4. Text without the unit is set unchanged.
     */
    private void setCountText(String text, TextView textView) {
        if (text.indexOf("万") > 0) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new RelativeSizeSpan(0.8f), text.indexOf("万"), text.indexOf("万") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            return;
        }
        textView.setText(text);
    }

    /**
     * Drops updates still waiting for a collapse and unregisters from the event bus, pairing with
     * the registration in onAttachedToWindow.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.pendingActions.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The visible page loads only after scrolling settles, not on every swipe step.
        if (state == ViewPager.SCROLL_STATE_IDLE && this.myroomDialog.getPagerAdapter() != null) {
            this.myroomDialog.getPagerAdapter().loadPage(this.myroomDialog.getViewPager().getCurrentItem());
        }
    }

    /**
     * The spacer is hidden together with the button, so the row does not keep an empty gap where
     * the button was.
     */
    @Override
    public void hideReplyButton() {
        this.spaceReply.setVisibility(View.GONE);
        this.btnReply.setVisibility(View.GONE);
    }

    private void showReplyButton() {
        this.spaceReply.setVisibility(View.VISIBLE);
        this.btnReply.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPrivateChat() {
        this.spacePrivateChat.setVisibility(View.VISIBLE);
        this.btnPrivateChat.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors the panel's page in the pointer under the counts. Positions outside 0 to 2 leave the
     * pointer as it is.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                selectFollowsTab();
                break;
            case 1:
                selectFansTab();
                break;
            case 2:
                selectContributorsTab();
                break;
            default:
                break;
        }
    }

    /**
     * The pointers are switched by alpha rather than visibility, so all three keep their layout
     * space and the row does not shift.
     */
    private void selectFollowsTab() {
        this.imgFollowsPointer.setAlpha(1.0f);
        this.imgFansPointer.setAlpha(0.0f);
        this.imgContributorsPointer.setAlpha(0.0f);
    }

    private void selectFansTab() {
        this.imgFollowsPointer.setAlpha(0.0f);
        this.imgFansPointer.setAlpha(1.0f);
        this.imgContributorsPointer.setAlpha(0.0f);
    }

    private void selectContributorsTab() {
        this.imgFollowsPointer.setAlpha(0.0f);
        this.imgFansPointer.setAlpha(0.0f);
        this.imgContributorsPointer.setAlpha(1.0f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_myroom_userinfo;
    }

    /**
     * An empty slot gets the non-room styling, a hidden action row and hidden bottom views. An
     * occupied slot shows them. Both paths restyle the follow button and show the reply and
     * private-chat buttons.
     */
    @Override
    protected void onUserBound(UserModel userModel) {
        if (this.emptySlot) {
            setFromRoom(false);
            refreshUserInfo();
            this.operContainer.setVisibility(View.INVISIBLE);
            this.userInfoBottomRoot.setVisibility(View.GONE);
            this.roomActionView.setVisibility(View.GONE);
        } else {
            setFromRoom(true);
            refreshUserInfo();
            this.roomActionView.setVisibility(View.VISIBLE);
            this.operContainer.setVisibility(View.VISIBLE);
        }
        AppUtils2.applyFollowStyle(this.followButton, userModel.relation);
        showReplyButton();
        showPrivateChat();
    }

    /**
     * Used outside a room: reply is hidden but private chat stays. The account listener is kept in
     * userAccount.
     */
    @Override
    protected void setNotFromRoom(AccountStateListener accountStateListener) {
        setFromRoom(false);
        refreshUserInfo();
        this.roomActionView.setVisibility(View.GONE);
        this.userAccount = accountStateListener;
        hideReplyButton();
        showPrivateChat();
    }

    /**
     * The isRegistered check keeps a repeated attach from registering the same dialog with the bus
     * twice.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread by EventBus, from the method name. Events for another uid are
     * ignored. Action 3 clears the flag and dismisses, 4 only shows a message, 0 sets the flag,
     * unfollows if following and dismisses, and 1 clears the flag.
     */
    public void onEventMainThread(BlackStateEvent event) {
        if (event != null && this.user != null) {
            if (event.uid != this.user.id) {
                return;
            }
            if (event.action == 3) {
                ToastUtils.show("解除拉黑成功");
                this.isBlacklisted = false;
                dismiss();
            } else if (event.action == 4) {
                ToastUtils.show("解除拉黑失败，请再次进入此页面重试");
            } else if (event.action == 0) {
                ToastUtils.show("拉黑成功");
                this.isBlacklisted = true;
                if (this.user != null && this.user.isFollowing) {
                    LegacyTrackers.sendFollowAction(this.user.id, "otheruc", "2", " ", " ", " ", " ");
                    ServiceLocator.getInstance().getService(UserInfoService.class).unfollow(this.user, new FollowStatusListener() {
                        @Override
                        public void onFollowStatus(boolean isFollowing) {
                            // Writes the follow state reported by the unfollow request back onto
                            // the bound user.
                            MyRoomUserInfoDialog.this.user.isFollowing = isFollowing;
                        }

                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onFollowNum(int num) {
                        }

                        @Override
                        public void onStart() {
                        }
                    }).subscribe();
                }
                dismiss();
            } else if (event.action == 1) {
                this.isBlacklisted = false;
                ToastUtils.show("拉黑失败，请再次进入此页面重试");
            }
        }
    }

    /**
     * The friends panel is closed along with the card, so it cannot remain on screen after the
     * card is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        FriendsDialog friendsDialog = this.myroomDialog;
        if (friendsDialog != null && friendsDialog.isShowing()) {
            this.myroomDialog.dismiss();
        }
    }

    /**
     * No-op listener that absorbs taps on the fans count of another user's card.
     */
    private static void ignoreClick(View view) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // Yields the raw fraction, or its complement when the panel collapses
    private static class ReverseFloatEvaluator implements TypeEvaluator {
        /**
         * Static and shared by every evaluator instance. The start*Animation runnables set it just
         * before animatePanel. The value at each frame, not at construction, decides the
         * direction: fraction 0.3 yields 0.7 when true.
         */
        public static boolean reverse;

        ReverseFloatEvaluator() {
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return evaluateFraction(fraction, (Float) startValue, (Float) endValue);
        }

        /**
         * The start and end values are ignored. The result depends only on the fraction, which
         * matches the 0 to 1 range the animator is built with.
         */
        public Float evaluateFraction(float fraction, Float start, Float end) {
            if (reverse) {
                return 1.0f - fraction;
            }
            return fraction;
        }
    }

    /**
     * Handles the day contribution list for the creator's own card, writing the income into the
     * contributions slot in a highlight colour. Unlike the other callbacks, it updates the view
     * directly instead of deferring through pendingActions.
     */
    private class GiftContributorCallback implements HttpCallback {
        private GiftContributorCallback() {
        }

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            handleGiftContributors((HttpResponse2) httpResponse);
        }

        public void handleGiftContributors(HttpResponse2<GiftContributorListModel> httpResponse2) {
            if (httpResponse2 != null && httpResponse2.getResultEntity() != null) {
                GiftContributorListModel model = httpResponse2.getResultEntity();
                MyRoomUserInfoDialog.this.setContributionCount(model.income);
                MyRoomUserInfoDialog.this.txtContributors.setTextColor(Color.parseColor("#FD8018"));
            }
        }

        @Override
        public void onFail(int code, String msg) {
        }
    }
}
