package com.quavatro.cyvozo.business.audio.audience;

import static com.quavatro.phonevr.host.BackendSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * An audio live opened from a list goes to the audio room, which shows the live's title and host;
 * a web link to a live opens the room too, which starts its player while it looks the live up.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomJobTest extends BackendSupport {
    @Test
    public void anAudioLiveOpensTheAudioRoomWithItsTitleAndHost() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        LiveModel live = live("1700000002", 10002, "Ben");
        live.name = "Weekend songs";
        live.stream_addr = "rtmp://127.0.0.1/live/1700000002";
        live.live_type = "audiolive";
        live.creator.portrait = "";
        DMGT.gotoRoom(app, live, "hall", 0);
        Intent room = shadowOf(app).getNextStartedActivity();
        assertNotNull(room);
        assertEquals(AudioRoomActivity.class.getName(), room.getComponent().getClassName());

        AudioRoomActivity activity = Robolectric.buildActivity(AudioRoomActivity.class, room).setup().get();
        awaitFrames(() -> shows(activity.getWindow().getDecorView(), "Weekend songs")
                && shows(activity.getWindow().getDecorView(), "Ben"));
    }

    @Test
    public void aWebLinkOpensTheAudioRoomAndStartsItsPlayerWhileTheLiveIsLookedUp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Intent link = new Intent(app, AudioRoomActivity.class)
                .setData(Uri.parse("https://m.example/audio?live=1700000002"));

        AudioRoomActivity activity = Robolectric.buildActivity(AudioRoomActivity.class, link).setup().get();
        assertNotNull(activity.getVideoPlayer());
    }
}
