/*
 * Starts a diagnosis by navigating to the "network_diagnose" route that NetworkDiagnoseComponent
 * registers, passing the config and the user id as the route params "config" and "uid" for the
 * opened screen to read back.
 */
package com.quavatro.cyvozo.diagnosecomponent.impl;

import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.diagnosecomponent.api.NetworkDiagnoseConfig;
import com.quavatro.cyvozo.diagnosecomponent.api.NetworkDiagnoseStarter;

public class RouterDiagnoseService implements NetworkDiagnoseStarter {
    @Override
    public void start(Context context, int uid, NetworkDiagnoseConfig config) {
        //全站路由供给服务
        ServiceLocator.getInstance()
                .buildRoute(context, "network_diagnose")
                .withParam("config", config)
                .withParam("uid", uid)
                .navigate();
    }
}
