package com.quavatro.cyvozo.base.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.cyvozo.base.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
    }

    @Test
    public void keepsAValueOnDiskAndReadsItBackInANewEntry() throws Exception {
        PreferenceStore.of("last_city", "").set("Hangzhou");
        PreferenceStore.of("first_launch", true).set(false);
        ShadowLooper.idleMainLooper();
        android.app.QueuedWork.waitToFinish();

        File file = new File(context.getDataDir(), "shared_prefs/" + PreferenceStore.FILE_NAME + ".xml");
        String onDisk = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(onDisk, onDisk.contains("Hangzhou"));

        assertEquals("Hangzhou", PreferenceStore.of("last_city", "").get());
        assertFalse(PreferenceStore.of("first_launch", true).get());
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
