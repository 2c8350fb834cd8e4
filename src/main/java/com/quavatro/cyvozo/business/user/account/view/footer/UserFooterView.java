/*
 * Renders the bottom bar of a user profile page as one of three stacked layouts: a profile bar
 * with follow, chat, edit and voice buttons, a short-video publish bar and a feed publish bar.
 * setViewMode decides which of them is visible. Follow and chat state come from a per-view
 * UcenterUserRelationModel, whose listeners (registered in every constructor) restyle the buttons.
 * Callers pass the user via setData before clicks can act on them, and refreshRelationData asks
 * the model to reload. Hint bubbles hide themselves through a main-thread Handler, and
 * onDetachedFromWindow drops subscriptions, listeners and pending callbacks.
 */
package com.quavatro.cyvozo.business.user.account.view.footer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.tracking.TrackReporter;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.business.user.track.FollowTracker;
import com.quavatro.cyvozo.business.user.account.model.UcenterUserRelationModel;
import com.quavatro.cyvozo.business.user.account.model.UserInfoStore;
import com.quavatro.cyvozo.business.user.account.view.UserCancelDialog;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.imchat.api.IMChatHost;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGreetClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcAudioRecord;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserRelationLinkShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.usercenter.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UserFooterView extends FrameLayout {
    /**
     * Each of the three layouts is inflated exactly once, in initViews, and added as a child of
     * this FrameLayout.
     */
    private static final int profileLayoutRes = R.layout.home_page_foot_bar_profile;
    private static final int videoLayoutRes = R.layout.home_page_foot_bar_video;
    private static final int feedLayoutRes = R.layout.uh_home_page_foot_bar_feed;
    /**
     * Holds the inflated profile bar, which is the first of three children and not the view's own
     * root; setViewMode toggles it against the two publish bars.
     */
    private View rootView;
    private View shortVideoBar;
    private View feedBar;

    private View followContainer;
    private ImageView followImageView;
    private TextView followTextView;
    /**
     * Red-dot style image on the follow button; it is animated in only when inviteState is 1 and
     * the bar is in follow/chat form.
     */
    private ImageView invitePicView;

    private View chatContainer;
    private ImageView chatImageView;
    private TextView chatTextView;

    private FrameLayout editContainer;
    private View profileEditView;
    private FrameLayout voiceContainer;
    private LinearLayout profileVoiceView;
    private LinearLayout voiceBubbleContainer;
    private ImageView voiceBubbleImage;

    private LinearLayout helloBubbleContainer;
    private TextView helloBubbleText;
    private ImageView helloBubbleImage;

    private UserCancelDialog cancelDialog;

    private UserModel userModel;
    /**
     * Bound to the main looper so delayed hide tasks touch views on the UI thread; every pending
     * callback is removed on detach.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set from setData; when true, a chat click finishes the hosting Activity instead of opening a
     * conversation. It shares its name with the showGreetBubble() method, which does not read it.
     */
    private boolean showGreetBubble = false;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Defaults to true, so showGreetBubble() returns early until the relation model reports a
     * false greet state.
     */
    private boolean greetState = true;

    /**
     * Unsubscribe action returned by UserInfoStore.addListener; being non-null also marks the
     * listener as registered, so registerStoreListener adds it only once.
     */
    private Runnable storeUnsubscriber;

    private UcenterUserRelationModel relationModel;
    private UcenterUserRelationModel.UserRelationListener relationListener;
    private UcenterUserRelationModel.UserGreetStateListener greetStateListener;

    private String enterSource;
    //总共红点的显示状态  红点显示为1
    private int inviteState;

    /**
     * Set the first time a link bubble is actually shown and never reset here, so a view instance
     * shows it at most once.
     */
    private boolean linkBubbleShown = false;

    /**
     * Only setFromHome sets this; showLinkBubble refuses to run while it is false.
     */
    private boolean fromHome = false;

    /**
     * Views are built before the model listeners so any listener callback finds the view fields
     * already assigned; the other two constructors follow the same order.
     */
    public UserFooterView(Context context) {
        super(context);
        initViews();
        initModelListener();
    }

    public UserFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initModelListener();
    }

    public UserFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        initModelListener();
    }

    /**
     * Adds the profile bar, the short-video bar and the feed bar in that order; the later ones are
     * drawn above the earlier ones wherever they overlap.
     */
    private void initViews() {
        rootView = View.inflate(getContext(), profileLayoutRes, null);
        addView(rootView);

        followContainer = rootView.findViewById(R.id.ll_home_page_follow_container);
        followContainer.setOnClickListener(this::onFollowContainerClick);

        chatContainer = rootView.findViewById(R.id.ll_home_page_chat_container);
        chatContainer.setOnClickListener(this::onChatContainerClick);
        helloBubbleContainer = rootView.findViewById(R.id.hello_bubble_container);
        helloBubbleText = rootView.findViewById(R.id.hello_bubble_tv);
        helloBubbleImage = rootView.findViewById(R.id.hello_bubble_img);
        chatTextView = rootView.findViewById(R.id.tv_home_page_chat_container);
        chatImageView = rootView.findViewById(R.id.im_home_page_chat_container);
        editContainer = rootView.findViewById(R.id.edit_container);
        profileEditView = rootView.findViewById(R.id.ll_profile_edit);
        profileEditView.setOnClickListener(this::onEditClick);
        voiceContainer = rootView.findViewById(R.id.voice_container);
        profileVoiceView = rootView.findViewById(R.id.ll_profile_voice);
        profileVoiceView.setOnClickListener(this::onVoiceContainerClick);
        voiceBubbleContainer = rootView.findViewById(R.id.voice_bubble_container);
        voiceBubbleImage = rootView.findViewById(R.id.voice_bubble_img);

        followImageView = (ImageView) rootView.findViewById(R.id.iv_home_page_follow);
        followTextView = (TextView) rootView.findViewById(R.id.tv_home_page_follow);
        invitePicView = (ImageView) rootView.findViewById(R.id.iv_home_page_follow_invite_pic);
        //发小视频bar
        shortVideoBar = View.inflate(getContext(), videoLayoutRes, null);
        addView(shortVideoBar);
        // Both publish layouts use the same ll_publish id, so each lookup is scoped to its own bar
        // rather than to this view.
        shortVideoBar.findViewById(R.id.ll_publish).setOnClickListener(this::onShortVideoClick);
        //社区发帖
        feedBar = View.inflate(getContext(), feedLayoutRes, null);
        addView(feedBar);
        feedBar.findViewById(R.id.ll_publish).setOnClickListener(this::onFeedClick);
    }

    private void onFollowContainerClick(View view) {
        onFollowClick();
    }

    private void onChatContainerClick(View view) {
        onChatClick();
    }

    private void onEditClick(View view) {
        gotoEditView();
    }

    private void onVoiceContainerClick(View view) {
        startVoiceRecord();
    }


    private void onShortVideoClick(View view) {
        // Fully qualified because two different ShortVideoNavigator classes are used in this view;
        // this one opens recording with a fixed source tag and the value 1.
        com.quavatro.cyvozo.business.shortvideo.base.router.ShortVideoNavigator.openRecordFromTab(getContext(), "SHORT_VIDEO_RECORD_FROM_COMMON", 1);
    }

    private void onFeedClick(View view) {
        // Opens feed posting through the other ShortVideoNavigator with code 101.
        com.quavatro.cyvozo.dynamiccomponent.manager.ShortVideoNavigator.startIssueFrom(getContext(), 101);
    }

    /**
     * Creates one relation model per view and keeps the method-reference listeners in fields;
     * onDetachedFromWindow detaches them with removeAllListener.
     */
    private void initModelListener() {
        relationModel = new UcenterUserRelationModel();
        relationListener = this::onRelationChanged;
        greetStateListener = this::onGreetStateChanged;

        relationModel.setGreetStateListener(greetStateListener);
        relationModel.setRelationListener(relationListener);
    }

    private void onRelationChanged(boolean beFollow, boolean beLaHeied) {
        this.setUserHomeTextByRelation(beFollow, beLaHeied);
    }

    private void onGreetStateChanged(boolean beGreet) {
        this.setUserGreetState(beGreet);
    }

    public void setFromHome() {
        this.fromHome = true;
    }

    /**
     * Stores the user, the source tag and the bubble flag, then hands the user to the relation
     * model. The showGreetBubble() call usually does nothing at first, because greetState is still
     * true; the bubble can appear later when onGreetStateChanged reports false.
     */
    public void setData(UserModel model, boolean isGreet_Bubble, String from) {
        userModel = model;
        enterSource = from;
        showGreetBubble = isGreet_Bubble;
        relationModel.updateUserModel(userModel);
        //初始化
        IKLog.info("bubble123:setData showGreetBubble");
        showGreetBubble();
    }

    /**
     * Fires three independent requests. Only the blacklist call yields a Subscription tracked
     * here; the relation and greet-state results come back through the listeners set in
     * initModelListener.
     */
    public void refreshRelationData() {
        getStateBlackList();
        relationModel.getUserRelationWithoutCache();
        relationModel.getUserGreetState();
    }

    /**
     * When isBeLaHeied is true, nothing is sent from this method: if not followed, the label is
     * switched locally; if followed, a confirm dialog leads to unfollow. Otherwise a pending
     * isHasLaHei entry is removed first, and follow starts without waiting for that request to
     * finish.
     */
    private void onFollowClick() {
        setInvitePicVisible(false);
        if (relationModel.isBeLaHeied()) {
            if (!relationModel.isBeFollow()) {
                this.setUserHomeTextByRelation(true, relationModel.isBeFollow());
            } else {
                cancelDialog = new UserCancelDialog(getContext());
                cancelDialog.setOnClickListener(this::onUnfollowConfirm);
                cancelDialog.show();
            }
            return;
        }
        if (relationModel.isHasLaHei()) {
            this.removeFromBlackList();
        }
        this.follow(userModel);
    }

    private void onUnfollowConfirm(View v) {
        unfollow();
    }

    /**
     * Does nothing for a null user or when ensureLogin reports no login. A user already marked
     * isFollowing gets the unfollow confirm dialog. Otherwise the follow is traced, then sent
     * through the relation model, and RoomHost is told the user id.
     */
    protected void follow(UserModel user) {
        if (user == null) {
            return;
        }

        if (!ServiceLocator.getInstance()
                .getService(LoginService.class)
                .ensureLogin(getContext())) {
            return;
        }
        if (user.isFollowing) {
            cancelDialog = new UserCancelDialog(getContext());
            cancelDialog.setOnClickListener(this::onUnfollowDialogClick);
            cancelDialog.show();
        } else {
            // Trace arguments by source: "srh_result" in any letter case maps to the fixed
            // "result_otheruc"; an empty or null source gives "otheruc" with a blank fifth
            // argument; any other source, such as "otheruc_feed", is passed in both places.
            if ("srh_result".equalsIgnoreCase(enterSource)) {
                FollowTracker.trackFollow(user.id, "result_otheruc", "1", " ", " ", " ", "");
            } else {
                FollowTracker.trackFollow(user.id, TextUtils.isEmpty(enterSource) ? "otheruc" : enterSource, "1", " ",
                        TextUtils.isEmpty(enterSource) ? " " : enterSource, " ", "");
            }

            relationModel.followUser(user);
            ServiceLocator.getInstance()
                    .getService(RoomHost.class)
                    .setStatus(user.id);
        }
    }

    private void onUnfollowDialogClick(View v) {
        unfollow();
    }

    /**
     * Runs only once both userModel and relationModel exist. The Subscription goes into the
     * composite so that detaching cancels it, and the DefaultSubscriber carries a label string for
     * its own reporting.
     */
    private void getStateBlackList() {
        if (null != userModel && null != relationModel) {
            Subscription subscription = relationModel.getStateBlackList(userModel.id)
                    .subscribe(new DefaultSubscriber("UserHomePresenter getStateBlackList()"));
            subscriptions.add(subscription);
        }
    }

    /**
     * Same guard and lifetime rules as getStateBlackList, but it requests removal of this user
     * from the black list.
     */
    private void removeFromBlackList() {
        if (null != userModel && null != relationModel) {
            Subscription subscription = relationModel.popOutBlackList(userModel.id)
                    .subscribe(new DefaultSubscriber("UserHomePresenter popOutBlackList()"));
            subscriptions.add(subscription);
        }
    }

    /**
     * Re-reads the user from the relation model, so the field follows the model's copy and a null
     * there aborts. With isBeLaHeied only the label changes to not-followed. Otherwise the action
     * is traced as "2", with the source "srh_result" where follow uses "result_otheruc", and the
     * model unfollows. Any showing confirm dialog is cancelled on both paths.
     */
    private void unfollow() {
        userModel = relationModel.getUserModel();
        if (userModel == null) {
            return;
        }
        if (relationModel.isBeLaHeied()) {
            this.setUserHomeTextByRelation(false, relationModel.isBeFollow());
        } else {
            if ("srh_result".equalsIgnoreCase(enterSource)) {
                FollowTracker.trackFollow(userModel.id, "srh_result", "2", " ", " ", " ", " ");
            } else {
                FollowTracker.trackFollow(userModel.id, TextUtils.isEmpty(enterSource) ? "otheruc" : enterSource, "2", " ",
                        TextUtils.isEmpty(enterSource) ? " " : enterSource, " ", " ");
            }
            relationModel.unfollowUser(userModel);
        }
        if (null != cancelDialog && cancelDialog.isShowing()) {
            cancelDialog.cancel();
        }
    }

    /**
     * Hides the voice hint bubble before leaving, so it is not still on screen when the user comes
     * back.
     */
    private void startVoiceRecord() {
        if (voiceBubbleContainer != null) {
            voiceBubbleContainer.setVisibility(GONE);
        }
        EventTrackerAltTwo.track(new TrackUcAudioRecord());
        ServiceLocator.getInstance()
                .getService(UserNavigator.class)
                .openVoiceEdit(getContext());
    }

    /**
     * Opens the profile image editor only for a logged-in viewer whose uid equals the shown user's
     * id; any other user, or a null userModel, gets no navigation.
     */
    private void gotoEditView() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoEditView");
        }
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        if (!loginService.ensureLogin(getContext())) {
            return;
        }
        int loginUid = loginService.getUid();
        if (userModel != null && userModel.id == loginUid) {
            PageNavigator.openEditImage(getContext(), "", "otheruc");
            TrackReporter.trackEnter("edit_bottom");
        }
    }

    /**
     * The greet-bubble branch casts the context, so the view must live directly in an Activity.
     * The other branch needs the model's user, opens the conversation, traces the greet click with
     * the mapped enter value, then traces entry by source, falling back to "otheruc".
     */
    private void onChatClick() {
        if (showGreetBubble) {
            ((Activity) getContext()).finish();
        } else {
            userModel = relationModel.getUserModel();
            if (userModel == null) {
                return;
            }
            //该来源的私聊使用消息标签4
            int msgLabel = 0;
            // Only this exact source literal uses message label 4; every other source, including
            // null, sends 0.
            if ("09920191202TXMER".equals(enterSource)) {
                msgLabel = 4;
            }
            String enter = getEnter();
            // The current greetState is passed as isGreet, which openPrivateMessage inverts into
            // isNeedGreet; true therefore means no greeting is requested.
            this.openPrivateMessage(false, this.isGreetState(), msgLabel, enter);
            this.trackGreetClick(enter);
            if ("srh_result".equalsIgnoreCase(enterSource)) {
                trackResultEnter(userModel.id);
            } else if (!TextUtils.isEmpty(enterSource)) {
                trackEnter(enterSource);
            } else {
                trackEnter("otheruc");
            }
        }
    }

    private String getEnter() {
        // The guard tests the same five literals the switch handles. Because of that, a null
        // enterSource never reaches the switch, and any unlisted value returns "soucreFromError".
        // Example: "otheruc_feed" passes the guard and maps to "uc2feed".
        if ("09920191202TXMER".equals(enterSource) || "09920191202ZO8IK".equals(enterSource) || "tongcheng_second".equals(enterSource)
                || "otheruc_feed".equals(enterSource) || "otheruc".equals(enterSource)) {
            switch (enterSource) {
                case "09920191202TXMER":
                    return "tongcheng2uc";
                case "09920191202ZO8IK":
                    return "recommend2uc";
                case "tongcheng_second":
                    return "second2uc";
                case "otheruc_feed":
                    return "uc2feed";
                case "otheruc":
                    return "otheruc";
            }
        }
        return "soucreFromError";
    }

    /**
     * Reads userModel.id directly; its only caller has already checked userModel for null.
     */
    private void trackEnter(String enter) {
        TrackMessEnter trackMessEnter = new TrackMessEnter();
        trackMessEnter.obj_uid = String.valueOf(userModel.id);
        trackMessEnter.enter = enter;
        EventTrackerAltTwo.track(trackMessEnter);
    }

    /**
     * Static and given the uid explicitly; it always reports the enter value "result_otheruc".
     */
    private static void trackResultEnter(int uid) {
        TrackMessEnter trackMessEnter = new TrackMessEnter();
        trackMessEnter.obj_uid = String.valueOf(uid);
        trackMessEnter.enter = "result_otheruc";
        EventTrackerAltTwo.track(trackMessEnter);
    }

    /**
     * The button value is derived from greetState: true gives "2" and false gives "1".
     */
    private void trackGreetClick(String page) {
        TrackGreetClick trackGreetClick = new TrackGreetClick();
        trackGreetClick.page = page;
        //页面如果是打招呼 点的是打招呼  如果页面不是招呼 点的是私信
        trackGreetClick.button = String.valueOf(isGreetState() ? 2 : 1);
        trackGreetClick.card_uid = String.valueOf(userModel.id);
        EventTrackerAltTwo.track(trackGreetClick);
    }

    /**
     * The route key for the user parameter is whatever id IMChatHost returns, and its value is the
     * relation model's user. is_shield mirrors isHasLaHei. The only caller passes false for the
     * keyboard flag.
     */
    private void openPrivateMessage(boolean isShowKeyboard, boolean isGreet, int msgLabel, String enter) {
        ServiceLocator.getInstance()
                .buildRoute(getContext(), "privatemsg")
                .withParam("peer_type", 1)
                .withParam(ServiceLocator.getInstance()
                        .getService(IMChatHost.class)
                        .getUserId(), relationModel.getUserModel())
                .withParam("ENTER", enter)
                .withParam("real_from", "real_from_homepage")
                .withParam("pv_enter", "")
                .withParam("pv_manner", "otheruc")
                .withParam("gift_show", false)
                .withParam("is_shield", relationModel.isHasLaHei())
                .withParam("follow_from", "nearby_people_hi")
                .withParam("pop_up_key_board", isShowKeyboard)
                .withParam("isNeedGreet", !isGreet)
                .withParam("msgLabel", msgLabel)
                .navigate()
        ;
    }

    /**
     * Public so the relation listener and the click paths share it. Text: followed with beLaHeied
     * gives the literal mutual label, followed alone gives the followed string, and anything else
     * gives the default string. The icon follows the same three cases, and the invite image is
     * hidden only when followed. The text color is the same in every case.
     */
    public void setUserHomeTextByRelation(boolean beFollow, boolean beLaHeied) {
        String strFollowing = AppContext.getString(R.string.userhome_already_followed);
        String strUnFollowing = AppContext.getString(R.string.userhome_follows_num_default);

        followTextView.setText(beFollow ? strFollowing : strUnFollowing);

        if (beFollow) {
            if (beLaHeied) {
                followTextView.setText("互相关注");
            } else {
                followTextView.setText(strFollowing);
            }
        } else {
            followTextView.setText(strUnFollowing);
        }

        if (beFollow) {
            if (beLaHeied) {
                followImageView.setImageResource(R.drawable.icon_relate);
            } else {
                followImageView.setImageResource(R.drawable.user_info_unfollow);
            }
            invitePicView.setVisibility(View.GONE);
        } else {
            followImageView.setImageResource(R.drawable.user_info_follow_gray);
        }
        followTextView.setTextColor(
                AppContext.getApplication()
                        .getResources()
                        .getColor(R.color.inke_color_72));
    }

    /**
     * greetState is stored before anything else, so the showGreetBubble() call in the false branch
     * passes its greetState check. True styles the button as private chat and hides the hello
     * bubble; false styles it as a greeting.
     */
    private void setUserGreetState(boolean beGreet) {
        greetState = beGreet;
        IKLog.info("bubble123:setUserGreetState");
        if (greetState) {
            chatTextView.setText("私聊");
            chatImageView.setImageResource(R.drawable.user_info_ms);
            chatContainer.setBackgroundResource(R.drawable.user_msg_bg);
            chatTextView.setTextColor(
                    AppContext.getApplication()
                            .getResources()
                            .getColor(R.color.inke_color_100));
            IKLog.info("bubble123:setUserGreetState 私信");
            helloBubbleContainer.setVisibility(GONE);
        } else {
            chatTextView.setText("打招呼");
            chatImageView.setImageResource(R.drawable.ic_greet_hand);
            chatContainer.setBackgroundResource(R.drawable.user_greet_bg);
            chatTextView.setTextColor(
                    AppContext.getApplication()
                            .getResources()
                            .getColor(R.color.inke_color_12));
            showGreetBubble();
        }
    }

    private void showGreetBubble() {
        // Returns while no user is set, while greetState is true, or if the bubble views are
        // missing.
        if (null == userModel || greetState || null == helloBubbleContainer) {
            IKLog.info("bubble123:setData showGreetBubble ileagle");
            return;
        }
        IKLog.info("bubble123:setUserGreetState 打招呼:" + userModel.relation_link);
        IKLog.info("bubble123:setUserGreetState 打招呼:" + userModel.relation_link_bubble);

        // The bubble appears only when the user has both relation_link and relation_link_bubble;
        // the bubble's text comes from relation_link_bubble.
        if (!TextUtils.isEmpty(userModel.relation_link) && !TextUtils.isEmpty(userModel.relation_link_bubble)) {
            showLinkBubble(userModel.relation_link_bubble);
        }
    }


    public boolean isGreetState() {
        return greetState;
    }


    /**
     * With animate true, curMode chooses the bar: 2 shows only the short-video bar, 1 shows the
     * feed bar and hides the other two, and 0 shows the profile bar in its edit/voice form. Other
     * values change nothing. With animate false, curMode is ignored and the profile bar shows
     * follow and chat, playing the invite animation when inviteState is 1.
     */
    public void setViewMode(int curMode, boolean animate) {
        if (animate) {
            if (curMode == 2) {
                rootView.setVisibility(View.GONE);
                feedBar.setVisibility(View.GONE);
                shortVideoBar.setVisibility(View.VISIBLE);
            } else if (curMode == 0) {
                rootView.setVisibility(View.VISIBLE);
                editContainer.setVisibility(View.VISIBLE);
                voiceContainer.setVisibility(View.VISIBLE);

                // Mode 0 listens to UserInfoStore so that later user updates re-check the voice
                // bubble; the store listener is registered at most once.
                registerStoreListener();
                showVoiceRecordBubble();
                followContainer.setVisibility(View.GONE);
                invitePicView.setVisibility(View.GONE);
                chatContainer.setVisibility(View.GONE);
                shortVideoBar.setVisibility(View.GONE);
                feedBar.setVisibility(View.GONE);
            } else if (curMode == 1) {
                feedBar.setVisibility(View.VISIBLE);
                rootView.setVisibility(View.GONE);
                shortVideoBar.setVisibility(View.GONE);
            }
        } else {
            rootView.setVisibility(View.VISIBLE);
            editContainer.setVisibility(View.GONE);
            voiceContainer.setVisibility(View.GONE);
            followContainer.setVisibility(View.VISIBLE);
            chatContainer.setVisibility(View.VISIBLE);
            if (inviteState == 1) {
                playInviteAnimation(invitePicView);
            }
            shortVideoBar.setVisibility(View.GONE);
            feedBar.setVisibility(View.GONE);
        }
    }

    /**
     * Posted 5000 ms after a link bubble is shown; it is removed before any re-post and by
     * hideLinkBubble.
     */
    private Runnable hideLinkBubbleTask = new Runnable() {
        @Override
        public void run() {
            helloBubbleContainer.setVisibility(GONE);
        }
    };

    /**
     * Returns for empty text, missing views or a bubble that is already visible, then applies the
     * home-only, once-only rule described below.
     */
    private void showLinkBubble(String text) {
        if (TextUtils.isEmpty(text) || helloBubbleContainer == null || helloBubbleContainer.getVisibility() == View.VISIBLE)
            return;
        /**
         * 仅从首页进入时显示
         * 一次生命周期中只显示一次
         */
        if (linkBubbleShown || !fromHome) {
            return;
        }
        linkBubbleShown = true;

        // Arrow offset: (screenWidth / 2 - 11dp) / 2 - 13dp, using integer division. At 1080 px
        // wide and 3 px per dp: (540 - 33) / 2 = 253, and 253 - 39 gives a 214 px left margin.
        int margin = ((WindowUtils.getScreenWidth(getContext()) / 2 - DensityUtils.dpToPx(getContext(), 11)) / 2 -
                DensityUtils.dpToPx(getContext(), 13));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) helloBubbleImage.getLayoutParams();
        layoutParams.leftMargin = margin;
        helloBubbleImage.setLayoutParams(layoutParams);

        helloBubbleContainer.setVisibility(View.VISIBLE);
        helloBubbleText.setText(text);
        // Removing first keeps a single pending hide, so the bubble always closes 5000 ms after
        // the latest show.
        mainHandler.removeCallbacks(hideLinkBubbleTask);
        mainHandler.postDelayed(hideLinkBubbleTask, 5000);
        TrackUserRelationLinkShow trackUserRelationLinkShow = new TrackUserRelationLinkShow();
        trackUserRelationLinkShow.obj_uid = userModel.id + "";
        trackUserRelationLinkShow.text = text;
        EventTrackerAltTwo.track(trackUserRelationLinkShow);
    }

    /**
     * Waits 1000 ms, then over 1000 ms moves the image along 30, 0, -10, 0 px on Y while fading
     * from 0.9 to 1 in the first 200 ms, all under a bounce interpolator. The image becomes
     * visible at start and is hidden 3000 ms after the end.
     */
    private void playInviteAnimation(ImageView imageView) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0.9f, 1.0f).setDuration(200);
        ObjectAnimator y = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, 30, 0.0f, -10.f, 0).setDuration(1000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.setStartDelay(1000);
        animatorSet.playTogether(alpha, y);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageView.setVisibility(View.VISIBLE);
            }

            private void hideImage(ImageView v) {
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Goes through mainHandler, so a detach that clears the handler also drops this
                // pending hide.
                mainHandler.postDelayed(() -> hideImage(imageView), 3000);
            }
        });
        animatorSet.start();
    }

    public void setInvitePicVisible(boolean isVisible) {
        if (invitePicView != null) {
            invitePicView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only records the value; it takes effect on the next setViewMode call with animate false.
     */
    public void setIsInvite(int inviteState) {
        this.inviteState = inviteState;
        //具体的Invite红点逻辑在setViewMode方法里
    }

    /**
     * CompositeSubscription.clear() unsubscribes everything but leaves the composite usable, so
     * requests made after a reattach can still be tracked. It also detaches model listeners, runs
     * the store unsubscribe action, and drops every pending handler callback, including both
     * bubble hides and the invite image hide.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (relationModel != null) {
            relationModel.removeAllListener();
        }
        if (null != storeUnsubscriber) {
            storeUnsubscriber.run();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Public way to dismiss the link bubble early; the pending auto-hide is cancelled only when
     * the bubble is visible.
     */
    public void hideLinkBubble() {
        if (helloBubbleContainer != null && helloBubbleContainer.getVisibility() == VISIBLE) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(hideLinkBubbleTask);
            }
            helloBubbleContainer.setVisibility(GONE);
        }
    }

    /**
     * Skips a missing user, a userModelType of 1, and a user that already has an audio_desc with a
     * non-empty url and positive duration. After that a stored "voice_card_show" flag limits the
     * bubble to one showing; the flag is written before display, so it counts even if the bubble
     * is hidden at once.
     */
    private void showVoiceRecordBubble() {
        if (userModel == null || userModel.userModelType == 1) {
            IKLog.info("voicesign:CREATE_BY_UID");
            return;
        }
        IKLog.info("voicesign:showVoiceRecordBubble");
        if (userModel.audio_desc != null && !TextUtils.isEmpty(userModel.audio_desc.url) && userModel.audio_desc.duration > 0) {
            return;
        }
        boolean hasShowBubble = PreferenceStore.of("voice_card_show", false)
                .get();
        IKLog.info("voicesign:showVoiceRecordBubble  hasShowBubble:" + hasShowBubble);
        if (hasShowBubble) {
            return;
        }
        PreferenceStore.of("voice_card_show", false)
                .set(true);

        // Same offset formula as the link bubble, applied as a right margin so the arrow sits
        // mirrored on the other side.
        int margin = ((WindowUtils.getScreenWidth(getContext()) / 2 - DensityUtils.dpToPx(getContext(), 11))
                / 2 - DensityUtils.dpToPx(getContext(), 13));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) voiceBubbleImage.getLayoutParams();
        layoutParams.rightMargin = margin;
        voiceBubbleImage.setLayoutParams(layoutParams);

        // The bubble auto-hides 5000 ms after the latest show; an earlier pending hide is removed
        // first.
        mainHandler.removeCallbacks(hideVoiceBubbleTask);
        mainHandler.postDelayed(hideVoiceBubbleTask, 5000);
        voiceBubbleContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Delegates to hideVoiceBubble, which does nothing when the bubble is already gone.
     */
    private Runnable hideVoiceBubbleTask = new Runnable() {
        @Override
        public void run() {
            hideVoiceBubble();
        }
    };

    public void hideVoiceBubble() {
        if (voiceBubbleContainer != null && voiceBubbleContainer.getVisibility() == VISIBLE) {
            voiceBubbleContainer.setVisibility(GONE);
        }
    }

    /**
     * The null check means repeated mode-0 calls never add a second listener.
     */
    private void registerStoreListener() {
        if (storeUnsubscriber == null) {
            storeUnsubscriber = UserInfoStore.getStore()
                    .addListener(this::refreshUserFromStore);

        }

    }

    /**
     * Replaces userModel with the store's current state, overriding what setData supplied, then
     * re-runs the voice bubble checks; once the stored flag is set, this will not show the bubble
     * again.
     */
    private void refreshUserFromStore() {
        userModel = UserInfoStore.getStore()
                .getState();
        showVoiceRecordBubble();
    }
}
