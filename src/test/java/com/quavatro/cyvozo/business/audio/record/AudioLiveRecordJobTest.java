package com.quavatro.cyvozo.business.audio.record;

import static com.quavatro.phonevr.host.BackendSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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
 * A recorded audio live opened from a list goes to the audio record screen, which shows the
 * live's title and host.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioLiveRecordJobTest extends BackendSupport {
    @Test
    public void aRecordedAudioLiveShowsItsTitleAndHost() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        LiveModel live = live("1700000002", 10002, "Ben");
        live.name = "Weekend songs";
        live.creator.portrait = "";
        DMGT.gotoLiveRecord(app, live, 0, "uc");
        Intent record = shadowOf(app).getNextStartedActivity();
        assertNotNull(record);
        assertEquals(AudioLiveRecordActivity.class.getName(), record.getComponent().getClassName());

        AudioLiveRecordActivity activity = Robolectric.buildActivity(AudioLiveRecordActivity.class, record).setup().get();
        awaitFrames(() -> shows(activity.getWindow().getDecorView(), "Weekend songs")
                && shows(activity.getWindow().getDecorView(), "Ben"));
    }
}
