package com.quavatro.cyvozo.business.main.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.cyvozo.business.main.notification.domain.FeedNotifyApi;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Reading a feed notification tells the server which one was read (FEED_NOTIFY_REPORT), through
 * the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedNotifyReportTest extends BackendSupport {
    @Test
    public void readNotificationIsReportedWithItsFeedAndType() {
        BackendSupport.wireHostTable();

        HttpResponse2<BaseModel> response = answer(FeedNotifyApi.reportFeed(7, "comment", 4242L, 3));

        assertTrue(response.isSuccess());
        Map<String, String> params = backend.lastParams("FEED_NOTIFY_REPORT");
        String sent = String.valueOf(params);
        assertTrue(sent, sent.contains("4242") && sent.contains("comment"));
        assertEquals(1, backend.requests("FEED_NOTIFY_REPORT").size());
    }
}
