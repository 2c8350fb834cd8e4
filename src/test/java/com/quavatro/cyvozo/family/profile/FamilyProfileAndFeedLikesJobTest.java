package com.quavatro.cyvozo.family.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.business.user.edit.main.MyLocationEditActivity;
import com.quavatro.cyvozo.business.fm.view.FmChannelActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.activity.DynamicLikeDetailActivity;
import com.quavatro.cyvozo.user.label.LabelTagActivity;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The family profile shows the family's card, its members and guards from the back end (the seed
 * family of data/60_families.json), with the buttons of the visitor's role in it; a feed's like
 * page lists the users who liked the feed; a user's footprints page shows the countries, cities
 * and places the user has been to; the label page offers every label, those the viewer gave the
 * user picked; an FM channel lists its rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyProfileAndFeedLikesJobTest extends BackendSupport {
    @Before
    public void startApp() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theFamilyProfileShowsTheFamilyAndItsMembers() throws InterruptedException {
        // Ben manages Ada's family: he may leave it, not edit it
        logIn(10002);
        View screen = Robolectric.buildActivity(FamilyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FamilyProfileActivity.class).putExtra("family_id", 7001L))
                .setup().get().getWindow().getDecorView();

        awaitFrames(() -> shows(screen, "Evening Singers") && shows(screen, "创建者：Ada") && shows(screen, "2/50") && shows(screen, "1/10"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.family_profile_fl_exit_family_root).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.family_profile_iv_edit_profile).getVisibility());
    }

    @Test
    public void theLikePageListsWhoLikedTheFeed() throws InterruptedException {
        View screen = Robolectric.buildActivity(DynamicLikeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicLikeDetailActivity.class).putExtra("feed_id", "900001"))
                .setup().get().getWindow().getDecorView();

        awaitFrames(() -> shows(screen, "Ben") && shows(screen, "Cai"));
        assertFalse(shows(screen, "Ada"));
    }

    @Test
    public void theFootprintsPageShowsWhereTheUserHasBeen() throws InterruptedException {
        logIn(10002);
        View screen = Robolectric.buildActivity(MyLocationEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyLocationEditActivity.class).putExtra(MyLocationEditActivity.IS_SELF, 10001))
                .setup().get().getWindow().getDecorView();

        // Ada's: two countries, three cities, two places
        awaitFrames(() -> shows(screen, "Kyoto") && shows(screen, "Japan") && shows(screen, "West Lake") && shows(screen, "Higashiyama, Kyoto"));
        assertEquals("3", ((TextView) screen.findViewById(R.id.lc_city_num)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.lc_country_num)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.lc_location_num)).getText().toString());
    }

    @Test
    public void theLabelPageOffersTheLabelsWithTheViewersPicked() throws InterruptedException {
        // Ben gave Ada "Good singer" and "Funny"
        logIn(10002);
        UserModel ada = new UserModel();
        ada.id = 10001;
        ada.nick = "Ada";
        View screen = Robolectric.buildActivity(LabelTagActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LabelTagActivity.class).putExtra(LabelTagActivity.CURRENT_USER, ada))
                .setup().get().getWindow().getDecorView();

        awaitFrames(() -> shows(screen, "Good singer") && shows(screen, "Funny") && shows(screen, "Gentle voice") && shows(screen, "Night owl"));
        assertEquals(2, countSelected(screen));
    }

    @Test
    public void theFmChannelListsItsRooms() throws InterruptedException {
        View screen = Robolectric.buildActivity(FmChannelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FmChannelActivity.class).putExtra("TAB_KEY", "fm_music").putExtra(FmChannelActivity.CHANNEL_TITLE, "Music"))
                .setup().get().getWindow().getDecorView();

        awaitFrames(() -> shows(screen, "Weekend songs"));
        assertFalse(shows(screen, "Evening talk"));
    }

    private static int countSelected(View view) {
        if (view instanceof android.view.ViewGroup) {
            int n = 0;
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                n += countSelected(((android.view.ViewGroup) view).getChildAt(i));
            }
            return n;
        }
        return view.getId() == R.id.tView && view.isSelected() ? 1 : 0;
    }
}
