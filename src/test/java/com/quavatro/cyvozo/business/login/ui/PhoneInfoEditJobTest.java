package com.quavatro.cyvozo.business.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile step after a phone login: an empty nickname is refused on the screen and nothing is
 * sent; a nickname and a gender update the user on the back end and close the step.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneInfoEditJobTest extends BackendSupport {
    @Test
    public void anEmptyNicknameIsRefusedAndANicknameUpdatesTheUser() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        PhoneInfoEditActivity activity = Robolectric.buildActivity(PhoneInfoEditActivity.class).setup().get();

        ((RadioButton) activity.findViewById(R.id.phone_login_sex_female)).setChecked(true);
        activity.findViewById(R.id.phone_login_edit_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastParams("USER_UPDATE_INFO"));
        assertTrue(activity.findViewById(R.id.phone_login_edit_confirm).isEnabled());

        ((EditText) activity.findViewById(R.id.phone_login_edit_nick)).setText("  Cathy ");
        activity.findViewById(R.id.phone_login_edit_confirm).performClick();
        await(activity::isFinishing);
        assertEquals("Cathy", backend.lastParams("USER_UPDATE_INFO").get("nick"));
        assertEquals("0", backend.lastParams("USER_UPDATE_INFO").get("gender"));
    }
}
