package com.quavatro.phonevr.host;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric stands for Android here, and it gives the app no folder of native libraries
 * (ApplicationInfo.nativeLibraryDir is null), so SoLoader is put in its own test mode before the
 * application is created: SoLoader.init then returns at once, as it does on a device whose app
 * ships no native library.
 */
public class NativeLibrariesAbsent implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
