/*
 * Robolectric's Android has no native library folder for the app (ApplicationInfo.nativeLibraryDir
 * is null), where SoLoader.init looks for the app's .so files, and the JVM cannot load Android .so
 * files at all. In its place SoLoader.init puts SoLoader in the test mode the library itself
 * provides for the JVM (setInTestMode: no native sources). robolectric.properties names this shadow
 * and instruments com.facebook.soloader.
 */
package com.quavatro.phonevr.standin;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
        SoLoader.setInTestMode();
    }
}
