package com.quavatro.cyvozo.business.commercial.gain.mygain.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui.WithDrawCashConfirmActivity;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.business.commercial.pay.ui.ChargeActivity;
import com.quavatro.cyvozo.business.commercial.pay.ui.adapter.ChargeDiamondAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The gain page shows the user's points and the exchange's rule, and its withdraw button acts on
 * the user's bindings; the charge page offers the back end's charge items and prices
 * (stubs/backend/data/52_gain.json, the points of 44_hall.json, the gold of 23_accounts.json).
 */
@RunWith(RobolectricTestRunner.class)
public class GainAndChargeScreensJobTest extends BackendSupport {
    @Before
    public void startApp() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theGainPageShowsThePointsAndWithdrawsWithBothBindings() throws InterruptedException {
        logIn(10001);
        Activity gain = Robolectric.buildActivity(MyGainActivity.class).setup().get();
        View screen = gain.getWindow().getDecorView();
        awaitFrames(() -> shows(screen, "300") && shows(screen, "2000")
                && shows(screen, "10 points make 1 yuan: at least 10 yuan a time, 2000 a day at most")
                && shows(screen, "New host? Your first week's points count double"));
        gain.findViewById(R.id.tv_withdraw_cash).performClick();
        await(() -> Shadows.shadowOf(gain).peekNextStartedActivity() != null);
        Intent confirm = Shadows.shadowOf(gain).getNextStartedActivity();
        assertEquals(WithDrawCashConfirmActivity.class.getName(), confirm.getComponent().getClassName());
    }

    @Test
    public void theChargePageOffersTheChargeItemsAndTheBalance() throws InterruptedException {
        logIn(10003);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class)
                .putExtra(ChargeActivity.ENTER_TYPE, "live").putExtra(ChargeActivity.CHARGE_TYPE, "no_money");
        Activity charge = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        View screen = charge.getWindow().getDecorView();
        awaitFrames(() -> shows(screen, charge.getString(R.string.charge_view_balance_default, 60))
                && shows(screen, charge.getString(R.string.charge_money, "298.00"))
                && shows(screen, "Most bought") && shows(screen, "1000"));
    }

    @Test
    public void aChargeItemWithoutADescriptionShowsWithoutOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentInfo item = new PaymentInfo();
        item.num = 60;
        item.pay_money = 600;
        ChargeDiamondAdapter adapter = new ChargeDiamondAdapter(activity);
        adapter.setData(Collections.singletonList(item));
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals(View.GONE, row.findViewById(R.id.ll_charge_card_desc).getVisibility());
    }
}
