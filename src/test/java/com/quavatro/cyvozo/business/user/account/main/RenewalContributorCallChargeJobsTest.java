package com.quavatro.cyvozo.business.user.account.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.userinfo.friends.GiftContributorListActivity;
import com.quavatro.cyvozo.newcontributor.domain.ContributeListApi;
import com.quavatro.cyvozo.setting.entry.CallChargeActivity;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Pages of the user's account against the stand-in back end (seed data/41_settings.json): the
 * renewal page lists the seed's contract and a cancel removes it without a charge; a viewer who
 * hides his contribution leaves a host's contributor list; the call charge page shows the user's
 * cloud voice setting.
 */
@RunWith(RobolectricTestRunner.class)
public class RenewalContributorCallChargeJobsTest extends BackendSupport {

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theRenewalPageListsAContractAndACancelRemovesIt() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        UserPayChoiceActivity page = Robolectric.buildActivity(UserPayChoiceActivity.class).setup().get();
        await(() -> "支付宝自动续费：已开通".equals(text(page, com.quavatro.cyvozo.businessspecific.R.id.pay_choice_alipay)));
        assertEquals("微信自动续费：未开通", text(page, com.quavatro.cyvozo.businessspecific.R.id.pay_choice_wechat));

        page.findViewById(com.quavatro.cyvozo.businessspecific.R.id.pay_choice_alipay).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.quavatro.cyvozo.businessspecific.R.id.btn_confirm).performClick();
        awaitFrames(() -> "支付宝自动续费：未开通".equals(text(page, com.quavatro.cyvozo.businessspecific.R.id.pay_choice_alipay)));
        assertTrue(backend.requests("PAYMENT_CREATE").isEmpty());
    }

    @Test
    public void aHiddenContributionLeavesTheContributorList() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftContributorListActivity.class)
                .putExtra("userid", 10001).putExtra("type_rank", 3);
        Activity list = Robolectric.buildActivity(GiftContributorListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        awaitFrames(() -> shows(root, "Ben") && shows(root, "Cai"));

        logIn(10003);
        answer(ContributeListApi.hideContribution(null, "1700000001", "1"));
        Activity again = Robolectric.buildActivity(GiftContributorListActivity.class, intent).setup().get();
        View rootAgain = again.getWindow().getDecorView();
        awaitFrames(() -> shows(rootAgain, "Ben"));
        assertFalse(shows(rootAgain, "Cai"));
    }

    @Test
    public void theCallChargePageShowsTheSetting() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        CallChargeActivity page = Robolectric.buildActivity(CallChargeActivity.class).setup().get();
        String open = page.getString(com.quavatro.cyvozo.usercenter.R.string.rest5_call_charge_open);
        await(() -> open.equals(text(page, com.quavatro.cyvozo.usercenter.R.id.rest5_page_message)));
        assertEquals(View.VISIBLE, page.findViewById(com.quavatro.cyvozo.usercenter.R.id.rest5_page_action).getVisibility());
    }
}
