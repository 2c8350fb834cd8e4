/*
 * Builds a user's home page and keeps it in step with scrolling, lifecycle and bus events. init
 * first reads the view parameters and creates the presenter in initData, then inflates the layout
 * and wires the footer, header, home-page body, title bar and result view in initViews. A scroll
 * listener on the pull-zoom list slides the header and moves the title bar through three phases:
 * default look, fading white background, and fully opaque with the header hidden. The presenter
 * feeds data back through setData and the UserHomeContract callbacks. EventBus events for voice,
 * blacklist and payment info update the footer, presenter and result view. Registrations made
 * during init are undone in onDetachedFromWindow.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.widget.ScrollerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.store.Pair2;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.domain.ConfigStringRepository;
import com.quavatro.cyvozo.business.share.ShareDialogController;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.business.user.track.FollowTracker;
import com.quavatro.cyvozo.business.user.account.payment.PaidInfoHolder;
import com.quavatro.cyvozo.business.user.account.presenter.UserHomePresenter;
import com.quavatro.cyvozo.business.user.account.model.UserInfoStore;
import com.quavatro.cyvozo.business.user.account.view.adapter.UserHomeAdapter;
import com.quavatro.cyvozo.business.user.account.view.footer.UserFooterView;
import com.quavatro.cyvozo.business.user.account.view.head.UserHomeHeadView;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.business.user.sound.event.VoiceCancelEvent;
import com.quavatro.cyvozo.business.user.sound.event.VoiceRecordEvent;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareClick;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.setting.live.notify.UserPushRemindDialog;
import com.quavatro.cyvozo.user.blacklist.event.BlacklistEvent;
import com.quavatro.cyvozo.usercenter.R;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * 个人主页
 * uid可以从 UserModel 的对象的属性根据需求获取
 */
public class UserHomeView extends CyvoZoBaseView implements UserHomeContract {

    private UserPullZoomRecyclerView pullZoomRecyclerView;
    private UserHomeHeadView headView;
    private UserHomePageView homePageView;
    private UserHomeTitleView titleView;

    private UserFooterView footerView;
    private UserWxResultView wxResultView;

    private UserHomePresenter presenter;
    private ShareDialogController shareHelper;
    /**
     * Current vertical scroll offset of the list in pixels. It is recomputed on every scroll and
     * also saved and restored with the instance state.
     */
    private int scrollTotalY;
    private UserModel user;

    /**
     * Shift flag from the view parameters, passed to the footer's setData.
     */
    private boolean shift = false;

    private boolean hideLivingView;
    /**
     * Value of the TO_WHERE extra. It defaults to 0 when the key is absent and is used for
     * page-enter tracking and the footer's view mode.
     */
    private int toWhere = 0;

    /**
     * False until the first onResume, which only sets it. Reloads in onResume therefore happen
     * only when the page is returned to.
     */
    private boolean resumed;
    /** Where the page was opened from (the view param's soucreFrom, else "uc" or "otheruc"). */
    private String sourceFrom;

    /**
     * Maps the scroll offset to header motion and title-bar state. Once the header has a height,
     * the title bar keeps its default look before start, fades in between start and headEnd, and
     * becomes opaque after headEnd.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            //控制标题栏的显示和隐藏,x滚动的是我们页面的所有dy,所以我们判断排行所在的位置的坐标,然后显示
            scrollTotalY = recyclerView.computeVerticalScrollOffset();
            // Parallax: the header content moves up at one third of the scroll speed. For example,
            // a 300 px scroll lifts it by 100 px.
            headView.headContainer.setTranslationY(-scrollTotalY / 3f);

            // The phase logic is skipped before the header has been measured, since a height of 0
            // would make the thresholds meaningless.
            if (headView.getHeight() > 0) {
                final float nameHeight = AndroidUnit.DP.toPx(48f);
                int headEnd = headView.getHeight() - titleView.getHeight();
                // headEnd is the offset at which the header's bottom reaches the title bar's
                // bottom. start lies 48 dp earlier, which gives the fade band its length. For
                // example, with a 900 px header, a 150 px bar and 48 dp = 144 px, headEnd is 750
                // and start is 606.
                int start = (int) (headEnd - nameHeight);
                //如果滑动距离小于单块滑动距离
                titleView.setVisibility(View.VISIBLE);
                if (scrollTotalY < start) {
                    titleView.setDefaultStatus();
                    headView.setVisibility(View.VISIBLE);
                } else if (scrollTotalY <= headEnd) {
                    // Linear fade across the band. Continuing the example, a scroll of 678 gives
                    // (678 - 606) / 144 * 255 = 127. At 606 it gives 0 and at 750 it gives 255.
                    int alpha = (int) ((scrollTotalY - start) / nameHeight * 255);

                    titleView.setBgAlpha(alpha);
                    // The banner is resumed only when the header comes back from hidden, so
                    // repeated scroll events in this band do not restart it.
                    if (headView.getVisibility() != View.VISIBLE) {
                        resumeBanner();
                    }
                    headView.setVisibility(View.VISIBLE);
                } else {
                    // The banner is paused once, on the change to hidden, and the bar is fully
                    // opaque past headEnd.
                    if (headView.getVisibility() != View.INVISIBLE) {
                        pauseBanner();
                    }
                    headView.setVisibility(View.INVISIBLE);
                    titleView.setBgAlpha(255);
                }
            }

        }

        private void pauseBanner() {
            headView.pauseBanner();
        }

        private void resumeBanner() {
            headView.resumeBanner();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    public UserHomeView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        initData();
        setContentView(R.layout.user_home_view);
        initViews();
    }

    /**
     * Order matters: the header must exist before the home-page view attaches to it and before the
     * title bar's more button refers to it. Both views must exist before bindAdapter gives them to
     * the adapter.
     */
    protected void initViews() {
        pullZoomRecyclerView = (UserPullZoomRecyclerView) findViewById(R.id.home_page_video_recyclerview);
        initFooterView();
        initHeadView(pullZoomRecyclerView);
        initHomePageView();
        initTitleView(headView);
        initWxResultView();
        bindAdapter(headView, homePageView);
        presenter.loadBlackList();
        // Quintic ease-out, (t - 1)^5 + 1. It maps 0 to 0 and 1 to 1, and t = 0.5 already reaches
        // 0.96875, so motion starts fast and settles slowly.
        scroller = ScrollerCompat.create(getContext(), new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                float shifted = input - 1.0F;
                return shifted * shifted * shifted * shifted * shifted + 1.0F;
            }
        });
    }

    private void initWxResultView() {
        wxResultView = (UserWxResultView) findViewById(R.id.user_wx_result_view);
        wxResultView.setUser(presenter.getUserModel());
    }

    private void bindAdapter(UserHomeHeadView headView, UserHomePageView homePageView) {
        // The scroll listener is added here and removed in onDetachedFromWindow.
        pullZoomRecyclerView.getRecyclerView().addOnScrollListener(scrollListener);
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.home_page_empty_view, null);
        pullZoomRecyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext()));
        UserHomeAdapter homeAdapter = new UserHomeAdapter(getContext(), headView, homePageView, emptyView, pullZoomRecyclerView);
        pullZoomRecyclerView.setAdapter(homeAdapter);
        homeAdapter.notifyDataSetChanged();
    }

    private void initHomePageView() {
        homePageView = new UserHomePageView(getContext());
        // The home-page view receives the source and invite flag before it is attached, and page
        // entry is tracked with toWhere and the source.
        homePageView.setFrom(sourceFrom);
        homePageView.setIsInvite(inviteFlag);
        headView.attachHomePage(homePageView);
        presenter.trackPageEnter(toWhere, sourceFrom);
        headView.bindHomePageBackground(homePageView);
        //设置显示的用户信息和数字
        headView.setPreData(presenter.getUserModel());
        homePageView.getUserHomeInfoView().setPreData(presenter.getUserModel());
    }

    private void initHeadView(UserPullZoomRecyclerView pullZoomRecyclerView) {
        headView = (UserHomeHeadView) findViewById(R.id.user_head_view);
        // The HIDE_LIVING_VIEW extra is handed straight to the header.
        headView.palRoomChecked = hideLivingView;
        headView.setInfo(sourceFrom);
        headView.setRecyclerview(pullZoomRecyclerView);
        // Paired with unregisterEventBus in onDetachedFromWindow.
        headView.registerEventBus();
    }

    private void initTitleView(UserHomeHeadView headView) {
        titleView = (UserHomeTitleView) findViewById(R.id.userhome_title_bar);
        // Back closes the activity only when the context is an CyvoZoBaseActivity.
        titleView.setBtnsOnClickListener((view) -> this.onBackClick(view));
        titleView.setUserModel(presenter.getUserModel());
        // The more button opens the header's menu, so this depends on initHeadView having run
        // first.
        titleView.setMoreOnClick(v -> headView.showMoreMenu());
    }

    private void onBackClick(View view) {
        // If the context is not that activity type, tapping back does nothing.
        if (getContext() != null && getContext() instanceof CyvoZoBaseActivity) {
            ((CyvoZoBaseActivity) getContext()).finish();
        }
    }

    private void initFooterView() {
        footerView = (UserFooterView) findViewById(R.id.user_footer_view);
        footerView.setIsInvite(inviteFlag);
        footerView.setData(user, shift, sourceFrom);
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // The footer's mode depends on toWhere and on whether the page user is the logged-in user.
        footerView.setViewMode(toWhere, presenter.getUserModel().id == userId);
    }

    protected void initData() {
        setBackgroundColor(getResources().getColor(R.color.inke_color_544));
        // Subscribes the onEventMainThread handlers below. Unregistered in onDetachedFromWindow.
        EventBus.getDefault().register(this);
        shift = getViewParam().shift;
        sourceFrom = getViewParam().soucreFrom;
        // The view parameter's data is cast to the page user. Later steps read user.id, so a user
        // model is expected here.
        user = (UserModel) getViewParam().data;
        Bundle bundle = getViewParam().extras;

        if (bundle != null) {
            // TO_WHERE is read only when present, so the field keeps 0 otherwise. The other two
            // extras fall back to false and 0.
            if (bundle.containsKey("TO_WHERE")) {
                toWhere = bundle.getInt("TO_WHERE", 0);
            }
            hideLivingView = bundle.getBoolean("HIDE_LIVING_VIEW", false);
            inviteFlag = bundle.getInt("Is_Invite", 0);
        }

        if (StringUtils.isEmpty(sourceFrom)) {
            int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            // Fallback source when none was given: "uc" for the user's own page, "otheruc" for
            // someone else's.
            sourceFrom = user.id == userId ? "uc" : "otheruc";
        }

        // Creates the presenter for this user, marks the person as shown, and seeds the shared
        // user-info store with an Update action carrying the user.
        presenter = new UserHomePresenter(user, this);
        presenter.markPersonShown();
        UserInfoStore.createStore(user);
        UserInfoStore.getStore().dispatch2(new Pair2(UserInfoStore.UserInfoAction.Update, user));

        //设置字体
        ConfigStringRepository.fetchConfig("feed_user_home_time_ttf")
                .flatMap(ServiceLocator.getInstance().getService(TypefaceService.class)::loadTypefaceAsync)
                .subscribe((typeface) -> {
                    // The typeface named by the config is loaded asynchronously. On success it is
                    // cached under the same key by saveTypeface, and errors are only printed.
                    saveTypeface(typeface);
                }, Throwable::printStackTrace);

        if ("goPersonpageAutoLink".equalsIgnoreCase(sourceFrom)) {
            // For this source, the route string built with the user's id is passed to
            // PageNavigator.canRoute with "4".
            PageNavigator.canRoute(getContext(), "inke://pname=fansclubpay&" + "author_id=" + user.id, "4");
        }
    }

    private static void saveTypeface(Typeface tface) {
        // A null typeface is not stored.
        if (tface != null) {
            ServiceLocator.getInstance().getService(TypefaceService.class).putTypeface("feed_user_home_time_ttf", tface);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registrations made in init, resets the presenter's two blacklist flags, and
        // clears its relation cache when the view leaves the window.
        EventBus.getDefault().unregister(this);
        presenter.setBlacklisted(false);
        presenter.setBeBlacklisted(false);
        pullZoomRecyclerView.getRecyclerView().removeOnScrollListener(scrollListener);
        presenter.clearRelationCache();
        headView.unregisterEventBus();
    }

    @Override
    public void refresh() {
        // Each refresh reloads user info with a source label derived from sourceFrom.
        super.refresh();
        updateSource();
    }

    private void updateSource() {
        // The label is empty by default and "near" when sourceFrom contains "nearby_people". Two
        // exact source codes map to "same_city" and "social_recommend". Later checks overwrite
        // earlier ones.
        String source = "";
        if (!TextUtils.isEmpty(sourceFrom) && sourceFrom.contains("nearby_people")) {
            source = "near";
        }
        if (!TextUtils.isEmpty(sourceFrom) && sourceFrom.equals("09920191202TXMER")) {
            source = "same_city";
        }
        if (!TextUtils.isEmpty(sourceFrom) && sourceFrom.equals("09920191202ZO8IK")) {
            source = "social_recommend";
        }
        presenter.loadUserInfo(source);
    }

    /**
     * A voice record event reloads the user info in the same way refresh does.
     */
    public void onEventMainThread(VoiceRecordEvent event) {
        updateSource();
    }

    public void onEventMainThread(VoiceCancelEvent event) {
        if (footerView != null) {
            footerView.hideVoiceBubble();
        }
    }

    @Override
    public void setData(UserModel user) {
        // Shows the non-cancelable closing dialog for a user with a non-zero destroy_type. The
        // rest of the page is still filled in afterwards.
        if (user.destroy_type != 0) {
            showCanceledDialog();
        }

        presenter.refreshRelation();
        // The title uses the nick, or UserListUtils' default for this id when there is none.
        titleView.setTitle(UserListUtils.getNickOrDefault(user.nick, user.id));
        headView.setData(user, presenter.isBlacklisted());
        footerView.setFromHome();
        footerView.setData(user, shift, sourceFrom);
        homePageView.getUserHomeInfoView().setData(user, presenter.isBlacklisted());
        homePageView.updateSocialCircle(user);

        // The share listener is rebound on each setData, so it always captures the latest user
        // passed in.
        titleView.setShareOnClick((view) -> {
            this.shareUser(user, view);
        });
        homePageView.refreshSubviews();
    }

    private void shareUser(final UserModel user, View view) {
        // The share controller is created once, on first share, from the context cast to Activity.
        if (shareHelper == null) {
            shareHelper = ShareDialogController.create((Activity) getContext());
        }
        String nick = UserListUtils.getNickOrDefault(user.nick, user.id);
        // The share title embeds the display nick. The description falls back to fixed text when
        // the user has none.
        String homePageTitle = String.format(Locale.US, "分享了%s的星光主页，快来围观！", nick);
        String description = TextUtils.isEmpty(user.description) ? "上星光，直播我" : user.description;
        shareHelper.showShareDialog(3, user.id, nick, 0L, user.portrait, homePageTitle, description);
        TrackShareClick trackShareClick = new TrackShareClick();
        trackShareClick.live_type = "user_profile";
        trackShareClick.obj_uid = "" + user.id;
        // Every share tap is tracked as a user-profile share with the shared user's id.
        EventTrackerAltTwo.track(trackShareClick);
    }

    /**
     * finish alert dailog
     */
    private void showCanceledDialog() {
        InkeAlertDialog dailog = new InkeAlertDialog(getContext()) {
            @Override
            protected void onCreate(Bundle bundle) {
                super.onCreate(bundle);
                // The left button is hidden and the right one restyled as a single button, so the
                // dialog offers one action.
                this.findViewById(com.quavatro.cyvozo.common.R.id.btn_dialog_left).setVisibility(View.GONE);
                this.findViewById(com.quavatro.cyvozo.common.R.id.btn_dialog_right).setBackgroundResource(R.drawable.bg_btn_one_dialog_selector);
            }
        };
        // Back, outside touches and the cancel button are all disabled. With the key listener
        // below consuming every key, the right button is the only way out.
        dailog.setCancelable(false);
        dailog.setCancelButtonEnabled(false);
        dailog.setCanceledOnTouchOutside(false);
        dailog.setContentText("该用户已注销");
        dailog.build();
        dailog.setContentSize(16.0F);
        dailog.setRightBtnText(AppContext.getString(R.string.sendgift_btn));
        dailog.setRightBtnTextColor(Color.parseColor("#FF04C7B7"));
        dailog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {
                // Dismisses the dialog and finishes the hosting activity when the context is an
                // Activity.
                dialog.dismiss();
                if (UserHomeView.this.getContext() instanceof Activity) {
                    ((Activity) UserHomeView.this.getContext()).finish();
                }
            }
        });
        dailog.setOnKeyListener((di, keyCode, event) -> {
                    return onDialogKey(di, keyCode, event);
                }
        );
        // An exception from show is printed instead of thrown.
        try {
            dailog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true consumes every key event, including back, while the dialog is showing.
     */
    private static boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        return true;
    }

    /**
     * 设置文字
     */
    @Override
    public void setUserHomeTextByRelation(boolean isTextVisitor) {
        // Passes the presenter's followed-by state along with the visitor flag to the footer.
        footerView.setUserHomeTextByRelation(isTextVisitor, presenter.isFollowedBy());
    }

    @Override
    public void showRemindDialog(int type) {
        // Nothing is shown when the presenter has no user model.
        if (presenter.getUserModel() != null) {
            new UserPushRemindDialog(getContext(), presenter.getUserModel().nick, presenter.getUserModel().id, 0, type).show();
        }
    }

    public void onEventMainThread(BlacklistEvent event) {
        if (event == null) return;
        // Statuses: 3 means unblocking succeeded, 4 means unblocking failed, 0 means blocking
        // succeeded, and 1 means blocking failed. The presenter's blacklist flag is set to match
        // the resulting state.
        if (event.status == 3) {
            ToastUtils.show("解除拉黑成功");
            presenter.setBlacklisted(false);
        } else if (event.status == 4) {
            ToastUtils.show("解除拉黑失败，请再次进入此页面重试");
            presenter.setBlacklisted(true);
        } else if (event.status == 0) {
            ToastUtils.show("拉黑成功");
            presenter.setBlacklisted(true);
            // Blocking a followed user also tracks and performs an unfollow.
            if (presenter.getUserModel() != null && presenter.getUserModel().isFollowing) {
                FollowTracker.trackFollow(presenter.getUserId(), "otheruc",
                        "2", " ", " ", " ", " ");
                presenter.unfollow(presenter.getUserModel());
            }
        } else if (event.status == 1) {
            presenter.setBlacklisted(false);
            ToastUtils.show("拉黑失败，请再次进入此页面重试");
        }
        // Runs for every non-null event, including statuses not handled above.
        footerView.refreshRelationData();
    }

    /**
     * After a follow the page's user has the fans count the server gave back, and the head
     * shows it again.
     */
    public void setTab(int followedCount) {
        UserModel pageUser = presenter.getUserModel();
        // Returns without change before the presenter has a user or before the header exists.
        if (pageUser == null || headView == null) {
            return;
        }
        pageUser.fans_num = followedCount;
        headView.setData(pageUser, presenter.isBlacklisted());
    }

    public void onEventMainThread(PaidInfoHolder holder) {
        // Events without paid info are ignored.
        if (holder.paidInfo != null) {
            wxResultView.setData(holder.paidInfo);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent's state in a bundle together with the scroll offset, and
        // onRestoreInstanceState unwraps the same two keys.
        Bundle bundle = new Bundle();
        bundle.putInt("mScrollTotalY", scrollTotalY);
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            scrollTotalY = bundle.getInt("mScrollTotalY");
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
            return;
        }
        // A state that is not a bundle did not come from onSaveInstanceState here and goes to the
        // parent unchanged.
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The footer's relation data is refreshed on every resume, including the first.
        if (footerView != null) {
            footerView.refreshRelationData();
        }
        if (!resumed) {
            resumed = true;
            return;
        }
        // On later resumes, the page reloads the blacklist, resumes the presenter, reloads user
        // info and tells the header the user may have changed.
        presenter.loadBlackList();
        presenter.onResume();
        updateSource();
        headView.onUserChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
        if (footerView != null) {
            footerView.hideLinkBubble();
        }
        // Resets the header's voice-sign state whenever the page pauses.
        headView.resetVoiceSignState();
    }

    @Override
    public void release() {
        super.release();
        // Clears the stored nearby-people item when the page was opened with the source "near",
        // then releases the presenter and the home-page view if they exist.
        reportNearby();
        if (presenter != null) {
            presenter.release();
        }
        if (homePageView != null) {
            homePageView.release();
        }
    }

    /**
     * Scroller with the ease-out interpolator set up in initViews.
     */
    private ScrollerCompat scroller;
    private int shiftedToLoadData = 0;
    /**
     * Invite flag from the Is_Invite extra, defaulting to 0. It is passed to the footer and the
     * home-page view.
     */
    private int inviteFlag;

    private void reportNearby() {
        if (TextUtils.equals(sourceFrom, "near")) {
            PreferenceStore.of("NearbyPeopleItemModel", "").set("");
        }
    }

}
