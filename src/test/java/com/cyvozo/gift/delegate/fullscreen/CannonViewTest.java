package com.cyvozo.gift.delegate.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.cyvozo.gift.R;
import com.cyvozo.gift.delegate.fullscreen.callback.AnimationCallback;
import com.cyvozo.gift.delegate.fullscreen.view.CannonView;
import com.cyvozo.gift.delegate.fullscreen.view.GamePlaneView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The cannon gift burns its fuse, fires twice, then hides and reports the end before it finishes;
 * each of the plane gift's bullets flies on its own view.
 */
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

    @Test
    public void planeFiresItsSecondBottomRightBulletOnItsOwnView() {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fresco.initialize(activity.getApplicationContext(), ImagePipelineConfig.newBuilder(activity.getApplicationContext())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        GamePlaneView plane = new GamePlaneView(activity, new AnimationCallback() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onAnimationEnd() {
            }
        }, "", "");
        activity.setContentView(plane);

        plane.start();
        // Step by step, so each frame runs at its own time.
        for (int elapsed = 0; elapsed < 3400; elapsed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Fresco.shutDown();

        View first = plane.findViewById(R.id.iv_right_bottom_plane_bullet_first);
        View second = plane.findViewById(R.id.iv_right_bottom_plane_bullet_second);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        assertTrue(second.getTranslationX() < 0);
    }
}
