package com.quavatro.cyvozo.business.audio.eden.room;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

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
 * The honeymoon room opens on the live it is given and shows the live's title.
 */
@RunWith(RobolectricTestRunner.class)
public class EdenRoomJobTest {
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
    public void opensOnTheLiveAndShowsItsTitle() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        LiveModel live = new LiveModel();
        live.id = "1700000002";
        live.name = "Weekend songs";
        live.stream_addr = "rtmp://127.0.0.1/live/1700000002";
        live.creator = new UserModel();
        live.creator.id = 10002;
        live.creator.nick = "Ben";
        live.creator.portrait = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EdenRoomActivity.class);
        intent.putExtra(EdenRoomActivity.LIVE_INFO, (Parcelable) live);
        intent.putExtra(EdenRoomActivity.KEY_BUNDLE_LAST_LIVE_ID, "1700000001");
        intent.putExtra(EdenRoomActivity.KEY_BUNDLE_DIAMOND_PER_MINUTE, 10);

        EdenRoomActivity activity = Robolectric.buildActivity(EdenRoomActivity.class, intent).setup().get();
        await(() -> shows(activity.getWindow().getDecorView(), "Weekend songs"));
    }
}
