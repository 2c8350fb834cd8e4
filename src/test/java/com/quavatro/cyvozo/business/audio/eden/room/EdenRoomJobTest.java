package com.quavatro.cyvozo.business.audio.eden.room;

import static com.quavatro.phonevr.host.BackendSupport.shows;

import android.content.Intent;
import android.os.Parcelable;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The honeymoon room opens on the live it is given and shows the live's title.
 */
@RunWith(RobolectricTestRunner.class)
public class EdenRoomJobTest extends BackendSupport {
    @Test
    public void opensOnTheLiveAndShowsItsTitle() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        LiveModel live = live("1700000002", 10002, "Ben");
        live.name = "Weekend songs";
        live.stream_addr = "rtmp://127.0.0.1/live/1700000002";
        live.creator.portrait = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EdenRoomActivity.class);
        intent.putExtra(EdenRoomActivity.LIVE_INFO, (Parcelable) live);
        intent.putExtra(EdenRoomActivity.KEY_BUNDLE_LAST_LIVE_ID, "1700000001");
        intent.putExtra(EdenRoomActivity.KEY_BUNDLE_DIAMOND_PER_MINUTE, 10);

        EdenRoomActivity activity = Robolectric.buildActivity(EdenRoomActivity.class, intent).setup().get();
        awaitFrames(() -> shows(activity.getWindow().getDecorView(), "Weekend songs"));
    }
}
