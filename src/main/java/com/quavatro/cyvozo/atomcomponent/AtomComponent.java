package com.quavatro.cyvozo.atomcomponent;

import android.app.Application;
import android.content.pm.PackageManager;

import com.quavatro.cyvozo.atom.DeviceInfoCollector;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.atomcomponent.impl.AtomServiceImpl;
import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.core.provider.Providers;

/**
 * Registers the service that the login, the server info and the device id keep the atom
 * parameters up to date through, and collects the device's own parameters with the client version
 * once the application is created (the collector needs the application context).
 */
public class AtomComponent implements AppComponent {

    @Override
    public void beforeAppCreate(Application application) {
        ServiceLocator.getInstance().register(AtomService.class, Providers.singleton(AtomServiceImpl::new));
    }

    @Override
    public void afterAppCreate(Application application) {
        DeviceInfoCollector collector = DeviceInfoCollector.getInstance();
        collector.init(application);
        try {
            String version = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            collector.newBuilder().setClientVersion(version).apply();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
