/*
 * Stand-in for the Flutter engine's FlutterMain (io.flutter.view), which Maven Central does not
 * serve: the Flutter engine is not rebuilt. Its start-up calls only note that they were made.
 */
package io.flutter.view;

import android.content.Context;

public final class FlutterMain {

    private static volatile boolean initialized;

    private FlutterMain() {
    }

    public static void startInitialization(Context applicationContext) {
        initialized = true;
    }

    public static void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (!initialized) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
    }
}
