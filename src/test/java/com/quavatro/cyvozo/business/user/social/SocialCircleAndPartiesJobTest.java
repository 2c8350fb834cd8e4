package com.quavatro.cyvozo.business.user.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quavatro.cyvozo.business.user.account.OtherUserHomeActivity;
import com.quavatro.cyvozo.business.user.account.view.UserPullZoomRecyclerView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A user's social circle on his page and his party list, from data/72_parties.json: Ada has two
 * parties (her room "Evening talk" and "Tea time"), Ben one (his room "Weekend songs") and a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialCircleAndPartiesJobTest extends BackendSupport {
    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
    }

    private static UserModel user(int id, String nick) {
        UserModel user = new UserModel();
        user.id = id;
        user.nick = nick;
        return user;
    }

    /** The screen that the app started last, launched as Android would. */
    private <T extends Activity> T started(Intent next, Class<T> screen) {
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private View partiesOf(UserModel user) {
        SocialPartyListActivity.startActivity(app, user);
        return started(shadowOf(app).getNextStartedActivity(), SocialPartyListActivity.class).getWindow().getDecorView();
    }

    /** The user's page, scrolled to its second row (below the head), where his social circle is. */
    private OtherUserHomeActivity pageOf(int uid) {
        OtherUserHomeActivity.startOtherHome2(app, uid, false, "room", 0, false, 0);
        OtherUserHomeActivity page = started(shadowOf(app).getNextStartedActivity(), OtherUserHomeActivity.class);
        ((UserPullZoomRecyclerView) page.findViewById(R.id.home_page_video_recyclerview)).getRecyclerView().scrollToPosition(1);
        return page;
    }

    @Test
    public void theUsersPartiesAreListed() throws InterruptedException {
        View screen = partiesOf(user(10001, "Ada"));

        // her room's party, named after the room, then her tea party
        awaitFrames(() -> shows(screen, "Evening talk") && shows(screen, "Tea time"));
        assertTrue(shows(screen, "Talk party") && shows(screen, "128") && shows(screen, "36"));
    }

    @Test
    public void theCircleShowsTheUsersEntriesAndItsPartyCardOpensHerParties() throws InterruptedException {
        OtherUserHomeActivity page = pageOf(10001);
        View screen = page.getWindow().getDecorView();

        awaitFrames(() -> shows(screen, "Ada's parties") && shows(screen, "Evening talk"));
        // she has two parties: her party card opens her party list
        screen.findViewById(R.id.social_circle_card).performClick();
        SocialPartyListActivity parties = started(shadowOf(page).getNextStartedActivity(), SocialPartyListActivity.class);
        assertEquals(10001, ((UserModel) parties.getIntent().getSerializableExtra(SocialPartyListActivity.USER_INFO)).id);
        awaitFrames(() -> shows(parties.getWindow().getDecorView(), "Tea time"));
    }

    @Test
    public void anotherUsersEntriesStayOff() throws InterruptedException {
        View screen = pageOf(10002).getWindow().getDecorView();
        awaitFrames(() -> shows(screen, "Ben's party") && shows(screen, "Weekend songs club"));
        assertFalse(shows(screen, "Ada's parties"));

        View parties = partiesOf(user(10002, "Ben"));
        awaitFrames(() -> shows(parties, "Weekend songs") && shows(parties, "Sing-along party"));
        assertFalse(shows(parties, "Tea time") || shows(parties, "Evening talk"));
    }
}
