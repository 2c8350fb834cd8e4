package com.quavatro.cyvozo.business.main.notification.domain;

import com.quavatro.cyvozo.ingkeeconfigcomponent.api.UserBaseSwitchService;
import com.quavatro.cyvozo.ingkeeconfigcomponent.domain.baseswitch.response.UserBaseSwitchResponse;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.wellara.core.framework.ServiceLocator;

import java.util.ArrayList;

/**
 * The user's feed notification switches, fetched from the server once per run (again when forced).
 */
public class NotificationSettingsManager {

    private static final NotificationSettingsManager INSTANCE = new NotificationSettingsManager();

    private volatile ArrayList<UserBaseSwitchResponse.Data> settings;

    public static NotificationSettingsManager getInstance() {
        return INSTANCE;
    }

    public void syncSetting(boolean force) {
        if (settings != null && !force) {
            return;
        }
        UserBaseSwitchService service = ServiceLocator.getInstance().getService(UserBaseSwitchService.class);
        if (service == null) {
            return;
        }
        service.request("feed").subscribe(new DefaultSubscriber<HttpResponse2<UserBaseSwitchResponse>>("NotificationSettingsManager.syncSetting()") {
            @Override
            public void onNext(HttpResponse2<UserBaseSwitchResponse> response) {
                super.onNext(response);
                if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                    settings = response.getResultEntity().data;
                }
            }
        });
    }

}
