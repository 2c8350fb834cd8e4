package com.quavatro.cyvozo.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui.WithDrawHistoryActivity;
import com.quavatro.cyvozo.business.gold.official.RecGoldOfficialActivity;
import com.quavatro.cyvozo.business.gold.official.view.HomeHallGoldOfficialView;
import com.quavatro.cyvozo.business.me.activity.LiveEffctiveActivity;
import com.quavatro.cyvozo.business.recent.browse.UserBrowserActivity;
import com.quavatro.cyvozo.business.sub.tab.HomeTabActivity;
import com.quavatro.phonevr.host.BackendSupport;
import com.quavatro.phonevr.start.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Screens that list the back end's history and picks: the users whose pages the user opened (the seed
 * visits of data/51_visitors.json: Cai opened Ada's, Ben opened Cai's), the official picks' rooms and
 * the user's past lives and withdrawals (data/63_history.json).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndPicksScreensJobTest extends BackendSupport {
    @Before
    public void startApp() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
    }

    private static View open(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView();
    }

    @Test
    public void theBrowsedListShowsTheUsersWhosePagesTheUserOpened() throws InterruptedException {
        logIn(10003);
        View screen = open(UserBrowserActivity.class);

        awaitFrames(() -> shows(screen, "Ada"));
        // Ben opened Cai's page, not Cai his
        assertFalse(shows(screen, "Ben"));
    }

    @Test
    public void theOfficialPicksShowTheirRooms() throws InterruptedException {
        View screen = open(RecGoldOfficialActivity.class);

        awaitFrames(() -> shows(screen, "Ben") && shows(screen, "Ada"));
        assertTrue(shows(screen, "Beijing"));
    }

    @Test
    public void theOfficialPicksShowTheirRoomsOnceAfterARefresh() throws InterruptedException {
        View screen = open(RecGoldOfficialActivity.class);
        awaitFrames(() -> shows(screen, "Ben") && shows(screen, "Ada"));
        HomeHallGoldOfficialView page = find(screen, HomeHallGoldOfficialView.class);
        RecyclerView.Adapter<?> cards = find(page, RecyclerView.class).getAdapter();
        int shown = cards.getItemCount();
        int[] loads = new int[1];
        cards.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });

        page.onRefresh();

        awaitFrames(() -> loads[0] > 0);
        assertEquals(shown, cards.getItemCount());
    }

    @Test
    public void theSubTabPageLoadsItsTabsOnce() throws InterruptedException {
        int before = backend.requests("LIVE_SUB_NAVIGATION").size();
        open(HomeTabActivity.class);
        awaitFrames(() -> backend.requests("LIVE_SUB_NAVIGATION").size() > before);

        AppStart.letRun(2000);

        // one load at the page's start: the loaded tabs end the pull's refresh instead of starting another
        assertEquals(before + 1, backend.requests("LIVE_SUB_NAVIGATION").size());
    }

    @Test
    public void theLiveEffectPageListsTheUsersPastLives() throws InterruptedException {
        logIn(10001);
        View screen = open(LiveEffctiveActivity.class);

        // Ada's lives: 95 minutes before 12840 viewers and 520 gold, then 40 minutes
        awaitFrames(() -> shows(screen, "95 分钟") && shows(screen, "1.28 万") && shows(screen, "40 分钟"));
        assertTrue(shows(screen, "520"));
        assertFalse(shows(screen, "60 分钟"));
    }

    @Test
    public void theWithdrawalHistoryListsTheUsersWithdrawals() throws InterruptedException {
        logIn(10001);
        View screen = open(WithDrawHistoryActivity.class);

        // Ada's two withdrawals, 50 and 200 yuan, under their sum
        await(() -> shows(screen, "Withdrawal to WeChat  50  500") && shows(screen, "Withdrawal to WeChat  200  2000"));
        assertTrue(shows(screen, "250"));
    }
}
