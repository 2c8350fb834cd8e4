/*
 * Fetches switch configuration from the SwitchInfoService found through ServiceLocator and caches
 * its info on the shared instance. requestSwitchInfo starts the request, and getSwitchInfo returns
 * the cached value. That value stays null until a successful response arrives and is replaced by
 * each later one.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.SwitchInfoService;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.functions.Action1;

public class SameCitySwitchManager {

    private SameCitySwitchManager() {
    }

    private static class InstanceHolder {
        private static final SameCitySwitchManager INSTANCE = new SameCitySwitchManager();
    }

    private static SameCitySwitchManager instance;

    /**
     * Copies the holder's instance into the static field on the first call, so every caller shares
     * one cache.
     */
    public static SameCitySwitchManager getInstance() {
        if (instance == null) {
            instance = InstanceHolder.INSTANCE;
        }
        return instance;
    }

    protected SwitchInfoModel switchInfo;

    public void requestSwitchInfo() {
        SwitchInfoService service = ServiceLocator.getInstance().getService(SwitchInfoService.class);
        // Without a registered service the call returns quietly, and any cached info stays as it
        // was.
        if (service == null) {
            return;
        }
        // The cache is written in doOnNext, before the DefaultSubscriber receives the value.
        service.getSwitchConfig()
                .doOnNext(new Action1<HttpResponse2<SwitchResultModel>>() {
                    @Override
                    public void call(HttpResponse2<SwitchResultModel> response) {
                        // Null responses, missing entities and unsuccessful results leave the
                        // cached info untouched.
                        if (response == null || response.getResultEntity() == null || !response.isSuccess()) {
                            return;
                        }
                        switchInfo = response.getResultEntity().info;
                        setSwitchInfo(switchInfo);
                    }
                })
                .subscribe(new DefaultSubscriber<HttpResponse2<SwitchResultModel>>("initSameCitySwitchInfo()"));

    }

    /**
     * Returns null until a successful response has been stored.
     */
    public SwitchInfoModel getSwitchInfo() {
        return switchInfo;
    }

    private void setSwitchInfo(SwitchInfoModel switchInfo) {
        this.switchInfo = switchInfo;
    }
}
