/*
 * Builds and drives the home hall: a swipeable row of tabs (a BoundaryViewPager with a
 * MagicIndicator title bar). The tab list comes from the presenter's cache, or from a later server
 * list delivered through onTabsLoaded or TabListEvent, or from a built-in three-tab default. Each
 * list change flows through changeTabHostData, which recomputes the per-kind index fields, then
 * changeViewPagerData, which builds one page entry per category, then setupViewPager, which
 * rebuilds the adapter, navigator and initial selection. PageChangeListener reacts to each
 * selection with tracking, popup requests, status-bar and background changes, and the visibility
 * callback. EventBus handlers, registered sticky in initViews, jump between tabs and rename the
 * city tab. Several lifecycle and page callbacks wrap their bodies so PageStackAspect is told in a
 * finally block.
 */
package com.quavatro.cyvozo.business.hall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigator;
import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigatorAdapter;
import com.quavatro.cyvozo.base.ui.topbar.base.IndicatorView;
import com.quavatro.cyvozo.base.ui.topbar.base.MagicIndicator;
import com.quavatro.cyvozo.base.ui.topbar.base.PagerTitleView;
import com.quavatro.cyvozo.base.ui.topbar.helper.MagicIndicatorBinder;
import com.quavatro.cyvozo.base.ui.topbar.indicator.AlonePagerIndicator;
import torviNor.widget.topbar.title.ColorTransitionPagerTitleView;
import torviNor.widget.topbar.title.SimplePagerTitleView;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.ObjectDescriber;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.activities.repository.TabActivityRepository;
import com.quavatro.cyvozo.business.activities.view.HomeActivityView;
import com.quavatro.cyvozo.business.choice.area.RecentChoiceAreaActivity;
import com.quavatro.cyvozo.business.follow.discover.view.FollowDiscoveryView;
import com.quavatro.cyvozo.business.hall.aspect.PageStackAspect;
import com.quavatro.cyvozo.business.hall.config.BooleanFlagHolder;
import com.quavatro.cyvozo.business.hall.config.HallDialogHelper;
import com.quavatro.cyvozo.business.hall.config.HallTabState;
import com.quavatro.cyvozo.business.hall.config.NotchUtil;
import com.quavatro.cyvozo.business.hall.config.StatusBarAnimator;
import com.quavatro.cyvozo.business.hall.event.CityPermissionEvent;
import com.quavatro.cyvozo.business.hall.event.CityTabEvent;
import com.quavatro.cyvozo.business.hall.event.LocationGuideEvent;
import com.quavatro.cyvozo.business.hall.event.MainTabReselectEvent;
import com.quavatro.cyvozo.business.hall.event.NewUserLoginEvent;
import com.quavatro.cyvozo.business.hall.event.ScrollToTopEvent;
import com.quavatro.cyvozo.business.hall.event.TabDisplayEvent;
import com.quavatro.cyvozo.business.hall.event.TabIndexEvent;
import com.quavatro.cyvozo.business.hall.event.TabListEvent;
import com.quavatro.cyvozo.business.hall.event.TabSwitchEvent;
import com.quavatro.cyvozo.business.hall.model.entity.HomeShareResultJsEntity;
import com.quavatro.cyvozo.business.hall.presenter.FloatEntryPresenter;
import com.quavatro.cyvozo.business.hall.presenter.HallPresenter;
import com.quavatro.cyvozo.business.hall.view.ActivityFloatEntryView;
import com.quavatro.cyvozo.business.hall.view.TabsListener;
import com.quavatro.cyvozo.business.hall.view.widget.BoundaryViewPager;
import com.quavatro.cyvozo.business.hall.view.widget.SimplePagerImageView;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.homehall.api.entity.event.GotoHallHotEvent;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.channel.view.HomeHallChannelView;
import com.quavatro.cyvozo.business.main.channel.view.HomeHallFriendView;
import com.quavatro.cyvozo.business.main.entry.legacy.GuideControllerFinder;
import com.quavatro.cyvozo.business.main.entry.legacy.GuideStepController;
import com.quavatro.cyvozo.business.main.entry.legacy.MainGuideView;
import com.quavatro.cyvozo.business.main.entry.legacy.MainView;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.CheckNewUserStatusResult;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.EventCollectManager;
import com.quavatro.cyvozo.business.main.entry.legacy.model.FloatViewState;
import com.quavatro.cyvozo.business.neighbour.view.HallNearbyTabView;
import com.quavatro.cyvozo.business.operation.pop.TabOperationDialog;
import com.quavatro.cyvozo.business.operation.pop.model.OperationPopService;
import com.quavatro.cyvozo.business.operation.pop.model.TabPopupManager;
import com.quavatro.cyvozo.business.operation.pop.model.api.OperationNetManager;
import com.quavatro.cyvozo.business.operation.pop.model.api.ParsedResponse;
import com.quavatro.cyvozo.business.operation.pop.model.entity.OperationDetailModel;
import com.quavatro.cyvozo.business.operation.pop.model.entity.OperationPopModel;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.recommend.view.HomeHallRecView;
import com.quavatro.cyvozo.business.room.freegift.FreeGiftManager;
import com.quavatro.cyvozo.business.same.city.HallIdenticalCityChangeEvent;
import com.quavatro.cyvozo.business.same.city.model.CityTabStore;
import com.quavatro.cyvozo.business.same.city.view.HomeIdenticalCityView;
import com.quavatro.cyvozo.business.select.region.city.HallCityChangeAreaEvent;
import com.quavatro.cyvozo.business.skin.drawable.StateDrawableBuilder;
import com.quavatro.cyvozo.business.skin.model.SkinConfigManager;
import com.quavatro.cyvozo.business.skin.views.DualImageSkinner;
import com.quavatro.cyvozo.business.sub.tab.view.scheme.SchemeEntity;
import com.quavatro.cyvozo.business.sub.tab.view.scheme.SchemeFloatingView;
import com.quavatro.cyvozo.business.tab.model.state.PlayerHolder;
import com.quavatro.cyvozo.business.tab.newgame.view.GameNewHomeView;
import com.quavatro.cyvozo.common.plugin.model.Gender;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.dynamiccomponent.view.listview.HomeHallDynamicPrettyView;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.increase.event.collect.scheduled.ScheduledEventCollector;
import com.quavatro.cyvozo.increase.push.model.PushConfig;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.permission.LocationStatusEvent;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.quavatro.cyvozo.mechanism.tabsdk.TabPagerAdapter;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallCityPosition;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallPopView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallSearch;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallTabVisit;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.config.ConfigLoader;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import de.greenrobot.event.EventBus;

/**
 * 首页大厅 Fragment
 */
@SuppressLint("NewApi")
public class HomeHallFragment extends BaseFragment implements View.OnClickListener, TabsListener {
    /**
     * Static join-point descriptors, one per wrapped method. Each wrapper turns its descriptor
     * into a JoinPoint with Factory.makeJP and passes it to PageStackAspect in a finally block, so
     * the aspect is notified even when the body throws.
     */
    private static JoinPoint.StaticPart onActivityCreatedJp;
    private static JoinPoint.StaticPart changeTabHostJp;
    private static JoinPoint.StaticPart onHiddenChangedJp;
    private static JoinPoint.StaticPart onDestroyViewJp;

    static {
        // Runs in class initialisation, so all four descriptors exist before the first lifecycle
        // callback builds a JoinPoint from them.
        initJoinPoints();
    }

    private static final String TAG = HomeHallFragment.class.getSimpleName();

    // 默认展示tab的名称
    private static final String[] tabTitles = {"附近", "推荐", "发现"};
    // 默认展示tab的key
    private static final String[] tabKeys = {"FUJINABCD", "1C2076736E3D02B6", "09920190814YGQS9"};
    // 默认展示tab的ID
    private static final String[] tabIds = {"nearbylive", "recommend", "discover"};
    private final int tabLimit = 21;

    /**
     * Scroll state of the pager, where 0 means idle. It is written by
     * PageChangeListener.onPageScrollStateChanged and read by onPageSelected. Being static, it is
     * shared by every instance of this fragment.
     */
    public static int scrollState;
    private View rootView;
    // 首页背景皮肤
    private DualImageSkinner skinHelper;
    // TAB ViewPager
    private BoundaryViewPager viewPager;
    // 首页相关的TAB
    private ArrayList<TabCategory> tabCategories;
    // TAB ViewPager 适配器
    private TabPagerAdapter tabAdapter;
    // 首页TAB
    private ArrayList<TabPagerAdapter.TabViewEntry> tabViews;
    // indicator指示器
    private MagicIndicator magicIndicator;
    /**
     * Recreated on every setupViewPager call, and null until the first one. The follow tip, the
     * badges, the province icons and the city handlers read title views from whichever navigator
     * is current.
     */
    private CommonNavigator commonNavigator;
    // indicator下面的横线
    private AlonePagerIndicator alonePagerIndicator;
    /**
     * Holds the config requests started for "activity" tabs in changeViewPagerData. It is created
     * lazily on the first such tab and unsubscribed in onDestroy.
     */
    private CompositeSubscription activitySubscriptions;
    /**
     * Lazily created flag that records whether the follow-tab tip has been shown, so showFollowTip
     * shows it at most once per install.
     */
    private PreferenceStore.BooleanPreference followTipPref;
    /**
     * Minute timestamp of the last follow-tab badge. The TabDisplayEvent handler compares it with
     * the current minute to limit the badge to once a week.
     */
    private PreferenceStore.IntPreference followMarkPref;
    // indexs
    public int recommendTabIndex = -1;
    /**
     * Like the other index fields below, this holds -1 when the current list has no tab of that
     * kind. changeTabHostData recomputes them from tab_id. selectedTabIndex is not reset there, so
     * it keeps its old value when no tab in a new list is flagged selected.
     */
    public int feedTabIndex = -1;
    public int selectedTabIndex = -1;
    public int followTabIndex = -1;
    private int provinceTabIndex = -1;
    private int identicalCityTabIndex = -1;
    private int nearbyTabIndex = -1;
    private int discoverTabIndex = -1;
    /**
     * Created with this fragment as its view. initViews starts it only once, guarded by firstLoad.
     */
    private HallPresenter presenter = new HallPresenter(this);
    //搜索图标,消息图标
    private ImageView searchIcon, msgIcon;
    //消息未读提示
    private TextView msgNumText;
    private View msgDot;
    private FrameLayout msgContainer;
    /**
     * Skin selector icon, filled asynchronously by initSkin. When the recommend list scrolls back
     * above item 20 it becomes the hall tab badge, with the default drawable used while it is
     * still null.
     */
    private Drawable pendingIcon;
    /**
     * Tab key requested by onTabsLoaded. setupViewPager jumps to the matching tab and clears this
     * key only if a match is found. An unmatched key therefore stays set and keeps overriding
     * selectedTabIndex on later rebuilds.
     */
    private String pendingTabKey;
    private String fromSource = "";
    /**
     * Mirrors the last onHiddenChanged value. It stops trackTabVisit(0) and markVisit from running
     * while the fragment is hidden.
     */
    private boolean hidden = false;
    private FloatEntryPresenter activityFloatHelper;
    /**
     * Lets presenter.start run only on the first initViews call, even if the view is created
     * again.
     */
    private boolean firstLoad = true;
    /**
     * Set by LocationGuideEvent when the list has a province tab. The next TabListEvent consumes
     * it and patches only that tab instead of reloading the whole list.
     */
    private boolean pendingProvinceRefresh;
    /**
     * Set after the first new-user status response. After that, checkNewUserStatus skips the
     * network call and requests the operation window directly.
     */
    private boolean newUserChecked = false;
    private InKeWebDialog webOperationDialog;
    private MainView mainView;
    /**
     * Bound to the thread that constructs the fragment. In the shown code it is used only to
     * remove hideRunnable in onDestroy.
     */
    private Handler handler = new Handler();
    private FrameLayout mainBgLayout;
    private TabOperationDialog tabOperationDialog;
    private Boolean resumed = false;
    /**
     * Makes triggerLoginFreeGift run at most once for this instance.
     */
    private boolean firstTimeLogin = true;
    /**
     * Receives the current tab's popup on the main thread. Type "web" opens the web dialog and
     * anything else opens the native tab dialog. The popup id is tracked in both cases, even when
     * HallDialogHelper refuses to show a dialog.
     */
    private Action1<OperationDetailModel> operationCallback = new Action1<OperationDetailModel>() {
        @Override
        public void call(OperationDetailModel tabModel) {
            if (!TextUtils.isEmpty(tabModel.getType()) && "web".equals(tabModel.getType())) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.info("SHF--requestOperationWindow---> 分享的弹窗");
                }
                showWebViewWindow(tabModel);
            } else {
                showTabOperationWindow(tabModel);
            }

            TrackHallPopView trackHallPopView = new TrackHallPopView();
            trackHallPopView.id = tabModel.getId();
            TrackDispatcher.track(trackHallPopView);
        }
    };
    private SchemeFloatingView schemeView;
    /**
     * Host-supplied callback. It receives true when the feed tab is selected or resumed, and false
     * for any other tab.
     */
    private Action1<Boolean> visibilityCallback;
    /**
     * Last position passed to tabAdapter.onPageSettled from the idle scroll state, so repeated
     * idle states on one page do not settle it again. The GotoHallHotEvent handler also writes it
     * after switching pages without animation.
     */
    private int lastSettledPos = -1;
    /**
     * -2 means nothing has been selected yet. setupViewPager resets it so that the first
     * onPageSelected after a rebuild is not swallowed by the same-page check. onHiddenChanged
     * skips its work while the value is negative.
     */
    private int currentPageIndex = -2;
    /**
     * Current popup pipeline. cancelOperationWindow unsubscribes it before a new request starts,
     * and again in onPause and onDestroy.
     */
    private Subscription operationSubscription;
    private Subscription requestSubscription;
    private Runnable hideRunnable;
    //气泡tip相关
    private int followTipXOffset = 30;
    /**
     * Recommend tab view that currently carries recScrollListener. Null means the listener is
     * detached.
     */
    private HomeHallRecView recView = null;
    /**
     * True while the main view's hall tab shows the back-to-top icon and text. It flips when the
     * last visible recommend item crosses position 20.
     */
    private boolean topScrolled = false;
    /**
     * Discover-tab guide built by highlightDiscoverTab. It is kept so that ScrollToTopEvent can
     * add it to the guide again later.
     */
    private FloatViewState pendingGuideModel;
    /**
     * 滚动监听
     */
    private RecyclerView.OnScrollListener recScrollListener = new RecyclerView.OnScrollListener() {
        // Per-listener cache, so the main view is touched only when the last visible position
        // changes and not on every scrolled pixel.
        private int lastVisiblePos = -1;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recView != null) {
                int pos = recView.getRecyclerViewLastVisPos();
                if (lastVisiblePos != pos) {
                    lastVisiblePos = pos;
                    // With a threshold of 20, scrolling down until item 20 is the last visible one
                    // plays the forward animation and sets the top icon and text. Scrolling back
                    // so that item 19 is last plays the reverse animation and restores the skin
                    // icon or the default one.
                    if (pos >= 20 && !topScrolled) {
                        topScrolled = true;
                        if (mainView != null) {
                            mainView.setHallTabBadge("main_rec_forward.svga", getResources().getDrawable(R.drawable.tab_main_live_top));
                            mainView.setHallTabText(R.string.main_tab_home_top);
                        }
                    } else if (pos < 20 && topScrolled) {
                        topScrolled = false;
                        if (mainView != null) {
                            mainView.setHallTabBadge("main_rec_reverse.svga", pendingIcon != null ? pendingIcon : getResources().getDrawable(R.drawable.tab_main_live));
                            mainView.setHallTabText(R.string.main_tab_home);
                        }
                    }
                }
            }
        }
    };

    /**
     * Builds the four static parts from method signatures once, so the wrapped methods only need
     * Factory.makeJP at run time.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("HomeHallFragment.java", HomeHallFragment.class);
        onActivityCreatedJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActivityCreated", "com.quavatro.cyvozo.business.hall.HomeHallFragment", "android.os.Bundle", "savedInstanceState", "", "void"), 322);
        changeTabHostJp = factory.makeSJP("method-execution", factory.makeMethodSig("4", "changeTabHostData", "com.quavatro.cyvozo.business.hall.HomeHallFragment", "", "", "", "void"), 814);
        onHiddenChangedJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onHiddenChanged", "com.quavatro.cyvozo.business.hall.HomeHallFragment", "boolean", "hidden", "", "void"), 1430);
        onDestroyViewJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDestroyView", "com.quavatro.cyvozo.business.hall.HomeHallFragment", "", "", "", "void"), 1444);
    }

    /**
     * Stores the caller's value under "from". initViews reads it back with getArguments(), which
     * is null for an instance created without arguments, so instances should be created here.
     */
    public static HomeHallFragment newInstance(String bundle) {
        HomeHallFragment fragment = new HomeHallFragment();
        Bundle arguments = new Bundle();
        arguments.putString("from", bundle);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("SHF--HomeHallFragmentonCreate---> ");
        }

        // Both run before the view exists. setupWindowInsets needs the attached activity's window.
        setupWindowInsets();
        loadTypeface();

        // The free-gift request is made only if the user is already logged in when the fragment is
        // created, and only once per instance.
        if (ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            if (firstTimeLogin) {
                triggerLoginFreeGift();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. initViews later reads the attached root
        // back through getView().
        rootView = inflater.inflate(R.layout.main_hall_no_scroll, container, false);
        return rootView;
    }


    /**
     * 首页大厅加载布局、变量初始化
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Built before the try block so that the finally clause can report it whether initViews or
        // initData finishes or throws.
        JoinPoint point = Factory.makeJP(onActivityCreatedJp, this, this, savedInstanceState);

        try {
            super.onActivityCreated(savedInstanceState);

            // initViews must come first. initData ends in setupViewPager, which needs viewPager,
            // magicIndicator and the other views found there.
            initViews();
            initData();

        } finally {
            PageStackAspect.aspectOf().onHallActivityCreated(point);
        }
    }

    /**
     * 刘海屏处理
     */
    private void setupWindowInsets() {
        final View decorView = getActivity().getWindow().getDecorView();
        // Lays content out under the status bar and hides the status bar for this window.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // The SDK test passes only on API 28 and later, where display cutouts exist.
        // getRootWindowInsets returns null until the decor view is attached, and in that case the
        // cutout mode is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = getActivity().getWindow().getDecorView().getRootWindowInsets();
            if (insets == null) {
                return;
            }
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout == null) {
                return;
            }

            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            // Short-edges mode lets the layout extend into a cutout on the short edges of the
            // screen.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    /**
     * 初始化控件及监听器
     */
    protected void initViews() {
        rootView = getView();
        // No view means nothing to bind, and the method stops before the presenter starts.
        if (rootView == null) return;
        if (presenter != null && firstLoad) {
            firstLoad = false;
            presenter.start();
        }
        schemeView = rootView.findViewById(R.id.scheme_floating_view);
        viewPager = rootView.findViewById(R.id.pager);
        // Keeps two pages on each side of the current one alive, so with the default three tabs
        // every page stays created.
        viewPager.setOffscreenPageLimit(2);

        magicIndicator = rootView.findViewById(R.id.indicator);
        mainBgLayout = rootView.findViewById(R.id.main_bg_llyt);
        searchIcon = rootView.findViewById(R.id.iv_search);
        msgContainer = rootView.findViewById(R.id.fl_msg);
        msgIcon = rootView.findViewById(R.id.fl_msg_imv);
        msgNumText = rootView.findViewById(R.id.msg_num);
        msgDot = rootView.findViewById(R.id.msg_dot);
        searchIcon.setOnClickListener(this);
        msgContainer.setOnClickListener(this);
        fromSource = getArguments().getString("from");

        // Sticky registration delivers the latest sticky event of each subscribed type right away.
        // At this point the views above are already bound, but the tab lists are still unbuilt.
        registerEventBus();
        skinHelper = new DualImageSkinner();
        ImageView skinMainBg = rootView.findViewById(R.id.main_bg_iv);
        ImageView skinMainStar = rootView.findViewById(R.id.main_bg_star_iv);
        skinHelper.setViews(skinMainBg, skinMainStar);
        skinHelper.apply();

        initSkin();
        ActivityFloatEntryView activityView = rootView.findViewById(R.id.activity_float_entry_view);
        activityFloatHelper = new FloatEntryPresenter(activityView);
        // Swiping past the pager's boundary is forwarded as an app-wide event with the value 0.
        viewPager.setOnSlideBoundaryListener(new BoundaryViewPager.SlideBoundaryListener() {
            @Override
            public void onSlideBoundary() {
                IKLog.info(TAG, "onRightBoundarySlide: ");
                ServiceLocator.getInstance().postEvent("event_homehallviewpager_boundaryslide", 0);
            }
        });

        // Stretches the background container to cover the status bar area. adjustTopMargin then
        // pushes the tab bar below it.
        NotchUtil.adjustHeightForStatusBar(getActivity(), mainBgLayout);
        // adjust top container margin-top
        adjustTopMargin();
    }

    /**
     * Adds the status bar height to the container's existing top margin. A second call on the same
     * view would add it again, so it runs once per initViews call.
     */
    private void adjustTopMargin() {
        View topContainer = rootView.findViewById(R.id.hall_top_tab_container);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topContainer.getLayoutParams();
        params.topMargin += StatusBarUtil.getStatusBarHeight(getContext());
        topContainer.setLayoutParams(params);
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        setupTabs();
    }

    /**
     * Cancels any running pipeline and then subscribes to popup fetching and polling. Each
     * emission is dropped unless the tabs and pager exist and the current item is within range. It
     * is then mapped to the popup stored for the current tab's key, dropped if there is none or it
     * has no content, and finally handed to operationCallback on the main thread. The current item
     * is read when each emission arrives, so a poll after a tab switch picks the new tab's popup.
     */
    private void requestOperationWindow() {
        cancelOperationWindow();
        operationSubscription = OperationPopService.getInstance().fetchPopupsThenPoll(null)
                .filter(new Func1<ParsedResponse<OperationPopModel>, Boolean>() {
                    @Override
                    public Boolean call(ParsedResponse<OperationPopModel> response) {
                        return tabCategories != null && viewPager != null && viewPager.getCurrentItem() < tabCategories.size();
                    }
                }).map(new Func1<ParsedResponse<OperationPopModel>, OperationDetailModel>() {
                    @Override
                    public OperationDetailModel call(ParsedResponse<OperationPopModel> response) {
                        // 查询当前TAB的OperationDetail
                        String tabKey = tabCategories.get(viewPager.getCurrentItem()).getTab_key();
                        return OperationPopService.getInstance().takeTabPopup(tabKey);
                    }
                }).filter(new Func1<OperationDetailModel, Boolean>() {
            @Override
            public Boolean call(OperationDetailModel model) {
                return model != null && model.getContent() != null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(operationCallback).subscribe(new DefaultSubscriber("HomeHallFragment requestOperationWindow()"));
    }

    /**
     * Only unsubscribes. The field keeps the finished subscription until the next request replaces
     * it.
     */
    private void cancelOperationWindow() {
        if (operationSubscription != null) {
            operationSubscription.unsubscribe();
        }
    }

    /**
     * 设置TAB
     */
    private void setupTabs() {
        // Fresh lists for this view. If loadCachedTabs returns true, both lists stay empty here
        // and are filled by that cache path. The default tabs are built only when it returns
        // false.
        tabCategories = new ArrayList<>();
        tabViews = new ArrayList<>();

        recordTaskCenterDate();

        if (presenter.loadCachedTabs()) {
            return;
        }
        buildDefaultTabs();
    }

    /**
     * Stores today's date under the task-center key as year, month and day separated by commas,
     * without zero padding. Calendar months count from 0, hence the +1, so March 7 is written with
     * the month as "3" and the day as "7".
     */
    private void recordTaskCenterDate() {
        Calendar cal = Calendar.getInstance();
        String today = String.valueOf(cal.get(Calendar.YEAR)) + "," + String.valueOf(cal.get(Calendar.MONTH) + 1) + "," + String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        String secondActionKey = "task_center_dot_second_action";
        PreferenceStore.of(secondActionKey, (String) null).set(today);

    }

    private void refreshOnShow() {
        if (!hidden) {
            markVisit();
        }
    }

    /**
     * Shows the follow tip once, and only when the follow tab is the first tab. The preference is
     * set before the post, so the tip is not retried even if the posted code finds no title view.
     * Posting to the navigator lets the title views be laid out, so getLocationOnScreen returns
     * real coordinates.
     */
    private void showFollowTip() {
        if (followTipPref == null) {
            followTipPref = PreferenceStore.of("hall_top_follow_tip", false);
        }
        if (followTipPref.get()) {
            return;
        }
        if (followTabIndex != 0) {
            return;
        }
        followTipPref.set(true);
        commonNavigator.post(new Runnable() {
            @Override
            public void run() {
                PagerTitleView titleView = commonNavigator.getPagerTitleView(0);
                if (!(titleView instanceof ViewGroup)) {
                    return;
                }
                View node = ((ViewGroup) titleView).findViewById(R.id.top_title_txt);
                if (node == null) {
                    return;
                }
                int[] location = new int[2];
                node.getLocationOnScreen(location);
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                showPopTip(activity, node, AppContext.getString(R.string.hall_follow_tip),
                        false, 0, R.layout.layout_hall_follow_tip, location[0] + followTipXOffset, location[1]);
            }
        });
    }

    /**
     * Any exception from showAt is printed and swallowed, and the tip object is returned either
     * way.
     */
    public PopupTip showPopTip(Activity context, View pointDown, String tipText, boolean showBottom, int leftPadding, int layoutRes, int xOffset, int yOffset) {
        PopupTip popupTip = PopupTip.create(context, layoutRes, showBottom, leftPadding);
        try {
            popupTip.showAt(pointDown, tipText, xOffset, yOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popupTip;
    }

    // 默认标题（无缓存时展示首页TAB）
    private void buildDefaultTabs() {
        // Builds the three built-in tabs from the parallel title, key and id arrays, flagging
        // index 1 as selected. The loop runs over tabTitles.length, so the three arrays must keep
        // equal lengths. recommendTabIndex is set directly, without changeTabHostData, so the
        // other index fields keep their previous values.
        tabCategories.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            int sel = 0;
            if (i == 1) { // 为1 时为选中推荐
                sel = 1;
            }
            TabCategory tab = new TabCategory(tabTitles[i], tabKeys[i], tabIds[i], sel, 0L);
            tabCategories.add(tab);
        }
        recommendTabIndex = 1; // 缺省选中推荐
        changeViewPagerData();
    }

    private void setupViewPager() {
        // Cleared so that ensureIndicator builds a new indicator whose color list matches the new
        // tab count.
        alonePagerIndicator = null;
        // The adapter is created once with the list references it is given. Later rebuilds only
        // notify it of changes.
        if (tabAdapter == null) {
            tabAdapter = new TabPagerAdapter(tabViews, tabCategories);
        } else {
            tabAdapter.notifyDataSetChanged();
        }
        // setup tab
        float tabTop = getResources().getDimension(R.dimen.hall_toptab_height) + StatusBarUtil.getStatusBarHeight(getContext());
        // The page content is offset by the tab bar height plus the status bar height. For
        // example, a 150px bar under a 75px status bar gives 225.
        tabAdapter.setTopOffset(tabTop);
        viewPager.setAdapter(tabAdapter);
        // The server's selected flag wins over the recommend tab when choosing the adapter's first
        // page.
        if (selectedTabIndex != -1) {
            tabAdapter.setInitialPosition(selectedTabIndex);
        } else if (recommendTabIndex != -1) {
            tabAdapter.setInitialPosition(recommendTabIndex);
        }
        currentPageIndex = -2;
        // A new navigator and a new PageChangeListener are created on each rebuild.
        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setOnPageChangeListener(new PageChangeListener());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabCategories == null ? 0 : tabCategories.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                // Each title is a BadgePagerTitleView around an inner view chosen per tab. The
                // province tab gets an icon title whose icon opens the city picker. A tab with
                // both normal and selected image URLs gets an image title. Any other tab gets a
                // plain text title.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(tabCategories.get(index) == null ? "" : tabCategories.get(index).getTab_title());
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                //设置textView的BOLD
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setNormalColor(getResources().getColor(R.color.white85));
                titleView.setSelectedColor(Color.WHITE);
                //下移文字
                titleView.setGravity(Gravity.BOTTOM);
                // Gives each title its final selected or unselected color as it is created, before
                // any scroll event reaches it.
                if (viewPager != null) {
                    if (viewPager.getCurrentItem() == index) {
                        titleView.onEnter(index, viewPager.getChildCount(), 1f, false);
                    } else {
                        titleView.onLeave(index, viewPager.getChildCount(), 1f, false);
                    }
                }

                badgePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTitleClick(index, badgePagerTitleView, v);
                    }
                });
                TabCategory tabCategory = tabCategories.get(index);
                if (tabCategory != null) {
                    // Calls equals on the tab id, so each non-null category here must have a
                    // non-null tab_id.
                    if (tabCategory.getTab_id().equals("province")) {
                        titleView.setPadding(DensityUtils.dpToPx(getContext(), 16), 0, DensityUtils.dpToPx(getContext(), 2), 0);
                        badgePagerTitleView.setInnerPagerTitleIconView(titleView);
                        View provinceIcon = badgePagerTitleView.findViewById(R.id.top_title_province);
                        provinceIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openRecentArea();
                            }
                        });
                    } else if (!TextUtils.isEmpty(tabCategory.getTab_image()) && !TextUtils.isEmpty(tabCategory.getSelected_tab_image())) {
                        SimplePagerImageView simplePagerImageView = new SimplePagerImageView(context);
                        simplePagerImageView.setPadding(DensityUtils.dpToPx(getContext(), 10), 0, DensityUtils.dpToPx(getContext(), 10), 0);
                        simplePagerImageView.setImageUrl(tabCategory.getTab_image(), tabCategory.getSelected_tab_image());
                        badgePagerTitleView.setInnerPagerTitleView(simplePagerImageView);
                    } else {
                        titleView.setPadding(DensityUtils.dpToPx(getContext(), 10), 0, DensityUtils.dpToPx(getContext(), 10), 0);
                        badgePagerTitleView.setInnerPagerTitleView(titleView);
                    }
                } else {
                    titleView.setPadding(DensityUtils.dpToPx(getContext(), 10), 0, DensityUtils.dpToPx(getContext(), 10), 0);
                    badgePagerTitleView.setInnerPagerTitleView(titleView);
                }
                badgePagerTitleView.setAutoCancelBadge(true);
                return badgePagerTitleView;

            }

            // A click on any tab other than the recommend tab first posts MainTabReselectEvent.
            // Clicking the province tab while it is current opens the city picker, clicking any
            // other current tab calls its onTabReselected, and clicking any other tab switches to
            // it. In every case the title's badge is then removed.
            private void onTitleClick(int index, BadgePagerTitleView badgePagerTitleView, View v) {
                if (recommendTabIndex != index) {
                    EventBus.getDefault().post(new MainTabReselectEvent());
                }
                if (tabCategories.get(index).getTab_id().equals("province") && index == viewPager.getCurrentItem()) {

                    openRecentArea();
                } else if (index == viewPager.getCurrentItem()) {
                    notifyTabSelected(index);
                } else {
                    viewPager.setCurrentItem(index);
                }
                badgePagerTitleView.setBadgeView(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                // The navigator receives the single shared indicator. It is created on first use
                // and detached from any earlier parent.
                ensureIndicator(context);
                return alonePagerIndicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // important: init tabs
        MagicIndicatorBinder.bind(magicIndicator, viewPager);
        // A pending key wins over the selected flag, which wins over the recommend tab. For
        // example, onTabsLoaded(list, "abc") with "abc" as the key of tab 3 opens tab 3 even if
        // tab 1 is flagged selected.
        if (!TextUtils.isEmpty(pendingTabKey)) {
            int target = -1;
            for (int i = 0; i < tabCategories.size(); i++) {
                if (tabCategories.get(i).getTab_key().equals(pendingTabKey)) {
                    target = i;
                    break;
                }
            }
            if (target != -1) {
                viewPager.setCurrentItem(target, false);
                pendingTabKey = null;
            }
        } else if (selectedTabIndex != -1) {
            viewPager.setCurrentItem(selectedTabIndex, false);
        } else if (recommendTabIndex != -1) {
            viewPager.setCurrentItem(recommendTabIndex, false);
        }
        // Position 0 is tracked here directly when it is current and visible. Other positions are
        // tracked from onPageSelected.
        if (viewPager.getCurrentItem() == 0 && !hidden) {
            trackTabVisit(0);
        }
        // Once the adapter reports a recommend view, refreshCurrentTab runs onTabSelected2, which
        // can attach the scroll listener to that view.
        tabAdapter.setOnTabViewListener(new TabPagerAdapter.OnTabViewListener() {
            @Override
            public void onTabView(Object bodyObj) {
                if (bodyObj instanceof HomeHallRecView) {
                    refreshCurrentTab();
                }
            }
        });

        refreshOnShow();

        // Must follow the navigator setup because showFollowTip posts to commonNavigator and reads
        // its titles.
        showFollowTip();
        presenter.showCachedTab();

        // Posted so that the title container's children are laid out before their screen positions
        // are read.
        magicIndicator.post(() -> highlightDiscoverTab());

    }


    /**
     * The local index shadows the field and takes the last tab with id "discover". The guide
     * points at that title's centre, so a title at x=300 with width 120 gives x=360. The guide is
     * shown now only when logged in, but the model is kept either way for ScrollToTopEvent.
     */
    private void highlightDiscoverTab() {
        CommonNavigator commonNavigator = magicIndicator.getNavigator();
        LinearLayout layout = commonNavigator.getTitleContainer();
        int discoverTabIndex = -1;
        for (int i = 0; i < tabCategories.size(); i++) {
            TabCategory category = tabCategories.get(i);
            if ("discover".equals(category.getTab_id())) {
                discoverTabIndex = i;
            }
        }
        if (discoverTabIndex != -1 && discoverTabIndex < layout.getChildCount()) {
            View discoverTab = layout.getChildAt(discoverTabIndex);
            int[] location = new int[2];
            discoverTab.getLocationOnScreen(location);

            FloatViewState model = new FloatViewState();
            model.iconRes = R.drawable.main_link_discover;
            model.text = "游戏？电台？脱口秀？发现更多精彩~";
            model.position = new PointF(location[0] + discoverTab.getWidth() / 2f, location[1] + discoverTab.getHeight() / 2f);

            if (ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {

                showGuide(model);
            }

            pendingGuideModel = model;
        }
    }

    /**
     * Skipped when a push config exists and its user_guid is not 1. A missing config does not
     * block it. After that, only a first-login or newly added user gets the model added as step 0
     * to the activity's guide controller.
     */
    private void showGuide(FloatViewState model) {
        PushConfig appConfig = PushGuideManager.getPushConfig();
        if (appConfig != null && appConfig.user_guid != 1) {
            return;
        }
        LoginResultModel user = ServiceLocator.getInstance().getService(LoginService.class).getLoginResult();
        if (user != null && (user.first_login || user.new_add)) {
            if (getActivity() != null) {
                GuideStepController controller = GuideControllerFinder.find(getActivity());
                if (controller != null) {
                    controller.addStep(0, model);
                }
            }
        }
    }

    /**
     * Sizes are multiples of u, which is 2dp in pixels: height 2u, width 10u, radius u and y
     * offset 2u. At density 3, u is 6px, giving a 12px by 60px line. A view can have only one
     * parent, so the indicator is removed from any earlier container before the navigator gets it.
     */
    private void ensureIndicator(Context context) {
        if (alonePagerIndicator == null) {
            int lineWidth = DensityUtils.dpToPx(AppContext.getContext(), 2);
            alonePagerIndicator = new AlonePagerIndicator(context);
            alonePagerIndicator.setLineHeight(2 * lineWidth);
            alonePagerIndicator.setLineWidth(10 * lineWidth);
            alonePagerIndicator.setRoundRadius(lineWidth);
            alonePagerIndicator.setYOffset(2 * lineWidth);
            alonePagerIndicator.setMode(2);
            alonePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
            alonePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2f));
            //不同颜色配置
            alonePagerIndicator.setColors(createIndicatorColors());
        }
        ViewParent viewParent = alonePagerIndicator.getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) viewParent;
            group.removeView(alonePagerIndicator);
        }
    }

    /**
     * One white-to-white color pair for each tab that exists when the indicator is built.
     */
    private List<AlonePagerIndicator.IndicatorColor> createIndicatorColors() {
        List<AlonePagerIndicator.IndicatorColor> colors = new ArrayList<>(tabCategories.size());
        //按照 tab 的数建立 颜色对象数组集合
        for (int i = 0; i < tabCategories.size(); i++) {
            colors.add(new AlonePagerIndicator.IndicatorColor(Color.WHITE, Color.WHITE));
        }
        return colors;
    }

    /**
     * Returns on an empty list or an out-of-range index, so -1 from a missing tab does nothing. It
     * also needs a non-empty icon URL and a BadgePagerTitleView, which then gets a 20dp by 12dp
     * image badge.
     */
    private void loadTabBadge(final int index) {
        if (CollectionUtils.isEmpty(tabCategories) || (index < 0) || (index >= tabCategories.size())) {
            return;
        }
        TabCategory curTab = tabCategories.get(index);
        if (curTab == null) {
            return;
        }
        String url = curTab.getIcon();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (commonNavigator != null) {
            PagerTitleView pagerTitleView = commonNavigator.getPagerTitleView(index);
            if (pagerTitleView instanceof BadgePagerTitleView) {
                SimpleDraweeView iconView = (SimpleDraweeView) LayoutInflater.from(getContext()).inflate(R.layout.simple_icon_layout, null);
                ImageLoader2.loadImage(url, iconView);
                ((BadgePagerTitleView) pagerTitleView).setBadgeView(iconView, DensityUtils.dpToPx(getActivity(), 20), DensityUtils.dpToPx(getActivity(), 12));


            }
        }
    }

    protected void changeTabHostData() {
        // The JoinPoint is reported to PageStackAspect in the finally block, including on the
        // early return for an empty list.
        JoinPoint point = Factory.makeJP(changeTabHostJp, this, this);
        try {
            // 重置索引
            followTabIndex = -1;
            recommendTabIndex = -1;
            feedTabIndex = -1;
            provinceTabIndex = -1;
            identicalCityTabIndex = -1;
            nearbyTabIndex = -1;
            discoverTabIndex = -1;
            // With an empty list, the index fields stay -1 and the pages are not rebuilt, so the
            // pager keeps whatever it showed before.
            if (tabCategories == null || tabCategories.size() == 0) {
                return;
            }
            int num = tabCategories.size();
            for (int i = 0; i < num; i++) {
                // If several tabs carry the selected flag, the last one wins.
                if (tabCategories.get(i).getSelected() == 1) {
                    selectedTabIndex = i;
                }
                String id = tabCategories.get(i).getTab_id();
                if ("recommend".equals(id)) {
                    // A recommend tab with no key gets "recommend", so its page still receives a
                    // non-empty TAB_KEY.
                    if (TextUtils.isEmpty(tabCategories.get(i).getTab_key())) {
                        tabCategories.get(i).setTab_key("recommend");
                    }
                    recommendTabIndex = i;
                }
                if ("follow".equals(id)) {
                    followTabIndex = i;
                }
                if ("province".equals(id)) {
                    provinceTabIndex = i;
                }
                if ("province".equals(id)) {
                    identicalCityTabIndex = i;
                }
                if ("feed".equals(id)) {
                    feedTabIndex = i;
                }
                if ("nearbylive".equals(id)) {
                    nearbyTabIndex = i;
                }

                if ("discover".equals(id)) {
                    discoverTabIndex = i;
                }
            }
            changeViewPagerData();
        } finally {
            PageStackAspect.aspectOf().onChangeTabHostData(point);
        }

    }

    /**
     * 动态装填View
     */
    protected void changeViewPagerData() {
        // Builds one entry per category in the same order, so page i always belongs to
        // tabCategories entry i. The view class is chosen by tab_id, and its arguments travel in a
        // Bundle on ViewParam.extras.
        tabViews.clear();
        int size = tabCategories.size();
        for (int i = 0; i < size; i++) {
            TabCategory tab = tabCategories.get(i);
            String id = tab.getTab_id();
            if ("recommend".equals(id)) {   //推荐
                ViewParam param = new ViewParam();
                Bundle data = new Bundle();
                data.putString("TAB_KEY", tab.getTab_key());
                param.extras = data;
                tabViews.add(new TabPagerAdapter.TabViewEntry(HomeHallRecView.class, param));

            } else if ("game2".equals(id)) { //游戏频道
                ViewParam param = new ViewParam();
                Bundle data = new Bundle();
                // The game page receives the tab key as search_keyword rather than TAB_KEY, and is
                // told it is not running inside an activity.
                data.putString("search_keyword", tab.getTab_key());
                data.putBoolean("TAB_IN_ACTIVITY", false);
                param.extras = data;
                tabViews.add(new TabPagerAdapter.TabViewEntry(GameNewHomeView.class, param));

            } else if ("province".equals(id)) {
                ViewParam param = new ViewParam();
                Bundle data = new Bundle();
                // The saved value has the form "key_title", as written by the city-change handler;
                // for example "11_Beijing" becomes key "11" and title "Beijing". The split assumes
                // the title contains no "_"; a value without both parts is treated as missing.
                String province = PreferenceStore.of("last_province", "").get();
                if (!TextUtils.isEmpty(province)) {
                    String proids[] = province.split("_");
                    if (proids.length >= 2) {
                        tab.setTab_key(proids[0]);
                        tab.setTab_title(proids[1]);
                    }
                }
                // Sent after any override from the saved province, so the page and its title use
                // the stored city.
                data.putString("TAB_KEY", tab.getTab_key());
                data.putString("TAB_TITLE", tab.getTab_title());
                param.extras = data;
                tabViews.add(new TabPagerAdapter.TabViewEntry(HomeIdenticalCityView.class, param));

            } else if ("theme".equals(id)) {//主题
                ViewParam param = new ViewParam();
                Bundle data = new Bundle();
                data.putString("TAB_KEY", tab.getTab_key());
                data.putString("TAB_TITLE", tab.getTab_title());
                data.putBoolean("TAB_IN_ACTIVITY", false);
                param.extras = data;
                tabViews.add(new TabPagerAdapter.TabViewEntry(HomeHallChannelView.class, param));

            } else if ("activity".equals(id)) { //活动
                ViewParam param = new ViewParam();
                Bundle data = new Bundle();
                String tabKey = tabCategories.get(i).getTab_key();
                data.putString("TAB_KEY", tabKey);
                data.putString("TAB_TITLE", tab.getTab_title());
                param.extras = data;
                tabViews.add(new TabPagerAdapter.TabViewEntry(HomeActivityView.class, param));
                // 活动配置请求
                if (!TextUtils.isEmpty(tabKey)) {
                    Subscription sub = TabActivityRepository.getInstance().fetchConfig(tabKey).subscribe(new DefaultSubscriber("changeViewPagerData() req activity config"));
                    if (activitySubscriptions == null) {
                        activitySubscriptions = new CompositeSubscription();
                    }
                    activitySubscriptions.add(sub);
                }
            } else if ("feed".equals(id)) {
                ViewParam param = new ViewParam();
                Bundle data = new Bundle();
                data.putString("TAB_KEY", tab.getTab_key());
                param.extras = data;
                tabViews.add(new TabPagerAdapter.TabViewEntry(HomeHallDynamicPrettyView.class, param));

            } else if ("social".equals(id)) {
                ViewParam param = new ViewParam();
                Bundle data = new Bundle();
                data.putString("TAB_KEY", tab.getTab_key());
                param.extras = data;
                tabViews.add(new TabPagerAdapter.TabViewEntry(HomeHallFriendView.class, param));

            } else if ("discover".equals(id)) {
                ViewParam param = new ViewParam();
                param.extras = new Bundle();
                param.extras.putString("TAB_KEY", tab.getTab_key());
                tabViews.add(new TabPagerAdapter.TabViewEntry(FollowDiscoveryView.class, param));

            } else if ("nearbylive".equals(id)) {
                ViewParam param = new ViewParam();
                param.extras = new Bundle();
                param.extras.putString("TAB_KEY", tab.getTab_key());
                tabViews.add(new TabPagerAdapter.TabViewEntry(HallNearbyTabView.class, param));

            } else { //其它， 默认
                // Unknown ids fall back to the channel page, which receives the key as
                // search_keyword.
                ViewParam param = new ViewParam();
                Bundle data = new Bundle();
                data.putString("search_keyword", tab.getTab_key());
                param.extras = data;
                tabViews.add(new TabPagerAdapter.TabViewEntry(HomeHallChannelView.class, param));
            }
        }
        // The pager is rebuilt only after every entry exists, so adapter and navigator counts
        // match the list.
        setupViewPager();
    }


    @Override
    public void onRefresh() {
        // Opens the contacts route, tagged as entered from the hall.
        ServiceLocator.getInstance().buildRoute(getActivity(), "contacts_activity").withParam("pv_enter", "hall").withParam("pv_sub", "0").navigate();
    }

    /**
     * 点击事件
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // Rapid repeat taps on the same view are dropped.
        if (ClickUtils.isFastClick(view)) {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_search) { //搜索
            onSearchClick(view);
        } else if (id == R.id.fl_msg) { //消息
            onMsgClick(view);
        }
    }

    /**
     * Posts the reselect event, asks the presenter to refresh, and tracks a message entry from
     * "hall" with an empty target uid.
     */
    private void onMsgClick(View view) {
        EventBus.getDefault().post(new MainTabReselectEvent());
        presenter.refreshView();
        TrackMessEnter trackMessEnter = new TrackMessEnter();
        trackMessEnter.enter = "hall";
        trackMessEnter.obj_uid = "";
        TrackDispatcher.track(trackMessEnter);
    }

    /**
     * Posts the reselect event, tracks the search, and opens search through HallStatus with source
     * "hall" and -1.
     */
    private void onSearchClick(View view) {
        EventBus.getDefault().post(new MainTabReselectEvent());
        TrackDispatcher.track(new TrackHallSearch());
        ServiceLocator.getInstance().getService(HallStatus.class).onEnter(getContext(), "", "hall", -1);
    }


    /**
     * 屏幕旋转变化
     *
     * @param newConfig newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d(TAG, " HomeHallFragment onConfigurationChanged: ");
        }
        super.onConfigurationChanged(newConfig);
    }


    public void setVisibilityCallback(Action1<Boolean> visibilityCallback) {
        this.visibilityCallback = visibilityCallback;
    }


    /**
     * Does nothing for logged-out users. The first call asks the server. Popups are requested
     * unless the response succeeds with data whose status is 1. A failed response or missing data
     * also requests them. After any delivered response, later calls go straight to
     * requestOperationWindow. An error that never reaches onNext leaves newUserChecked false, so
     * the next call asks the server again.
     */
    private void checkNewUserStatus() {
        if (!ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            return;
        }
        if (newUserChecked) {
            requestOperationWindow();
            return;
        }
        presenter.fetchNewUserStatus().subscribe(new DefaultSubscriber("checkNewUserStatus") {
            @Override
            public void onNext(Object response) {
                // Casts without a check, so fetchNewUserStatus must emit
                // HttpResponse2<CheckNewUserStatusResult> objects.
                handleCheckResult((HttpResponse2<CheckNewUserStatusResult>) response);
            }

            public void handleCheckResult(HttpResponse2<CheckNewUserStatusResult> response) {
                super.onNext(response);
                CheckNewUserStatusResult result = response.getResultEntity();
                if (response.isSuccess() && result != null && result.data != null) {
                    if (result.data.status != 1) {
                        requestOperationWindow();
                    }
                } else {
                    requestOperationWindow();
                }
                newUserChecked = true;
            }
        });
    }

    /**
     * Titles without an R.id.top_title_province view are skipped. When the selected tab is the
     * province tab, province titles get the triangle icon. In every other case the icon is reset
     * to the hot icon. The cast relies on getTitleView having built every title as a
     * BadgePagerTitleView.
     */
    private void updateProvinceIcon(TabCategory sel) {
        int size = tabCategories.size();
        for (int i = 0; i < size; i++) {
            TabCategory current = tabCategories.get(i);
            if (current == null) {
                continue;
            }
            BadgePagerTitleView targetView = (BadgePagerTitleView) commonNavigator.getPagerTitleView(i);
            if (targetView == null) continue;
            ImageView iconView = (ImageView) targetView.findViewById(R.id.top_title_province);
            if (iconView == null) {
                continue;
            }

            if ("province".equals(sel.getTab_id())) {
                if (sel.getTab_id().equals(current.getTab_id())) {
                    iconView.setImageResource(R.drawable.hall_top_triangle_icon);
                    continue;
                }
            }
            iconView.setImageResource(R.drawable.nav_hot_icon);
        }
    }

    /**
     * Resets both top icons to their standard drawables.
     */
    public void updateSearchIcons(boolean showWhite) {
        Drawable icon = getResources().getDrawable(R.drawable.hall_top_search_icon);
        searchIcon.setImageDrawable(icon);
        Drawable msg = getResources().getDrawable(R.drawable.hall_top_msg);
        msgIcon.setImageDrawable(msg);
    }

    /**
     * 设置状态栏模式
     *
     * @param inDark 黑暗模式
     */
    private void setStatusBarMode(boolean inDark) {
        StatusBarUtil.apply(getActivity());
    }

    /**
     * 首页皮肤恢复
     */
    private void initSkin() {
        // Runs only while a skin is active. It builds a 25dp two-state selector for selected and
        // unselected, passes the color values 9 and 8 to the builder, and stores the result in
        // pendingIcon when the builder reports it.
        if (!SkinConfigManager.getInstance().isSkinActive()) return;
        //推荐图标
        int size = DensityUtils.dpToPx(AppContext.getContext(), 25f);
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{-android.R.attr.state_selected}
        };
        int colors[] = new int[]{9, 8};
        StateDrawableBuilder.buildSelector(states, size, size, colors, new StateDrawableBuilder.DrawableReadyListener() {
            @Override
            public void onLoaded(StateListDrawable drawable) {
                pendingIcon = drawable;
            }
        });
    }


    /**
     * 标签页选中后调用
     *
     * @param dis_slt
     *
     */
    public void onTabSelected2(int dis_slt) {
        if (tabAdapter != null) {
            BaseTabView tab = tabAdapter.getTabView(dis_slt);
            if (mainView != null) {
                if (!mainView.isHallTabActive() || !isRecommendTab()) {
                    detachRecScroll();
                    return;
                }
            }
            if (tab instanceof HomeHallRecView) {
                // A non-null recView means the listener is already attached, so it is not added a
                // second time.
                if (recView == null) {
                    HomeHallRecView rec = (HomeHallRecView) tab;
                    rec.addRecyclerViewOnScrollListener(recScrollListener);
                    recView = rec;
                }
                int pos = recView.getRecyclerViewLastVisPos();

                if (pos >= 20 && !topScrolled) {
                    topScrolled = true;
                    if (mainView != null) {
                        mainView.setHallTabButtonIcon(R.drawable.tab_main_live_top);
                        mainView.setHallTabText(R.string.main_tab_home_top);
                    }
                } else if (pos < 20 && topScrolled) {
                    topScrolled = false;
                    if (mainView != null) {
                        mainView.setHallTabButtonIcon(R.drawable.tab_main_live);
                        mainView.setHallTabText(R.string.main_tab_home);
                    }
                }
            } else {
                detachRecScroll();
            }
        }
    }

    /**
     * 解绑滚动
     */
    private void detachRecScroll() {
        if (recView != null) {
            recView.removeRecyclerViewOnScrollListener(recScrollListener);
            recView = null;
        }
        if (topScrolled) {
            if (mainView != null) {
                mainView.setHallTabButtonIcon(R.drawable.tab_main_live);
                mainView.setHallTabText(R.string.main_tab_home);
            }
        }
        topScrolled = false;
    }

    /**
     * 刷新当前TAB状态
     */
    public void refreshCurrentTab() {
        if (viewPager != null) {
            onTabSelected2(viewPager.getCurrentItem());
        }
    }

    /**
     * Runs on pause. If the hall tab is not active but the recommend tab is current, the icon and
     * text are restored. The scroll listener stays attached.
     */
    private void resetTopScroll() {
        if (mainView != null) {
            if (!mainView.isHallTabActive() && isRecommendTab()) {
                if (topScrolled) {
                    if (mainView != null) {
                        mainView.setHallTabButtonIcon(R.drawable.tab_main_live);
                        mainView.setHallTabText(R.string.main_tab_home);
                    }
                }
                topScrolled = false;
            }
        }
    }

    public void setMainView(MainView mainView) {
        this.mainView = mainView;
    }

    private void cancelRequest() {
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
            requestSubscription = null;
        }
    }


    /**
     * For the tab whose key is "FUJINABCD", it adds a gender value read from "select_nearby_gener"
     * (default 3) and mapped through Gender.getInterestParam. position must be a valid index. The
     * category is also posted as "signin_pv_event".
     */
    private void trackTabVisit(int position) {
        TrackHallTabVisit hallTabVisit = new TrackHallTabVisit();
        TabCategory tabInfo = tabCategories.get(position);
        String key = tabInfo.getTab_key();
        if (!TextUtils.isEmpty(key) && key.equals("FUJINABCD")) {
            PreferenceManager mPreferences = PreferenceManager.getInstance();
            int model = mPreferences.getInt("select_nearby_gener", 3);
            hallTabVisit.gender = String.valueOf(Gender.getInterestParam(model));
        }
        hallTabVisit.tab_key = key;

        TrackDispatcher.track(hallTabVisit);

        ServiceLocator.getInstance().postEvent("signin_pv_event", tabInfo);
    }

    /**
     * 页面停止
     */
    @Override
    public void onPause() {
        super.onPause();
        // Restores the normal hall tab icon before the page stops. It also stops title relayouts
        // from reselecting, pauses the adapter, and cancels popups, so popups are not delivered
        // while paused.
        resetTopScroll();
        resumed = false;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onPause:adapter:" + tabAdapter);
        }
        if (commonNavigator != null) {
            commonNavigator.setReselectWhenLayout(false);
        }
        if (tabAdapter != null) {
            tabAdapter.onPause();
        }

        cancelOperationWindow();
    }

    /**
     * 页面恢复
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs first so that the recommend scroll listener and the hall tab icon are synced before
        // the rest of the resume work.
        refreshCurrentTab();
        resumed = true;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onResume:adapter:" + tabAdapter);
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            StatusBarUtil.apply(activity);
        }

        if (commonNavigator != null) {
            commonNavigator.setReselectWhenLayout(true);
        }
        if (tabAdapter != null) {
            if (viewPager != null) {
                // Pages are resumed only when MainView.currentTab is 0.
                if (MainView.currentTab == 0) tabAdapter.onResume(viewPager.getCurrentItem());
            }
        }

        if (viewPager != null && tabCategories != null) {
            if (viewPager.getCurrentItem() < tabCategories.size()) {
                // Republishes the current tab key so that HallTabState and popup lookups match the
                // visible tab after returning.
                HallTabState.getInstance().setTabKey(tabCategories.get(viewPager.getCurrentItem()).getTab_key());
                TabPopupManager.getInstance().setCurrentTabKey(tabCategories.get(viewPager.getCurrentItem()).getTab_key());
            }
        }

        OperationPopService.getInstance().initTabStates(tabCategories);

        if (visibilityCallback != null && MainView.currentTab == 0) {
            // The callback gets true only when the last selected page is the feed tab. Because
            // currentPageIndex starts at -2, a fragment with no feed tab (index -1) still reports
            // false.
            if (currentPageIndex == feedTabIndex) {
                Observable.just(true).subscribe(visibilityCallback);
            } else {
                Observable.just(false).subscribe(visibilityCallback);
            }
        }
    }

    /**
     * 隐藏更改
     *
     * @param hidden hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // hidden is stored before anything else so that later checks see the new value. When the
        // fragment is shown with a page selected, the discover tab posts a plain TabSwitchEvent,
        // and any other tab restarts the scheduled event collector for itself.
        JoinPoint point = Factory.makeJP(onHiddenChangedJp, this, this, Conversions.booleanObject(hidden));

        try {
            this.hidden = hidden;
            super.onHiddenChanged(hidden);
            if (!hidden && currentPageIndex >= 0) {
                TabCategory cat = tabCategories.get(currentPageIndex);
                if (TextUtils.equals(cat.getTab_id(), "discover")) {
                    EventBus.getDefault().post(new TabSwitchEvent());
                } else {
                    ScheduledEventCollector.getInstance().start("home.hall", cat.getTab_id(), cat.getTab_key());
                }
            }
        } finally {
            PageStackAspect.aspectOf().onHallHiddenChanged(point);

        }


    }

    @Override
    public void onDestroyView() {
        // Only wrapped so that PageStackAspect is notified after the view is destroyed.
        JoinPoint point = Factory.makeJP(onDestroyViewJp, this, this);

        try {
            super.onDestroyView();
        } finally {
            PageStackAspect.aspectOf().onHallDestroyView(point);

        }
    }

    /**
     * destroy
     */
    @Override
    public void onDestroy() {
        // Unregisters from EventBus, cancels popups, saves the tab popup cache, releases the skin,
        // cancels activity config requests, removes any pending hide task, and releases the float
        // entry.
        super.onDestroy();
        onDestroyHook();
        unregisterEventBus();
        cancelOperationWindow();
        OperationPopService.getInstance().saveTabCache();
        if (skinHelper != null) {
            skinHelper.release();
            skinHelper = null;
        }
        if (activitySubscriptions != null && !activitySubscriptions.isUnsubscribed()) {
            activitySubscriptions.unsubscribe();
            activitySubscriptions = null;
        }
        cancelRequest();
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
        if (activityFloatHelper != null) {
            activityFloatHelper.release();
        }
    }

    private void onDestroyHook() {

    }

    /**
     * 消息未读提醒
     *
     * @param count int
     */
    @Override
    public void onTabSelected(int count) {
        if (count < 0) {
            msgDot.setVisibility(View.VISIBLE);
            msgNumText.setVisibility(View.GONE);
        } else if (count > 0) {
            msgDot.setVisibility(View.GONE);
            msgNumText.setVisibility(View.VISIBLE);
        } else {
            msgDot.setVisibility(View.GONE);
            msgNumText.setVisibility(View.GONE);
        }
        if (count <= 0) {
            return;
        }
        String num = count <= 99 ? String.valueOf(count) : getResources().getString(R.string.sixin_unread_more);
        msgNumText.setText(num);
    }

    /**
     * 展示新手引导
     *
     * @param event event
     */
    public void onEventMainThread(ScrollToTopEvent event) {
        // Reserves one step in the main guide and then adds the stored discover guide again, if
        // one was built.
        GuideStepController controller = GuideControllerFinder.find(getActivity(), MainGuideView.class);
        if (controller != null) {
            controller.reserveSteps(1);
        }
        if (pendingGuideModel != null) {
            showGuide(pendingGuideModel);
        }
    }


    /**
     * 首页 注册广播
     */
    private void registerEventBus() {
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * 反注册
     */
    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 跳转到指定TAB
     *
     * @param gotoEvent event
     */
    public void onEventMainThread(GotoHallHotEvent gotoEvent) {
        // Each action switches without animation and then reselects the target tab. Action 0 goes
        // to follow, 1 to recommend, 3 reselects the current tab, 6 loads a badge at tabIndex, 7
        // goes to nearby, 8 goes to discover and its sub-tab, and 18 goes to feed. Any other
        // action goes to recommend. A missing target tab leaves the page where it is. The unread
        // count is applied afterwards, except when action 18 finds no feed tab.
        if (gotoEvent == null || viewPager == null) {
            return;
        }
        int current = viewPager.getCurrentItem();

        switch (gotoEvent.action) {
            case 0://关注流
                if (followTabIndex != -1) {
                    viewPager.setCurrentItem(followTabIndex, false);
                    notifyTabSelected(followTabIndex);
                    lastSettledPos = followTabIndex;
                }
                break;
            case 1://推荐
                if (recommendTabIndex != -1) {
                    viewPager.setCurrentItem(recommendTabIndex, false);
                    notifyTabSelected(recommendTabIndex);
                }
                break;
            case 3://当前页面
                notifyTabSelected(current);
                break;
            case 6:
                loadTabBadge(gotoEvent.tabIndex);
                break;
            case 7://附近
                if (nearbyTabIndex != -1) {
                    viewPager.setCurrentItem(nearbyTabIndex, false);
                    notifyTabSelected(nearbyTabIndex);
                    lastSettledPos = feedTabIndex;
                }
                break;
            case 8:
                if (discoverTabIndex != -1 && tabAdapter != null) {
                    String searchKey = gotoEvent.discoverKey;
                    viewPager.setCurrentItem(discoverTabIndex, false);
                    notifyTabSelected(discoverTabIndex);
                    BaseTabView tabView = tabAdapter.getTabView(discoverTabIndex);
                    if (tabView instanceof FollowDiscoveryView) {
                        ((FollowDiscoveryView) tabView).selectTab(searchKey);
                    }
                }
                break;
            case 18:
                if (feedTabIndex == -1) {
                    return;
                }
                if (feedTabIndex != viewPager.getCurrentItem()) {
                    // The hall background is hidden before jumping to feed, and onPageSelected
                    // hides it too. Setting lastSettledPos stops the next idle state from settling
                    // the feed page a second time.
                    mainBgLayout.setAlpha(0.f);
                    viewPager.setCurrentItem(feedTabIndex, false);
                    lastSettledPos = feedTabIndex;
                }
                break;
            default:
                if (recommendTabIndex != -1) {
                    viewPager.setCurrentItem(recommendTabIndex, false);
                }
                break;
        }
        onTabSelected(gotoEvent.msgCount);
    }

    /**
     * Loads the "deeplink" config string. If it is present, it is parsed into scheme entries for
     * showScheme. If it is empty or the load fails, the floating view is hidden.
     */
    private void handleDeeplink(final String type) {
        if (TextUtils.isEmpty(type)) return;
        ConfigLoader.loadConfigString("deeplink").subscribe(config -> handleScheme(type, config), error -> onSchemeError(error));
    }

    private void handleScheme(String type, String config) {
        if (!TextUtils.isEmpty(config)) {
            List<SchemeEntity> schemes = JsonUtils.parseList(config, SchemeEntity.class);
            showScheme(type, schemes);
        } else {
            hideSchemeView();
        }
    }

    private void onSchemeError(Throwable error) {
        hideSchemeView();
    }

    /**
     * Shows the first entry whose type matches, with its icon, after a 500 ms delay. If no entry
     * matches, the view's visibility is left unchanged.
     */
    private void showScheme(String type, List<SchemeEntity> schemes) {
        if (CollectionUtils.isEmpty(schemes)) {
            hideSchemeView();
            return;
        }
        for (SchemeEntity entity : schemes) {
            if (entity == null || TextUtils.isEmpty(entity.getType())) continue;
            if (type.equals(entity.getType())) {
                schemeView.setSchemeEntity(entity);
                schemeView.updateTopMargin();
                schemeView.setImageURI(entity.getIcon());
                // 延迟显示
                schemeView.postDelayed(() -> showSchemeView(), 500L);
                break;
            }
        }
    }

    private void showSchemeView() {
        schemeView.setVisibility(View.VISIBLE);
    }

    private void hideSchemeView() {
        schemeView.setVisibility(View.GONE);
    }

    /**
     * Requires tabAdapter to be set. It calls onTabReselected on the page only if the adapter has
     * a view for that index.
     */
    private void notifyTabSelected(int dis_tab) {
        BaseTabView tabView = tabAdapter.getTabView(dis_tab);
        if (tabView != null) {
            tabView.onTabReselected();
        }
    }

    /**
     * An empty key is ignored. Otherwise the pager switches to the first tab with that key. If no
     * tab has it, the key goes to presenter.saveCurrentCity instead.
     */
    private void skipToTab(String key) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("skipToTab:key=======" + key);
        }
        if (TextUtils.isEmpty(key)) return;
        boolean switched = false;

        int size = tabCategories.size();
        for (int i = 0; i < size; i++) {
            String tabKey = tabCategories.get(i).getTab_key();
            if (!TextUtils.isEmpty(tabKey) && tabKey.equals(key)) {
                viewPager.setCurrentItem(i, false);
                switched = true;
                break;
            }
        }
        if (!switched) {
            presenter.saveCurrentCity(key);
        }
    }

    public void onEventMainThread(final TabDisplayEvent event) {
        if (event == null) {
            return;
        }
        if (followMarkPref == null) {
            followMarkPref = PreferenceStore.of("hall_top_follow_mark", 0);
        }
        // Minutes since the epoch. 10080 minutes is 7 days, so the follow badge appears at most
        // once a week. The stored mark starts at 0, so the first event always passes. With no
        // follow tab, loadTabBadge ignores -1, but the mark is still updated.
        int mark = followMarkPref.get();
        int min = (int) ((System.currentTimeMillis() / 1000L) / 60L);
        int diff = min - mark;
        if (diff >= 10080) {
            followMarkPref.set(min);
            loadTabBadge(followTabIndex);
        }
    }

    public void onEventMainThread(final CityPermissionEvent event) {
        requestOperationWindow();
    }

    @Override
    public void onTabsLoaded(ArrayList<TabCategory> categories, String selectTabKey) {
        // A null or empty list keeps the current tabs. Otherwise a tab is kept only if its
        // offline_time, in seconds, is later than now and its id is in allowedTabIds. For example,
        // a tab with offline_time 1,000 is dropped when the current time is 1,200.
        if (categories == null || categories.size() == 0) return;
        tabCategories.clear();
        // Must be set before changeTabHostData, because the rebuild in setupViewPager reads it to
        // pick the first page.
        pendingTabKey = selectTabKey;
        long tmp = System.currentTimeMillis() / 1000;
        for (TabCategory cat : categories) {
            if (cat == null) continue;
            if (cat.getOffline_time() > tmp && allowedTabIds.contains(cat.getTab_id())) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("offline_time==" + cat.getOffline_time() + "datetime=======" + tmp);

                }
                tabCategories.add(cat);
            }
        }

        // 重置索引
        changeTabHostData();
        //设置标签的状态
        OperationPopService.getInstance().initTabStates(tabCategories);


        if (!CollectionUtils.isEmpty(tabCategories)) {
            for (int i = 0; i < tabCategories.size(); i++) {
                if ("homie".equals(tabCategories.get(i).getTab_id()) && !PreferenceStore.of("homie_red_dot_consumed" + tabCategories.get(i).getTab_id(), false).get()) {
                    loadTabBadge(i);
                }
            }
        }

    }

    /**
     * Ids a server tab may have to be kept. Tabs with any other id are dropped in onTabsLoaded.
     */
    private List<String> allowedTabIds = Arrays.asList("game2", "province", "province", "recommend", "theme", "social", "follow", "activity", "feed", "discover", "nearbylive");

    public void showTabOperationWindow(OperationDetailModel operation) {
        // HallDialogHelper holds a single showing flag for both dialog types. It is set while
        // either dialog is open and cleared when it is dismissed.
        if (!HallDialogHelper.getInstance().canShow()) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("HallDialogHelper isShowing showTabOperationWindow() return");
            }
            return;
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HallDialogHelper showTabOperationWindow() show");
        }

        // The dialog is built for each operation it is given, so it always shows that
        // operation's content.
        if (getActivity() != null) {
            tabOperationDialog = new TabOperationDialog(getActivity(), operation);
        }
        HallDialogHelper.getInstance().setShowing(true);
        tabOperationDialog.setOnDismissListener(di -> {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("HallDialogHelper showTabOperationWindow() dismiss");
            }
            HallDialogHelper.getInstance().setShowing(false);
        });
        tabOperationDialog.show();

    }

    /**
     * Besides the shared gate, it needs content. Any web dialog still open is dismissed first. The
     * page is built from the presenter's dialog parameters, with delayed showing and no title
     * close button. It answers the "open_page" and "close_page" JS actions. Dismissal clears the
     * shared flag and reports a click.
     */
    public void showWebViewWindow(final OperationDetailModel operation) {
        if (!HallDialogHelper.getInstance().canShow()) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("HallDialogHelper isShowing showWebViewWindow() return");
            }
            return;
        }
        if (operation == null || operation.getContent() == null) return;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HallDialogHelper showWebViewWindow() show");
        }


        if (webOperationDialog != null && webOperationDialog.isShowing()) {
            webOperationDialog.dismiss();
        }
        HallDialogHelper.getInstance().setShowing(true);
        WebKitDialogParam param = presenter.getOperationDialog(operation);
        param.setDelayShow(true);
        param.setTitleCloseShow(false);

        webOperationDialog = new InKeWebDialog(getContext(), param);
        webOperationDialog.registerJsBridge(new OpenPageCallback(operation, webOperationDialog));
        webOperationDialog.registerJsBridge(new ClosePageCallback(webOperationDialog));
        webOperationDialog.setDismissListener(() -> onWebDismiss(operation));
        webOperationDialog.show();

    }

    /**
     * Handles "open_page" from the popup page. The params text is parsed as JSON, and a non-empty
     * url opens the web view route, using the dialog's context, before the dialog is dismissed.
     */
    private static class OpenPageCallback extends InkeJsBridge {

        private OperationDetailModel tabModel;
        private InKeWebDialog mDialog;

        OpenPageCallback(OperationDetailModel tabModel, InKeWebDialog dialog) {
            this.tabModel = tabModel;
            this.mDialog = dialog;
        }

        @Override
        public void request(Object params, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("showWebViewWindow open page---> " + ObjectDescriber.describe(params));
            }
            if (params == null || tabModel == null)
                return;
            HomeShareResultJsEntity resultEntity = JsonUtils.fromJson(params.toString(), HomeShareResultJsEntity.class);
            if (resultEntity != null && !TextUtils.isEmpty(resultEntity.url)) {
                WebKitParam webKitParam = new WebKitParam(resultEntity.url);
                ServiceLocator.getInstance().buildRoute(mDialog.getContext(), "web_view_activity").withParam("WebKitParam", webKitParam).navigate();
                if ((mDialog != null && mDialog.isShowing())) {
                    mDialog.dismiss();
                }
            }

        }

        @Override
        public String getAction() {
            return "open_page";
        }
    }

    /**
     * Handles "close_page" from the popup page by dismissing its dialog.
     */
    private static class ClosePageCallback extends InkeJsBridge {

        private InKeWebDialog mDialog;

        ClosePageCallback(InKeWebDialog dialog) {
            this.mDialog = dialog;
        }

        @Override
        public void request(Object params, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("response---> showWebViewWindow close");
            }
            if (mDialog != null)
                mDialog.dismiss();
        }

        @Override
        public String getAction() {
            return "close_page";
        }
    }

    /**
     * Static, so it holds no fragment reference. It reopens the gate for other popups and reports
     * a click on the operation id.
     */
    private static void onWebDismiss(OperationDetailModel operation) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HallDialogHelper showWebViewWindow() dismiss");
        }
        HallDialogHelper.getInstance().setShowing(false);//恢复弹框
        OperationNetManager.clickOperationWindow(operation.getId(), null).subscribe(new DefaultSubscriber(TAG + " clickOperationWindow showWebViewWindow"));
    }


    /**
     * Acts only while the recommend tab is current. It updates lastScrollTime when more than 200
     * ms have passed since the last stored time.
     */
    public void markVisit() {
        //当不在推荐页面时，
        if (viewPager == null || viewPager.getCurrentItem() != recommendTabIndex) {
            return;
        }
        long current = System.currentTimeMillis();
        if (current - lastScrollTime > 200) {
            lastScrollTime = current;
        }
    }

    private long lastScrollTime;

    /**
     * Stores the tab key as the province and the title as the tab key, the same mapping the
     * identical-city handler uses.
     */
    private void saveCityChoice(TabCategory tabCategory, int index) {
        CityTabStore.getInstance().setProvince(tabCategory.getTab_key());
        CityTabStore.getInstance().setTabKey(tabCategory.getTab_title());
    }

    public void onEventMainThread(CityTabEvent event) {
        if (presenter != null) {
            // "-1" is passed to the presenter in place of a city key.
            presenter.saveCurrentCity("-1");
        }
    }

    /**
     * 服务端下发的 TAB 数组数据
     *
     * @param event TabListEvent
     */
    public void onEventMainThread(TabListEvent event) {
        // Normally the whole list goes to presenter.showTabList. After a LocationGuideEvent, it
        // looks for the province tab in the event. If found at an index the current list also has,
        // that slot is overwritten: with the event's tab when the current tab there is province,
        // otherwise with the current list's own province tab moved to that index. Only the titles
        // are refreshed and the city choice stored, without rebuilding the pages.
        if (event == null || event.tabs == null) return;
        if (presenter == null) return;
        if (pendingProvinceRefresh) {
            pendingProvinceRefresh = false;
            int index = 0;
            TabCategory sTab = null;
            for (int i = 0; i < event.tabs.size(); i++) {
                TabCategory tab = event.tabs.get(i);
                if (tab == null) continue;
                if ("province".equals(tab.getTab_id())) {
                    sTab = tab;
                    index = i;
                    break;
                }
            }

            if (!CollectionUtils.isEmpty(tabCategories) && index < tabCategories.size() && sTab != null) {
                TabCategory destTab = tabCategories.get(index);
                if (destTab == null || !"province".equals(destTab.getTab_id())) {
                    for (int i = 0; i < tabCategories.size(); i++) {
                        TabCategory tab = tabCategories.get(i);
                        if (tab == null) continue;
                        if ("province".equals(tab.getTab_id())) {
                            sTab = tab;
                            index = i;
                            break;
                        }
                    }
                    tabCategories.set(index, sTab);
                    commonNavigator.notifyDataSetChanged();
                    saveCityChoice(sTab, index);
                } else {
                    tabCategories.set(index, sTab);
                    commonNavigator.notifyDataSetChanged();
                    saveCityChoice(sTab, index);
                }
            } else {
                presenter.showTabList(event.tabs, event.selectedKey);
            }
        } else {
            presenter.showTabList(event.tabs, event.selectedKey);
        }
    }

    /**
     * 定位状态变化
     *
     * @param locationStatusEvent celStatus
     */
    public void onEventMainThread(LocationStatusEvent locationStatusEvent) {
        presenter.onLocationStatus(locationStatusEvent);
        presenter.requestLocation();
    }


    /**
     * 获取当前显示的TAB
     *
     * @return tab key
     */
    public String getCurrentTabKey() {
        // Returns "" for an empty list or a current item past the end. It expects viewPager to be
        // set once tabs exist.
        if (tabCategories == null || tabCategories.isEmpty()) return "";
        if (viewPager.getCurrentItem() > tabCategories.size() - 1) return "";
        return tabCategories.get(viewPager.getCurrentItem()).getTab_key();
    }

    /**
     * 当区域切换的时候，需要将区域切换的TAB更新
     *
     * @param areaStickyEvent Event
     */
    public void onEventMainThread(HallCityChangeAreaEvent areaStickyEvent) {

        // Needs a province tab, a non-blank code and name, and a bound indicator. It edits the tab
        // in place and sets the title text directly, without rebuilding the navigator. The visit
        // is tracked with the area code as both the tab key and the city.
        if (provinceTabIndex < 0 || areaStickyEvent == null || StringUtils.isBlank(areaStickyEvent.areaZip) || StringUtils.isBlank(areaStickyEvent.areaName) || magicIndicator == null) {
            return;
        }

        TabCategory tab = tabCategories.get(provinceTabIndex);
        if (tab == null || !"province".equals(tab.getTab_id())) {
            return;
        }
        tab.setTab_key(areaStickyEvent.areaZip);
        tab.setTab_title(areaStickyEvent.areaName);
        tabCategories.set(provinceTabIndex, tab);

        PagerTitleView pagerTitleView = commonNavigator.getPagerTitleView(provinceTabIndex);
        if (pagerTitleView instanceof ViewGroup) {
            View contentView = ((ViewGroup) pagerTitleView).findViewById(R.id.top_title_txt);
            if (contentView instanceof SimplePagerTitleView) {
                ((SimplePagerTitleView) contentView).setText(areaStickyEvent.areaName);
            }
        }

        TrackHallTabVisit trackHallTabVisit = new TrackHallTabVisit();
        trackHallTabVisit.tab_key = areaStickyEvent.areaZip;
        trackHallTabVisit.city = areaStickyEvent.areaZip;
        trackHallTabVisit.gender = "";
        TrackDispatcher.track(trackHallTabVisit);

    }


    /**
     * 当区域切换的时候，需要将区域切换的TAB更新
     *
     * @param event Event
     */
    public void onEventMainThread(HallIdenticalCityChangeEvent event) {

        // Updates the province tab, CityTabStore and the titles, then saves "key_name" to
        // last_province, which changeViewPagerData splits back on the next rebuild.
        if (identicalCityTabIndex < 0 || event == null || StringUtils.isBlank(event.cityName) || StringUtils.isBlank(event.tab_key)) {
            return;
        }
        // identicalCityTabIndex is reset on every tab reload, so it points into the current list.
        TabCategory tab = tabCategories.get(identicalCityTabIndex);
        if (tab == null || !"province".equals(tab.getTab_id())) {
            return;
        }
        tab.setTab_key(event.tab_key);
        tab.setTab_title(event.cityName);
        tabCategories.set(identicalCityTabIndex, tab);
        CityTabStore.getInstance().setProvince(event.tab_key);
        CityTabStore.getInstance().setTabKey(event.cityName);
        commonNavigator.notifyDataSetChanged();
        commonNavigator.setReselectWhenLayout(true);
        commonNavigator.postInvalidate();

        updateProvinceIcon(tab);
        PreferenceStore.of("last_province", "").set(event.tab_key + "_" + event.cityName);
    }

    /**
     * 控制菜单跳转
     *
     * @param event TabIndexEvent
     */
    public void onEventMainThread(TabIndexEvent event) {
        if (event == null) {
            return;
        }
        // Only index 1 asks the presenter to show its cached tab.
        if (event.index == 1) {
            presenter.showCachedTab();
        }
    }

    /**
     * 点击跳出城市选择页面
     */
    private void openRecentArea() {
        // Saves the province tab as "key_title" under roam_recent_select_city_key before opening
        // the picker. The open is tracked even when no activity is attached.
        if (identicalCityTabIndex == -1) {
            return;
        }
        TabCategory tab = tabCategories.get(identicalCityTabIndex);
        PreferenceStore.of("roam_recent_select_city_key", "").set(tab.getTab_key() + "_" + tab.getTab_title());
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), RecentChoiceAreaActivity.class);
            ActivityLauncher.startActivity(getActivity(), intent);
        }

        TrackDispatcher.track(new TrackHallCityPosition());
    }

    /**
     * Only arms pendingProvinceRefresh when the current list has a province tab, so that the next
     * TabListEvent patches that tab.
     */
    public void onEventMainThread(LocationGuideEvent event) {
        for (TabCategory tab : tabCategories) {
            if (tab == null) continue;
            if ("province".equals(tab.getTab_id())) {
                pendingProvinceRefresh = true;
                break;
            }
        }
    }

    public void onEventMainThread(NewUserLoginEvent event) {
        EventCollectManager.getInstance().requestPerfectedUserInfo();
    }

    private void loadTypeface() {
        // Reads the font name from config, loads it asynchronously through TypefaceService, and
        // caches it under "feed_user_home_time_ttf". Failures are only logged.
        ConfigLoader.loadConfigString("feed_user_home_time_ttf").flatMap(ServiceLocator.getInstance().getService(TypefaceService.class)::loadTypefaceAsync).subscribe(typeface -> cacheTypeface(typeface), error -> IKLog.info(TAG, "loadTypeface error: " + error));
    }

    private static void cacheTypeface(Typeface tf) {
        if (tf != null) {
            ServiceLocator.getInstance().getService(TypefaceService.class).putTypeface("feed_user_home_time_ttf", tf);
        }
    }

    private void triggerLoginFreeGift() {
        // Cleared before the request, so a second call on this instance is skipped.
        firstTimeLogin = false;
        new FreeGiftManager().requestGiftInfoBySource("login", null);
    }

    /**
     * Expects the pager's current item to be a valid index into tabCategories.
     */
    public String getTabKey() {
        if (CollectionUtils.isEmpty(tabCategories) || viewPager == null) {
            return "";
        } else {
            return tabCategories.get(viewPager.getCurrentItem()).getTab_key();
        }
    }

    public String getTabId() {
        if (CollectionUtils.isEmpty(tabCategories) || viewPager == null) {
            return "";
        } else {
            return tabCategories.get(viewPager.getCurrentItem()).getTab_id();
        }
    }

    public boolean isRecommendTab() {
        return "recommend".equals(getTabId());
    }

    /**
     * An inner class, so it reads and writes the fragment's fields directly. setupViewPager
     * creates a new one for each navigator.
     */
    public class PageChangeListener implements CommonNavigator.OnPageChangeListener {
        private static JoinPoint.StaticPart pageSelectedJp;

        public HomeHallFragment getFragment() {
            return HomeHallFragment.this;
        }

        static {
            initPageJoinPoint();
        }

        private static void initPageJoinPoint() {
            Factory factory = new Factory("HomeHallFragment.java", PageChangeListener.class);
            // Built once for this class, so onPageSelected can hand PageStackAspect a JoinPoint.
            pageSelectedJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPageSelected", "com.quavatro.cyvozo.business.hall.HomeHallFragment$PageChangeListener", "int", "position", "", "void"), 1050);
        }

        public HomeHallFragment getHallFragment() {
            return HomeHallFragment.this;
        }

        @Override
        public void onPageScrolled(int dis_slt, float positionOffset, int positionOffsetPixels) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose(TAG, "onPageScrolled:" + dis_slt + "******positionOffset" + positionOffset + "*****positionOffsetPixels==" + positionOffsetPixels);
            }
            // Fades the status bar in on any drag. Dragging from the page just before feed sets
            // the background alpha to 1 minus the offset. For example, with feed at 3, dragging
            // halfway from page 2 gives 0.5, and reaching feed gives 0.
            StatusBarAnimator.getInstance().fadeIn();
            if (dis_slt == feedTabIndex - 1) {
                mainBgLayout.setAlpha(1.f - positionOffset);
            }
        }

        /**
         * 标签改变
         *
         * @param position 当前位置
         */
        @Override
        public void onPageSelected(int position) {
            JoinPoint point = Factory.makeJP(pageSelectedJp, this, this, Conversions.intObject(position));
            try {
                // The adapter is told about every selection, including a repeat of the current
                // page. Only the work after the same-page check is skipped for a repeat.
                if (tabAdapter != null) {
                    tabAdapter.onPageSelected(position);
                }
                if (currentPageIndex == position) {
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("%s samePage just return, onPageSelected:dis_slt:%s", TAG, position);
                    }
                    return;
                }
                currentPageIndex = position;
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("%s onPageSelected:dis_slt:%s", TAG, position);
                }

                trackTabVisit(position);

                TabCategory curCat = tabCategories.get(position);
                String tabKey = curCat.getTab_key();
                HallTabState.getInstance().setTabKey(tabKey);
                TabPopupManager.getInstance().setCurrentTabKey(tabKey);

                // Visiting a "homie" tab marks its badge as consumed, so onTabsLoaded stops adding
                // that badge.
                if ("homie".equals(curCat.getTab_id()) && !PreferenceStore.of("homie_red_dot_consumed" + curCat.getTab_id(), false).get()) {
                    PreferenceStore.of("homie_red_dot_consumed" + curCat.getTab_id(), false).set(true);
                }

                // 0: 滑动空闲
                if (scrollState == 0 && tabAdapter != null) {
                    tabAdapter.onPageSettled(viewPager.getCurrentItem());
                    if (currentPageIndex != feedTabIndex) {
                        mainBgLayout.setAlpha(1f);
                    }
                }

                markVisit();
                // Any page change can request the current tab's popup through the new-user check.
                checkNewUserStatus();
                // The shared player is stopped, switched with "4" and reset on each page change.
                PlayerHolder.getInstance().markStop();
                PlayerHolder.getInstance().switchStream("4");
                PlayerHolder.getInstance().reset();
                if (visibilityCallback != null) {
                    if (position == feedTabIndex) {
                        updateSearchIcons(true);
                        Observable.just(true).subscribe(visibilityCallback);
                    } else {
                        updateSearchIcons(false);
                        Observable.just(false).subscribe(visibilityCallback);
                    }
                }

                // Dark mode applies only to the feed tab. It sets the shared flag, fades the
                // status bar out and hides the hall background. Other tabs fade the status bar
                // back in.
                boolean inDark = position == feedTabIndex;

                BooleanFlagHolder.getInstance().setEnabled(inDark);
                setStatusBarMode(inDark);
                if (!inDark) {
                    StatusBarAnimator.getInstance().fadeIn();
                } else {
                    StatusBarAnimator.getInstance().fadeOut();
                    mainBgLayout.setAlpha(0.f);
                }

                updateProvinceIcon(curCat);
                ScheduledEventCollector.getInstance().start("home.hall", curCat.getTab_id(), tabKey);
                if (TextUtils.equals(curCat.getTab_id(), "discover")) {
                    // Posted sticky so that a discover view registering later still receives the
                    // switch.
                    EventBus.getDefault().postSticky(new TabSwitchEvent());
                }
                // Runs last so that the recommend scroll listener is attached or detached for the
                // new page.
                onTabSelected2(position);
            } finally {
                PageStackAspect.aspectOf().onHallPageSelected(point);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            IKLog.info(TAG, "onPageScrollStateChanged: " + state);
            // Every state goes through the default branch. The state is stored for onPageSelected.
            // When the pager reaches idle, the current page is settled unless it was the last one
            // settled, and the background is restored unless the page is the feed tab.
            scrollState = state;
            switch (state) {
                default:
                    // 0: 滑动空闲
                    if (scrollState == 0 && tabAdapter != null) {
                        int current = viewPager.getCurrentItem();
                        if (lastSettledPos != current) {
                            tabAdapter.onPageSettled(current);
                        }
                        if (current != feedTabIndex) {
                            mainBgLayout.setAlpha(1f);
                        }
                        lastSettledPos = current;
                    }
                    break;
            }

        }
    }
}
