/*
 * Runs the nearby tab of the hall screen: a pull-to-refresh list of nearby live rooms or nearby
 * people under a collapsible app bar with a filter bar, a tips strip for missing location or
 * network, and a loading overlay. initViews finds the views and creates NearbyPresenter, which
 * owns the data and calls back through the NearbyView methods; setFilter installs the adapter, and
 * showSubtab picks the grid span for the current tab. onResume decides between reloading and
 * keeping the list, and prompts for location, gender or profile details. EventBus events about
 * location, network, login, hi messages and filters arrive only while the view is attached to a
 * window.
 */
package com.quavatro.cyvozo.business.neighbour.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidSettings;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.hall.config.CountdownTimer;
import com.quavatro.cyvozo.business.hall.config.LocationReporter;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.hall.tabs.HallFollowSkinHolder;
import com.quavatro.cyvozo.business.hall.tabs.HallTabTrack;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.event.LoginAccountChangedEvent;
import com.quavatro.cyvozo.business.neighbour.NeighbourContract;
import com.quavatro.cyvozo.business.neighbour.entity.NearbyPeopleEntity;
import com.quavatro.cyvozo.business.neighbour.entity.SubtabsEntity;
import com.quavatro.cyvozo.business.neighbour.model.NearbyChangeModel;
import com.quavatro.cyvozo.business.neighbour.model.NearbyLiveItemModel;
import com.quavatro.cyvozo.business.neighbour.model.NearbyPeopleItemModel;
import com.quavatro.cyvozo.business.neighbour.model.OnHiMessageSuccessEvent;
import com.quavatro.cyvozo.business.neighbour.model.RandomHiMessageEnitty;
import com.quavatro.cyvozo.business.neighbour.presenter.NearbyPresenter;
import com.quavatro.cyvozo.business.neighbour.view.nearbyfilter.ILiveFilter;
import com.quavatro.cyvozo.business.neighbour.view.nearbyfilter.NearbyFilterEvent;
import com.quavatro.cyvozo.business.neighbour.view.nearbyfilter.NearbyItemDiffer;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideNavigator;
import com.quavatro.cyvozo.business.recommend.view.widget.HallPullRefreshHeaderView;
import com.quavatro.cyvozo.business.same.city.DistrictRankingActivity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.LoadMoreRecyclerView;
import com.quavatro.cyvozo.common.util.NotificationUtils;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;
import com.quavatro.cyvozo.common.util.adapter.event.ViewClickHook;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.common.widget.base.InkeBaseWidgetView;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleRegistry;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.LocationStatusEvent;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallTabVisit;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNearUserHiSend;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfile;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserProfileParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Widget for one hall tab; initViews must run before any lifecycle callback, because presenter,
 * filterView, refreshLayout and the other views used there are only assigned in initViews.
 */
@SuppressLint("NewApi")
public class HallNearbyTabView extends InkeBaseWidgetView implements NeighbourContract.NearbyView {
    /**
     * Location-enabled state seen at the end of the previous onResume. Starting at true means the
     * first resume requests no one-shot location; a later resume does so only when this was false
     * and location is now enabled.
     */
    private boolean locationEnabled = true;
    /**
     * Despite its name, this is written in onPause, so onResume measures how long the tab was away
     * from the foreground.
     */
    private long lastResumeTime;
    /**
     * Time at which a drag started from the idle state; showUserCount receives it once the list
     * settles back to idle.
     */
    private long lastScrollTime;
    /**
     * False until the first onResume completes; the first resume checks location permission
     * instead of running the reload-or-keep logic.
     */
    private boolean hasResumed;
    /**
     * Whether the last scroll state was idle, so that only a drag that starts from rest stamps
     * lastScrollTime, and not a drag that catches a list still settling.
     */
    private boolean scrollIdle = true;
    /**
     * Pending 4-second hide of the loading overlay; each showLoading cancels it and schedules a
     * new one.
     */
    private Subscription timeoutSubscription;
    /**
     * Set when a live room is opened from the list; the next onResume skips one tab-visit track
     * and then clears it.
     */
    private boolean liveClicked;
    /**
     * Set when the edit-profile prompt is shown for a person entry; the next non-first onResume
     * refreshes local data and clears it, whether or not the user went to edit.
     */
    private boolean pendingProfileReturn;
    private LoadMoreRecyclerView recyclerView;//滚动view
    /**
     * Strip shown when location permission or network is missing; it holds the locate_prompt and
     * network_error children.
     */
    private View tipsView;
    private AppBarLayout appBarLayout;//包含title和过滤的 Appbar
    private ILiveFilter filterView;//标题 顶部过滤栏(男神 女神。。。等等)
    /**
     * Shown only by showError and hidden by onRefresh.
     */
    private LinearLayout emptyView;
    private InkePullToRefresh refreshLayout;
    /**
     * Replaced by showSubtab whenever the span count must change, and null until that happens;
     * showUserCount returns early while it is null.
     */
    private SafeGridLayoutManager gridLayoutManager;
    private View loadingView;//加载数据时的loading view

    //界面数据相关presenter
    private NearbyPresenter presenter;
    /**
     * Built in initViews with loadNearbyData as its action; started with 2000 ms when the tips
     * strip appears, and cancelled when the network is fine, when a first page arrives, and on
     * detach.
     */
    private CountdownTimer retryTimer;
    /**
     * 界面当前选中的tab
     */
    private SubtabsEntity.Item selectedTab;
    /**
     * 切换tab/按filter通知的回调
     */
    ILiveFilter.FilterConditionsListener filterListener = new ILiveFilter.FilterConditionsListener() {
        @Override
        public void onTabSelected(SubtabsEntity.Item tab) { //切换tab
            // The tab is stored before switchTab so that later resumes, pull refreshes and
            // showSubtab see the new tab.
            selectedTab = tab;
            presenter.switchTab(tab);

            // showLoading starts the 4-second timeout; the onRefresh call is this view's own
            // method, which only hides the empty view.
            showLoading();
            HallNearbyTabView.this.onRefresh();
        }

        @Override
        public void onConditionsChanged(SubtabsEntity.Item tab, ILiveFilter.GENDER gender, boolean isNewerFirst) {//过滤tab
            // Filter changes are only forwarded; no loading overlay is shown for them.
            presenter.enterTab(tab, gender, isNewerFirst);
        }

        @Override
        public void onSubEntrance(ILiveFilter.SUB_ENTRANCE subEntrance) {//顶部过滤栏点击
            switch (subEntrance) {
                case DISTRICT_RANKING://去同城排行榜
                    // Opens the ranking page with null key and title, so both extras are put as
                    // null.
                    openDistrictRanking(getContext(), null, null);
                    break;
                default:
                    break;
            }
        }
    };

    //定位结果回调
    Action1<LocationInfo> locationCallback = new Action1<LocationInfo>() {
        @Override
        public void call(LocationInfo locationInfo) {
            if (LocationManager.getInstance().isLocationAvailable()) {
                IKLog.info(TAG, "requestCallback ==== 6===== RefreshData");

                // Same three steps as reloadData: reload in the presenter, show loading with its
                // timeout, and hide the empty view.
                presenter.reload();
                showLoading();
                onRefresh();
            } else {
                IKLog.info(TAG, "requestCallback ==== 7===== showToast");
                ToastUtils.show(getContext().getString(R.string.inke_for_permission_location));
            }
        }
    };

    public HallNearbyTabView(Context context) {
        super(context);
    }

    public HallNearbyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * tabKey is an inherited field; it is read through this method at call time, so HallTabTrack
     * sees its current value and not the value at registration.
     */
    private String getTabKey() {
        return tabKey;
    }

    @Override
    public void registerHandlers(LifecycleRegistry registry) {
        // The lambda acts as a supplier that HallTabTrack can query whenever it needs the tab key.
        registry.register(new HallTabTrack(this, () -> HallNearbyTabView.this.getTabKey()));
        registry.register(new HallFollowSkinHolder(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, paused at 10:00:00 and resumed 100 s later gives 100000 > 90000, so the
        // list jumps to the top and reloads; after 60 s it only logs.
        if (hasResumed) {
            if (System.currentTimeMillis() - lastResumeTime > 90 * 1000) {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
                IKLog.info(TAG, "onResume ==== 9===== refreshData");
                refreshData();
            } else {
                IKLog.info(TAG, "onResume ==== 8===== ");
            }
            //检测是否跳转到个人信息页
            if (pendingProfileReturn) {
                refreshContent();
            }
            pendingProfileReturn = false;
        } else {
            // Only the very first resume asks for location permission.
            checkLocationPermission();
        }

        // selectedTab may still be null here if no tab has been chosen yet; it is passed on as is.
        presenter.trackTabVisit(selectedTab);
        hasResumed = true;

        // Runs the network-change handler directly, which also starts a pull refresh, and then
        // updates the tips layout.
        refreshNetworkState();
        // Location was off at the last resume and is on now, so a single fix is requested and the
        // list reloads through locationCallback.
        if (!locationEnabled && LocationManager.getInstance().isLocationEnabled()) {
            requestOnceLocation(locationCallback);
        }

        locationEnabled = LocationManager.getInstance().isLocationEnabled();

        // The gender prompt applies only on the nearby_people tab for a logged-in user whose
        // gender is neither 1 nor 0. The flag key includes the user id, for example
        // "hallnearbyGenderSelected-42", and is set as soon as the prompt is shown, so each user
        // sees it at most once whatever they answer.
        if (selectedTab != null
                && TextUtils.equals(selectedTab.tab_id, "nearby_people")) {
            UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            boolean loginAuth = ServiceLocator.getInstance().getService(LoginService.class).isLogin();
            if (loginAuth && userModel != null) {
                int userId = userModel.id;
                PreferenceStore.BooleanPreference spf = PreferenceStore.of(String.format("hallnearbyGenderSelected-%d", userId), false);
                if (userModel.gender != 1 && userModel.gender != 0 && !spf.get()) {
                    showTwoButtonDialog("\u9009\u62e9\u4f60\u7684\u6027\u522b",
                            "\u5b8c\u5584\u6027\u522b\u4fe1\u606f\uff0c\u4e3a\u4f60\u5b9a\u5236\u63a8\u8350",
                            this::showGenderDialog);
                    spf.set(true);
                }
            }
        }

        // A resume right after opening a live room is not tracked as a tab visit; the flag is
        // always cleared afterwards.
        if (!liveClicked) {
            trackTabVisit();
        }
        liveClicked = false;

        // -1 marks this report as coming from a resume rather than from a scroll, which passes a
        // drag start time.
        showUserCount(-1L);
    }

    /**
     * Adapter to Action0 so the gender prompt's confirm button can open the selection dialog for
     * the current tab.
     */
    private void showGenderDialog() {
        showGenderSelectDialog(selectedTab);
    }

    /**
     * Reports true from the first onResume onwards, and false before it.
     */
    @Override
    public boolean isFiltering() {
        return hasResumed;
    }

    private void refreshContent() {
        presenter.refreshLocalData();
    }

    /**
     * 弹出一个带有双button的dialog
     *
     * @param title
     * @param content
     * @param confirmAction
     */
    private void showTwoButtonDialog(String title, String content, Action0 confirmAction) {
        InkeDialogTwoButton dialog = new InkeDialogTwoButton(getContext());
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setLeftBtnText("\u653e\u5f03");
        dialog.setRightBtnText("\u53bb\u5b8c\u5584");
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton button) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onConfirm(InkeDialogTwoButton button) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (confirmAction != null) {
                    confirmAction.call();
                }
            }
        });
        dialog.show();
    }

    /**
     * Reselecting the tab jumps to the top and cancels any pull refresh in progress, without
     * reloading.
     */
    @Override
    public void onTabReselected() {
        super.onTabReselected();

        recyclerView.scrollToPosition(0);
        refreshLayout.stopRefreshing();
    }

    /**
     * refreshLocked is inherited; while it is set, neither this view's reload nor the base
     * loadData runs.
     */
    @Override
    public void loadData() {
        if (!refreshLocked) {
            refreshData();
            super.loadData();
        }
    }

    /**
     * Full reload entry point, used by refreshData, onResume and the login-change event.
     */
    private void reloadData() {
        presenter.reload();
        showLoading();
        onRefresh();
    }

    @Override
    public void initViews() {
        // Views are found first and the presenter is created last, so setFilter can read the
        // filter bar's current gender and new-users flag before loadSubtabs runs.
        setBackgroundResource(R.drawable.home_hall_titlebar_bg);

        // The countdown's action is loadNearbyData, which retries the first page while the network
        // tips are showing.
        retryTimer = new CountdownTimer(this::loadNearbyData);

        tipsView = findViewById(R.id.fl_nearbylive_tips);
        appBarLayout = (AppBarLayout) findViewById(R.id.abl_neaybylive_appbarlayout);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, i) -> {
            onAppBarOffsetChanged(layout, i);
        });

        filterView = (ILiveFilter) findViewById(R.id.lfv_neargylive_filter);
        filterView.setOnFilterConditionsChangedListener(filterListener);
        emptyView = (LinearLayout) findViewById(R.id.list_emptyview);

        refreshLayout = (InkePullToRefresh) findViewById(R.id.pull_refresh);
        HallPullRefreshHeaderView refreshHeaderView = new HallPullRefreshHeaderView(getContext());
        refreshLayout.setHeaderView(refreshHeaderView);
        refreshLayout.addPtrUIHandler(refreshHeaderView);
        loadingView = findViewById(R.id.inke_loading);

        // A pull first expands the app bar. With both a presenter and a selected tab, only that
        // tab is refreshed; otherwise the whole list reloads through refreshData.
        refreshLayout.setPtrHandler(new RefreshCheckHandler(refreshLayout, 0) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                appBarLayout.setExpanded(true);
                if (presenter != null && selectedTab != null) {
                    presenter.refreshTab(selectedTab);
                } else {
                    HallNearbyTabView.this.refreshData();
                }
            }
        });

        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerView);
        //卡片水平方向 间距
        ItemSpacingDecoration itemSpacingDecoration = new ItemSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.dimens_dip_3),
                getResources().getDimensionPixelSize(R.dimen.dimens_dip_12));
        recyclerView.addItemDecoration(itemSpacingDecoration);
        presenter = new NearbyPresenter(this, tabKey);
        presenter.setFilter(filterView.getSelectedGender(), filterView.isNewUserOnly());
        presenter.loadSubtabs();
    }

    /**
     * The offset is 0 only when the app bar is fully expanded; any negative offset from collapsing
     * disables pull-to-refresh so the pull does not compete with the app bar.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        refreshLayout.setPullRefreshEnable(verticalOffset == 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.nearby_view_layout;
    }

    private void openDistrictRanking(Context context, String tabKey, String title) {
        // A null context is ignored and no activity is started.
        if (context == null) return;
        Intent intent = new Intent(context, DistrictRankingActivity.class);
        intent.putExtra("TAB_KEY", tabKey);
        intent.putExtra("TAB_TITLE", title);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Builds an anonymous full-screen Dialog with a transparent window background. Its two check
     * boxes mirror each other: checking male unchecks female, and unchecking male checks female.
     * Once either has been touched, exactly one stays checked. The title bar closes the dialog,
     * and its subtitle action saves the choice.
     */
    private void showGenderSelectDialog(SubtabsEntity.Item item) {
        Dialog dialog = new Dialog(getContext(), R.style.TimingChestDialogStyle) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                if (getWindow() != null) {
                    Window window = getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.gravity = Gravity.CENTER;
                    window.setAttributes(lp);
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
                setContentView(R.layout.uisegment_hallnearby_genderselect);
                setCancelable(true);
                setCanceledOnTouchOutside(true);
                setOnShowListener(dialogInterface -> onShow(dialogInterface));

                CheckBox male = (CheckBox) findViewById(R.id.img_male);
                CheckBox female = (CheckBox) findViewById(R.id.img_female);
                male.setOnCheckedChangeListener((buttonView, isChecked) -> onMaleChecked(female, buttonView, isChecked));
                female.setOnCheckedChangeListener((buttonView, isChecked) -> onFemaleChecked(male, buttonView, isChecked));

                GlobalTitleBar bar = (GlobalTitleBar) findViewById(R.id.titlebar);
                bar.setTitle("\u6027\u522b");
                bar.setSubTitle("\u786e\u5b9a");
                bar.setOnClick(this::dismissDialog);
                bar.setOnSubTitleClick(() -> saveGender(male, female, item));
            }

            private void onShow(DialogInterface dialog) {
            }

            private void onMaleChecked(CheckBox female, CompoundButton buttonView, boolean isChecked) {
                // setChecked with the value a box already has fires no change event, which is why
                // the two mirroring listeners do not bounce back and forth.
                female.setChecked(!isChecked);
            }

            private void onFemaleChecked(CheckBox male, CompoundButton buttonView, boolean isChecked) {
                male.setChecked(!isChecked);
            }

            private void dismissDialog() {
                dismiss();
            }

            private void saveGender(CheckBox male, CheckBox female, SubtabsEntity.Item item) {
                // Male maps to 1 and female to 0, the same codes onResume treats as a known
                // gender; -1 is sent if neither box is checked.
                int gender = male.isChecked() ? 1 : female.isChecked() ? 0 : -1;
                UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
                UpdateUserProfileParam updateUserProfileParam = new UpdateUserProfileParam();
                updateUserProfileParam.gender = gender;
                updateUserProfileParam.verified = -1;
                userInfoService.updateUserProfile(updateUserProfileParam, new HttpCallback() {
                    private final LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);

                    @Override
                    public void onSuccess(HttpResponse result) {
                        // The response is cast to HttpResponse2 with UserModifyResult so its typed
                        // entity can be read.
                        handleResult((HttpResponse2<UserModifyResult>) result);
                    }

                    // When the server returns a user, it becomes the current user, and a per-user
                    // flag is stored under a key such as "42update_gender" for uid 42. The dialog
                    // is dismissed and the tab reloads whether or not a user came back.
                    public void handleResult(HttpResponse2<UserModifyResult> result) {
                        UserModifyResult model = result.getResultEntity();
                        if (model != null && model.getUser() != null) {
                            ServiceLocator.getInstance().getService(UserInfoService.class).setCurrentUser(model.getUser());

                            int userId = loginService.getUid();
                            PreferenceManager.getInstance().putBoolean("" + userId + "update_gender", true);
                            PreferenceManager.getInstance().apply();
                        }
                        dismiss();
                        if (presenter != null) {
                            presenter.switchTab(item);
                            showLoading();
                            HallNearbyTabView.this.onRefresh();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // When the failure message equals one fixed server text, the same
                        // update_gender flag is stored as on success; the message is shown as a
                        // toast in every case.
                        if ("\u6027\u522b\u4fee\u6539\u6b21\u6570\u8d85\u8fc7\u9650\u5236".equals(msg)) {
                            int userId = loginService.getUid();
                            PreferenceManager.getInstance().putBoolean("" + userId + "update_gender", true);
                            PreferenceManager.getInstance().apply();
                        }

                        ToastUtils.show(msg);
                    }
                }).subscribe(new DefaultSubscriber("updateUserProfile fail !"));
            }
        };
        dialog.show();
    }

    /**
     * Kept as a separate name so the refresh callers and the reload steps can be told apart.
     */
    private void refreshData() {
        reloadData();
    }

    /**
     * 显示loading
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);

        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
        timeoutSubscription = AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            onLoadingTimeout();
        }, 4, TimeUnit.SECONDS);
    }

    /**
     * Runs on the main thread through the AndroidSchedulers worker, so it can touch views
     * directly.
     */
    private void onLoadingTimeout() {
        if (loadingView != null) {
            hideLoading2();
        }
    }

    /**
     * 隐藏loading
     */
    public void hideLoading2() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 相当于 setAdapter()
     *
     * @param differ
     */
    @Override
    public void setFilter(NearbyItemDiffer differ) {
        // Wiring happens in this order: item clicks, a click hook on each change holder's
        // tipButton that reloads the presenter without the loading overlay, load-more, scroll
        // tracking, and finally the adapter itself.
        differ.setOnItemClickListener(this::onItemClicked);
        //已经设立了对adapter的viewHolder按钮点击的监听
        differ.addClickHook(new ViewClickHook<NearbyChangeModel.NearbyChangeHolder>(NearbyChangeModel.NearbyChangeHolder.class) {
            @Override
            public void onClick(View view, NearbyChangeModel.NearbyChangeHolder holder, int pos, AdapterItem i) {
                presenter.reload();
            }

            @Override
            public List<? extends View> getClickableViews(NearbyChangeModel.NearbyChangeHolder holder) {
                return Arrays.asList(holder.tipButton);
            }
        });

        //recyclerView 上拉加载更多
        recyclerView.setOnLoadMoreListener(this::onLoadMore2);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Last position that triggered load-more from this listener; -1 before the first
            // trigger.
            private int lastPosition = -1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag that starts from rest stamps the time; dragging again before the list is
                // idle keeps the earlier stamp.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && scrollIdle) {
                    lastScrollTime = System.currentTimeMillis();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once the list settles, the visible range is reported with the drag start
                    // time, and the app bar is expanded again if the first item is fully visible.
                    showUserCount(lastScrollTime);

                    if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        appBarLayout.setExpanded(true, true);
                    }
                }

                scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled also fires while idle, for example after layout changes, and those
                // calls are ignored.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) return;
                if (dy > 0) {
                    int pos = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                    int itemCount = differ.getItemCount();
                    // Load-more fires when the last completely visible position reaches 6 before
                    // the end. For example, with 30 items it fires at 24. lastPosition stops
                    // repeated calls while that same position keeps being reported.
                    if (lastPosition != pos && pos == itemCount - 6) {
                        lastPosition = pos;
                        presenter.loadMore();
                    }
                }
            }
        });
        // The adapter is set last, after every listener on the differ and the recycler view is in
        // place.
        recyclerView.setAdapter(differ);
    }

    /**
     * The presenter caches its data before any navigation. Live items open a room and people items
     * open a profile; any other item type is ignored.
     */
    private void onItemClicked(View view, EmptyViewHolder viewHolder, int realPosition, AdapterItem m) {
        presenter.saveCache();//数据缓存
        if (m instanceof NearbyLiveItemModel) {
            onNearbyLiveClick(view, realPosition, (NearbyLiveItemModel) m);
        } else if (m instanceof NearbyPeopleItemModel) {
            onNearbyPeopleClick(view, (NearbyPeopleItemModel) m);
        }
    }

    /**
     * Requests the next page. The interface method onLoadMore, by contrast, only stops a pull
     * refresh.
     */
    private void onLoadMore2() {
        presenter.loadMore();
    }

    /**
     * 点击直播 进入直播页的动作
     *
     * @param itemView
     * @param position
     * @param m        当前的直播 类bean model
     */
    private void onNearbyLiveClick(View itemView, int position, NearbyLiveItemModel m) {
        // isValidClick gates the navigation, and liveClicked is set only when the room is actually
        // opened.
        if (ClickUtils.isValidClick(itemView)) {
            ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(itemView.getContext(), m.liveInfo.live_info, "FUJINABCD", position);
            liveClicked = true;
        }
    }

    //点击人列表 进入个人页
    private void onNearbyPeopleClick(View view, NearbyPeopleItemModel m) {
        // is_fuzzy 0 opens the creator's profile, sends a random hi, and tracks the visit. Any
        // other value shows the complete-profile prompt and sets pendingProfileReturn before the
        // user answers.
        if (m.people.getIs_fuzzy() == 0) {
            if (ClickUtils.isValidClick(view)
                    && m.people != null
                    && m.people.getLive_info() != null
                    && m.people.getLive_info().getCreator() != null) {
                int uid = m.people.getLive_info().getCreator().id;
                ServiceLocator.getInstance().getService(UserNavigator.class)
                        .openOtherHomeWithEnter(getContext(), uid, "nearby_people_Hall", "", false, false);

                sendRandomHi(view, m.people);

                TrackUserProfile trackUserProfile = new TrackUserProfile();
                trackUserProfile.obj_uid = String.valueOf(uid);
                trackUserProfile.enter = "near_user";
                TrackDispatcher.track(trackUserProfile);
            }
        } else {//需用户自行完善信息
            showTwoButtonDialog("\u5b8c\u5584\u8d44\u6599",
                    "\u5b8c\u5584\u4e2a\u4eba\u8d44\u6599\uff0c\u67e5\u770b\u66f4\u591a\u9644\u8fd1\u7684\u4eba",
                    this::openNearbyPeoplePage);
            pendingProfileReturn = true;
        }
    }

    /**
     * Opens the edit-info page, which the next onResume follows up on through
     * pendingProfileReturn.
     */
    private void openNearbyPeoplePage() {
        ServiceLocator.getInstance().getService(UserNavigator.class).openEditInfo(getContext(), "", "hallnearby_people");
    }

    /**
     * 点击人列表 发送Hi
     *
     * @param itemView
     * @param people
     */
    private void sendRandomHi(View itemView, NearbyPeopleEntity.People.DataBean people) {
        // The creator of the person's live info is the peer; a null creator sends nothing.
        UserModel userModel = people.getLive_info().getCreator();
        if (userModel == null) return;

        NearbyPeopleItemModel.RandomHiMessage requestMessage = new NearbyPeopleItemModel.RandomHiMessage();
        requestMessage.owner_id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        requestMessage.peer_id = userModel.id;
        // Responses without an entity or its data are dropped. Otherwise the data is saved as JSON
        // under the "NearbyPeopleItemModel" preference, overwriting the previous value each time.
        HttpRequester.requestPost(requestMessage, new HttpResponse2<>(RandomHiMessageEnitty.class), null, (byte) 0)
                .filter(response -> response.getResultEntity() != null && response.getResultEntity().data != null)
                .map(response -> response.getResultEntity().data)
                .doOnNext(data -> PreferenceStore.of("NearbyPeopleItemModel", "").set(JsonUtils.toJson(data)))
                .subscribe(new DefaultSubscriber<>("get RandomHiMessage fail !"));
    }

    /**
     * 上报当前可见的条目范围
     *
     * @param time
     */
    @Override
    public void showUserCount(Long time) {
        if (gridLayoutManager == null) {
            return;
        }
        int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
        presenter.trackVisibleItems(firstVisibleItem, lastVisibleItem, time.longValue());
    }

    @Override
    public void setSubtabs(List<SubtabsEntity.Item> items, SubtabsEntity.Item selectTab) {
        if (filterView != null) {
            // Tabs are handed to the filter bar only once it exists, that is, after initViews.
            filterView.setupTabs(items, selectTab);
        }
    }

    @Override
    public void showEmpty() {
        refreshLayout.stopRefreshing();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        recyclerView.setLoadMoreComplete();
    }

    @Override
    public void onRefresh() {
        emptyView.setVisibility(View.GONE);
    }


    @Override
    public void onLoadMore() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.stopRefreshing();
        }
    }

    @Override
    public void showPlaceHolder() {
        recyclerView.setLoadMoreFailed();
    }

    @Override
    public void updateTab(int smart, boolean smooth) {
        if (smart >= 0) {
            if (smooth) {
                recyclerView.smoothScrollToPosition(smart);
            } else {
                recyclerView.scrollToPosition(smart);
            }
        }
    }

    @Override
    public void showError() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    //检测 是否有定位权限
    private void checkLocationPermission() {

        boolean hasPremission = LocationManager.getInstance().isLocationEnabled();
        if (hasPremission) {
            IKLog.info(TAG, "checkLocationPermission ==== 1=====");
        } else if (com.quavatro.cyvozo.mechanism.permission.PermissionHelper.canRequestPermission()) {
            IKLog.info(TAG, "checkLocationPermission ==== 3===== requestPermissions");
            PermissionHelper.requestPermissions(getContext(), AppContext.getString(R.string.apply_for_permission),
                    100, com.quavatro.cyvozo.mechanism.permission.PermissionHelper.locationPermissions);
        } else {
            IKLog.info(TAG, "checkLocationPermission ==== 2=====");
        }
    }

    /**
     * Both outcomes log the elapsed time and report the location before calling back. Success may
     * pass a null location, and failure always passes null, so callback must accept null.
     */
    private void requestOnceLocation(Action1<LocationInfo> callback) {
        final long start = System.currentTimeMillis();
        IKLog.info("HallNearbyLiveViewrequestOnceLocationUpdates start  ");
        LocationManager.getInstance().requestLocation(HallNearbyTabView.class.getSimpleName(), new LocationListener() {
            @Override
            public void onLocationSuccess(LocationInfo loc) {
                if (loc != null) {
                    String result = "HallNearbyLiveView IKLocation success!  latitude = " + loc.latitude
                            + " longitude = " + loc.longitude;
                    IKLog.info(result);
                } else {
                    String result = "HallNearbyLiveView IKLocation success!  location = null ";
                    IKLog.info(result);
                }

                IKLog.info("HallNearbyLiveView IKLocation success!  cost = " + (System.currentTimeMillis() - start));
                LocationReporter.reportLocation();
                if (callback != null) {
                    callback.call(loc);
                }
            }

            @Override
            public void onLocationFailed(int code, String msg) {
                IKLog.info("HallNearbyLiveView IKLocation failed! cost = " + (System.currentTimeMillis() - start));
                LocationReporter.reportLocation();
                if (callback != null) {
                    callback.call(null);
                }
            }
        });
    }

    /**
     * 更新提示信息
     */
    private void updateTipsLayout() {
        // The tips strip shows when either location or network is missing, and its locate prompt
        // only when location is missing. The filter container then gets the strip height minus 16
        // dp as its top margin, otherwise 0. For example, a 120 px strip at density 3 gives 120 -
        // 48 = 72 px.
        boolean hasLocation = hasLocationPermission();
        boolean hasNetwork = Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK;

        //如果有定位权限, 且正常联网, 隐藏提示信息
        boolean shouldShow = !hasLocation || !hasNetwork;
        tipsView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);

        View prompt = tipsView.findViewById(R.id.locate_prompt);
        prompt.setVisibility(hasLocation ? View.GONE : View.VISIBLE);

        //过滤器相关
        View filter = findViewById(R.id.container);
        ViewGroup.MarginLayoutParams filterLp = (ViewGroup.MarginLayoutParams) filter.getLayoutParams();

        int newMargin = 0;
        if (!hasLocation || !hasNetwork) {
            int tipsHeight = tipsView.getLayoutParams().height;
            newMargin += tipsHeight - DensityUtils.dpToPx(getContext(), 16f);
        }

        filterLp.topMargin = newMargin;
    }

    /**
     * 判断是否应有位置权限（Andooid6.0以上增加了权限检查）
     *
     * @return true，有权限
     */
    private boolean hasLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return com.quavatro.cyvozo.mechanism.permission.PermissionHelper.hasLocationPermission();
        } else {
            if (!PermissionManager.isCustomRom()) {
                return true;
            } else {
                return com.quavatro.cyvozo.mechanism.permission.PermissionHelper.checkPermission(0) == 0 ||
                        com.quavatro.cyvozo.mechanism.permission.PermissionHelper.checkPermission(1) == 0;
            }

        }
    }

    /**
     * Permission granted elsewhere leads to one location fix and, through locationCallback, a
     * reload.
     */
    public void onEventMainThread(LocationStatusEvent event) {
        if (com.quavatro.cyvozo.mechanism.permission.PermissionHelper.hasLocationPermission()) {
            IKLog.info(TAG, "onEventMainThread ==== 5===== hasLocationPermission");
            requestOnceLocation(locationCallback);
        } else {
            IKLog.info(TAG, "onEventMainThread ==== 4=====onEventMainThread NoPermission");
        }
    }

    /**
     * Log tag shared by the lifecycle and location messages above.
     */
    private static final String TAG = "HallNearbyLiveView";

    public void onEventMainThread(OnHiMessageSuccessEvent event) {
        // Only hi messages from the two nearby sources are handled. The push-permission prompt
        // appears at most once, because its preference starts true and is cleared when the prompt
        // is shown, and only while notifications are off. The track then sends from "1" for
        // nearby_people_hi and "2" for nearby_people_Hall.
        boolean close = TextUtils.equals(event.from, "nearby_people_Hall")
                || TextUtils.equals(event.from, "nearby_people_hi");
        if (!close) return;
        PreferenceStore.BooleanPreference editor = PreferenceStore.of(getClass().getSimpleName() + "pushTips", true);
        if (editor.get() && !NotificationUtils.isNotificationEnabled(AppContext.getContext())) {
            editor.set(false);
            InkeDialogTwoButton dialog = new InkeDialogTwoButton(getContext());
            dialog.setContent("\u5f00\u542f\u63a8\u9001\u6743\u9650\uff0c\u4e0d\u9519\u8fc7ta\u7684\u56de\u590d");
            dialog.setLeftBtnText("\u653e\u5f03");
            dialog.setRightBtnText("\u53bb\u5f00\u542f");
            dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
                @Override
                public void onCancel(InkeDialogTwoButton button) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onConfirm(InkeDialogTwoButton button) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Notification settings open only if notifications are still off when the user
                    // confirms.
                    if (!NotificationUtils.isNotificationEnabled(getContext())) {
                        PushGuideNavigator.openNotificationSettings(getContext());
                    }
                }
            });
            dialog.show();
        }
        if (event != null) {
            TrackNearUserHiSend trackNearUserHiSend = new TrackNearUserHiSend();
            trackNearUserHiSend.uid = String.valueOf(event.uid);
            trackNearUserHiSend.from = TextUtils.equals(event.from, "nearby_people_hi") ? "1" : "2";
            TrackDispatcher.track(trackNearUserHiSend);
        }
    }

    public void onEventMainThread(NetworkChangeEvent event) {
        // Also called from refreshNetworkState with a new event whose fields are never read; the
        // current state is queried directly. The network_error child follows the same flag as the
        // strip, so it also shows when only location is missing.
        boolean hasLocation = hasLocationPermission();
        boolean hasNetwork = Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK;

        //如果有定位权限, 且正常联网, 隐藏提示信息
        boolean shouldShow = !hasLocation || !hasNetwork;
        tipsView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);

        View networkError = tipsView.findViewById(R.id.network_error);
        networkError.setVisibility(shouldShow ? View.VISIBLE : View.GONE);

        // While tips are shown, the countdown retries the first page after 2000 ms; otherwise any
        // pending retry is cancelled.
        if (shouldShow) {
            retryTimer.start(2000L);
        } else {
            retryTimer.cancel();
        }

        //修改相关layout内容
        View filter = findViewById(R.id.container);
        ViewGroup.MarginLayoutParams filterLp = (ViewGroup.MarginLayoutParams) filter.getLayoutParams();

        int newMargin = 0;
        if (!hasLocation || !hasNetwork) {
            int tipsHeight = tipsView.getLayoutParams().height;
            newMargin += tipsHeight - DensityUtils.dpToPx(getContext(), 16f);
        }

        filterLp.topMargin = newMargin;

        // Every network change, and every resume through refreshNetworkState, ends by starting a
        // pull refresh.
        refreshLayout.startRefreshing();
    }

    public void loadNearbyData() {
        // Errors are swallowed by ignoreError, so a failed retry changes nothing on screen.
        presenter.requestFirstNearbyPage()
                .subscribe(this::hideNetworkError, HallNearbyTabView::ignoreError);
    }

    private void hideNetworkError(HttpResponse result) {
        // Only a response with an entity hides the tips and network error and stops further
        // retries.
        if (result != null && result.getResultEntity() != null) {
            tipsView.setVisibility(View.GONE);
            View networkError = tipsView.findViewById(R.id.network_error);
            networkError.setVisibility(View.GONE);
            retryTimer.cancel();
        }
    }

    public void onEventMainThread(LoginAccountChangedEvent event) {
        // isFastClick with a 1-second window keyed on this view collapses bursts of account-change
        // events into a single reload.
        if (!ClickUtils.isFastClick(TimeUnit.SECONDS.toMillis(1), this)) {
            refreshData();
        }
    }

    /**
     * Deliberately empty error handler for loadNearbyData.
     */
    private static void ignoreError(Throwable throwable) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pause time feeds the 90-second reload check in onResume; open filter conditions are
        // dismissed as the tab leaves the foreground.
        lastResumeTime = System.currentTimeMillis();
        filterView.dismissConditions();
    }

    @Override
    public void release() {
        super.release();
        // The presenter is released after the base class.
        presenter.release();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids registering twice when the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters and cancels the retry countdown so neither events nor retries reach a
        // detached view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (retryTimer != null) {
            retryTimer.cancel();
        }
    }


    public void onEventMainThread(NearbyFilterEvent event) {
        // The event's type is stored as the nearby gender choice under "select_nearby_gener".
        int gender = event.type;
        PreferenceManager.getInstance().putInt("select_nearby_gener", gender);
        PreferenceManager.getInstance().apply();
    }

    /**
     * 上报tab访问
     */
    private void trackTabVisit() {
        // Gender comes from the filter bar's selected code, and tab_key from the view parameters'
        // "TAB_KEY" extra, defaulting to "".
        TrackHallTabVisit trackHallTabVisit = new TrackHallTabVisit();
        trackHallTabVisit.gender = String.valueOf(filterView.getSelectedGender().code());
        trackHallTabVisit.tab_key = getViewParam().extras.getString("TAB_KEY", "");
        TrackDispatcher.track(trackHallTabVisit);
    }

    /**
     * 每次切到前台的时候 刷新网络状态
     */
    private void refreshNetworkState() {
        // The network handler runs first, and updateTipsLayout then also sets the locate prompt,
        // which the handler leaves untouched.
        onEventMainThread(new NetworkChangeEvent());
        updateTipsLayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // showSubtab runs first so the span count matches the new screen shape. The adapter is
        // then detached, child views and the recycled pool are cleared, and the same adapter is
        // swapped back in, so every holder is inflated again under the new configuration.
        super.onConfigurationChanged(newConfig);
        //界面旋转时，adapter重新set
        showSubtab(selectedTab);
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
            RecyclerView.RecycledViewPool recycledViewPool = recyclerView.getRecycledViewPool();
            if (recycledViewPool != null) {
                recycledViewPool.clear();
            }
            recyclerView.swapAdapter(adapter, true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * newItem is stored even when it is null or has another tab_id; in those cases the layout
     * manager stays as it is. A new manager also gives its span count to the CementAdapter and
     * takes that adapter's span lookup.
     */
    @Override
    public void showSubtab(SubtabsEntity.Item newItem) {
        selectedTab = newItem;
        // nearby_live uses 6 spans on wide screens and 3 otherwise; nearby_people uses 1. The
        // method returns early when the current manager's getSpanCount() already equals the
        // wanted count.
        if (selectedTab != null && TextUtils.equals(selectedTab.tab_id, "nearby_live")) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof SafeGridLayoutManager) {
                if (((SafeGridLayoutManager) layoutManager).getSpanCount() == (ScreenLayoutUtil.isLongScreen() ? 6 : 3)) {
                    return;
                }
            }
            gridLayoutManager = new SafeGridLayoutManager(getContext(), ScreenLayoutUtil.isLongScreen() ? 6 : 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // The adapter must learn the new span count before its lookup is handed to the
            // manager, or item spans would follow the old width.
            if (adapter != null && adapter instanceof CementAdapter) {
                CementAdapter _adapter = (CementAdapter) adapter;
                _adapter.setSpanCount(ScreenLayoutUtil.isLongScreen() ? 6 : 3);
                gridLayoutManager.setSpanSizeLookup(_adapter.getSpanSizeLookup());
            }
        } else if (selectedTab != null && TextUtils.equals(selectedTab.tab_id, "nearby_people")) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof SafeGridLayoutManager) {
                if (((SafeGridLayoutManager) layoutManager).getSpanCount() == 1) {
                    return;
                }
            }

            gridLayoutManager = new SafeGridLayoutManager(getContext(), 1);
            recyclerView.setLayoutManager(gridLayoutManager);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null && adapter instanceof CementAdapter) {
                CementAdapter _adapter = (CementAdapter) adapter;
                _adapter.setSpanCount(1);
                gridLayoutManager.setSpanSizeLookup(_adapter.getSpanSizeLookup());
            }
        }
    }

    /**
     * Each item gets horizontalSpace on its left and right and verticalSpace below, with no top
     * offset. Side by side items are therefore separated by twice horizontalSpace, while the outer
     * edges get it once.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int horizontalSpace;
        private int verticalSpace;

        public ItemSpacingDecoration(int horizontalSpace, int verticalSpace) {
            this.horizontalSpace = horizontalSpace;
            this.verticalSpace = verticalSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(this.horizontalSpace, 0, this.horizontalSpace, this.verticalSpace);
        }
    }
}
