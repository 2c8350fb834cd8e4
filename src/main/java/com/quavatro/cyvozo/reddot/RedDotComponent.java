/*
 * Registers a provider for RedDotService in the shared service locator once the application has
 * been created; when invoked, the provider constructs a RedDotServiceImpl.
 */
package com.quavatro.cyvozo.reddot;

import android.app.Application;

import com.wellara.core.component.AppComponent;
import com.wellara.core.provider.Providers;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.reddot.api.RedDotService;
import com.quavatro.cyvozo.reddot.impl.RedDotServiceImpl;

public class RedDotComponent implements AppComponent {

    @Override
    public void afterAppCreate(Application app) {
        ServiceLocator.getInstance().register(RedDotService.class, Providers.of(() -> new RedDotServiceImpl()));
    }
}
