/*
 * Sets up server configuration data at startup and exposes it through the ServiceLocator.
 * beforeAppCreate picks the environment from the saved channel setting, builds a file-backed
 * cache, trims oversized cache files, wires one store into three providers and a service object,
 * runs that object once and registers it. The lifecycle and event hooks later cast the same
 * registered object to BlockListener or ServerInfoRefreshable, so it must implement those as well
 * as ServiceApi and Runnable. Image URLs are rewritten through a HostResolver looked up on each
 * request, and changes are broadcast as the "OnServiceInfoChanged" event.
 */
package com.quavatro.cyvozo.serviceinfo;

import android.app.Application;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.pickle.PickleCache;
import com.quavatro.cyvozo.base.utils.pickle.PickleCacheBuilder;
import com.quavatro.cyvozo.base.utils.pickle.impl.FileCacheStore;
import com.quavatro.cyvozo.base.utils.pickle.converter.ValueConverter;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.serviceinfo.business.Contracts;
import com.quavatro.cyvozo.serviceinfo.business.InkeServerEnvironment;
import com.quavatro.cyvozo.serviceinfo.business.ServerInfoRefreshable;
import com.quavatro.cyvozo.serviceinfo.business.ServerInfoStrategy;
import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoModel;
import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoObserver;
import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoStoreImpl;
import com.quavatro.cyvozo.serviceinfo.business.buswitch.SwitchProvider;
import com.quavatro.cyvozo.serviceinfo.business.logid.LogIdProvider;
import com.quavatro.cyvozo.serviceinfo.business.serverapi.ServerUrlLoader;
import com.quavatro.cyvozo.serviceinfo.service.ServerInfoServiceImpl;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.serviceinfo.service.resolver.HostResolverImpl;

import java.io.File;
import java.util.Arrays;

import rx.Observable;
import rx.functions.Action1;

/**
 * Desc 数据配置中心
 */
public final class ServerInfoComponent implements AppComponent {

    private static final String TAG = "ServerInfoComponent";

    @Override
    public void beforeAppCreate(Application application) {

        // Values 1 and 2 select the QA and test environments; any other value uses the public one.
        int env = ServiceLocator.getInstance().getService(ChannelConfig.class).getSavedEnv();

        InkeServerEnvironment environment = getEnvironment(env);
        File filesDir = application.getFilesDir();
        // The cache lives in a subfolder named after this class's simple name, so renaming the
        // class switches to an empty folder.
        File cacheDir = new File(filesDir, getClass().getSimpleName());
        PickleCache pickleCache = new PickleCacheBuilder()
                .setStorage(new FileCacheStore(cacheDir))
                .setConverter(new ValueConverter())
                .build();

        // Initialised ahead of the FileUtils calls in the trim pipeline. That pipeline has no
        // scheduler, so it runs on this thread and finishes before the store is built. Example: a
        // 512000-byte file gives 500 KB by integer division and is deleted, while a 511999-byte
        // file gives 499 KB and is kept.
        Utils.init(application);
        // delete cache files of CACHEFILE_LIMIT KB or more
        Observable.just(cacheDir)
                .map(File::listFiles)
                .flatMapIterable(Arrays::asList)
                .filter(file -> FileUtils.getLength(file) / 1024L >= CACHEFILE_LIMIT)
                .doOnNext((Action1<File>) FileUtils::delete)
                .subscribe(new DefaultSubscriber("trim cache file error!"));

        // One store instance backs the loader, both providers and the service's cache, so all of
        // them see the same data and environment.
        ServiceInfoStoreImpl serviceInfoStore = new ServiceInfoStoreImpl(pickleCache, environment);

        ServerUrlLoader serverUrlLoader = new ServerUrlLoader(serviceInfoStore);
        SwitchProvider switchProvider = new SwitchProvider(serviceInfoStore);
        LogIdProvider logIdProvider = new LogIdProvider(serviceInfoStore);
        ServiceInfoObserver observer = new ServiceInfoObserver<>();

        // The listener is a method reference to onServiceInfoChanged, so changes the service
        // reports become a posted event.
        ServiceApi serviceApi = new ServerInfoServiceImpl.Builder().setHostStore(serverUrlLoader)
                .setSwitchStore(switchProvider)
                .setBackupStore(logIdProvider)
                .setEnvironment(environment)
                .setCacheStore(serviceInfoStore)
                .setObserver(observer)
                .setListener(this::onServiceInfoChanged)
                .build();

        // The built service must also implement Runnable; its run method is invoked once, here,
        // before registration.
        Runnable runnable = (Runnable) serviceApi;
        runnable.run();

        ServiceLocator locator = ServiceLocator.getInstance();
        // The supplier returns the same captured instance every time, which the casts in the
        // lifecycle hooks rely on to reach the object that was run.
        locator.register(ServiceApi.class, () -> serviceApi);
        locator.register(HostResolver.class, HostResolverImpl::new);

        // Each call looks the resolver up again instead of capturing one, so it uses whatever
        // HostResolver is registered at that moment.
        ImageLoader2.setUrlProvider(new ImageLoader2.ImageUrlProvider() {
            @Override
            public String getUrlInRange(String oldUrl, int width, int height) {
                HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
                return hostResolver.resolveInRange(oldUrl, width, height);
            }

            @Override
            public String getUrl(String oldUrl) {
                HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
                return hostResolver.resolveWs(oldUrl);
            }
        });

    }

    /**
     * The info argument is not forwarded; the posted event carries no data.
     */
    public void onServiceInfoChanged(ServiceInfoModel info) {
        ServiceLocator.getInstance().postEvent("OnServiceInfoChanged");
        if (Contracts.enabled) {
            Log.d(TAG, "onServiceInfoChanged() called");
        }
    }

    @Override
    public void onAppBackground() {
        // Relies on beforeAppCreate having registered an object that also implements
        // BlockListener; block here pairs with unblock on foreground.
        ServerInfoStrategy.BlockListener serviceApi = (ServerInfoStrategy.BlockListener) ServiceLocator.getInstance().getService(ServiceApi.class);
        serviceApi.block();
        if (Contracts.enabled) {
            Log.d(TAG, "onAppBackground() called");
        }
        IKLog.info(TAG + "::onAppBackground");
    }


    @Override
    public void onAppForeground() {
        ServerInfoStrategy.BlockListener serviceApi = (ServerInfoStrategy.BlockListener) ServiceLocator.getInstance().getService(ServiceApi.class);
        serviceApi.unblock();
        if (Contracts.enabled) {
            Log.d(TAG, "onAppForeground() called");
        }
        IKLog.info(TAG + "::onAppForeground");

    }

    @Override
    public void onEvent(String event, Object... args) {
        switch (event) {
            // Login, logout and an explicit refresh request all trigger the same refresh; other
            // events are only logged, and only when Contracts.enabled.
            case "event_login_after":
            case "event_logout_after":
            case "event_refresh_serviceinfo":
                IKLog.info(TAG + "::onEvent.afterLogin afterLogout");
                ((ServerInfoRefreshable) ServiceLocator.getInstance().getService(ServiceApi.class)).refresh();
                break;
        }
        if (Contracts.enabled) {
            Log.d(TAG, "onEvent() called event=" + event);
        }
    }


    /**
     * Zero, negative values and values above 2 all fall to PublicEnv.
     */
    private InkeServerEnvironment getEnvironment(int env) {
        switch (env) {
            case 1: {
                return InkeServerEnvironment.QAEnv;
            }

            case 2: {
                return InkeServerEnvironment.TestEnv;
            }

            default:
                return InkeServerEnvironment.PublicEnv;
        }
    }


    /**
     * Threshold in KB, compared with the file length divided by 1024 during the startup trim.
     */
    private static final long CACHEFILE_LIMIT = 500L;
}
