package com.wellara.core.component;

import android.app.Application;
import android.content.Context;

/**
 * A part of the app that ServiceLocator creates at start and calls at each moment of the app's
 * life. Every hook does nothing unless the component overrides it.
 */
public interface AppComponent {

    /** Called from Application.attachBaseContext, before any other hook. */
    default void attachBaseContext(Context base) {
    }

    /** Called before Application.onCreate; services are registered here. */
    default void beforeAppCreate(Application application) {
    }

    /** Called once Application.onCreate has finished. */
    default void afterAppCreate(Application application) {
    }

    default void onAppForeground() {
    }

    default void onAppBackground() {
    }

    /** An app event sent through ServiceLocator.postEvent. */
    default void onEvent(String event, Object... args) {
    }
}
