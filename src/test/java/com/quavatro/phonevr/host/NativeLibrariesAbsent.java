package com.quavatro.phonevr.host;

import com.facebook.soloader.SoLoader;
import com.quavatro.cyvozo.autotrack.AutoTrackManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric stands for Android here, and the app ships no native library (its library folder,
 * which AppInstall gives it, is empty), so SoLoader is put in its own test mode before the
 * application is created: SoLoader.init then returns at once, as it does on a device whose app
 * ships no native library.
 */
public class NativeLibrariesAbsent implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
        newProcess();
    }

    /**
     * Robolectric creates the application anew for each test in one JVM, where a device creates it
     * once per process: the app's process-wide singletons that refuse a second set-up are put back
     * in the state a new process gives them.
     */
    private static void newProcess() {
        try {
            Field initFlag = AutoTrackManager.class.getDeclaredField("initFlag");
            initFlag.setAccessible(true);
            initFlag.setBoolean(AutoTrackManager.getInstance(), false);
            // the event bus of a new process: no subscriber, and its main-thread poster idle (one
            // whose message an earlier test's looper dropped would never post again)
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
