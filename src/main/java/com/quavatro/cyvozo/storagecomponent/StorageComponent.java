/*
 * Wires the storage module into app startup. Before the app is created, it registers providers for
 * the storage config, image cache and database interfaces with ServiceLocator. When the start
 * permission event arrives, it runs two StorageManager cleanup steps off the main thread.
 */
package com.quavatro.cyvozo.storagecomponent;

import android.app.Application;

import bolts.Continuation;
import bolts.Task;

import com.wellara.core.component.AppComponent;
import com.wellara.core.provider.Providers;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.storage.StorageManager;
import com.quavatro.cyvozo.storagecomponent.api.DatabaseStore;
import com.quavatro.cyvozo.storagecomponent.api.ImageCache;
import com.quavatro.cyvozo.storagecomponent.api.StorageConfig2;
import com.quavatro.cyvozo.storagecomponent.impl.DbStorage;
import com.quavatro.cyvozo.storagecomponent.impl.MediaStorage;
import com.quavatro.cyvozo.storagecomponent.impl.StorageConfigImpl;

public class StorageComponent implements AppComponent {
    @Override
    public void beforeAppCreate(Application app) {
        // Registrations are keyed by interface, so later lookups of StorageConfig2, ImageCache or
        // DatabaseStore are served through these constructor-backed providers.
        ServiceLocator.getInstance().register(StorageConfig2.class, Providers.of(StorageConfigImpl::new));
        ServiceLocator.getInstance().register(ImageCache.class, Providers.of(MediaStorage::new));
        ServiceLocator.getInstance().register(DatabaseStore.class, Providers.of(DbStorage::new));
    }

    @Override
    public void onEvent(String event, Object... args) {
        // Only this event name triggers work; every other event and all args are ignored.
        if ("event_start_permission_granted".equals(event)) {
            onStartPermissionGranted();
        }
    }

    private void onStartPermissionGranted() {
        // Waits 10 ms, then runs clearDiscarded and after it cleanAll, both on the background
        // executor. Because each step is chained with onSuccess, cleanAll is skipped if
        // clearDiscarded fails. The resulting task is not kept.
        Task.delay(10L)
                .onSuccess(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) {
                        StorageManager.clearDiscarded();
                        return null;
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .onSuccess(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        StorageManager.cleanAll();
                        return null;
                    }
                }, Task.BACKGROUND_EXECUTOR);
    }
}
