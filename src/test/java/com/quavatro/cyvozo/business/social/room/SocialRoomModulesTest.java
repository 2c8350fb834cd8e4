package com.quavatro.cyvozo.business.social.room;

import com.quavatro.cyvozo.business.social.room.activity.modules.ActivityListener;
import com.quavatro.cyvozo.business.social.room.activity.modules.CompositeActivityListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SocialRoomModulesTest {

    interface GiftPart extends ActivityListener {
        boolean isShowing();
    }

    static class Recorder implements ActivityListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCreate() {
            calls.add("create");
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }
    }

    @Test
    public void roomModulesFollowTheActivityAndAMissingPartAnswersEmpty() {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        CompositeActivityListener modules = new CompositeActivityListener(Arrays.asList(first, second));

        modules.onCreate();
        modules.onResume();
        modules.onDestroy();
        assertEquals(Arrays.asList("create", "destroy"), first.calls);
        assertEquals(Arrays.asList("create", "destroy"), second.calls);

        assertSame(first, modules.findComponent(Recorder.class));
        GiftPart missing = modules.findComponent(GiftPart.class);
        assertNotNull(missing);
        assertFalse(missing.isShowing());
        missing.onCreate();
    }
}
