package com.quavatro.cyvozo.business.audio.audience.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SocialCountDownViewTest {

    @Test
    public void countsDownAndRunsTheFinishActionOnce() {
        SocialCountDownView view = new SocialCountDownView(RuntimeEnvironment.getApplication());
        AtomicInteger finished = new AtomicInteger();

        view.start(65_000L, finished::incrementAndGet);
        assertEquals("01:05", view.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
        assertEquals("00:00", view.getText().toString());
        assertEquals(1, finished.get());
    }

    @Test
    public void cancelledCountdownNeverFinishes() {
        SocialCountDownView view = new SocialCountDownView(RuntimeEnvironment.getApplication());
        AtomicInteger finished = new AtomicInteger();

        view.start(3_000L, finished::incrementAndGet);
        view.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, finished.get());
    }
}
