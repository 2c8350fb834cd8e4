package com.quavatro.cyvozo.business.push;

import static com.quavatro.phonevr.host.BackendSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.imchat.greet.ui.IMGreetActivity;
import com.wellara.conn.session.ConnectionHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.Supplier;

import connserver.MessageServer;
import standin.backend.BackendServer;

/**
 * A push the message server sends on the user connection reaches the app's push dispatcher and the
 * notification presenter: it shows as a notification that opens the page its link names (the chat
 * component's "message" page); the same task pushed again is shown once.
 */
@RunWith(RobolectricTestRunner.class)
public class LongLinkPushJobTest {
    private static final int ME = 10003;

    private static void await(String what, Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(what, condition.get());
    }

    @Test
    public void aMessageServerPushShowsOnceAsANotificationOpeningItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        MessageServer server = new MessageServer(0);
        BackendServer backend = BackendServer.start(BackendServer.hostTablePort());
        try {
            backend.setConnServer("127.0.0.1:" + server.port());
            // the message server's key, as its key notice would have stored it
            app.getSharedPreferences("RSA-PREF", Context.MODE_PRIVATE).edit()
                    .putInt("PUBLIC_ID", server.publicKeyId).putString("PUBLIC_KEY", server.publicKeyBase64()).commit();
            logIn(ME);
            await("the user connection logs in", () -> server.logins.get() > 0);

            JSONObject push = new JSONObject()
                    .put("type", "link")
                    .put("link", "inke://pname=message&tab=2")
                    .put("title", "Ben")
                    .put("abs", "Ben: hello")
                    .put("taskid", "task-100");
            assertEquals(1, server.push(ME, push, false));

            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            await("the push shows as a notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
            assertEquals(IMGreetActivity.class.getCanonicalName(), opens.getStringExtra("PUSH_TO_WHERE"));

            server.push(ME, push, false);
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals("the same task is shown once", 1, shadowOf(manager).getAllNotifications().size());
        } finally {
            ConnectionHolder.stop();
            server.close();
            backend.stop();
        }
    }
}
