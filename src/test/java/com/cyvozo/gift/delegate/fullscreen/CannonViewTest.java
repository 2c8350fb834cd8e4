package com.cyvozo.gift.delegate.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.cyvozo.gift.delegate.fullscreen.callback.AnimationCallback;
import com.cyvozo.gift.delegate.fullscreen.view.CannonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The cannon gift burns its fuse, fires twice, then hides and reports the end before it finishes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CannonViewTest {

    @Test
    public void cannonHidesThenReportsEndThenFinish() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        CannonView cannon = new CannonView(activity, new AnimationCallback() {
            @Override
            public void onFinished() {
                calls.add("finished");
            }

            @Override
            public void onAnimationEnd() {
                calls.add("end");
            }
        });
        activity.setContentView(cannon);

        cannon.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, calls.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(View.INVISIBLE, cannon.getVisibility());
        assertEquals(2, calls.size());
        assertEquals("end", calls.get(0));
        assertEquals("finished", calls.get(1));
    }
}
