package com.quavatro.cyvozo.business.main.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvozo.gift.GiftBackendSupport;
import com.quavatro.cyvozo.business.main.notification.domain.FeedNotifyApi;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Map;

import standin.backend.BackendServer;

/**
 * Reading a feed notification tells the server which one was read (FEED_NOTIFY_REPORT), through
 * the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedNotifyReportTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = BackendServer.start(BackendServer.hostTablePort());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void readNotificationIsReportedWithItsFeedAndType() {
        GiftBackendSupport.wireHostTable();

        HttpResponse2<BaseModel> response = FeedNotifyApi.reportFeed(7, "comment", 4242L, 3).toBlocking().single();

        assertTrue(response.isSuccess());
        Map<String, String> params = backend.lastParams("FEED_NOTIFY_REPORT");
        String sent = String.valueOf(params);
        assertTrue(sent, sent.contains("4242") && sent.contains("comment"));
        assertEquals(1, backend.requests("FEED_NOTIFY_REPORT").size());
    }
}
