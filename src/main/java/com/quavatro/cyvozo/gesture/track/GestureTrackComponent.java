/*
 * Registers the gesture tracker's activity lifecycle callbacks once the application has been
 * created.
 */
package com.quavatro.cyvozo.gesture.track;

import android.app.Application;

import com.wellara.core.component.AppComponent;

public class GestureTrackComponent implements AppComponent {
    @Override
    public void afterAppCreate(Application application) {
        GestureTracker.registerCallbacks(application);
    }
}
