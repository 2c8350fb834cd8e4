package com.quavatro.cyvozo.business.main.entry.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.topbar.base.MagicIndicator;
import com.quavatro.cyvozo.business.follow.view.FollowTabPagerAdapter;
import com.quavatro.cyvozo.business.neighbour.view.samecity.SameCityView;
import com.quavatro.cyvozo.dynamiccomponent.view.listview.FollowDynamicView;
import com.quavatro.phonevr.host.BackendSupport;
import com.quavatro.phonevr.start.AppStart;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * The legacy main screen opens with its four tabs, and a count of new posts reaches the follow
 * tab's badge as the DynamicPageController that DynamicComponent registers writes it; the follow
 * tab's live and feed pages and the Recent tab's pages show the back end's data; the live page ends
 * its refresh once the lives show, and a new sort order loads them again in that order.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendSupport {
    @Before
    public void startApp() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theFollowTabsFeedShowsThePostsOfThoseTheUserFollows() throws InterruptedException {
        logIn(10001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_btn_main_discover).performClick();
        awaitFrames(() -> main.findViewById(R.id.home_follow_pager) != null);
        ViewPager pager = main.findViewById(R.id.home_follow_pager);
        pager.setCurrentItem(1);

        // Ada follows Ben: his post, not her own
        awaitFrames(() -> shows(pager, "New song practice, come and listen"));
        assertFalse(shows(pager, "Tonight's room opens at eight"));
    }

    @Test
    public void theFollowTabsFeedEndsItsRefreshOnceThePostsShow() throws InterruptedException {
        logIn(10001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_btn_main_discover).performClick();
        awaitFrames(() -> main.findViewById(R.id.home_follow_pager) != null);
        ViewPager pager = main.findViewById(R.id.home_follow_pager);
        pager.setCurrentItem(1);
        awaitFrames(() -> shows(pager, "New song practice, come and listen"));
        for (int i = 0; i < 10; i++) {
            AppStart.letRun(100);
        }
        FollowDynamicView feed = find(pager, FollowDynamicView.class);
        InkePullToRefresh refresh = feed.findViewById(R.id.view_pull_refresh);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void theMainScreenOpensWithItsTabsAndTheFollowTabShowsNewPosts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        MainTabHost tabs = main.findViewById(R.id.tab_host);
        assertEquals(4, tabs.getChildCount());

        ServiceLocator.getInstance().postEvent("event_dynamic_update", Boolean.TRUE, 120);
        TextView count = main.findViewById(R.id.main_tab_btn_main_discover).findViewById(R.id.tv_update_num);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("99+", count.getText().toString());
        assertEquals(120, tabs.getTvDynamicNum());
    }

    @Test
    public void theFollowTabsLivePageListsTheFollowedLivesOnAirElseTheRecommendedRooms() throws InterruptedException {
        logIn(10001);
        View ada = followLivePage();
        awaitFrames(() -> shows(ada, "Weekend songs") && shows(ada, "Ben"));

        logIn(10003);
        View cai = followLivePage();
        awaitFrames(() -> shows(cai, "您的主播正在赶来～\n先去认识一些新朋友吧") && shows(cai, "Hangzhou") && shows(cai, "Beijing"));
        assertFalse(shows(cai, "Weekend songs"));
    }

    @Test
    public void theFollowTabsLivePageEndsItsRefreshOnceTheLivesShow() throws InterruptedException {
        logIn(10001);
        View page = followLivePage();
        awaitFrames(() -> shows(page, "Weekend songs") && shows(page, "Ben"));
        for (int i = 0; i < 10; i++) {
            AppStart.letRun(100);
        }
        InkePullToRefresh refresh = page.findViewById(R.id.view_pull_refresh);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aNewSortOrderLoadsTheFollowedLivesInThatOrder() throws InterruptedException {
        logIn(10001);
        View page = followLivePage();
        awaitFrames(() -> shows(page, "Weekend songs") && shows(page, "Ben"));
        for (int i = 0; i < 10; i++) {
            AppStart.letRun(100);
        }
        // "recently watched" (1) in place of "newest follow" (0)
        page.findViewById(R.id.iv_follow_sort_switch).performClick();
        awaitRunning(() -> {
            for (Map<String, String> params : backend.requests("LIVE_HOMEPAGE")) {
                if ("1".equals(params.get("follow_sort_type"))) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The main screen with its follow tab picked: the first page of the tab's pager, the live page. */
    private static View followLivePage() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_btn_main_discover).performClick();
        View[] page = new View[1];
        awaitFrames(() -> {
            ViewPager pager = main.findViewById(R.id.home_follow_pager);
            page[0] = pager == null || pager.getAdapter() == null ? null : ((FollowTabPagerAdapter) pager.getAdapter()).getTabView(0);
            return page[0] != null;
        });
        return page[0];
    }

    @Test
    public void theRecentTabShowsTheSameCityCardsAndTheSquaresPosts() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_btn_main_recent).performClick();
        awaitRunning(() -> shows(main.findViewById(R.id.recent_pager), "Beijing"));
        ViewPager pager = main.findViewById(R.id.recent_pager);
        assertTrue(shows(pager, "Ada") && shows(pager, "Hangzhou") && shows(pager, "Ben") && shows(pager, "Beijing"));
        // The tab bar lies below the page, its four tabs side by side
        MainTabHost tabs = main.findViewById(R.id.tab_host);
        int[] pagerAt = new int[2];
        int[] tabsAt = new int[2];
        pager.getLocationInWindow(pagerAt);
        tabs.getLocationInWindow(tabsAt);
        assertTrue(pagerAt[1] < tabsAt[1]);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertTrue(tabs.getChildAt(i).getWidth() > 0);
        }

        MagicIndicator titles = ((View) pager.getParent()).findViewById(R.id.indicator);
        ((View) titles.getNavigator().getPagerTitleView(1)).performClick();
        awaitRunning(() -> shows(pager, "New song practice, come and listen"));
        assertTrue(shows(pager, "Tonight's room opens at eight") && shows(pager, "New song practice, come and listen"));
    }

    @Test
    public void theRecentTabsSameCityPageEndsItsRefreshOnceItsCardsShow() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_btn_main_recent).performClick();
        awaitRunning(() -> shows(main.findViewById(R.id.recent_pager), "Beijing"));
        for (int i = 0; i < 10; i++) {
            AppStart.letRun(100);
        }
        SameCityView sameCity = find(main.findViewById(R.id.recent_pager), SameCityView.class);
        InkePullToRefresh refresh = sameCity.findViewById(R.id.pull_refresh);
        assertFalse(refresh.isRefreshing());
    }
}
