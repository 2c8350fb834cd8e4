package com.quavatro.cyvozo.imchat.greetsetting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.greetsetting.model.GreetSettingRequest;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The greet settings page (GreetSettingActivity) against the stand-in back end: it shows the seed's
 * receive range (data/41_settings.json), a range picked on the scope page is there when the page
 * opens again, a range the back end refuses changes nothing, and a clear removes the user's
 * greetings from what the back end holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetSettingJobTest extends BackendSupport {

    private static TextView scope(GreetSettingActivity page) {
        return page.findViewById(R.id.tv_people_scope);
    }

    @Test
    public void aPickedRangeStaysAndAClearRemovesTheGreetings() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        GreetSettingActivity page = Robolectric.buildActivity(GreetSettingActivity.class).setup().get();
        String giftOnly = page.getString(R.string.str_only_gift);
        await(() -> giftOnly.contentEquals(scope(page).getText()));

        page.findViewById(R.id.rl_msg_scope).performClick();
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.greet_scope_all).performClick();
        await(() -> "所有人".contentEquals(scope(page).getText()));

        GreetSettingActivity reopened = Robolectric.buildActivity(GreetSettingActivity.class).setup().get();
        await(() -> "所有人".contentEquals(scope(reopened).getText()));

        // A range the back end does not know is refused: its message shows, the range stays.
        AtomicBoolean taken = new AtomicBoolean();
        new GreetSettingRequest().setReceiveRange(0, () -> taken.set(true));
        await(() -> "no such receive_range value: 0".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(taken.get());
        GreetSettingActivity third = Robolectric.buildActivity(GreetSettingActivity.class).setup().get();
        await(() -> "所有人".contentEquals(scope(third).getText()));

        assertEquals(1, backend.chatsTo(10003, 10001).size());
        third.findViewById(R.id.tv_clear_msg).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        await(() -> backend.chatsTo(10003, 10001).isEmpty());
        // Another user's greetings stay.
        assertTrue(!backend.chatsTo(10002, 10001).isEmpty());
    }
}
