package com.quavatro.cyvozo.business.user.account;

import static com.quavatro.phonevr.host.BackendSupport.shows;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Another user's home page, opened as its callers open it, shows that user's name from the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherUserHomeJobTest extends BackendSupport {
    @Test
    public void showsTheUsersNameFromTheBackEnd() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        OtherUserHomeActivity.startOtherHome2(app, 10002, false, "room", 0, false, 0);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertNotNull(page);

        OtherUserHomeActivity activity = Robolectric.buildActivity(OtherUserHomeActivity.class, page).setup().get();
        awaitFrames(() -> shows(activity.getWindow().getDecorView(), "Ben"));
    }
}
