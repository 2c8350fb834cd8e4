/*
 * Caches one guard on/off flag, read from the switch-info service and held in an eagerly created
 * singleton.
 */
package com.quavatro.cyvozo.business.room.guard.domain;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.SwitchInfoService;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class GuardSwitchManager {
    private static GuardSwitchManager instance = new GuardSwitchManager();
    /**
     * Stays false until a successful switch reply arrives, so isOpen reports closed before
     * requestSwitchInfo completes.
     */
    private boolean open = false;

    private GuardSwitchManager() {}

    public static GuardSwitchManager getInstance() {
        return instance;
    }

    public void requestSwitchInfo() {
        SwitchInfoService service =
            ServiceLocator.getInstance().getService(SwitchInfoService.class);
        // Without a registered SwitchInfoService nothing is requested, and open keeps its current
        // value.
        if (service == null) {
            return;
        }
        // 请求守护开关信息
        service.getSwitchFlags().doOnNext(result -> {
            handleSwitchResult(result);
        }).subscribe(new DefaultSubscriber<>("GuardSwitchDataManager"));
    }

    private void handleSwitchResult(HttpResponse2 result) {
        // A failed or empty reply leaves open unchanged instead of resetting it; a present model
        // with null info sets it false.
        if ((result != null) && (result.getResultEntity() != null) && result.isSuccess()) {
            SwitchResultModel model = (SwitchResultModel)result.getResultEntity();
            open = model.info != null && model.info.isOpen();
        }
    }

    public boolean isOpen() {
        return open;
    }
}
