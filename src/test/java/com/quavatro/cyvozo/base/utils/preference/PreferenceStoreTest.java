package com.quavatro.cyvozo.base.utils.preference;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.cyvozo.base.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
    }

    @Test
    public void keepsAValueAndReadsItBackInANewEntry() {
        PreferenceStore.of("last_city", "").set("Hangzhou");
        PreferenceStore.of("first_launch", true).set(false);
        ShadowLooper.idleMainLooper();

        assertEquals("Hangzhou", PreferenceStore.of("last_city", "").get());
        assertFalse(PreferenceStore.of("first_launch", true).get());
        SharedPreferences file = context.getSharedPreferences(PreferenceStore.FILE_NAME, Context.MODE_PRIVATE);
        assertEquals("Hangzhou", file.getString("last_city", null));
    }

    @Test
    public void givesTheDefaultUntilSetAndAfterRemoval() {
        PreferenceStore<Integer> count = PreferenceStore.of("tip_count", 3);
        assertEquals(Integer.valueOf(3), count.get());
        count.set(5);
        assertEquals(Integer.valueOf(5), PreferenceStore.of("tip_count", 3).get());
        count.set(null);
        assertEquals(Integer.valueOf(3), count.get());
        SharedPreferences prefs = PreferenceStore.PREFERENCES.get();
        assertFalse(prefs.contains("tip_count"));
    }
}
