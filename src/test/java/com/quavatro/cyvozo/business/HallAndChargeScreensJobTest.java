package com.quavatro.cyvozo.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavatro.cyvozo.business.commercial.gain.conversion.ui.ConversionListActivity;
import com.quavatro.cyvozo.business.lord.join_noble.ui.JoinNobleActivity;
import com.quavatro.cyvozo.business.main.entry.legacy.MainActivity;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.neighbour.SameCityActivity;
import com.quavatro.cyvozo.business.same.city.DistrictRankingActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Screens that show the back end's seed data (stubs/backend/data/44_hall.json and the seed rooms
 * and users): the noble page's charges, the exchange's tiers and the user's points, same city's
 * cards, and the hall's recommended and discovery cards.
 */
@RunWith(RobolectricTestRunner.class)
public class HallAndChargeScreensJobTest extends BackendSupport {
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
    public void theNoblePageStaysOpenWithTheLevelsCharges() throws InterruptedException {
        JoinNobleActivity noble = open(JoinNobleActivity.class, "noblelevel", "1001", "privilegecount", "5");
        View screen = noble.getWindow().getDecorView();
        awaitFrames(() -> shows(screen, "600") && shows(screen, "1600") && shows(screen, "500"));
        assertFalse(noble.isFinishing());
    }

    @Test
    public void theExchangeListsItsTiersAndTheUsersPoints() throws InterruptedException {
        logIn(10003);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversionListActivity.class)
                .putExtra(ConversionListActivity.POINT, 100).putExtra(ConversionListActivity.TYPE, ConversionListActivity.TYPE_POINT);
        Activity exchange = Robolectric.buildActivity(ConversionListActivity.class, intent).setup().get();
        View screen = exchange.getWindow().getDecorView();
        String points = exchange.getString(R.string.charge_cyvozo_point);
        awaitFrames(() -> shows(screen, "10" + points) && shows(screen, "1000" + points));
        assertEquals("100", ((TextView) exchange.findViewById(R.id.txt_balance)).getText().toString());
    }

    @Test
    public void aLetterTypedAsTheOwnExchangeAmountIsIgnoredOnConfirm() {
        logIn(10003);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversionListActivity.class)
                .putExtra(ConversionListActivity.POINT, 100).putExtra(ConversionListActivity.TYPE, ConversionListActivity.TYPE_POINT);
        Activity exchange = Robolectric.buildActivity(ConversionListActivity.class, intent).setup().get();
        exchange.findViewById(R.id.layout_self_charge).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        // The letter leaves only the unit suffix in the field: no digits to exchange.
        ((EditText) amount.findViewById(R.id.edit_exchange_num)).setText("a");
        amount.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(amount.isShowing());
    }

    @Test
    public void sameCityShowsTheCardsOfItsTab() throws InterruptedException {
        View screen = open(SameCityActivity.class, "title", "Same city", "subtype", "samerecentlyviewed").getWindow().getDecorView();
        awaitFrames(() -> shows(screen, "Ada") && shows(screen, "Ben") && shows(screen, "Hangzhou"));
        assertFalse(shows(screen, "Cai"));
    }

    @Test
    public void theDistrictRankingOpensWhenTheStoredProvinceHasNoTitle() {
        PreferenceStore.of("last_province", "").set("11");
        DistrictRankingActivity ranking = open(DistrictRankingActivity.class, "TAB_KEY", "11", "TAB_TITLE", "Beijing");
        assertFalse(ranking.isFinishing());
    }

    @Test
    public void theHallShowsItsRecommendedAndDiscoveryCards() throws InterruptedException {
        View screen = open(MainActivity.class).getWindow().getDecorView();
        awaitFrames(() -> shows(screen, "Ada") && shows(screen, "Beijing") && shows(screen, "Evening talk"));
    }
}
