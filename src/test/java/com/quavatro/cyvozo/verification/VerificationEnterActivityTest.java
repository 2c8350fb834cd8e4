package com.quavatro.cyvozo.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.verification.View.SmsVerificationDialog;
import com.quavatro.cyvozo.verification.View.VerificationEnterActivity;
import com.quavatro.cyvozo.verification.core.Verifications;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The verification page: it opens on the verification the link names, and its confirm asks the
 * stand-in back end for the user's bound phone and offers the SMS check on that phone.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationEnterActivityTest extends BackendSupport {
    @Test
    public void thePageOpensAndOffersTheSmsCheckOnTheBoundPhone() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10001);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationEnterActivity.class);
        intent.putExtra("type", VerificationEnterActivity.TYPE_SMS);
        intent.putExtra("rid", "rid-7");
        VerificationEnterActivity page = Robolectric.buildActivity(VerificationEnterActivity.class, intent).setup().get();
        assertEquals("rid-7", Verifications.getInstance().getRid());

        page.findViewById(R.id.confirm_btn).performClick();
        Dialog shown = null;
        for (int i = 0; i < 200 && !(shown instanceof SmsVerificationDialog); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            shown = ShadowDialog.getLatestDialog();
        }
        assertTrue(String.valueOf(shown), shown instanceof SmsVerificationDialog);
        assertTrue(shown.isShowing());
    }
}
