/*
 * Startup hook: once the application is created, it hands it to FrescoInitializer to set up
 * Fresco.
 */
package com.quavatro.cyvozo.fresco;

import android.app.Application;

import com.wellara.core.component.AppComponent;

public class FrescoComponent implements AppComponent {

    @Override
    public void afterAppCreate(Application application) {
        FrescoInitializer.initialize(application);
    }
}
