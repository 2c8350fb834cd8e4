/*
 * App component that registers the resource-manager implementations with the ServiceLocator under
 * their service interfaces before the Application is created. It does nothing after creation.
 */
package com.quavatro.cyvozo.resourcemanage;

import android.app.Application;

import com.wellara.core.component.AppComponent;
import com.wellara.core.provider.Providers;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.resourcemanage.impl.ResourceManagerImpl;
import com.quavatro.cyvozo.resourcemanage.impl.ResourceManagerServiceImpl;
import com.quavatro.cyvozo.resourcemanage.impl.TypefaceProvider;

public class ResourceManageComponent implements AppComponent {
    @Override
    public void beforeAppCreate(Application app) {
        // ResourceManagerService and RankService are wrapped in Providers.singleton, while
        // TypefaceService gets the TypefaceProvider constructor directly. RankService is backed by
        // ResourceManagerImpl.
        ServiceLocator.getInstance().register(ResourceManagerService.class, Providers.singleton(ResourceManagerServiceImpl::new));
        ServiceLocator.getInstance().register(RankService.class, Providers.singleton(ResourceManagerImpl::new));
        ServiceLocator.getInstance().register(TypefaceService.class, TypefaceProvider::new);
    }

    @Override
    public void afterAppCreate(Application app) {

    }
}
