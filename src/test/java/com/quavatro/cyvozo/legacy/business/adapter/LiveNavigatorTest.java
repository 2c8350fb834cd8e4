package com.quavatro.cyvozo.legacy.business.adapter;

import static com.quavatro.phonevr.host.BackendSupport.live;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The LiveNavigator service the legacy core registers opens a public live in the room screen,
 * handing it the live.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveNavigatorTest {

    @Test
    public void aPublicLiveOpensTheRoom() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        LiveModel live = live("1700000001", 10001, null);
        live.live_type = "public";
        live.stream_addr = "rtmp://127.0.0.1/live/1700000001";

        ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(app, live, "feed", 0);

        Intent room = shadowOf(app).getNextStartedActivity();
        assertNotNull(room);
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        LiveParcelableParam param = room.getBundleExtra("bundle_extra").getParcelable("live_info");
        assertEquals("1700000001", param.toLiveModel().id);
        assertEquals("feed", param.toLiveModel().from);
    }
}
