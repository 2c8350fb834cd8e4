package com.quavatro.cyvozo;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.business.main.city.view.HomeHallCityView;
import com.quavatro.cyvozo.business.main.entry.legacy.MainActivity;
import com.quavatro.cyvozo.group.chat.activity.GroupChatInfoActivity;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Screens that show the back end's boards and summons (stubs/backend/data/53_boards.json, the seed
 * rooms and chat rooms): the hour billboard's tabs and ranked rooms, the hall's city channel, a
 * group's info page with the chat rooms' summons.
 */
@RunWith(RobolectricTestRunner.class)
public class BillboardCityGroupInfoJobTest extends BackendSupport {
    @Before
    public void startApp() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theHourBillboardShowsItsTabsAndRankedRooms() throws InterruptedException {
        View screen = open(HourBillboardActivity.class, HourBillboardActivity.EXTRA_TAB_KEY, "hour").getWindow().getDecorView();
        awaitFrames(() -> shows(screen, "This hour") && shows(screen, "Last hour") && shows(screen, "Ben") && shows(screen, "Beijing"));
    }

    @Test
    public void theCityChannelShowsTheRoomsOnAirInItsCity() throws InterruptedException {
        View screen = open(MainActivity.class).getWindow().getDecorView();
        awaitFrames(() -> find(screen, HomeHallCityView.class) != null);
        View city = find(screen, HomeHallCityView.class);
        awaitFrames(() -> shows(city, "Hangzhou") && shows(city, "Ada"));
        assertFalse(shows(city, "Ben"));
    }

    @Test
    public void theCityChannelsRefreshSpinnerStopsOnceItsRoomsAreIn() throws InterruptedException {
        View screen = open(MainActivity.class).getWindow().getDecorView();
        awaitFrames(() -> find(screen, HomeHallCityView.class) != null);
        View city = find(screen, HomeHallCityView.class);
        awaitFrames(() -> shows(city, "Ada"));
        InkePullToRefresh pull = find(city, InkePullToRefresh.class);
        awaitFrames(() -> !pull.isRefreshing());
    }

    @Test
    public void aGroupsInfoShowsTheChatRoomsSummons() throws InterruptedException {
        View screen = open(GroupChatInfoActivity.class, GroupChatInfoActivity.FROM, "10002", GroupChatInfoActivity.TAB_KEY, "1").getWindow().getDecorView();
        awaitFrames(() -> shows(screen, "Sing along with me tonight") && shows(screen, "Weekend songs club") && shows(screen, "Ben")
                && shows(screen, "Evening talk starts, come over") && shows(screen, "2人已经抵达"));
    }
}
