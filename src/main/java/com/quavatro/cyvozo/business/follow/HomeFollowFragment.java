/*
 * Hosts the follow area as two swipeable tabs, live follows and a dynamic feed, under a custom
 * title strip, with friend, feed-publish and message buttons above them. Setup happens in steps:
 * onCreateView finds the views, then onActivityCreated picks the default tab, builds the parallel
 * tabs and pages lists, binds the adapter and navigator, and starts the update-count request.
 * After that, PageChangeListener, the lifecycle callbacks and EventBus handlers all pass the
 * shared currentIndex and pager position to the adapter to pause, resume or recycle tab views. A
 * pendingRefresh flag holds a "live list changed" prompt until the live tab is on screen.
 */
package com.quavatro.cyvozo.business.follow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigator;
import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigatorAdapter;
import com.quavatro.cyvozo.base.ui.topbar.base.IndicatorView;
import com.quavatro.cyvozo.base.ui.topbar.base.MagicIndicator;
import com.quavatro.cyvozo.base.ui.topbar.base.PagerTitleView;
import com.quavatro.cyvozo.base.ui.topbar.helper.MagicIndicatorBinder;
import com.quavatro.cyvozo.base.ui.topbar.indicator.LinePagerIndicator;
import torviNor.widget.topbar.title.ColorTransitionPagerTitleView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.follow.state.FollowState;
import com.quavatro.cyvozo.business.follow.live.event.FollowLiveCountEvent;
import com.quavatro.cyvozo.business.follow.live.view.FollowLivingView;
import com.quavatro.cyvozo.business.follow.request.DynamicNetManager;
import com.quavatro.cyvozo.business.follow.track.FollowTrackKt;
import com.quavatro.cyvozo.business.follow.view.FollowNumChangedDialog;
import com.quavatro.cyvozo.business.follow.view.FollowTabPagerAdapter;
import com.quavatro.cyvozo.business.hall.BadgePagerTitleView;
import com.quavatro.cyvozo.business.hall.aspect.PageStackAspect;
import com.quavatro.cyvozo.business.hall.event.TabIndexEvent;
import com.quavatro.cyvozo.business.hall.config.ShortVideoLauncher;
import com.quavatro.cyvozo.business.hall.timer.IdleTimer;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.entry.legacy.MainView;
import com.quavatro.cyvozo.business.main.presenter.MainPresenter;
import com.quavatro.cyvozo.business.main.ui.listener.TabListener;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.dynamiccomponent.api.DynamicPageController;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicUpdateNum;
import com.quavatro.cyvozo.dynamiccomponent.view.listview.FollowDynamicView;
import com.quavatro.cyvozo.increase.event.collect.scheduled.ScheduledEventCollector;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Fragment for the follow tabs; it also implements TabListener so it can show an unread message
 * count and open contacts.
 */
@SuppressLint("NewApi")
public class HomeFollowFragment
  extends BaseFragment
  implements TabListener
{
  private View rootView;
  private MagicIndicator indicator;
  private ViewPager pager;
  private ImageView friendButton;
  private ImageView feedPubButton;
  private TextView msgNumView;
  private FollowTabPagerAdapter adapter;
  private TextView liveTitleView;
  private CommonNavigator navigator;
  /**
   * Both title colours are read once, when the fragment is constructed, and passed to every title
   * view that getTitleView creates.
   */
  private final int normalColor = AppContext.getResources().getColor(R.color.inke_color_72);
  private final int selectedColor = AppContext.getResources().getColor(R.color.inke_color_100);

  /**
   * Index of the selected tab; selectTab may set it before the pager has an adapter, and
   * setupPager later applies it.
   */
  private int currentIndex;
  /**
   * Lets the very first onResume run performResume even when getUserVisibleHint is false.
   */
  private boolean firstResume = true;

  /**
   * Set when a live-count event asks for a refresh while the live tab is not showing;
   * performResume or onPageSelected clears it and shows the dialog once tab 0 is visible.
   */
  private boolean pendingRefresh = false;
  private FollowNumChangedDialog numChangedDialog;
  /**
   * tabs and pages are parallel lists: entry i of each describes the same pager page, so both must
   * be added in the same order.
   */
  private List<TabCategory> tabs;
  private List<FollowTabPagerAdapter.TabItem> pages;
  private final MainPresenter presenter = new MainPresenter(this);

  /**
   * Reacts to login state changes by rebuilding the pager so no page view from the previous
   * account stays on screen.
   */
  private LoginListener2 loginListener = new LoginListener2() {

    @Override
    public void beforeLogout()
    {
    }

    @Override
    public void beforeLogin()
    {
    }

    @Override
    public void afterLogout()
    {
      // Going back to tab 0, dropping the child views and setting the same adapter again makes the
      // pager create fresh page views; the adapter's cached tab views are then cleared.
      if (HomeFollowFragment.this.pager != null) {
        HomeFollowFragment.this.pager.setCurrentItem(0, false);
        HomeFollowFragment.this.pager.removeAllViews();
        HomeFollowFragment.this.pager.setAdapter(HomeFollowFragment.this.adapter);
      }
      if (HomeFollowFragment.this.adapter != null) {
        HomeFollowFragment.this.adapter.clearTabViews();
      }
    }

    @Override
    public void afterLogin()
    {
      // Same reset as afterLogout, so logging in and logging out both start from a rebuilt live
      // tab.
      if (HomeFollowFragment.this.pager != null) {
        HomeFollowFragment.this.pager.setCurrentItem(0, false);
        HomeFollowFragment.this.pager.removeAllViews();
        HomeFollowFragment.this.pager.setAdapter(HomeFollowFragment.this.adapter);
      }
      if (HomeFollowFragment.this.adapter != null) {
        HomeFollowFragment.this.adapter.clearTabViews();
      }
    }};

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Passes no action here, whereas onFeedPubClick uses the same call with the action to run once
    // loading finishes.
    SoLoader.runWhenLoaded(null, getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The join point is built before the body so the finally block can pass it to PageStackAspect
    // even when inflation throws.
    JoinPoint localJoinPoint = Factory.makeJP(onCreateViewPoint, this, this, new Object[] { inflater, container, savedInstanceState });
    try {
      this.rootView = inflater.inflate(R.layout.fragment_home_follow, container, false);
      this.indicator = ((MagicIndicator)this.rootView.findViewById(R.id.home_follow_indicator));
      this.friendButton = ((ImageView)this.rootView.findViewById(R.id.home_follow_friend));
      this.friendButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v) {
          HomeFollowFragment.this.onFriendClick(v);
        }
      });
      this.feedPubButton = ((ImageView)this.rootView.findViewById(R.id.home_follow_feed_pub));
      this.feedPubButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v) {
          HomeFollowFragment.this.onFeedPubClick(v);
        }
      });
      this.rootView.findViewById(R.id.home_follow_msg).setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v) {
          HomeFollowFragment.this.onMsgClick(v);
        }
      });
      this.msgNumView = ((TextView)this.rootView.findViewById(R.id.home_follow_msg_num));
      this.pager = ((ViewPager)this.rootView.findViewById(R.id.home_follow_pager));
      // A limit of 3 is more than the two pages this fragment adds, so both tab views stay alive
      // while the user swipes between them.
      this.pager.setOffscreenPageLimit(3);

      return this.rootView;
    } finally {
      // after-advice of the page stack aspect
      PageStackAspect.aspectOf().onFollowCreateView(localJoinPoint);
    }
  }

  // AspectJ join points woven into onCreateView and onHiddenChanged
  private static JoinPoint.StaticPart onCreateViewPoint;
  /**
   * Static parts are created once at class load in initPointcuts, so each call only has to build a
   * JoinPoint from one of them.
   */
  private static JoinPoint.StaticPart onHiddenChangedPoint;
  private static JoinPoint.StaticPart onDestroyViewPoint;

  static {
    initPointcuts();
  }

  private static void initPointcuts() {
    Factory localFactory = new Factory("HomeFollowFragment.java", HomeFollowFragment.class);
    onCreateViewPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "onCreateView", "com.quavatro.cyvozo.business.follow.HomeFollowFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 143);
    onHiddenChangedPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "onHiddenChanged", "com.quavatro.cyvozo.business.follow.HomeFollowFragment", "boolean", "hidden", "", "void"), 221);
    onDestroyViewPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "onDestroyView", "com.quavatro.cyvozo.business.follow.HomeFollowFragment", "", "", "", "void"), 511);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    StatusBarUtil.apply(getActivity());

    // Adds the status bar height to the existing top margin so the header sits below the status
    // bar.
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.rootView.getLayoutParams();
    if (layoutParams != null) {
      layoutParams.topMargin += StatusBarUtil.getStatusBarHeight(getContext());
      this.rootView.setLayoutParams(layoutParams);
    }

    // Order matters: selectDefaultTab sets currentIndex first, because initTabs reads it for the
    // live page's default-select flag and setupPager moves to it.
    selectDefaultTab();
    initTabs();
    updateTabVisibility(this.currentIndex);
    checkDynamicUpdate();
    this.presenter.loadCount();
    // The visit for a starting tab 0 is reported here; visits after that come from onPageSelected.
    if (this.currentIndex == 0) {
      FollowTrackKt.reportHallTabVisit(this.tabs.get(0).getTab_key());
    }
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    // The login listener is added inside the same isRegistered guard, so repeated attaches neither
    // register the fragment twice nor add the listener twice; onDetach removes both together.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
      IKLog.info("HomeFollowFragment", "register LoginStatusWatcher");
      ServiceLocator.getInstance().getService(LoginService.class).addLoginListener(this.loginListener);
    }
    // Starts collection for the live tab's key on every attach, whatever tab is later selected.
    ScheduledEventCollector.getInstance().start("home.follow", "GUANZHUA", "GUANZHUA");
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
      IKLog.info("HomeFollowFragment", "unregister LoginStatusWatcher");
      ServiceLocator.getInstance().getService(LoginService.class).removeLoginListener(this.loginListener);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onHiddenChanged(boolean hidden)
  {
    // The hidden flag is boxed for the join point; PageStackAspect runs in finally after the body,
    // whichever path it takes.
    JoinPoint localJoinPoint = Factory.makeJP(onHiddenChangedPoint, this, this, Conversions.booleanObject(hidden));
    try {
      super.onHiddenChanged(hidden);
      if (!hidden)
      {
        // When the fragment becomes visible again, collection restarts with the id and key of the
        // tab that was showing.
        TabCategory localTabCategory = this.tabs.get(this.currentIndex);
        ScheduledEventCollector.getInstance()
          .start("home.follow", localTabCategory.getTab_id(), localTabCategory.getTab_key());
      }
    } finally {
      // after-advice of the page stack aspect
      PageStackAspect.aspectOf().onFollowHiddenChanged(localJoinPoint);
    }
  }

  /**
   * Precedence: a non-negative ext.tab.index argument wins, then exist_new_dynamic true picks tab
   * 1, otherwise tab 0; for example arguments with only exist_new_dynamic set open the feed tab.
   */
  private void selectDefaultTab() {
    if ((getArguments() != null) && (getArguments().getInt("ext.tab.index", -1) != -1)) {
      IKLog.debug("HomeFollowFragment", "getDefaultSelectTab if");
      selectTab(getArguments().getInt("ext.tab.index"));
    } else if ((getArguments() != null) && (getArguments().getBoolean("exist_new_dynamic")))
    {
      selectTab(1);
      IKLog.debug("HomeFollowFragment", "getDefaultSelectTab else");
    } else {
      selectTab(0);
    }
  }

  /**
   * Builds the two tabs in pager order: index 0 is the live list (FollowLivingView) and index 1 is
   * the dynamic feed (FollowDynamicView); each page gets a TAB_KEY matching its TabCategory.
   */
  private void initTabs() {
    this.tabs = new ArrayList();
    this.pages = new ArrayList();

    TabCategory liveTab = new TabCategory("直播", "GUANZHUA", "GUANZHUA", 0, 0L);
    this.tabs.add(liveTab);

    ViewParam liveParams = new ViewParam();
    liveParams.extras = new Bundle();
    liveParams.extras.putString("TAB_KEY", "GUANZHUA");
    // Only the live page is told whether it starts selected; the feed page gets no such flag.
    liveParams.extras.putBoolean("is_default_select_tab", this.currentIndex == 0);
    this.pages.add(new FollowTabPagerAdapter.TabItem(FollowLivingView.class, liveParams));

    TabCategory fansTab = new TabCategory(AppContext.getString(R.string.follow_dynamic_tab), "GUANZHUA_feed", "GUANZHUA_feed", 0, 0L);
    this.tabs.add(fansTab);

    ViewParam fansParams = new ViewParam();
    fansParams.extras = new Bundle();
    fansParams.extras.putString("TAB_KEY", "GUANZHUA_feed");
    this.pages.add(new FollowTabPagerAdapter.TabItem(FollowDynamicView.class, fansParams));

    setupPager(this.tabs, this.pages);
  }

  /**
   * Links the pager, its adapter and the title strip, then moves to currentIndex without
   * animation. It must run only after onCreateView has set pager and indicator.
   */
  private void setupPager(final List<TabCategory> tabs, List<FollowTabPagerAdapter.TabItem> pages) {
    this.adapter = new FollowTabPagerAdapter(tabs, pages);
    this.pager.setAdapter(this.adapter);
    this.pager.addOnPageChangeListener(new PageChangeListener());

    // Title padding is 10dp on each side, except the first title, which gets 15dp on the left.
    final int padding = DensityUtils.dpToPx(AppContext.getContext(), 10.0F);
    final int leftPadding = DensityUtils.dpToPx(AppContext.getContext(), 15.0F);

    this.navigator = new CommonNavigator(getActivity());
    this.navigator.setAdapter(new CommonNavigatorAdapter()
    {
      private LinePagerIndicator lineIndicator;

      @Override
      public int getCount() {
        return tabs.size();
      }

      @Override
      public PagerTitleView getTitleView(Context context, final int index)
      {
        final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        colorTransitionPagerTitleView.setText(tabs.get(index) == null ? "" : tabs.get(index).getTab_title());
        colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0F);
        colorTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        colorTransitionPagerTitleView.setNormalColor(HomeFollowFragment.this.normalColor);
        colorTransitionPagerTitleView.setSelectedColor(HomeFollowFragment.this.selectedColor);
        badgePagerTitleView.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) {
            // Tapping the tab already shown recycles it through the adapter, and for the live tab
            // also marks the idle timer; tapping another tab only switches the pager. The click
            // clears the badge in both cases.
            if (index == HomeFollowFragment.this.pager.getCurrentItem()) {
              HomeFollowFragment.this.adapter.recycleTab(HomeFollowFragment.this.pager.getCurrentItem());
              if (index == 0)
              {
                IdleTimer.getInstance().markThird();
              }
            } else {
              HomeFollowFragment.this.pager.setCurrentItem(index);
            }
            badgePagerTitleView.setBadgeView(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          }
        });
        if (index == 0) {
          // The live title is kept so onEventMainThread(FollowLiveCountEvent) can rewrite its text
          // with the live count.
          HomeFollowFragment.this.liveTitleView = colorTransitionPagerTitleView;
        }
        if (index == 0) {
          colorTransitionPagerTitleView.setPadding(leftPadding, 0, padding, 0);
        } else {
          colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
        }
        badgePagerTitleView.setInnerPagerTitleView(colorTransitionPagerTitleView);
        badgePagerTitleView.setAutoCancelBadge(true);

        return badgePagerTitleView;
      }

      @Override
      public IndicatorView getIndicator(Context context)
      {
        // Created once and reused on later calls. With a 2dp unit the line is 4dp high, 30dp wide,
        // has a 2dp corner radius and sits 10dp from the bottom.
        if (this.lineIndicator == null)
        {
          int offsetUnit = DensityUtils.dpToPx(AppContext.getContext(), 2.0F);
          this.lineIndicator = new LinePagerIndicator(context);
          this.lineIndicator.setLineHeight(offsetUnit * 2);
          this.lineIndicator.setLineWidth(offsetUnit * 15);
          this.lineIndicator.setRoundRadius(offsetUnit);
          this.lineIndicator.setYOffset(offsetUnit * 5);
          this.lineIndicator.setStartInterpolator(new AccelerateInterpolator());
          this.lineIndicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
          this.lineIndicator.setMode(2);
        }
        return this.lineIndicator;
      }
    });
    this.indicator.setNavigator(this.navigator);
    MagicIndicatorBinder.bind(this.indicator, this.pager);

    // The adapter is told the selected index before the pager moves, so both agree on the starting
    // tab.
    this.adapter.setSelectedIndex(this.currentIndex);
    this.pager.setCurrentItem(this.currentIndex, false);

    // Starting on the live tab marks the idle timer, the same way a re-tap or refresh of tab 0
    // does.
    if (this.currentIndex == 0)
    {
      IdleTimer.getInstance().markThird();
    }
  }

  /**
   * The count is only requested when DynamicPageController reports the dynamic page as enabled.
   */
  private void checkDynamicUpdate() {
    if (ServiceLocator.getInstance().getService(DynamicPageController.class).isEnabled()) {
      requestDynamicNum();
    }
  }

  // Asks for the dynamic update count only once, guarded by a stored flag
  private void requestDynamicNum()
  {
    // The flag defaults to true and is set to false and committed before the request goes out, so
    // the request is made only once; a failed request is not retried on a later create.
    boolean hasrequest = PreferenceManager.getInstance().getBoolean("has_follow_follow_tab_request", true);
    if (!hasrequest) {
      return;
    }
    PreferenceManager.getInstance().putBoolean("has_follow_follow_tab_request", false);
    PreferenceManager.getInstance().commit();
    DynamicNetManager.fetchUpdateNum(new HttpCallback() {
      @Override
      public void onFail(int errCode, String message) {
        // A failure posts event_dynamic_update with false and 0, the same as a count of zero.
        ServiceLocator.getInstance().postEvent("event_dynamic_update", Boolean.valueOf(false), Integer.valueOf(0));
      }

      @Override
      public void onSuccess(HttpResponse response)
      {
        // A null, unsuccessful or empty response returns without posting any event, unlike onFail.
        HttpResponse2<DynamicUpdateNum> dynamicData = (HttpResponse2<DynamicUpdateNum>) response;
        if (dynamicData == null || !dynamicData.isSuccess() || (dynamicData.getResultEntity() == null)) {
          return;
        }
        // Enablement is checked again because it may have changed while the request was in flight.
        if (!ServiceLocator.getInstance().getService(DynamicPageController.class).isEnabled()) {
          return;
        }
        DynamicUpdateNum dynamicUpdateNum = dynamicData.getResultEntity();
        // Example: num 5 posts true and 5; num 0 or a negative value posts false and 0.
        if (dynamicUpdateNum.num > 0)
        {
          ServiceLocator.getInstance().postEvent("event_dynamic_update", Boolean.valueOf(true), Integer.valueOf(dynamicUpdateNum.num));
        }
        else
        {
          ServiceLocator.getInstance().postEvent("event_dynamic_update", Boolean.valueOf(false), Integer.valueOf(0));
        }
      }
    }).subscribe(new DefaultSubscriber("HomeFollowFragment"));
  }

  private void onMsgClick(View view) {
    // The message button asks the presenter to refresh; it does not open a screen itself.
    this.presenter.refresh();
  }

  private void onFeedPubClick(View view) {
    // Publishing waits on SoLoader; openHallPage runs only through this callback.
    SoLoader.runWhenLoaded(() -> HomeFollowFragment.this.openHallPage(), getActivity());
  }

  private void openHallPage() {
    // MainView.currentTab is passed through so the publish screen knows which main tab it was
    // opened from.
    ShortVideoLauncher.launchTimelinePublish(getContext(), MainView.currentTab);
  }

  private void onFriendClick(View view) {
    // Opens the userrelationship route, tagged as coming from follow with type follow_type.
    ServiceLocator.getInstance().buildRoute(getContext(),
      "userrelationship").withParam("from", "follow").withParam("type", "follow_type").navigate();
  }

  @Override
  public void setUnreadCount(int msgNum)
  {
    // The badge is hidden first so a zero or negative count leaves it hidden. Counts 1 to 99 show
    // the number; 100 or more show the sixin_unread_more string instead.
    this.msgNumView.setVisibility(View.GONE);
    if (msgNum <= 0) {
      return;
    }
    String msgShow = "";
    if (msgNum <= 99) {
      msgShow = String.valueOf(msgNum);
    } else {
      msgShow = getResources().getString(R.string.sixin_unread_more);
    }

    this.msgNumView.setText(msgShow);
    this.msgNumView.setVisibility(View.VISIBLE);
  }

  @Override
  public void openContacts()
  {
    // Opens contacts with pv_enter set to hall.
    ServiceLocator.getInstance().buildRoute(getActivity(), "contacts_activity").withParam("pv_enter", "hall").withParam("pv_sub", "").navigate();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // After the first resume, tab work resumes only while getUserVisibleHint is true.
    if ((this.firstResume) || (getUserVisibleHint())) {
      this.firstResume = false;
      performResume();
    }
  }

  /**
   * Resumes the tab now shown; if a refresh was held back and that tab is the live tab, the flag
   * is cleared and the dialog is shown.
   */
  public void performResume() {
    this.adapter.resumeTab(this.pager.getCurrentItem());

    if ((this.pager.getCurrentItem() == 0) && (this.pendingRefresh)) {
      this.pendingRefresh = false;
      ensureNumDialog();
      this.numChangedDialog.show();
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Pauses the visible tab and hides an open dialog so it does not stay up while the fragment is
    // paused.
    this.adapter.pauseTab(this.pager.getCurrentItem());

    if ((this.numChangedDialog != null) && (this.numChangedDialog.isShowing())) {
      this.numChangedDialog.dismiss();
    }
  }

  @Override
  public void onDestroyView()
  {
    // This join point carries no arguments; the aspect runs in finally after super.onDestroyView.
    JoinPoint localJoinPoint = Factory.makeJP(onDestroyViewPoint, this, this);
    try {
      super.onDestroyView();
    } finally {
      // after-advice of the page stack aspect
      PageStackAspect.aspectOf().onFollowDestroyView(localJoinPoint);
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Assumes onActivityCreated already created the adapter, since adapter is read without a null
    // check.
    this.adapter.releaseAllTabs();
  }

  /**
   * Tab index 1 triggers a reload of the count through the presenter.
   */
  public void onEventMainThread(TabIndexEvent event)
  {
    if (event.index == 1) {
      this.presenter.loadCount();
    }
  }

  /**
   * Negative indexes are ignored. If the pager or its adapter is not set yet, only currentIndex is
   * stored and setupPager applies it later; otherwise the pager jumps there and that tab is
   * recycled.
   */
  public void selectTab(int index)
  {
    IKLog.debug("HomeFollowFragment", "index" + index);
    if (index < 0) {
      return;
    }

    this.currentIndex = index;
    if ((this.pager == null) || (this.pager.getAdapter() == null))
    {
      return;
    }
    this.pager.setCurrentItem(index, false);
    refreshCurrentTab();
  }

  /**
   * Recycles whatever page the pager shows; after selectTab's setCurrentItem that is the requested
   * index. Does nothing until both adapter and pager exist.
   */
  public void refreshCurrentTab() {
    if ((this.adapter != null) && (this.pager != null)) {
      int index = this.pager.getCurrentItem();
      this.adapter.recycleTab(index);
      if (index == 0)
      {
        IdleTimer.getInstance().markThird();
      }
    }
  }

  /**
   * Follow state drives the badge on tab 1, the dynamic feed tab.
   */
  public void onEventMainThread(FollowState state) {
    if (state == null) {
      return;
    }
    updateBadge(1, state.enabled, state.count);
  }

  public void onEventMainThread(FollowLiveCountEvent event)
  {
    // A count of 0 shows the plain title. Otherwise the count is capped at 99, and the spans start
    // at index 2, right after the two-character title, so for count 150 the title becomes the
    // title followed by (99), with only (99) drawn at 17dip in the fixed colour.
    if (event.count == 0) {
      this.liveTitleView.setText("直播");
    } else {
      int max = Math.min(event.count, 99);
      SpannableStringBuilder spanString = new SpannableStringBuilder("直播").append("(").append(String.valueOf(max)).append(")");

      spanString.setSpan(new AbsoluteSizeSpan(17, true), 2, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      spanString.setSpan(new ForegroundColorSpan(-6710887), 2, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      this.liveTitleView.setText(spanString);
    }

    // A refresh request shows the dialog right away only if the fragment is visible and on the
    // live tab; otherwise it is kept in pendingRefresh.
    if (!event.needRefresh) {
      return;
    }

    int current = this.pager.getCurrentItem();
    if ((getUserVisibleHint()) && (current == 0)) {
      ensureNumDialog();
      this.numChangedDialog.show();
    } else {
      this.pendingRefresh = true;
    }
  }

  /**
   * Checks that tabPosition is inside tabs and that the title view is a BadgePagerTitleView. When
   * enabled with a count of 0 or less it returns and keeps any existing badge. Counts above 10 get
   * simple_num_tip_bg and counts up to 10 get the single-digit background, so 10 uses the single
   * one and 11 the wider one. When disabled, the badge is removed.
   */
  private void updateBadge(int tabPosition, boolean enable, int count) {
    if ((!CollectionUtils.isEmpty(this.tabs)) && (tabPosition >= 0) && (tabPosition < this.tabs.size())) {
      if (this.tabs.get(tabPosition) == null) {
        return;
      }
      PagerTitleView titleView = this.navigator.getPagerTitleView(tabPosition);
      if ((titleView instanceof BadgePagerTitleView)) {
        if (enable) {
          if (count <= 0) {
            return;
          }
          TextView numTextView = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.simple_num_layout, null);
          numTextView.setBackgroundResource(count > 10 ? R.drawable.simple_num_tip_bg : R.drawable.simple_single_num_tip_bg);
          numTextView.setText(ServiceLocator.getInstance().getService(DynamicPageController.class).getTextByType(count));
          ((BadgePagerTitleView)titleView).setFollowBadgeView(numTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else
        {
          ((BadgePagerTitleView)titleView).setFollowBadgeView(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
      }

      return;
    }
  }

  /**
   * The friend button shows only on the live tab and the feed-publish button only on the feed tab.
   */
  private void updateTabVisibility(int position) {
    this.friendButton.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    this.feedPubButton.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
  }

  /**
   * Creates the dialog once and reuses it; its click goes to onNumDialogAction.
   */
  private void ensureNumDialog() {
    if (this.numChangedDialog == null) {
      this.numChangedDialog = new FollowNumChangedDialog(getActivity(), new View.OnClickListener()
      {
        public void onClick(View v) {
          HomeFollowFragment.this.onNumDialogAction(v);
        }

      });
    }
  }

  /**
   * The dialog closes only when tab 0's view is a FollowLivingView, after that view reloads;
   * otherwise it stays open.
   */
  private void onNumDialogAction(View view) {
    if ((this.adapter.getTabView(0) instanceof FollowLivingView)) {
      ((FollowLivingView)this.adapter.getTabView(0)).reload();
      this.numChangedDialog.dismiss();
    }
  }

  /**
   * Keeps the adapter, buttons, dialog, tracking and currentIndex in step with the page the user
   * lands on.
   */
  private class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
      // Order matters: currentIndex still holds the old page here, so the old tab is paused before
      // the new one resumes and before currentIndex is overwritten.
      HomeFollowFragment.this.adapter.pauseTab(HomeFollowFragment.this.currentIndex);
      HomeFollowFragment.this.adapter.resumeTab(position);
      HomeFollowFragment.this.updateTabVisibility(position);

      HomeFollowFragment.this.currentIndex = position;

      // Leaving the live tab asks the live view to fetch data while it is off screen.
      if ((position != 0) && ((HomeFollowFragment.this.adapter.getTabView(0) instanceof FollowLivingView))) {
        ((FollowLivingView)HomeFollowFragment.this.adapter.getTabView(0)).requestData();
      }
      // Returning to the live tab shows a held-back refresh prompt once, and leaving it closes an
      // open prompt.
      if ((position == 0) && (HomeFollowFragment.this.pendingRefresh)) {
        HomeFollowFragment.this.pendingRefresh = false;
        HomeFollowFragment.this.ensureNumDialog();
        HomeFollowFragment.this.numChangedDialog.show();
      }

      if ((position != 0) && (HomeFollowFragment.this.numChangedDialog != null) && (HomeFollowFragment.this.numChangedDialog.isShowing())) {
        HomeFollowFragment.this.numChangedDialog.dismiss();
      }

      FollowTrackKt.reportHallTabVisit(HomeFollowFragment.this.tabs.get(position).getTab_key());

      // If the idle timer's third mark has expired when the user returns to the live tab, that tab
      // is recycled and the mark is set again.
      if ((position == 0) && (IdleTimer.getInstance().isThirdExpired())) {
        HomeFollowFragment.this.adapter.recycleTab(HomeFollowFragment.this.pager.getCurrentItem());
        IdleTimer.getInstance().markThird();
      }

      // currentIndex already equals position here, so collection restarts with the new tab's id
      // and key.
      TabCategory categoryInfo = HomeFollowFragment.this.tabs.get(HomeFollowFragment.this.currentIndex);
      ScheduledEventCollector.getInstance()
        .start("home.follow", categoryInfo.getTab_id(), categoryInfo.getTab_key());
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
  }
}
