package com.quavatro.cyvozo.business.audio.audience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import standin.backend.BackendServer;

/**
 * An audio live opened from a list goes to the audio room, which shows the live's title and host.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomJobTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = BackendServer.start(BackendServer.hostTablePort());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static void await(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.get(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(condition.get());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anAudioLiveOpensTheAudioRoomWithItsTitleAndHost() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        LiveModel live = new LiveModel();
        live.id = "1700000002";
        live.name = "Weekend songs";
        live.stream_addr = "rtmp://127.0.0.1/live/1700000002";
        live.live_type = "audiolive";
        live.creator = new UserModel();
        live.creator.id = 10002;
        live.creator.nick = "Ben";
        live.creator.portrait = "";
        DMGT.gotoRoom(app, live, "hall", 0);
        Intent room = shadowOf(app).getNextStartedActivity();
        assertNotNull(room);
        assertEquals(AudioRoomActivity.class.getName(), room.getComponent().getClassName());

        AudioRoomActivity activity = Robolectric.buildActivity(AudioRoomActivity.class, room).setup().get();
        await(() -> shows(activity.getWindow().getDecorView(), "Weekend songs")
                && shows(activity.getWindow().getDecorView(), "Ben"));
    }
}
