/*
 * Room startup hook that runs after the Application is created: it registers the activity timer's
 * callbacks and, if a StorageConfig2 service is registered, sets the live music downloader's cache
 * as that service's callback.
 */
package com.quavatro.cyvozo.business.room.ui;

import android.app.Application;

import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.room.presenter.LiveMusicDownloader;
import com.quavatro.cyvozo.mechanism.log.ActivityTimer;
import com.quavatro.cyvozo.storagecomponent.api.StorageConfig2;

public class RoomComponent implements AppComponent {
    @Override
    public void afterAppCreate(Application application) {
        ActivityTimer.getInstance().registerCallbacks(application);
        // The lookup can return null, and then the music cache callback is simply not set.
        StorageConfig2 cache = ServiceLocator.getInstance().getService(StorageConfig2.class);
        if (cache != null) {
            cache.setCallback(LiveMusicDownloader.cache);
        }
    }
}
