package com.quavatro.cyvozo.business.fm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavatro.cyvozo.business.me.activity.RealAuthActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.chat.view.FamilyRoomAllUserActivity;
import com.quavatro.cyvozo.user.label.show.LabelActivity;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Screens that list what the back end answers from data/61_screens.json: the FM hall's hot rooms
 * under their title, a family's members (and the search among them), the labels viewers gave the
 * user, and the real-name certification page, which shows the form or the review state that the user's status calls for.
 */
@RunWith(RobolectricTestRunner.class)
public class FmHallFamilyLabelAndAuthScreensJobTest extends BackendSupport {
    @Before
    public void startApp() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
    }

    private static View open(Class<? extends Activity> page, Intent intent) {
        return Robolectric.buildActivity(page, intent.setClass(RuntimeEnvironment.getApplication(), page))
                .setup().get().getWindow().getDecorView();
    }

    @Test
    public void theFmHallListsItsHotRooms() throws InterruptedException {
        View screen = open(FmHallActivity.class, new Intent());
        awaitFrames(() -> shows(screen, "Hot FM") && shows(screen, "Midnight radio") && shows(screen, "Morning songs"));
    }

    @Test
    public void theFamilyPageListsAndSearchesItsMembers() throws InterruptedException {
        logIn(10001);
        View screen = open(FamilyRoomAllUserActivity.class, new Intent().putExtra("family_id", 501L));
        awaitFrames(() -> shows(screen, "Ada") && shows(screen, "Ben"));
        // the master sees the invite button (his family profile matches this family)
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_invite).getVisibility());

        ((EditText) screen.findViewById(R.id.edit)).setText("Ben");
        awaitFrames(() -> shows(screen, "Ben") && !shows(screen, "Ada"));
    }

    @Test
    public void theFamilyPageStopsRefreshingOnceItsMembersArrive() throws InterruptedException {
        logIn(10001);
        View screen = open(FamilyRoomAllUserActivity.class, new Intent().putExtra("family_id", 501L));
        awaitFrames(() -> shows(screen, "Ada") && shows(screen, "Ben"));
        // the members' answer ends the refresh; it does not start another one
        PtrFrameLayout refresh = screen.findViewById(R.id.view_pull_refresh);
        awaitRunning(() -> !refresh.isRefreshing());
    }

    @Test
    public void theLabelPageListsTheLabelsTheUserWasGiven() throws InterruptedException {
        logIn(10003);
        // the page asks for the current user's labels: the login's user info answer comes first
        await(() -> ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser() != null);
        View screen = open(LabelActivity.class, new Intent());
        // each label with how many gave it, the most given first
        awaitFrames(() -> shows(screen, "Funny 2") && shows(screen, "Good singer 1"));
        assertEquals("Funny 2", ((TextView) screen.findViewById(R.id.tv_first)).getText().toString());
        assertFalse(shows(screen, "Gentle voice"));
    }

    @Test
    public void theCertificationPageFollowsTheUsersStatus() throws InterruptedException {
        logIn(10003);
        View form = open(RealAuthActivity.class, new Intent());
        await(() -> form.findViewById(R.id.not_auth_root_view).getVisibility() == View.VISIBLE);
        assertFalse(form.findViewById(R.id.network_error_root_view).getVisibility() == View.VISIBLE);

        logIn(10002);
        View review = open(RealAuthActivity.class, new Intent());
        await(() -> review.findViewById(R.id.auth_under_review_root_view).getVisibility() == View.VISIBLE);
    }
}
