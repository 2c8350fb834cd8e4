/*
 * Shows a user's profile card as a dialog inside a game live room and fills it from several
 * asynchronous requests. initViews wires the views and zeroes the counters. bindUser, which needs
 * initViews to have run first, sends requests for relation counts, follow state, gold in/out
 * totals, the top contributor, manage permission and report reasons. Each callback writes its own
 * part of the card, and webUrl and reportReasonModel hold results for later taps. onUserBound sets
 * the report-or-manage label and the home button for the room type, and onClick sends each tap to
 * reporting, managing, reply, private chat, the home page or the label page.
 */
package com.quavatro.cyvozo.business.game.live.bar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.admin.model.ForbidChatState;
import com.quavatro.cyvozo.business.room.admin.view.ManageActionDialog;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.userinfo.widget.LabelFewView;
import com.quavatro.cyvozo.business.user.account.listener.AccountStateListener;
import com.quavatro.cyvozo.business.user.account.model.UserInOutApi;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.component.api.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveOperAuthResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.ReportReasonModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.newcontributor.domain.ContributeListApi;
import com.quavatro.cyvozo.record.LiveRecordActivity;
import com.quavatro.cyvozo.user.label.LabelTagActivity;
import com.quavatro.cyvozo.userinfocomponent.api.RelationNumReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountInOutResultModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public class GameRoomUserInfoDialog extends RoomUserInfoBaseDialog {


    private static final String TAG = RoomUserInfoDialog.class.getSimpleName();

    private LinearLayout manageLayout;
    private Button privateChatButton;

    private LinearLayout followRootLayout;
    private LinearLayout privateChatRootLayout;
    private LinearLayout replyRootLayout;
    private LinearLayout gotoHomeRootLayout;
    private Button gotoHomeButton;
    private Button replyButton;
    /**
     * Shown in place of the portrait and its frame when the top contributor has chosen to stay
     * hidden.
     */
    private ImageView secretImage;
    private LabelFewView labelView;
    /**
     * Hidden in initViews and shown only once ContributorListCallback gets a non-empty contributor
     * list.
     */
    private RelativeLayout mvpContainer;


    /**
     * Loaded once from the app assets in initViews and applied to the four count texts below.
     */
    private Typeface numberTypeface;
    private TextView followsText;
    private TextView outGoldText;
    private TextView fansText;
    private TextView gainText;

    public GameRoomUserInfoDialog(Activity activity) {
        super(activity);
        // Width is 350dp converted to pixels for this activity's density, and height follows the
        // content; setLandscapeStyle applies the same size again.
        getWindow().getAttributes().width = com.quavatro.cyvozo.base.ui.dimen.DensityUtils.dpToPx(this.activity, 350.0F);
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setCanceledOnTouchOutside(true);
    }


    @Override
    protected void initViews() {
        // The base class runs first because closeButton, used further down, comes from it.
        super.initViews();
        numberTypeface = ServiceLocator.getInstance().getService(com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService.class)
            .loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        followsText = (TextView) findViewById(R.id.txt_follows);
        followsText.setTypeface(numberTypeface);
        outGoldText = (TextView) findViewById(R.id.txt_out_gold);
        outGoldText.setTypeface(numberTypeface);
        fansText = (TextView) findViewById(R.id.txt_fans);
        fansText.setTypeface(numberTypeface);
        gainText = (TextView) findViewById(R.id.txt_gain);
        gainText.setTypeface(numberTypeface);
        secretImage = (ImageView) findViewById(R.id.iv_secret);
        manageLayout = (LinearLayout) findViewById(R.id.manage_layout);
        manageLayout.setOnClickListener(this);
        privateChatButton = (Button) findViewById(R.id.btn_private_chat);
        privateChatButton.setOnClickListener(this);
        replyButton = (Button) findViewById(R.id.btn_reply);
        replyButton.setOnClickListener(this);
        gotoHomeButton = (Button) findViewById(R.id.btn_goto_home);
        gotoHomeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        followRootLayout = (LinearLayout) findViewById(R.id.btn_follow_root);
        privateChatRootLayout = (LinearLayout) findViewById(R.id.btn_private_chat_root);
        replyRootLayout = (LinearLayout) findViewById(R.id.btn_reply_root);
        gotoHomeRootLayout = (LinearLayout) findViewById(R.id.btn_goto_home_root);
        labelView = (LabelFewView) findViewById(R.id.label);
        labelView.setOnClickListener(this);

        // Every count starts at a formatted zero, so the card shows numbers until
        // relationNumListener and inOutListener replace them.
        setFollowingCount(0);
        setFansCount(0);
        setOutGoldCount(0);
        setGainCount(0);

        mvpContainer = (RelativeLayout) findViewById(R.id.rl_mvp_container);
        mvpContainer.setVisibility(View.GONE);

    }

    @Override
    protected void onLoadStart() {
        super.onLoadStart();
    }


    @Override
    protected void onLoadEnd() {
        super.onLoadEnd();
    }


    @Override
    public void onClick(View v) {
        // Base-class handling runs for every tap before the id checks below, so the branches here
        // only add behaviour on top of it.
        super.onClick(v);

        int viewId = v.getId();

        // Taps on the card background return at once, so the dialog stays open.
        if (viewId == R.id.root_view) return;

        else if (viewId == R.id.img_report) {

            // Whether this reports the user or opens the manage dialog depends on the report
            // button's current text; see handleReport.
            handleReport();

        } else if (viewId == R.id.img_report2) {

            reportUser();

        } else if (viewId == R.id.img_close) {

            dismiss();

        } else if (viewId == R.id.btn_follow) {

            toggleFollow();

        } else if (viewId == R.id.btn_reply) {

            // The dialog closes first, and the listener fires 500 ms later; user is read when the
            // runnable runs, not when it is posted.
            dismiss();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (userActionListener != null) {
                        userActionListener.onReply(user);
                    }
                }
            }, 500);
        } else if (viewId == R.id.user_portrait || viewId == R.id.btn_goto_home) {

            // The dialog closes even when user is null, so the tap still dismisses it.
            dismiss();
            // As in the manage branch, nothing opens when user is null.
            if (user == null) return;
            DMGT.gotoOtherUserHome((Context) activity, user.id);

        } else if (viewId == R.id.btn_private_chat) {

            dismiss();
            // Same delayed pattern as reply: dismiss now, then call onPrivateChat after 500 ms if
            // a listener is set.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (userActionListener != null) {
                        userActionListener.onPrivateChat(user);
                    }
                }
            }, 500);
        } else if (viewId == R.id.manage_layout) {
            if (user == null) return;
            // webUrl is filled in by manageAuthListener; the manage layout only becomes visible
            // once that URL is non-empty.
            RequestParams params = new RequestParams(webUrl);
            params.addParam("from", "user");
            params.addParam("live_uid", user.id);
            // With no current live room the token parameter is sent as an empty string rather than
            // being left out.
            params.addParam("token", RoomManager.ins().currentLive == null ? "" : RoomManager.ins().currentLive.token);

            WebKitParam param = new WebKitParam(AppContext.getString(R.string.global_manage), params);
            DMGT.gotoWebKit(activity, param);

        } else if (viewId == R.id.label_whole) {
            // A second tap within 1000 ms of the last one on this view is ignored, so the label
            // page does not open twice.
            if (ClickUtils.isFastClick(1000, v))
                return;

            if (!Network.isNetworkAvailable(activity)) {
                ToastUtils.show(activity.getResources().getString(R.string.network_no_avaliable_sixin));
                return;
            }
            // The label page opens before dismiss, and only after the network check above passes.
            LabelTagActivity.start(activity, user, "dialog");
            dismiss();
        }

    }

    private void handleReport() {
        // The button text is set by setReportText in bindUser or onUserBound, so the report string
        // means plain reporting and any other text means management.
        if (AppContext.getString(R.string.room_roomuser_report).equals(reportButton.getText())) {

            reportUser();

        } else {
            // Management needs the live id, the creator id and the user; if any of them is
            // missing, the tap does nothing.
            if (liveModel == null) return;
            if (user == null || liveModel.creator == null) return;
            String liveId = liveModel.id;
            int creatorId = liveModel.creator.id;
            new ManageActionDialog(activity, liveId, creatorId, user, this);
        }
    }

    private void reportUser() {
        if (user == null || liveModel == null || liveModel.creator == null) {
            return;
        }
        // The user counts as the owner when their id equals the live creator's id, e.g. user 42 in
        // a live created by 42 gives true.
        boolean isOwner = user.id == liveModel.creator.id;
        showReportDialog(activity, isOwner, user.id, liveModel.id);
    }


    @Override
    public void bindUser(UserModel user, boolean showRegion, AccountStateListener l, String from) {
        super.bindUser(user, showRegion, l, from);
        // The label view gets the user field, which the base bindUser sets, rather than the
        // parameter.
        labelView.setUser(this.user);
        // Inside a room the reply, private chat, follow and home buttons are all hidden.
        if (fromRoom) {
            hideReplyButton();
            followRootLayout.setVisibility(View.GONE);
            setGotoHomeVisible(false);
        }
        // A showing live-record dialog turns the home button back on, even after the room case
        // above, and takes liveModel from that activity; the cast assumes the activity is a
        // LiveRecordActivity whenever this check is true.
        if (AppUtils2.isLiveRecordDialogShowing(activity)) {
            setGotoHomeVisible(true);
            liveModel = AppUtils2.getLiveRecordModel((LiveRecordActivity) activity);
            UserModel liveOwner = liveModel != null ? liveModel.creator : null;
            if (liveOwner != null) {
                setReportText(AppContext.getString(R.string.room_roomuser_report));
            }
        }
        // A null parameter stops here, so none of the requests below are sent.
        if (user == null) return;

        //获取关注数和粉丝数
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        // The follow and fan counts come back through relationNumListener.
        RelationNumReqParam request = new RelationNumReqParam();
        request.id = user.id;
        service.getRelationNum(request, relationNumListener).subscribe();

        RequestUserRelationParams relationRequest = new RequestUserRelationParams();
        // The relation request takes the id as a string, unlike the numeric id used for the
        // counts.
        relationRequest.id = String.valueOf(user.id);
        service.loadUserRelation(relationRequest, relationListener);

        // Gold out and points gained are shown through inOutListener, including zeros on failure.
        UserInOutApi.getUserStatisticInOut(user.id).subscribe(inOutListener);
        // Only the first entry of the returned list is used by ContributorListCallback.
        ContributeListApi.getContributeList(new ContributorListCallback(), user.id, 0, 1, ServiceLocator.getInstance().getService(LoginService.class).getUid(), "all").subscribe();

        // The reply decides whether the manage layout appears and which URL it opens.
        LiveNetManager.getOperAuth(manageAuthListener).subscribe();


        // The report reason set depends on whether the bound user is the live creator: "1" for the
        // creator, "0" otherwise.
        boolean porter = this.user != null && liveModel != null && liveModel.creator != null && this.user.id == liveModel.creator.id;
        // Null or unsuccessful responses are filtered out, so reportReasonModel keeps its previous
        // value when the request fails.
        LiveNetManager.getReportReasons(porter ? "1" : "0")
            .filter(new Func1<HttpResponse2<ReportReasonModel>, Boolean>() {
                @Override
                public Boolean call(HttpResponse2<ReportReasonModel> resp) {
                    return resp != null && resp.isSuccess();
                }
            }).doOnNext(new Action1<HttpResponse2<ReportReasonModel>>() {
            @Override
            public void call(HttpResponse2<ReportReasonModel> resp) {
                reportReasonModel = resp.getResultEntity();
            }
        }).subscribe(new DefaultSubscriber("GameRoomUserInfoDialog reportReason()"));

    }


    private void setFollowingCount(int followings) {
        // Each count is formatted by formatCountWithWan with a second argument of 0, placed into
        // its string resource, and then passed to setCountText.
        String txt = AppContext.getString(R.string.userinfo_follows, AppUtils2.formatCountWithWan(followings, 0));
        setCountText(txt, followsText);
    }

    private void setOutGoldCount(int outgold) {
        String txt = AppContext.getString(R.string.userinfo_out_gold, AppUtils2.formatCountWithWan(outgold, 0));
        setCountText(txt, outGoldText);
    }

    private void setGainCount(int gain) {
        String txt = AppContext.getString(R.string.userinfo_gain, AppUtils2.formatCountWithWan(gain, 0));
        setCountText(txt, gainText);
    }

    private void setFansCount(int fans) {
        String txt = AppContext.getString(R.string.userinfo_fans, AppUtils2.formatCountWithWan(fans, 0));
        setCountText(txt, fansText);
    }

    private void setCountText(String txt, TextView view) {

        // The 万 unit is shrunk only when it appears after the first character; if it is absent, or
        // at index 0, the text is set as is.
        if (txt.indexOf("万") > 0) {
            SpannableString spannableString = new SpannableString(txt);
            float multiple = 0.8f;
            // The span covers exactly the one 万 character; with 万 at index 3, the range is [3, 4),
            // drawn at 0.8 times the normal size.
            spannableString.setSpan(new RelativeSizeSpan(multiple), txt.indexOf("万"), txt.indexOf("万") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannableString);
        } else {
            view.setText(txt);
        }

    }


    //***************************************** 回调处理 ********************************


    private HttpCallback<HttpResponse2<LiveOperAuthResultModel>> manageAuthListener =
        new HttpCallback<HttpResponse2<LiveOperAuthResultModel>>() {

            @Override
            public void onSuccess(HttpResponse2<LiveOperAuthResultModel> response) {
                // A null entity or a non-zero dm_error leaves the manage layout hidden and webUrl
                // unchanged.
                LiveOperAuthResultModel resultModel = response.getResultEntity();
                if (resultModel == null || resultModel.dm_error != 0) {
                    return;
                }

                // webUrl is stored even when it is empty, but the layout only turns visible for a
                // non-empty address.
                webUrl = resultModel.addr;
                if (!TextUtils.isEmpty(webUrl)) {
                    manageLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        };

    /**
     * Starts empty and is replaced by manageAuthListener; the manage branch of onClick reads it.
     */
    private String webUrl = "";

    /**
     * The gold and point fields hold the last applied totals, but the card only shows real totals
     * on success; any failure shows zeros.
     */
    private Action1<HttpResponse2<UserAccountInOutResultModel>> inOutListener = new Action1<HttpResponse2<UserAccountInOutResultModel>>() {

        private int gold;
        private int point;

        @Override
        public void call(HttpResponse2<UserAccountInOutResultModel> httpResponse) {
            onInOutResult(httpResponse);
        }

        private void onInOutResult(HttpResponse2<UserAccountInOutResultModel> response) {
            // A null response or a response that is not successful goes to the failure path
            // instead of applyInOut.
            if (response == null || !response.isSuccess()) {
                applyInOutFailure(response);
                return;
            }

            applyInOut(response);
        }

        private void applyInOut(HttpResponse2<UserAccountInOutResultModel> response) {
            UserAccountInOutResultModel resultModel = response.getResultEntity();
            // A successful response with no entity or no inout block shows zero for both counts.
            if (resultModel == null || resultModel.inout == null) {
                gold = 0;
                point = 0;
            } else {
                gold = resultModel.inout.gold;
                point = resultModel.inout.point;
            }

            setOutGoldCount(gold);
            setGainCount(point);
        }

        private void applyInOutFailure(HttpResponse2<UserAccountInOutResultModel> response) {
            // response may be null when this is reached from onInOutResult; a null response is
            // treated as having no result entity.
            UserAccountInOutResultModel resultModel = response != null ? response.getResultEntity() : null;
            if (resultModel == null || resultModel.inout == null || resultModel.dm_error != 0) {
                gold = 0;
                point = 0;
            }

            // The shown counts are always reset to zero here, whatever the check above decided for
            // the fields.
            setOutGoldCount(0);
            setGainCount(0);
        }

    };

    /**
     * Keeps the user's follow state and the follow button style in step with the server's relation
     * value.
     */
    private UserRelationListener relationListener = new UserRelationListener() {
        @Override
        public void onRelationLoaded(final UserRelationModel relationModel) {
            // An error reply, or a user cleared since the request, leaves the follow button as
            // bindUser last styled it.
            if (relationModel == null || relationModel.dm_error != 0 || user == null)
                return;
            user.relation = relationModel.relation;
            // isFollowing is derived from the same relation value that styles the button, so the
            // two cannot disagree.
            user.isFollowing = AppUtils2.isFollowing(relationModel.relation);
            AppUtils2.applyFollowStyle(followButton, user.relation);
        }

        @Override
        public void onRelationError(int error, String message) {

        }
    };

    /**
     * Receives the follow and fan counts requested in bindUser.
     */
    private HttpCallback<HttpResponse2<UserNumrelationsModel>> relationNumListener = new HttpCallback<HttpResponse2<UserNumrelationsModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserNumrelationsModel> response) {
            if (response == null || response.getResultEntity() == null)
                return;

            final UserNumrelationsModel numbers = response.getResultEntity();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (numbers == null) return;
                    setFollowingCount(numbers.num_followings);
                    setFansCount(numbers.num_followers);
                }
            };
            // The counts are written from a runnable posted to handler instead of directly inside
            // the callback.
            handler.post(runnable);
        }

        @Override
        public void onFail(int ret, String msg) {
        }
    };

    private class ContributorListCallback implements HttpCallback {

        @Override
        public void onSuccess(HttpResponse httpResponse) {

            // The raw callback receives a plain HttpResponse and casts it to the contributor list
            // type the request returns.
            HttpResponse2<GiftContributorListModel> response = (HttpResponse2<GiftContributorListModel>) httpResponse;
            if (response == null || response.getResultEntity() == null) return;
            GiftContributorListModel resultModel = response.getResultEntity();
            if (resultModel == null || resultModel.dm_error != 0) {
                return;
            }
            List<GiftContributorModel> contributorModelList = resultModel.contributions;
            if (contributorModelList == null || contributorModelList.isEmpty()) {
                return;
            }
            // Only the top contributor is shown; the list was already checked to be non-empty.
            GiftContributorModel data = contributorModelList.get(0);
            if (data.hide == 1) {
                //神秘人
                secretImage.setVisibility(View.VISIBLE);
                portraitView.setVisibility(View.GONE);
                portraitFrame.setVisibility(View.GONE);
            } else {
                secretImage.setVisibility(View.GONE);
                portraitView.setVisibility(View.VISIBLE);
                portraitFrame.setVisibility(View.VISIBLE);
                if (data.user != null && data.user.portrait != null) {
                    // The portrait is loaded only when the contributor carries both a user and a
                    // portrait; otherwise the portrait view stays visible without a new image.
                    loadPortrait(data.user.portrait, portraitView);
                }
            }

            mvpContainer.setVisibility(View.VISIBLE);
            // Taps on the MVP block go through this dialog's onClick like every other view.
            mvpContainer.setOnClickListener(GameRoomUserInfoDialog.this);
        }

        @Override
        public void onFail(int code, String msg) {
        }
    }


    //**************************************** 可设置项********************************

    @Override
    public void hideReplyButton() {
        // Hides both the reply and private chat roots, which is what bindUser and onUserBound rely
        // on when they call this.
        replyRootLayout.setVisibility(View.GONE);
        privateChatRootLayout.setVisibility(View.GONE);
    }

    public void hideActionButtons() {
        // Hides the same two roots as hideReplyButton.
        privateChatRootLayout.setVisibility(View.GONE);
        replyRootLayout.setVisibility(View.GONE);
    }

    public void hidePrivateChatButton() {
        // Hides only private chat and leaves reply as it is; showPrivateChat brings it back.
        privateChatRootLayout.setVisibility(View.GONE);
    }

    /** The landscape card: 350dp wide and as tall as its content, as the constructor sizes it. */
    public void setLandscapeStyle() {
        getWindow().setLayout(com.quavatro.cyvozo.base.ui.dimen.DensityUtils.dpToPx(this.activity, 350.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showPrivateChat() {
        privateChatRootLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        // The view ids found in initViews must exist in this layout.
        return R.layout.game_dialog_room_userinfo;
    }

    @Override
    protected void onUserBound(UserModel userModel) {
        // The home button's visibility depends only on fromRoom at first; the live-record case
        // below can turn it back on.
        if (fromRoom) {
            setGotoHomeVisible(false);
        } else {
            setGotoHomeVisible(true);
        }
        // userModel must not be null, since its relation is read here to style the follow button.
        AppUtils2.applyFollowStyle(followButton, userModel.relation);

        // The manage view starts hidden and is shown further down only for privileged users
        // outside a room.
        manageView.setVisibility(View.GONE);

        if (AppUtils2.isLiveRecordDialogShowing(activity)) {
            hideReplyButton();
            // In a live-record dialog reply is hidden, and the home button plus report text are
            // set only when the live has a creator and the card was not opened from a room.
            liveModel = AppUtils2.getLiveRecordModel((LiveRecordActivity) activity);
            UserModel liveOwner = liveModel != null ? liveModel.creator : null;
            if (liveOwner != null && !fromRoom) {
                setGotoHomeVisible(true);
                setReportText(AppContext.getString(R.string.room_roomuser_report));
            }
        } else {
            liveModel = RoomManager.ins().currentLive;
            UserModel liveOwner = liveModel != null ? liveModel.creator : null;
            // With no current live room, the room is treated as not an audio club.
            boolean isAudio = liveModel != null ? liveModel.isAudioClub() : false;

            if (isAudio) {
                //语音房
                if (AdminManager.getInstance().isAdmin() || ForbidChatState.getInstance().isSuper()) {
                    setReportText(AppContext.getString(R.string.room_roomuser_manage));
                    if (!fromRoom) {
                        manageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    setReportText(AppContext.getString(R.string.room_roomuser_report));
                }
            } else if (ForbidChatState.getInstance().isPrivileged()) {
                //直播间
                setReportText(AppContext.getString(R.string.room_roomuser_manage));
                if (!fromRoom) {
                    manageView.setVisibility(View.VISIBLE);
                }
            } else {
                setReportText(AppContext.getString(R.string.room_roomuser_report));
            }
        }
    }

    @Override
    protected void setNotFromRoom(AccountStateListener l) {
        // Outside a room, the home, reply and private chat buttons are hidden, and the account
        // listener is kept for the base class.
        setGotoHomeVisible(false);
        this.accountStateListener = l;
        hideReplyButton();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The account listener is dropped when the window detaches, and the loading state is
        // ended.
        this.accountStateListener = null;
        onLoadEnd();
    }
}
