package com.quavatro.cyvozo.autotrack.monitor.biz;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reads the root views of the process's windows (dialogs and popups included) from the
 * platform's WindowManagerGlobal, in the order they were added.
 */
public final class WindowManagerHook {

    private static final WindowManagerHook manager = new WindowManagerHook();

    private WindowManagerHook() {
    }

    public static WindowManagerHook getManager() {
        return manager;
    }

    /**
     * The window root views, the topmost last; empty when they cannot be read.
     */
    public View[] getWindowViews() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Method getInstance = global.getMethod("getInstance");
            Object instance = getInstance.invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            Object value = views.get(instance);
            if (value instanceof List) {
                return ((List<?>) value).toArray(new View[0]);
            }
            if (value instanceof View[]) {
                return (View[]) value;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // the platform keeps them elsewhere: nothing to report
        }
        return new View[0];
    }
}
