package com.quavatro.cyvozo.business.multiaccount;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.user.account.FanTeamManagerActivity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.family.guards.FamilyGuardsActivity;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Screens whose lists come from part 62's seed data (data/62_seed.json): the linked accounts page
 * lists the accounts linked on the user's phone, the logged-in one marked as selected; a family's
 * guards page lists the users who like the family; the fan team page shows the host's team.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsFamilyGuardsAndFanTeamJobTest extends BackendSupport {
    @Before
    public void startApp() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theAccountsPageListsTheLinkedAccountsWithTheUsersOwnSelected() throws InterruptedException {
        logIn(10003);
        View screen = Robolectric.buildActivity(AccountListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountListActivity.class)).setup().get().getWindow().getDecorView();

        awaitFrames(() -> shows(screen, "Cai") && shows(screen, "Ben"));
        LinearLayout accounts = screen.findViewById(R.id.account_container);
        assertEquals(2, accounts.getChildCount());
        // Cai's own row is the selected one; only Ben's offers its more button (switch, remove)
        assertEquals(View.VISIBLE, accounts.getChildAt(0).findViewById(R.id.img_select).getVisibility());
        assertEquals(View.GONE, accounts.getChildAt(0).findViewById(R.id.img_more).getVisibility());
        assertEquals(View.VISIBLE, accounts.getChildAt(1).findViewById(R.id.img_more).getVisibility());
    }

    @Test
    public void theFamilyGuardsPageListsTheUsersWhoLikeTheFamily() throws InterruptedException {
        FamilyGuardsActivity page = Robolectric.buildActivity(FamilyGuardsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FamilyGuardsActivity.class).putExtra("family_id", 1L)).setup().get();
        View screen = page.getWindow().getDecorView();

        awaitFrames(() -> shows(screen, "Ben") && shows(screen, "Ada") && shows(screen, "Cai"));
        ListView list = (ListView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // each guard once, in the family's order
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Ben", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void theFanTeamPageShowsTheHostsTeam() throws InterruptedException {
        logIn(10001);
        // the user the app's phone login fetches: the card shows the current user's team
        ServiceLocator.getInstance().getService(UserInfoService.class).setCurrentUser(new UserModel(10001, "Ada", ""));
        View screen = Robolectric.buildActivity(FanTeamManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FanTeamManagerActivity.class)).setup().get().getWindow().getDecorView();

        // Ada's team: its name and gifts, her two guards and their 30 + 4 days together
        awaitFrames(() -> shows(screen, "Evening crew"));
        assertEquals("128", text(screen, com.quavatro.cyvozo.businessspecific.R.id.fan_gift_num));
        assertEquals("2", text(screen, com.quavatro.cyvozo.businessspecific.R.id.fan_team_num));
        assertEquals("34", text(screen, com.quavatro.cyvozo.businessspecific.R.id.fan_total_accompany_num));
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
