package com.quavatro.cyvozo.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareResult;
import com.quavatro.cyvozo.track.api.PageStackService;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.quavatro.cyvozo.track.impl.DefaultTrackDispatcher;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A share result, as another user's home page reports it, is tracked with the time it was reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareTrackerTest {
    @Test
    public void aShareResultIsTrackedWithItsTime() {
        List<Object> tracked = new ArrayList<>();
        ServiceLocator.getInstance().register(TrackDispatcher.class, () -> new TrackDispatcher() {
            @Override public void sendTrackData(Object object) { tracked.add(object); }
            @Override public void setPageStackService(PageStackService pageStackService) { }
        });
        try {
            long before = System.currentTimeMillis();
            ShareTracker.reportShareResult("", 10003, "weixin", "ok", "");

            assertEquals(1, tracked.size());
            TrackShareResult result = (TrackShareResult) tracked.get(0);
            assertEquals("ok", result.status);
            assertTrue(result.timestamp, result.timestamp.matches("\\d+") && Long.parseLong(result.timestamp) >= before);
        } finally {
            ServiceLocator.getInstance().register(TrackDispatcher.class, DefaultTrackDispatcher::new);
        }
    }
}
