/*
 * Builds the home screen: it inflates the main layout, wires a four-slot bottom tab host, and
 * shows one fragment at a time in a shared container. User clicks arrive through onCheckedChange,
 * and EventBus events (TabSelectEvent, JumpMainTabEvent) call setChecked themselves. Both paths
 * end in switchToHall, switchToNearby, switchToFollow or switchToMine, which set the static
 * currentTab, broadcast event_main_tab_change, hide the other fragments and start or stop hall
 * polling. initView must run before refresh, because refresh creates hallFragment and the switch
 * methods rely on it. The view also serves as host for the pre-live flow, the comment-tip dialog
 * and floating push notifications.
 */
package com.quavatro.cyvozo.business.main.entry.legacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.banner.event.TickerLoopEvent;
import com.quavatro.cyvozo.business.follow.HomeFollowFragment;
import com.quavatro.cyvozo.business.hall.HomeHallFragment;
import com.quavatro.cyvozo.business.hall.config.BooleanFlagHolder;
import com.quavatro.cyvozo.business.hall.config.CommentTipFlag;
import com.quavatro.cyvozo.business.hall.config.StatusBarAnimator;
import com.quavatro.cyvozo.business.hall.event.FloatEntryRequestEvent;
import com.quavatro.cyvozo.business.hall.event.HallVisibleEvent;
import com.quavatro.cyvozo.business.hall.event.JumpMainTabEvent;
import com.quavatro.cyvozo.business.hall.event.LocationResultEvent;
import com.quavatro.cyvozo.business.hall.event.PollingStartEvent;
import com.quavatro.cyvozo.business.hall.event.PollingStopEvent;
import com.quavatro.cyvozo.business.hall.event.TabSelectEvent;
import com.quavatro.cyvozo.business.hall.listener.CheckedChangeListener;
import com.quavatro.cyvozo.business.homehall.api.entity.event.GotoHallHotEvent;
import com.quavatro.cyvozo.business.homehall.api.entity.event.HallIndexEvent;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.EventCollectManager;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.MainIncreaseViewDelegate;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.presenter.IncreaseSignInHomePresenter;
import com.quavatro.cyvozo.business.main.entry.legacy.legacy.comment.CommentTipController;
import com.quavatro.cyvozo.business.main.entry.legacy.legacy.comment.CommentTipHost;
import com.quavatro.cyvozo.business.main.entry.legacy.widget.LiveChooseDialog;
import com.quavatro.cyvozo.business.main.entry.legacy.widget.TabButton;
import com.quavatro.cyvozo.business.neighbour.RecentFragment;
import com.quavatro.cyvozo.business.notification.api.PushIntentFactory;
import com.quavatro.cyvozo.business.push.business.globaltip.InKeMsgPushDialog;
import com.quavatro.cyvozo.business.skin.views.PressableIconSkinner;
import com.quavatro.cyvozo.business.skin.views.PressableImageSkinner;
import com.quavatro.cyvozo.business.skin.views.TabBarSkinner;
import com.quavatro.cyvozo.business.tab.model.state.PlayerHolder;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.dynamiccomponent.view.listview.HomeHallDynamicPrettyView;
import com.quavatro.cyvozo.increase.deeplink.oppo.OppoReturnButton;
import com.quavatro.cyvozo.increase.event.collect.scheduled.ScheduledEventCollector;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallTabVisit;
import com.quavatro.cyvozo.prelive.PreLivePresenter;
import com.quavatro.cyvozo.prelive.PreLiveViewCallback;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.functions.Action1;

/**
 * Root view of the main screen and host for several callbacks: tab check changes, tab
 * clickability, the comment tip, the live-type chooser and pre-live results. Lifecycle calls
 * (initView, onResume, onPause, refresh, release) come through CyvoZoBaseView, and EventBus
 * registration follows window attach and detach.
 */
@SuppressLint("NewApi")
public class MainView extends CyvoZoBaseView implements CheckedChangeListener, MainTabHost.ClickableCheck, CommentTipHost, LiveChooseDialog.OnChooseListener, PreLiveViewCallback {
    /**
     * Tags are indexed by tab position, so fragmentTags[n] belongs to slot n. Fragments are added
     * under these tags, and detachFragments looks them up by tag to remove them.
     */
    private static final String[] fragmentTags = new String[]{"fragment_hall", "fragment_nearby", "fragment_follow", "fragment_my"};
    /**
     * Receives this view as its CommentTipHost, so the controller calls back into showCommentTip.
     * The dialog buttons report the user's answer back to it.
     */
    private final CommentTipController presenter = new CommentTipController(this);
    private InKeMsgPushDialog pushDialog;
    private FragmentManager fragmentManager;
    private HomeHallFragment hallFragment;
    private RecentFragment nearbyFragment;
    private HomeFollowFragment followFragment;
    private MainTabHost tabHost;
    private ImageView roomImage;
    private ImageView feedImage;
    private View loadingLayout;
    @Deprecated
    public static int currentTab = 0;
    public PreLivePresenter preliveController;
    /**
     * True between onResume and onPause. The floating-notification handler drops events while it
     * is false.
     */
    private boolean visible;
    public View safeRoof;
    /**
     * Created with the constructing thread's looper. It delays the safeRoof hiding by 30 s, and
     * its queue is cleared in onDetachedFromWindow so those tasks cannot run after the view leaves
     * the window.
     */
    private final Handler handler = new Handler();
    private TabButton hallTabButton;
    private TabButton recentTabButton;
    private TabButton discoverTabButton;
    private TabButton meTabButton;
    private PressableImageSkinner roomImageSkin;
    private PressableIconSkinner feedImageSkin;
    private View bottomTabContainer;

    public MainView(Context context) {
        super(context);
    }

    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.main_new);
        initViews();
        preliveController = new PreLivePresenter(this, "hall");
        presenter.onPageShown();
        mainPresenter.registerCallbacks();
    }

    /**
     * Handed to the hall and nearby fragments as their visibility or refresh callback.
     * switchToMine and switchToFollow also push false into it to restore the normal toolbar and
     * tab bar.
     */
    private final Action1<Boolean> visibilityAction = aBoolean -> MainView.this.updateToolbar(aBoolean);

    private void updateToolbar(Boolean show) {
        toggleFeedMode(show);
        setBottomToolStatus(show);
    }

    /**
     * Caches the last feed or room state so that repeated identical calls do not touch the views
     * again.
     */
    boolean showingFeed = false;

    /**
     * Swaps which of the two toolbar images is visible. Example: if showingFeed is false and show
     * is true, roomImage becomes GONE and feedImage VISIBLE; a second call with true returns at
     * the first check. show must be non-null, because comparing it with the primitive field
     * unboxes it.
     */
    private void toggleFeedMode(Boolean show) {
        if (showingFeed == show) {
            return;
        }

        if (show) {
            showingFeed = true;
            roomImage.setVisibility(GONE);
            feedImage.setVisibility(VISIBLE);
        } else {
            showingFeed = false;
            roomImage.setVisibility(VISIBLE);
            feedImage.setVisibility(GONE);
        }
    }


    /**
     * Despite its name, the parameter is the same show flag as in updateToolbar. Example: on the
     * hall tab (currentTab 0) with true, the other three tabs get the fixed base_ft_color_36 text
     * colour and static icons, and the hall button is left as it is. In any other case all four
     * tabs get the selector colour list and their default selector icons back.
     */
    private void setBottomToolStatus(boolean isGone) {
        if (currentTab == 0 && isGone) {
            int hallTextColor = getContext().getResources().getColor(R.color.base_ft_color_36);
            recentTabButton.setTabTextColor(hallTextColor);
            discoverTabButton.setTabTextColor(hallTextColor);
            meTabButton.setTabTextColor(hallTextColor);
            recentTabButton.setTabBarIcon(getResources().getDrawable(R.drawable.tab_main_community_selector));
            discoverTabButton.setTabBarIcon(getResources().getDrawable(R.drawable.tab_follow_normal));
            meTabButton.setTabBarIcon(getResources().getDrawable(R.drawable.tab_me_dynamic));
        } else {
            ColorStateList csl = getResources().getColorStateList(R.color.main_tab_bar_tv_selector);
            hallTabButton.setTabTextColor(csl);
            recentTabButton.setTabTextColor(csl);
            discoverTabButton.setTabTextColor(csl);
            meTabButton.setTabTextColor(csl);
            if (hallTabButton != null) {
                hallTabButton.setTabBarIcon(getResources().getDrawable(R.drawable.tab_main_live));
            } else {
                hallFragment.refreshCurrentTab();
            }
            recentTabButton.setTabBarIcon(getResources().getDrawable(R.drawable.tab_main_community_selector));
            discoverTabButton.setTabBarIcon(getResources().getDrawable(R.drawable.tab_main_follow_selector));
            meTabButton.setTabBarIcon(getResources().getDrawable(R.drawable.tab_main_me));
        }

        // The skin is applied last so that its colours and icons override the defaults set just
        // above.
        if (bottomTabSkin != null) {
            bottomTabSkin.apply();
        }
    }

    public void setHallTabButtonIcon(int showId) {
        hallTabButton.setTabBarIcon(getResources().getDrawable(showId));
    }

    public void setHallTabText(int resId) {
        hallTabButton.setTabText(getResources().getString(resId));
    }

    /**
     * The badge animation is loaded only while the hall tab is the current tab and the hall
     * fragment exists; otherwise the call does nothing.
     */
    public void setHallTabBadge(String text, Drawable drawable) {
        if (isHallTabActive()) {
            hallTabButton.loadSvga(text, drawable);
        }
    }

    public boolean isHallTabActive() {
        // Needs both the tab host on slot 0 and a hallFragment. The fragment is first created in
        // refresh, so this returns false before that.
        return tabHost.getCurrentIndex() == 0 && hallFragment != null;
    }

    private void initViews() {
        safeRoof = findViewById(R.id.safe_roof);
        roomImage = findViewById(R.id.img_room);
        feedImage = findViewById(R.id.img_feed);
        tabHost = findViewById(R.id.tab_host);
        tabHost.setOnCheckedChangeListener(this);
        loadingLayout = findViewById(R.id.loading_layout);
        bottomTabContainer = findViewById(R.id.bottom_tab_container);
        tabHost.setClickableCheck(this);
        roomImageSkin = new PressableImageSkinner(roomImage);
        roomImageSkin.apply();
        feedImageSkin = new PressableIconSkinner(feedImage);
        feedImageSkin.apply();

        // The cast requires the hosting context to be a FragmentActivity. This manager adds, shows
        // and hides every tab fragment.
        fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();

        hallTabButton = findViewById(R.id.main_tab_btn_main_hall);
        recentTabButton = findViewById(R.id.main_tab_btn_main_recent);
        discoverTabButton = findViewById(R.id.main_tab_btn_main_discover);
        meTabButton = findViewById(R.id.main_tab_btn_main_me);
        initSkins();
        // Where supported, a coloured status bar view is added over the root layout and handed to
        // the StatusBarAnimator singleton. onCheckedChange later fades it in or out.
        if (StatusBarUtil.isSupported()) {
            RelativeLayout root = findViewById(R.id.main_root_view);
            View statusBarView = StatusBarUtil.createStatusBarView((Activity) getContext(), Color.parseColor("#261B222E"));
            root.addView(statusBarView);
            StatusBarAnimator.getInstance().setStatusBar(statusBarView);
        }

        // The return button is shown only when the static returnButtonShown flag is set at the
        // time the views are first bound.
        if (OppoReturnButton.returnButtonShown) {
            findViewById(R.id.oppo_return_button).setVisibility(VISIBLE);
        }
    }

    private TabBarSkinner bottomTabSkin;

    /**
     * Maps the four buttons to the skinner's first to fourth slots in bottom-bar order: hall,
     * recent, discover, me. The skinner is reapplied in setBottomToolStatus and released on
     * detach.
     */
    private void initSkins() {
        bottomTabSkin = new TabBarSkinner();
        bottomTabSkin.setFirstTab(hallTabButton);
        bottomTabSkin.setSecondTab(recentTabButton);
        bottomTabSkin.setThirdTab(discoverTabButton);
        bottomTabSkin.setFourthTab(meTabButton);
        bottomTabSkin.apply();
    }

    /**
     * 暂停轮播-动态tab
     */
    private void pauseDiscoverTab() {
        // The null check covers calls made before initViews has bound the button.
        if (discoverTabButton != null) {
            discoverTabButton.stopRefreshTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this makes floating notifications that arrive while paused be ignored, and the
        // open push dialog is dismissed below.
        this.visible = false;
        if (pushDialog != null && pushDialog.isShowing()) {
            pushDialog.dismiss();
        }
        TickerLoopEvent tickerLoopEvent = new TickerLoopEvent();
        // Action 0 is posted on pause and action 1 on resume.
        tickerLoopEvent.action = 0;
        EventBus.getDefault().post(tickerLoopEvent);
        pauseDiscoverTab();
        mainPresenter.onPause();
        ScheduledEventCollector.getInstance().cancelTask();
        EventBus.getDefault().post(new PollingStopEvent());
    }

    @Override
    public void onResume() {
        super.onResume();
        this.visible = true;
        TickerLoopEvent tickerLoopEvent = new TickerLoopEvent();
        tickerLoopEvent.action = 1;
        EventBus.getDefault().post(tickerLoopEvent);
        tabHost.refreshRedDot();
        // Float entry and polling restart only when the hall fragment is the one on screen.
        // Resuming on another tab leaves hall polling stopped.
        if (hallFragment != null && hallFragment.isVisible()) {
            EventCollectManager.getInstance().requestHallVisible();
            EventBus.getDefault().post(new FloatEntryRequestEvent());
            EventBus.getDefault().post(new PollingStartEvent());
        }
        startDiscoverTab();
        mainPresenter.onResume();
        ScheduledEventCollector.getInstance().restart();
    }

    private void startDiscoverTab() {
        if (discoverTabButton != null) {
            discoverTabButton.startRefreshTimer();
        }
    }

    @Override
    public void release() {
        super.release();
        try {
            removeAllViews();
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        mainPresenter.unregisterCallbacks();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Re-fetched here in case refresh runs while the field is still unset.
        if (fragmentManager == null) {
            fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        }
        detachFragments();
        hallFragment = HomeHallFragment.newInstance("hall");
        hallFragment.setVisibilityCallback(visibilityAction);
        hallFragment.setMainView(this);
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, hallFragment, fragmentTags[0])
                .commit();
        switchToHall(true);
        tabHost.setChecked(0);
    }

    /**
     * Each fragment found by tag is removed in its own transaction; tags with no fragment are
     * skipped.
     */
    private void detachFragments() {
        for (String fragmentTag : fragmentTags) {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (fragment != null)
                fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEventBus();
        handler.removeCallbacksAndMessages(null);
        StatusBarAnimator.getInstance().reset();
        if (bottomTabSkin != null) {
            bottomTabSkin.release();
        }
        if (roomImageSkin != null) {
            roomImageSkin.release();
        }
        if (feedImageSkin != null) {
            feedImageSkin.release();
        }
    }

    /**
     * The guard avoids registering twice, which greenrobot EventBus rejects with an exception.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Set true only by switchToNearby and cleared by the other switches. Example: the first nearby
     * selection coming from another tab passes true to selectTab, and selecting nearby again right
     * after passes false.
     */
    private boolean refreshPending = false;

    @Override
    public void onCheckedChange(int checkedId, boolean performClick) {
        tabHost.setBackgroundColor(checkedId == 0 ? Color.TRANSPARENT : Color.WHITE);
        if (checkedId != 0) {
            StatusBarUtil.setDarkMode((Activity) getContext());
            StatusBarAnimator.getInstance().fadeIn();
        } else if (BooleanFlagHolder.getInstance().isEnabled()) {
            StatusBarUtil.setLightMode((Activity) getContext());
            StatusBarAnimator.getInstance().fadeOut();
        }
        // Without performClick only the styling above is applied. The EventBus handlers call
        // setChecked and then the matching switch method themselves.
        if (!performClick) {
            return;
        }

        // The scheduled collector is cancelled on every user tab change; it is restarted in
        // onResume.
        ScheduledEventCollector.getInstance().cancelTask();

        switch (checkedId) {
            case 0: {
                TrackHallTabVisit event = new TrackHallTabVisit();
                // An empty key is tracked if the hall fragment has not been created yet.
                event.tab_key = hallFragment != null ? hallFragment.getTabKey() : "";
                TrackDispatcher.track(event);
                switchToHall(true);
                break;
            }
            case 1:
                switchToNearby(null);
                break;
            case 2:
                // -1 is passed as the follow tab index. The dot on slot 2 is cleared once the user
                // opens that tab.
                switchToFollow(-1);
                tabHost.setTabDot(2, false);
                break;
            case 3: {
                TrackHallTabVisit event = new TrackHallTabVisit();
                // The "me" visit is tracked with the fixed key uc and blank city and gender.
                event.tab_key = "uc";
                event.city = "";
                event.gender = "";
                TrackDispatcher.track(event);
                switchToMine();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void showCommentTip() {
        if (!CommentTipFlag.getInstance().isPending()) {
            return;
        }
        CommentTipFlag.getInstance().setPending(true);
        InkeDialogTwoButton mInkeDialog = InkeDialogTwoButton.newInstance(getContext());
        mInkeDialog.setContent(AppContext.getString(R.string.userhome_comment_tip));
        mInkeDialog.setLeftBtnText(AppContext.getString(R.string.userhome_comment_cancel));
        mInkeDialog.setRightBtnText(AppContext.getString(R.string.userhome_comment_confirm));
        mInkeDialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                // On confirm, the controller records the comment before the app market is opened.
                presenter.markCommented();
                dialog.dismiss();
                AppUtils2.openMarket(MainView.this.getContext());
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                presenter.recordRefusal();
                dialog.dismiss();
            }
        });
        mInkeDialog.setOnDismissListener(dialog -> onPushDialogDismissed(dialog));
        mInkeDialog.show();
        // These calls come after show, and they still stop back-press and outside-touch dismissal
        // of the open dialog.
        mInkeDialog.setCancelable(false);
        mInkeDialog.setCanceledOnTouchOutside(false);


        String date = DateTimeUtils.getTodayString();
        PreferenceManager.getInstance().putString("last_comment_tip_time", date);
        PreferenceManager.getInstance().commit();
    }

    /**
     * Static, so the dismiss lambda holds no reference to this view. It clears the pending flag
     * whenever the comment dialog closes, whichever button closed it.
     */
    private static void onPushDialogDismissed(DialogInterface dialog) {
        CommentTipFlag.getInstance().setPending(false);
    }

    /**
     * Records slot 3, resets the player state and restores the normal toolbar through
     * visibilityAction(false). It also reports the "mine" page and stops hall polling. Exceptions
     * are printed, and the remaining steps after the failing one are skipped.
     */
    private void switchToMine() {
        if (pushDialog != null && pushDialog.isShowing()) {
            pushDialog.dismiss();
        }
        try {
            currentTab = 3;
            ServiceLocator.getInstance().postEvent("event_main_tab_change", Integer.valueOf(3));
            refreshPending = false;
            refreshTabModel();
            Observable.just(false).subscribe(visibilityAction);
            mainPresenter.setMainViewPage("mine");
            EventBus.getDefault().post(new PollingStopEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshTabModel() {
        // The steps run in a fixed order on the shared PlayerHolder: stop, then switch stream,
        // then reset.
        PlayerHolder.getInstance().markStop();
        PlayerHolder.getInstance().switchStream("4");
        PlayerHolder.getInstance().reset();
    }

    /**
     * id is null on a user click and event.key when a TabSelectEvent comes in. There are three
     * cases: first use adds the fragment and hides hall and follow; reselecting while visible
     * refreshes the current page; returning while hidden resumes the fragment by hand, shows it
     * and hides the others.
     */
    private void switchToNearby(String id) {
        try {
            currentTab = 1;
            EventBus.getDefault().post(new HallIndexEvent(1));
            ServiceLocator.getInstance().postEvent("event_main_tab_change", Integer.valueOf(1));
            if (nearbyFragment == null) {
                nearbyFragment = new RecentFragment();
                fragmentManager.beginTransaction()
                        .add(R.id.fragment_container, nearbyFragment, fragmentTags[1])
                        .commit();
                nearbyFragment.setRefreshAction(visibilityAction);
                hideFragment(hallFragment);
                hideFragment(followFragment);
            } else if (nearbyFragment.isVisible()) {
                nearbyFragment.refreshCurrentPage();
            } else {
                // The hint and onResume are called directly because hide and show transactions do
                // not run the fragment's resume callbacks.
                nearbyFragment.setUserVisibleHint(true);
                nearbyFragment.onResume();
                fragmentManager.beginTransaction().show(nearbyFragment).commit();
                hideFragment(hallFragment);
                hideFragment(followFragment);
            }
            // The negated flag makes the first entry request a refresh and a repeated entry skip
            // it.
            nearbyFragment.selectTab(id, !refreshPending);
            refreshPending = true;
            refreshTabModel();
            nearbyFragment.refreshCurrentTab();
            mainPresenter.setMainViewPage("nearby");
            EventBus.getDefault().post(new PollingStopEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * index is -1 on a user click or event.position from a TabSelectEvent. The arguments bundle is
     * built only when the fragment is first created, so later index values reach it only through
     * selectTab.
     */
    private void switchToFollow(int index) {
        try {
            currentTab = 2;
            ServiceLocator.getInstance().postEvent("event_main_tab_change", Integer.valueOf(2));
            if (followFragment == null) {
                followFragment = new HomeFollowFragment();
                Bundle args = new Bundle();
                args.putInt("ext.tab.index", index);
                // The new-dynamic flag is true when the tab host's dynamic counter is above zero
                // at creation time.
                args.putBoolean("exist_new_dynamic", tabHost.getTvDynamicNum() > 0);
                followFragment.setArguments(args);
                fragmentManager.beginTransaction()
                        .add(R.id.fragment_container, followFragment, fragmentTags[2])
                        .commit();
                hideFragment(hallFragment);
                hideFragment(nearbyFragment);
            } else if (followFragment.isVisible()) {
                followFragment.refreshCurrentTab();
                followFragment.selectTab(index);
            } else {
                followFragment.setUserVisibleHint(true);
                followFragment.performResume();
                fragmentManager.beginTransaction().show(followFragment).commit();
                hideFragment(hallFragment);
                hideFragment(nearbyFragment);
                followFragment.selectTab(index);
            }
            refreshPending = false;
            refreshTabModel();
            Observable.just(false).subscribe(visibilityAction);
            mainPresenter.setMainViewPage("follow");
            EventBus.getDefault().post(new PollingStopEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires refresh to have created hallFragment. Example: with needRefresh true while the hall
     * is already visible, a GotoHallHotEvent(3) is posted and nothing is shown or hidden. With
     * needRefresh false, the show branch runs even when the hall is already visible.
     */
    private void switchToHall(boolean needRefresh) {
        try {
            currentTab = 0;
            ServiceLocator.getInstance().postEvent("event_main_tab_change", Integer.valueOf(0));
            if (hallFragment.isVisible() && needRefresh) {
                EventBus.getDefault().post(new GotoHallHotEvent(3));
            } else if (hallFragment != null) {
                // Sets a static flag on the dynamic list view, so it affects that class wherever
                // it is read.
                HomeHallDynamicPrettyView.needRefresh = true;
                hallFragment.setUserVisibleHint(true);
                hallFragment.onResume();
                fragmentManager.beginTransaction().show(hallFragment).commit();
                hideFragment(nearbyFragment);
                hideFragment(followFragment);
            }
            hallFragment.markVisit();
            refreshPending = false;
            // Posted to the view's message queue, so the visibility request runs after the current
            // transactions have been queued.
            post(MainView::refreshHallFeed);
            mainPresenter.setMainViewPage("hall");
            EventBus.getDefault().post(new FloatEntryRequestEvent());
            EventBus.getDefault().post(new PollingStartEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void refreshHallFeed() {
        EventCollectManager.getInstance().requestHallVisible();
    }

    /**
     * Works on any fragment despite the parameter name. A visible fragment is paused and loses its
     * visibility hint before it is hidden in its own transaction; null fragments and a missing
     * manager are skipped.
     */
    private void hideFragment(Fragment hallFragment) {
        if (hallFragment != null && fragmentManager != null) {
            if (hallFragment.isVisible()) {
                hallFragment.onPause();
                hallFragment.setUserVisibleHint(false);
            }
            fragmentManager.beginTransaction().hide(hallFragment).commit();
        }
    }

    /**
     * Receives the lifecycle calls, the current page name ("hall", "nearby", "follow", "mine") and
     * the callback registration from this view.
     */
    private MainIncreaseViewDelegate mainPresenter = new MainIncreaseViewDelegate(this);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows the window attachment and is undone in onDetachedFromWindow.
        registerEventBus();
    }

    /**
     * With greenrobot EventBus, the onEventMainThread name means delivery happens on the main
     * thread. type selects slot 0 to 3. Example: type 1 with key k checks slot 1 and calls
     * switchToNearby(k); type 2 forwards position as the follow tab index.
     */
    public void onEventMainThread(TabSelectEvent event) {
        if (ServiceLocator.getInstance().isDebug())
            IKLog.verbose("gotoHallListener:handleMessage");
        if (event == null) return;
        switch (event.type) {
            case 0:
                tabHost.setChecked(0);
                // position -1 means no hall sub-page is targeted. Otherwise a GotoHallHotEvent
                // carrying the position, key, url and title (if any) is posted.
                if (event.position != -1) {
                    if (TextUtils.isEmpty(event.title)) {
                        GotoHallHotEvent hotEvent = new GotoHallHotEvent(event.position, event.key);
                        hotEvent.url = event.url;
                        EventBus.getDefault().post(hotEvent);
                    } else {
                        GotoHallHotEvent hotEvent = new GotoHallHotEvent(event.position, event.key, event.title);
                        hotEvent.url = event.url;
                        EventBus.getDefault().post(hotEvent);
                    }
                }
                if (!hallFragment.isVisible()) {
                    // When the hall is not yet visible and position is 18, an extra
                    // GotoHallHotEvent(3) is posted as well, carrying the title if one is present.
                    if (18 == event.position) {
                        GotoHallHotEvent hotEvent = new GotoHallHotEvent(3);
                        if (!TextUtils.isEmpty(event.title)) hotEvent.title = event.title;
                        EventBus.getDefault().post(hotEvent);
                    }
                }
                // Deferred so that the hot-tab events above are posted before the hall is shown.
                // smoothScroll becomes switchToHall's needRefresh.
                post(() -> applyGotoTab(event));
                break;
            case 1:
                tabHost.setChecked(1);
                switchToNearby(event.key);
                break;
            case 2:
                tabHost.setChecked(2);
                switchToFollow(event.position);
                break;
            case 3:
                tabHost.setChecked(3);
                switchToMine();
                break;
            default:
                break;
        }
    }

    private void applyGotoTab(TabSelectEvent event) {
        switchToHall(event.smoothScroll);
    }

    public void onEventMainThread(JumpMainTabEvent event) {
        if (event == null) return;
        tabHost.setChecked(0);
        // Passing false makes switchToHall take the show branch instead of posting the refresh
        // event.
        switchToHall(false);
    }

    public void onEventMainThread(LocationResultEvent event) {
        onHallRefresh();
    }

    public void onHallRefresh() {
    }

    /**
     * The notification is dropped in three cases: no model or alert, a type-1 message whose sender
     * is the logged-in uid, or the view being paused. Type 1 builds its intent through
     * PushIntentFactory; type 2 forces the arrow style and uses the event's own intent; other
     * types get no intent.
     */
    public void onEventMainThread(FloatNotificationEvent event) {
        PushModel model = event.getModel();
        if (model == null || model.alert == null) return;

        int myId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (event.getType() == 1 && model.sender == myId) return; //过滤自己的通知消息
        if (!visible) return;

        PushModel.Alert alert = model.alert;
        InKeMsgPushDialog.PushDialogData data = new InKeMsgPushDialog.PushDialogData();
        if (alert != null) {
            data.title = alert.title;
            data.body = alert.body;
            data.imageUrl = alert.image;
        }
        data.buttonColor = model.extra_color;
        data.buttonText = model.extra_text;
        data.style = model.extra_style;
        data.prefix = model.prefix;
        Intent intent = null;
        switch (event.getType()) {
            case 1: {
                intent = ServiceLocator.getInstance().getService(PushIntentFactory.class).createIntent("android_self_msg", getContext(), model);
                break;
            }
            case 2:
                data.style = "arrow";
                intent = event.getIntent();
                break;
            default:
                break;
        }

        // One dialog is created lazily and reused; each notification rebinds its data and click
        // action.
        if (pushDialog == null) {
            pushDialog = new InKeMsgPushDialog(getContext());
        }
        // Copied into an effectively final local so that the lambda can capture it.
        Intent finalIntent = intent;
        pushDialog.bind(data, (v) -> handlePushAction(model, finalIntent, v));
        pushDialog.show();
    }

    /**
     * 处理通知跳转,优先执行deeplink跳转
     */
    private void handlePushAction(PushModel model, Intent intent, View v) {
        // If the router service is unavailable, nothing is opened, but the dialog is still
        // dismissed below. The intent is started only when there is no link.
        if (!TextUtils.isEmpty(model.extra_link)) {
            RouterApi routerService = ServiceLocator.getInstance().getService(RouterApi.class);
            if (routerService != null) {
                routerService.open(this.getContext(), model.extra_link, "push");

            }
        } else if (intent != null) {
            this.getContext().startActivity(intent);
        }
        pushDialog.dismiss();
    }

    public void onEventMainThread(HallVisibleEvent event) {
        // A new presenter is created on each HallVisibleEvent and shown at once.
        IncreaseSignInHomePresenter presenter = new IncreaseSignInHomePresenter(this.getContext());
        presenter.show();
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(GONE);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void showError(int errCode, String desc) {
        // An empty description or code -1 falls back to the create-room failure text. Example:
        // code 702 with an empty description shows that fallback in an OK dialog; any other code
        // shows a toast.
        if (TextUtils.isEmpty(desc) || errCode == -1) {
            desc = AppContext.getString(R.string.live_createroom_failure);
        }
        if (errCode == 702) {
            DialogHelper.showMessageWithOk(getContext(), desc);
        } else {
            ToastUtils.show(desc);
        }
    }

    @Override
    public void enterRoomWithTopic(LiveModel liveModel, String logParamsPath) {
        // An empty string is passed as the url argument of openUrl.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openUrl(getContext(), "", liveModel, logParamsPath);
    }

    @Override
    public void enterRoomByStatus(LiveModel liveModel, String logParamsPath) {
        // Room status 1 uses the overload that takes a Context and 0. Any other status, or no room
        // at all, uses the Activity overload, which requires the context to be an Activity.
        if (liveModel.room != null) {
            if (liveModel.room.status == 1) {
                ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(getContext(), liveModel, logParamsPath, 0);
            } else {
                ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom((Activity) getContext(), "", liveModel, logParamsPath);
            }
        } else {
            ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom((Activity) getContext(), "", liveModel, logParamsPath);
        }
    }

    @Override
    public void onHostSelected() {
        ToastUtils.show("交友MainView");
    }

    @Override
    public void onLiveSelected() {
        // The safeRoof view is hidden 30000 ms (30 s) later, unless the handler is cleared on
        // detach first.
        handler.postDelayed(() -> hideSafeRoofOnCall(), 30000);
        preliveController.startLive();
    }

    private void hideSafeRoofOnCall() {
        if (safeRoof.getVisibility() == VISIBLE) {
            safeRoof.setVisibility(GONE);
        }
    }

    @Override
    public void onRadioSelected() {
        IKLog.error("onAudioClick");
        // Same 30 s delayed hide as the live option, but it starts the default live flow instead.
        handler.postDelayed(() -> hideSafeRoofOnAudio(), 30000);
        preliveController.startLiveDefault();
    }

    private void hideSafeRoofOnAudio() {
        if (safeRoof.getVisibility() == VISIBLE) {
            safeRoof.setVisibility(GONE);
        }
    }

    @Override
    public void onFeedSelected() {

    }

    @Override
    public void enterAudioRoom(LiveModel liveModel, String logParamsPath) {
        // The "emotion" subtype routes to fmhostactivity with reopen false, and an empty subtype
        // routes to audiocreateroom with an empty topic name. Any other subtype opens nothing.
        if (liveModel == null) return;

        if ("emotion".equals(liveModel.sub_live_type)) {
            ServiceLocator.getInstance().buildRoute(getContext(), "fmhostactivity")
                    .withParam("data", (Parcelable) liveModel)
                    .withParam("from", logParamsPath)
                    .withParam("reopen", false).navigate();
        } else if (TextUtils.isEmpty(liveModel.sub_live_type)) {
            ServiceLocator.getInstance().buildRoute(getContext(), "audiocreateroom")
                    .withParam("data", (Parcelable) liveModel)
                    .withParam("from", logParamsPath)
                    .withParam("topic_name", "").navigate();

        }
    }

    @Override
    public void showDialog(String url) {
        // The url string is shown as the dialog's message text, and an empty value shows no
        // dialog. The single button just dismisses it.
        if (!TextUtils.isEmpty(url)) {
            DialogHelper.showOneButtonWithTitle(getContext(),
                    AppContext.getString(R.string.tip),
                    url,
                    AppContext.getString(R.string.known),
                    Dialog::dismiss);
        }
    }

    /**
     * 底部 是否处于显示状态
     */
    @Override
    public boolean canClick() {
        // The tabs can be clicked only when the bottom container is not translated at all. Before
        // initViews has bound the container this returns false.
        return bottomTabContainer != null && bottomTabContainer.getTranslationY() == 0;
    }
}
