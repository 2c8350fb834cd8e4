package com.quavatro.cyvozo.base.utils.android;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickUtilsTest {

    @Test
    public void aSecondTapWithinTheIntervalIsHeldBackAndALaterOneLetThrough() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        Object button = new Object();
        assertFalse(ClickUtils.isFastClick(button));
        assertTrue(ClickUtils.isFastClick(button));
        assertFalse(ClickUtils.isValidClick(button));

        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickUtils.DEFAULT_INTERVAL_MS));
        assertTrue(ClickUtils.isValidClick(button));
        // a longer interval asked for by the caller holds back what the default would let through
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickUtils.DEFAULT_INTERVAL_MS));
        assertTrue(ClickUtils.isFastClick(2000L, button));
    }
}
