package com.quavatro.cyvozo.business.teenmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.teenmodecomponent.activity.PasswordActivity;
import com.quavatro.cyvozo.teenmodecomponent.api.Action;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/**
 * Teen mode: its list shows the back end's cards of the seed rooms on air (API_LIVE_THEME_CARD_RECOMMEND),
 * and its exit view opens the password page to verify the password.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenModeScreenJobTest extends BackendSupport {
    @Before
    public void startApp() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
    }

    /** The teen mode screen, a frame drawn once a frame interval as at the start command. */
    private static Activity open() {
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeenModeActivity.class);
        return Robolectric.buildActivity(TeenModeActivity.class, intent).setup().get();
    }

    @Test
    public void theListShowsTheCardsOfTheRoomsOnAir() throws InterruptedException {
        View screen = open().getWindow().getDecorView();

        awaitRunning(() -> shows(screen, "Ada") && shows(screen, "Ben"));
        assertTrue(shows(screen, "Hangzhou") && shows(screen, "Beijing"));
    }

    @Test
    public void theExitOpensThePasswordPageToVerify() throws InterruptedException {
        Activity teenMode = open();
        awaitRunning(() -> shows(teenMode.getWindow().getDecorView(), "Ada"));

        View exit = teenMode.findViewById(R.id.teen_mode_exit);
        assertTrue(shows(exit, "Exit teen mode"));
        exit.performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Action.toVerify, started.getSerializableExtra(PasswordActivity.KEY_MODE));
    }
}
