/*
 * Keeps the hour-board configuration in a local Pickles cache and refreshes it from the remote
 * config service. loadConfig reads the cached model, reports it to the callback at once, then
 * requests the remote copy using the cached version ("0" when none). A non-null remote result
 * overwrites the cache and goes to onLoaded if nothing was cached, otherwise to onUpdated.
 * loadHourConfig runs the same flow with no callback after moving to the IO scheduler.
 */
package com.quavatro.cyvozo.model;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.entity.HourConfigModel;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class HourConfigManager {

    public static void loadHourConfig() {
        // The emitted key is ignored by onPickleLoaded; the Observable only serves to run
        // loadConfig on an IO thread.
        Observable.just("ik_hour_billboard_config")
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(key -> onPickleLoaded(key))
                .subscribe(new DefaultSubscriber("Hour Config init()"));
    }

    private static void onPickleLoaded(String key) {
        loadConfig((HourConfigCallback) null);
    }

    public static void loadConfig(HourConfigCallback callback) {
        HourConfigModel model = Pickles.getDefaultPickle().get("ik_hour_billboard_config", HourConfigModel.class);
        String version;
        if (model != null && !TextUtils.isEmpty(model.version)) {
            version = model.version;
        } else {
            version = "0";
        }
        // With no cached model the callback hears nothing until a non-null network result arrives,
        // and then it gets onLoaded rather than onUpdated.
        if (callback != null && model != null) {
            callback.onLoaded(model);
        }
        ServiceLocator.getInstance().getService(RawConfigService.class)
                .reqConfig(version, "hour_rank_tab_background", HourConfigModel.class)
                .doOnNext(response -> handleNetConfig(callback, model, response))
                .subscribe(new DefaultSubscriber("Hour config getAndLoadFromNet()"));
    }

    private static void handleNetConfig(HourConfigCallback callback, HourConfigModel model, HttpResponse2<HourConfigModel> response) {
        HourConfigModel netModel;
        if (response == null) return;
        netModel = response.getResultEntity();
        if (netModel == null) return;
        Pickles.getDefaultPickle().put("ik_hour_billboard_config", netModel);
        if (callback != null) {
            if (model == null) {
                callback.onLoaded(netModel);
            } else {
                callback.onUpdated(netModel);
            }
        }
    }

    public interface HourConfigCallback {
        void onUpdated(HourConfigModel card);

        void onLoaded(HourConfigModel card);
    }


}
