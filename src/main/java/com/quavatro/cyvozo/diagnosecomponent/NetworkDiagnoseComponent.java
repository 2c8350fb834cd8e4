/*
 * Hooks network diagnosis into application startup. Before the app is created, it registers
 * RouterDiagnoseService as the NetworkDiagnoseStarter and maps the "network_diagnose" route to the
 * diagnosis activity. After creation, it deletes the diagnosis log directory.
 */
package com.quavatro.cyvozo.diagnosecomponent;

import android.app.Application;

import com.wellara.core.component.AppComponent;
import com.wellara.core.provider.Providers;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.diagnosecomponent.api.DiagnoseActivityNames;
import com.quavatro.cyvozo.diagnosecomponent.api.NetworkDiagnoseStarter;
import com.quavatro.cyvozo.diagnosecomponent.impl.RouterDiagnoseService;
import com.quavatro.cyvozo.diagnosecomponent.impl.network.NetworkUtils;
import com.quavatro.cyvozo.loguploadcomponent.api.LogUploader;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

public class NetworkDiagnoseComponent implements AppComponent {

    @Override
    public void beforeAppCreate(Application app) {
        ServiceLocator.getInstance().register(NetworkDiagnoseStarter.class, Providers.of(RouterDiagnoseService::new));
        RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
        if (router != null) {
            // Skipped when no RouterApi is registered; the route name must match the one
            // RouterDiagnoseService navigates to.
            router.register("network_diagnose", DiagnoseActivityNames.checkNetworkActivityName, null);
        }
    }

    @Override
    public void afterAppCreate(Application app) {
        LogUploader logUploader = ServiceLocator.getInstance().getService(LogUploader.class);
        if (logUploader != null) {
            // Clears reports that NetworkUtils.writeDiagnoseLog left in this same directory on an
            // earlier run.
            logUploader.deleteLog(NetworkUtils.getDiagnoseLogDir(app));
        }
    }
}
