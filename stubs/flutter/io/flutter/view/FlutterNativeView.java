/*
 * Stand-in for the Flutter engine's FlutterNativeView (io.flutter.view), which Maven Central does
 * not serve: the Flutter engine is not rebuilt. A view that runs no engine; it only knows whether
 * it was destroyed.
 */
package io.flutter.view;

import android.content.Context;

public class FlutterNativeView {

    private final Context context;
    private boolean attached = true;

    public FlutterNativeView(Context context) {
        this.context = context;
    }

    public boolean isAttached() {
        return attached;
    }

    public void destroy() {
        attached = false;
    }
}
