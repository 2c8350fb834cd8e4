package com.quavatro.cyvozo.business.commercial.pay;

import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.commercial.pay.ui.ChargeActivity;
import com.quavatro.cyvozo.business.commercial.pay.ui.dialog.ChargeCardDialog;

/**
 * Where a user is sent to buy diamonds: the charge screen, or the charge card that slides up over
 * the current screen. "from" names the place that sent the user (live, mess, record...), the
 * second text why (click_charge, no_money).
 */
public final class ChargeRouter {

    private ChargeRouter() {
    }

    public static void gotoChargePage(Context context, String from, String chargeType) {
        Intent intent = new Intent(context, ChargeActivity.class);
        intent.putExtra(ChargeActivity.ENTER_TYPE, from);
        intent.putExtra(ChargeActivity.CHARGE_TYPE, chargeType);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void gotoChargeCard(Context context, String from, String extra) {
        new ChargeCardDialog(context, from, extra).showSafely();
    }

    /** The card then shows how many diamonds the gift still lacks. */
    public static void gotoChargeCardByGift(Context context, String from, String extra, int targetGold) {
        new ChargeCardDialog(context, from, extra, targetGold).showSafely();
    }
}
