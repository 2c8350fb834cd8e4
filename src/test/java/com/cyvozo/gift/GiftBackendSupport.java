package com.cyvozo.gift;

import android.app.Application;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.pickle.PickleCache;
import com.quavatro.cyvozo.base.utils.pickle.PickleCacheBuilder;
import com.quavatro.cyvozo.base.utils.pickle.converter.ValueConverter;
import com.quavatro.cyvozo.base.utils.pickle.impl.FileCacheStore;
import com.quavatro.cyvozo.serviceinfo.business.InkeServerEnvironment;
import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoObserver;
import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoStoreImpl;
import com.quavatro.cyvozo.serviceinfo.business.buswitch.SwitchProvider;
import com.quavatro.cyvozo.serviceinfo.business.logid.LogIdProvider;
import com.quavatro.cyvozo.serviceinfo.business.serverapi.ServerUrlLoader;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.serviceinfo.service.ServerInfoServiceImpl;
import com.wellara.core.framework.ServiceLocator;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Points the app's HTTP layer at the host table of its assets (the stand-in back end's port). */
public final class GiftBackendSupport {
    private GiftBackendSupport() {
    }

    public static Application wireHostTable() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        PickleCache cache = new PickleCacheBuilder()
                .setStorage(new FileCacheStore(new File(app.getFilesDir(), "ServerInfoComponent")))
                .setConverter(new ValueConverter())
                .build();
        ServiceInfoStoreImpl store = new ServiceInfoStoreImpl(cache, InkeServerEnvironment.PublicEnv);
        ServiceApi serviceApi = new ServerInfoServiceImpl.Builder()
                .setHostStore(new ServerUrlLoader(store))
                .setSwitchStore(new SwitchProvider(store))
                .setBackupStore(new LogIdProvider(store))
                .setEnvironment(InkeServerEnvironment.PublicEnv)
                .setCacheStore(store)
                .setObserver(new ServiceInfoObserver<>())
                .build();
        ServiceLocator.getInstance().register(ServiceApi.class, () -> serviceApi);
        return app;
    }
}
