/*
 * Hooks the commercial module into app startup: once the application is created, it registers
 * activity lifecycle tracking through ActivityTracker.
 */
package com.quavatro.cyvozo.business.commercial;

import android.app.Application;

import com.cyvozo.gift.giftwall.factory.giftwall.support.ActivityTracker;
import com.wellara.core.component.AppComponent;

public class CommercialComponent implements AppComponent {

    @Override
    public void afterAppCreate(Application app) {
        ActivityTracker.registerLifecycle(app);
    }
}
