package com.quavatro.cyvozo.dynamiccomponent.view;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The clip page's speed choice starts at standard speed, and a tap on another speed is announced
 * with that speed readable from the layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeedyLayoutTest {

    @Test
    public void tappedSpeedIsAnnouncedAndRead() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpeedyLayout layout = new SpeedyLayout(activity);
        assertEquals(1f, layout.getMicSpeed(), 0f);

        List<Float> heard = new ArrayList<>();
        layout.setOutOnCheckedChangeListener((group, checkedId) -> heard.add(layout.getMicSpeed()));
        layout.getChildAt(3).performClick(); // fast
        layout.getChildAt(0).performClick(); // very slow

        assertEquals(2, heard.size());
        assertEquals(2f, heard.get(0), 0f);
        assertEquals(1f / 3f, heard.get(1), 0.0001f);
    }
}
