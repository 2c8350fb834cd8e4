/*
 * Fetches the real-person verification settings from the remote configuration service as an
 * Observable parsed into TencentRealPersonConfig.
 */
package com.quavatro.cyvozo.business.user.edit.main;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.user.edit.main.entity.TencentRealPersonConfig;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * 认证配置
 */

public class RealPersonConfigProvider {
    /**
     * Looks up RawConfigService from the ServiceLocator on every call and requests the
     * "true_man_verify" config with "0" as the first argument.
     */
    public static Observable<HttpResponse2<TencentRealPersonConfig>> getRealPersonConfig() {
        return ServiceLocator.getInstance().getService(RawConfigService.class)
                .reqConfig("0", "true_man_verify",
                        TencentRealPersonConfig.class);
    }
}
