package com.quavatro.cyvozo.business.audio.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The audio host's create page opens its create dialog, whose empty name field offers the host's
 * radio name, and its rule button shows the back end's introduction of the room type. Frames come
 * once a frame interval, as on Android (the dialog sets its hint again on each layout).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCreateRoomJobTest extends BackendSupport {
    private static Dialog openCreatePage() {
        RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        ShadowLooper.idleMainLooper();
        Robolectric.buildActivity(AudioCreateRoomActivity.class).setup();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theCreatePageOffersTheHostsRadioName() {
        Dialog dialog = openCreatePage();
        EditText name = dialog.findViewById(R.id.edit_roomname);
        assertEquals("的电台", String.valueOf(name.getHint()));
    }

    @Test
    public void theRuleButtonShowsTheBackEndsIntroduction() throws InterruptedException {
        Dialog page = openCreatePage();
        awaitFrames(() -> {
            page.findViewById(R.id.audio_rule).performClick();
            return ShadowDialog.getLatestDialog() != page;
        });
        View rule = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(rule, "Solo radio"));
        assertTrue(shows(rule, "One host on the mic; listeners send gifts and chat."));
    }
}
