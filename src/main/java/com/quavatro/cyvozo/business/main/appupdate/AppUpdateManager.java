/*
 * Asks the server whether a newer app build exists and posts the answer as an AppUpdateEvent on
 * the default EventBus. A normal call replays a cached successful answer younger than thirty
 * minutes. A forced or stale call sends the installed version name, code and last known location
 * through AppUpdateNetManager. The single shared instance keeps the cached entity, its arrival
 * time and a checking flag that drops new requests while one is in flight.
 */
package com.quavatro.cyvozo.business.main.appupdate;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AppInfoUtils;
import com.quavatro.cyvozo.business.main.appupdate.event.AppUpdateEvent;
import com.quavatro.cyvozo.business.main.appupdate.entity.CheckUpdateEntity;
import com.quavatro.cyvozo.business.main.appupdate.manager.AppUpdateNetManager;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

public class AppUpdateManager {
    private static volatile AppUpdateManager instance;
    private CheckUpdateEntity updateInfo;
    private long lastCheckTime;
    private boolean checking = false;

    public static AppUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AppUpdateManager.class) {
                if (instance == null) {
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Throws if the singleton already exists, so any second construction fails instead of
     * replacing the shared state.
     */
    private AppUpdateManager() {
        if (instance != null) {
            throw new RuntimeException("singleton error");
        }
    }

    /**
     * isForce only skips the cache; a forced call made while a check is running is still dropped
     * by the checking flag.
     */
    public void checkUpdate(boolean isForce) {
        if (!isForce) {
            if (hasValidUpdate()) {
                EventBus.getDefault().post(new AppUpdateEvent(updateInfo));
                return;
            }
        }
        if (checking) {
            return;
        }

        String versionName = AppInfoUtils.getVersionName(AppContext.getContext());
        int versionCode = AppInfoUtils.getVersionCode(AppContext.getContext());
        String location = LocationManager.getInstance().getLastLocation().location;

        // Set before subscribing, so a call that arrives before the response comes back returns
        // early.
        checking = true;
        AppUpdateNetManager.requestCheckUpdate(versionName, versionCode, location)
            .doOnNext(new Action1<HttpResponse<CheckUpdateEntity>>() {

                @Override
                public void call(HttpResponse<CheckUpdateEntity> httpResponse) {
                    if (httpResponse != null) {
                        CheckUpdateEntity responseEntity = httpResponse.getResultEntity();
                        // Only a successful entity is cached and posted; a failed or empty
                        // response keeps the old cache and posts nothing.
                        if (responseEntity != null && responseEntity.isSuccess()) {
                            lastCheckTime = System.currentTimeMillis();
                            updateInfo = responseEntity;
                            EventBus.getDefault().post(new AppUpdateEvent(updateInfo));
                        }
                    }
                    // Cleared for every response, successful or not; onNext clears it again, and
                    // onError clears it for a request that never reaches this point.
                    checking = false;
                }
            }).subscribe(new DefaultSubscriber<HttpResponse<CheckUpdateEntity>>("AppUpdateManager.checkUpdate()") {
                @Override
                public void onNext(HttpResponse<CheckUpdateEntity> httpResponse) {
                    super.onNext(httpResponse);
                    checking = false;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    checking = false;
                }
            });
    }

    /**
     * True while a successful answer is cached and less than 1,800,000 ms (thirty minutes) has
     * passed since it arrived; e.g. a check 29 minutes ago is replayed, one 31 minutes ago is
     * fetched again.
     */
    private boolean hasValidUpdate() {
        return updateInfo != null
                && updateInfo.isSuccess()
                && System.currentTimeMillis() - lastCheckTime < 1800000;
    }
}
