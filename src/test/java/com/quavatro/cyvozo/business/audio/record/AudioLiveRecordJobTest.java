package com.quavatro.cyvozo.business.audio.record;

import static com.quavatro.phonevr.host.BackendSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    @Test
    public void thePausePlayButtonShowsWhetherTheRecordPlays() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        LiveModel live = live("1700000002", 10002, "Ben");
        live.name = "Weekend songs";
        live.creator.portrait = "";
        live.record_url = "http://127.0.0.1:18090/files/a.mp3";
        DMGT.gotoLiveRecord(app, live, 0, "uc");
        ActivityController<AudioLiveRecordActivity> screen = Robolectric.buildActivity(AudioLiveRecordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        AudioLiveRecordActivity activity = screen.get();
        awaitFrames(() -> shows(activity.getWindow().getDecorView(), "Weekend songs"));
        ImageView button = activity.findViewById(R.id.oper_container).findViewById(R.id.img_pause_play);
        assertEquals(R.drawable.record_room_play_selector, shadowOf(button.getDrawable()).getCreatedFromResId());

        // back on the screen the record has its player; a tap while it is not playing starts it
        screen.pause().resume();
        button.performClick();
        assertEquals(R.drawable.record_room_stop_selector, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
