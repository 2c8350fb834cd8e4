package com.quavatro.cyvozo.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A clicked notification of the vivo push channel reaches the app's receiver (declared in the
 * manifest), which opens the page the push's link names; a push without a link opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushJobTest {

    private static Intent click(String skipContent) {
        Intent intent = new Intent("com.vivo.pushclient.action.NOTIFICATION_CLICKED");
        intent.putExtra("skip_content", skipContent);
        return intent;
    }

    @Test
    public void aClickedVivoNotificationOpensItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(click("{\"taskid\":\"t1\",\"link\":\"inke://pname=privatemsg?user=10002\"}"));
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the push's page is opened", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("inke://pname=privatemsg?user=10002&random="));
    }

    @Test
    public void aClickedNotificationWithoutLinkOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(click("{\"taskid\":\"t2\"}"));
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
