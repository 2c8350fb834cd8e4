/*
 * Registers the routing services with the app-wide ServiceLocator in the earliest lifecycle hook,
 * before the application is created. The foreground, background, base-context and event hooks do
 * nothing.
 */
package com.quavatro.cyvozo.routercomponent;

import android.app.Application;
import android.content.Context;

import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.launcher.filter.ActivityFilter;
import com.quavatro.cyvozo.launcher.filter.ActivityFilterImpl;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.routercomponent.impl.RouterApiImpl;

public class RouterComponent implements AppComponent {
    @Override
    public void beforeAppCreate(Application application) {
        // Both are registered as constructor references, so a caller asking the locator for
        // RouterApi gets a RouterApiImpl, which forwards to the RouterManager singleton.
        ServiceLocator.getInstance().register(RouterApi.class, RouterApiImpl::new);
        ServiceLocator.getInstance().register(ActivityFilter.class, ActivityFilterImpl::new);
    }

    @Override
    public void onAppForeground() {

    }

    @Override
    public void onAppBackground() {

    }

    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onEvent(String event, Object... args) {

    }
}
