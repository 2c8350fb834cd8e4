/*
 * Builds a tabbed sub hall from the menu list passed in as arguments, with one GameRecomBaseView
 * page per menu, keyed by its tab key and shown in a pager under a tab strip. currentIndex and
 * currentView follow the selected page. Each selection refreshes the page's neighbours, updates
 * the gender topic bar from the menu's menu_gender and sends a page-tracking event. Pull to
 * refresh reloads the current page and its neighbours, and it ends when a page reports its fetch
 * finished. GenderEvent posts over EventBus change the gender of the topic bar and the current
 * page; registration starts in onCreate and is undone on exit or detach.
 */
package com.quavatro.cyvozo.business.tab.newgame.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.refresh.TabAwareRefreshChecker;
import com.quavatro.cyvozo.base.ui.viewpager.PagerSlidingTabStrip;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.tab.newgame.activity.GameSubHallActivity;
import com.quavatro.cyvozo.business.tab.newgame.adapter.TabPagerAdapter;
import com.quavatro.cyvozo.business.tab.newgame.entity.MenuTabModel;
import com.quavatro.cyvozo.business.tab.newgame.event.GenderEvent;
import com.quavatro.cyvozo.business.tab.newgame.view.GameRecomBaseView;
import com.quavatro.cyvozo.business.tab.newgame.view.GameRecomViewPager;
import com.quavatro.cyvozo.business.tab.newgame.view.GameSelectTopicView;
import com.quavatro.cyvozo.common.plugin.model.Gender;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGameSubPage;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 游戏二级页面
 *
 */
public class GameSubHallFragment extends Fragment implements GameRecomBaseView.FetchFinishListener, GameRecomViewPager.SlipExitListener {

    private final String logTag = GameSubHallFragment.class.getSimpleName();
    private Context context;

    private ImageButton backButton;
    private ArrayList<MenuTabModel> menus;
    private GameSelectTopicView topicView;
    private PagerSlidingTabStrip tabStrip;
    private GameRecomViewPager viewPager;
    private List<View> pageViews = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();
    /**
     * Index of the shown page and also of its menu, since pages are built one per menu in order;
     * read by updateTopicView and preloadAdjacentPages.
     */
    private int currentIndex = 0;
    private TabPagerAdapter pagerAdapter;

    /**
     * Packed colour ints for unselected tab text, selected tab text and the indicator.
     */
    private int unselectedColor = -6710887;
    private int selectedColor = -13421773;
    private int indicatorColor = -15478596;
    /**
     * Page at currentIndex; it is null until initPages builds pages, which is why the refresh
     * callbacks test it.
     */
    private GameRecomBaseView currentView;

    private InkePullToRefresh pullToRefresh;

    /**
     * Entry source from the FROM argument, sent with every page-tracking event.
     */
    private String enterFrom;

    public static GameSubHallFragment newInstance(ArrayList<MenuTabModel> menus, String from) {
        GameSubHallFragment fragment = new GameSubHallFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(GameSubHallActivity.MENUS, menus);
        bundle.putString(GameSubHallActivity.FROM, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bad arguments only print a trace; menus then stays null and initPages builds no pages.
        try {
            if (getArguments() != null) {
                menus = (ArrayList<MenuTabModel>) getArguments().getSerializable(GameSubHallActivity.MENUS);
                enterFrom = getArguments().getString(GameSubHallActivity.FROM);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.game_fragment_recom, container, false);
        backButton = (ImageButton) contentView.findViewById(R.id.ib_back);

        topicView = (GameSelectTopicView) contentView.findViewById(R.id.game_sub_title);

        tabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.game_tab_strip);

        tabStrip.setTextColor(unselectedColor);
        // Tab text size, indicator height and tab side padding (12.5 dp) are converted from dp,
        // while the divider padding of 40 is passed raw.
        float tabFontSizePx = DensityUtils.dpToPx(getContext(), 17);
        tabStrip.setTextSize((int) tabFontSizePx);
        tabStrip.setSelectedTextColor(selectedColor);
        tabStrip.setIndicatorColor(indicatorColor);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setDividerPadding(160 / 4);
        tabStrip.setIndicatorHeight(DensityUtils.dpToPx(getContext(), 3));
        tabStrip.setTabPaddingLeftRight(DensityUtils.dpToPx(getContext(), 50f / 4));

        viewPager = (GameRecomViewPager) contentView.findViewById(R.id.game_view_pager);

        // Listeners go on before initPages, so the page-change listener is already in place when
        // the pager is attached and moved to the start page.
        bindListeners();


        initPages();

        pullToRefresh = (InkePullToRefresh) contentView.findViewById(R.id.game_pull_refresh);
        pullToRefresh.setPtrHandler(new TabAwareRefreshChecker(getContext(), pullToRefresh) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads the shown page and its neighbours; the spinner stops in onFetchFinished.
                if (null != currentView) {
                    currentView.refresh();
                    //维持前一后一
                    preloadAdjacentPages();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull is allowed only while the page's top row is at or below the top edge,
                // meaning the list is at its start, or when no page exists.
                return currentView != null ? currentView.getTopRowYPosition() >= 0 : true;
            }
        });

        return contentView;
    }

    private void initPages() {
        // With no menus there are no pages: the pager gets no adapter and currentView stays null.
        if (null == menus || menus.size() == 0) {
            return;
        }

        // The start page is the count of select-0 menus seen before the first select-1 menu; with
        // selects 0, 0, 1, 0 the pager opens on page 2. Later select-1 menus are ignored.
        boolean looking = true;
        int itemCount = 0;

        for (MenuTabModel item : menus) {
            if (item.select == 0) {
                itemCount++;
            } else if (1 == item.select && looking) {
                currentIndex = itemCount;
                looking = false;
            }

            // Each page view loads by its menu's tab key and reports fetch completion back here.
            GameRecomBaseView recomBaseView = new GameRecomBaseView(context, item.tab_key);
            recomBaseView.setFetchFinishListener(this);
            if (null == item.title) {
                item.title = "";
            }
            pageTitles.add(item.title);
            pageViews.add(recomBaseView);
        }

        pagerAdapter = new TabPagerAdapter(pageViews, pageTitles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        viewPager.setCurrentItem(currentIndex);

        currentView = (GameRecomBaseView) pageViews.get(currentIndex);

        // Only the start page loads here. At index 0 setCurrentItem changes nothing and no
        // page-selected callback runs, so the topic bar, preload and tracking are done below.
        // Other start indices get them from onPageSelected.
        currentView.refresh();
        //维持前一后一
        if (currentIndex == 0) {
            updateTopicView();
            preloadAdjacentPages();
            trackPage();
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        viewPager.setSlipExitListener(this);

        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d(logTag, "onPageSelected: " + position);
                currentIndex = position;
                currentView = (GameRecomBaseView) pagerAdapter.getPageView(currentIndex);

                //维持前一后一
                preloadAdjacentPages();

                updateTopicView();

                trackPage();
            }
        });
    }

    private void updateTopicView() {
        // menu_gender 1 shows the gender topic bar with the menu title and the page's gender, 0
        // hides it, and any other value leaves the bar as it was.
        if (menus.get(currentIndex).menu_gender == 1) {
            topicView.setVisibility(View.VISIBLE);
            topicView.setTvLiveType(menus.get(currentIndex).title);
            topicView.setGender(currentView.getGender());
        } else if (menus.get(currentIndex).menu_gender == 0) {
            topicView.setVisibility(View.GONE);
        }
    }

    private void preloadAdjacentPages() {
        int position = currentIndex;

        if (pageViews.size() <= 1) {
            return;
        }

        // Refreshes only the neighbours that exist: with four pages, page 0 loads page 1, page 3
        // loads page 2, and page 2 loads pages 1 and 3.
        if (position == 0) {
            (((GameRecomBaseView)pagerAdapter.getPageView(position + 1))).refresh();
        } else if (position == pagerAdapter.getCount() - 1 && position > 0) {
            (((GameRecomBaseView)pagerAdapter.getPageView(position - 1))).refresh();
        } else if (position > 0 && position < pagerAdapter.getCount()) {
            GameRecomBaseView pageFormer = (GameRecomBaseView)pagerAdapter.getPageView(position - 1);
            GameRecomBaseView pageLatter = (GameRecomBaseView)pagerAdapter.getPageView(position + 1);
            pageFormer.refresh();
            pageLatter.refresh();
        }
    }

    /**
     * 性别标签事件
     */
    public void onEventMainThread(GenderEvent event) {
        // EventBus delivers this on the main thread while the fragment is registered; the new
        // gender goes to the topic bar and the shown page, then the page is tracked again with it.
        topicView.setGender(event.gender);
        currentView.setGender(event.gender);

        trackPage();
    }

    private void exitPage() {
        unregisterEventBus();
        // Finishes the host only when it is GameSubHallActivity; in any other host the fragment
        // just stops getting events.
        if (null != getActivity() && getActivity() instanceof GameSubHallActivity) {
            getActivity().finish();
        }
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Also unregisters here, because leaving through the activity, for example by back press,
        // does not pass through exitPage.
        unregisterEventBus();
    }

    @Override
    public void onFetchFinished() {
        // Any page's completed fetch ends the pull spinner, even when it was a neighbour's
        // preload.
        if (null != pullToRefresh) {
            pullToRefresh.stopRefreshing();
        }
    }

    @Override
    public void onSlipExit() {
        exitPage();
    }

    public void trackPage() {
        TrackGameSubPage subPage = new TrackGameSubPage();
        subPage.enter = enterFrom;
        subPage.page_key = currentView.getTabKey();
        // Gender is sent empty while the topic bar is hidden, and otherwise as
        // Gender.getInterestParam of the page's gender.
        subPage.gender = topicView.getVisibility() == View.GONE ? "" : String.valueOf(Gender.getInterestParam(currentView.getGender()));
        TrackDispatcher.track(subPage);
    }
}
