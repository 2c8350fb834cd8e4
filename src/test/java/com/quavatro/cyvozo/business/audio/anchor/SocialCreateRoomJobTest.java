package com.quavatro.cyvozo.business.audio.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The social room's create page: the page lists the back end's room types, and start creates the
 * room at the stand-in back end with the typed title, then opens it. Without a typed title the page
 * names the room after the host; a title of blanks is refused and no room opens. The random title
 * button fills in one of the back end's titles.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialCreateRoomJobTest extends BackendSupport {
    /** The device knows where it is: the page sends the place with the room. */
    private static void locate() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager system = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf(system).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static Dialog openCreatePage() throws InterruptedException {
        locate();
        Robolectric.buildActivity(SocialCreateRoomActivity.class).setup();
        Dialog page = ShadowDialog.getLatestDialog();
        assertNotNull(page);
        RecyclerView types = page.findViewById(R.id.rlv_room);
        // start stays blocked until the room type's activities are answered: none, so their list hides
        await(() -> types.getAdapter().getItemCount() == 2 && page.findViewById(R.id.action_display).getVisibility() == View.GONE);
        return page;
    }

    private static Map<String, String> start(Dialog page) throws InterruptedException {
        int before = backend.requests("PLAY_ROOM_START").size();
        page.findViewById(R.id.btn_start_live).performClick();
        await(() -> backend.requests("PLAY_ROOM_START").size() > before);
        return backend.lastParams("PLAY_ROOM_START");
    }

    @Test
    public void aRoomIsCreatedFromTheCreatePageAndOpened() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10001);

        Dialog page = openCreatePage();
        ((EditText) page.findViewById(R.id.edit_room_name)).setText("Friday party");
        Map<String, String> created = start(page);
        assertEquals("Friday party", created.get("title"));
        assertEquals("10001", created.get("creator"));
        assertEquals("residentlive", created.get("live_type"));

        Intent room = null;
        for (int i = 0; i < 100 && room == null; i++) {
            ShadowLooper.idleMainLooper();
            room = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(room);
    }

    @Test
    public void withoutATitleTheRoomIsNamedAfterTheHost() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10002);
        UserModel ben = new UserModel();
        ben.id = 10002;
        ben.nick = "Ben";
        ServiceLocator.getInstance().getService(UserInfoService.class).setCurrentUser(ben);

        Dialog page = openCreatePage();
        assertEquals("", ((EditText) page.findViewById(R.id.edit_room_name)).getText().toString());
        assertEquals("Ben的房间", start(page).get("title"));
    }

    @Test
    public void aBlankTitleIsRefusedAndNoRoomOpens() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10001);

        Dialog page = openCreatePage();
        ((EditText) page.findViewById(R.id.edit_room_name)).setText("   ");
        assertEquals("   ", start(page).get("title"));
        await(() -> "a room needs a title".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(page.isShowing());
    }

    @Test
    public void theRandomTitleIsOneOfTheBackEndsTitles() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10001);

        Dialog page = openCreatePage();
        EditText name = page.findViewById(R.id.edit_room_name);
        await(() -> {
            page.findViewById(R.id.random_title_tv).performClick();
            return name.getText().length() > 0;
        });
        assertTrue(List.of("Late night chat", "Sing with me", "Board games").contains(name.getText().toString()));
    }
}
