/*
 * Fetches the growth configuration bundle for a logged-in user and hands its data to each config
 * handler in turn. The response goes to DefaultSubscriber's own onNext first and is then ignored
 * on failure or missing data; otherwise each handler picks its own section of the same
 * Configurations.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.increase.config.Configurations;
import com.quavatro.cyvozo.increase.config.IncreaseConfigApi;
import com.quavatro.cyvozo.increase.config.RequestConfigsResult;

import java.util.Arrays;
import java.util.List;

public class IncreaseConfigLoader {

    public static void requestIncreaseConfigs() {
        if (!ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            return;
        }

        IncreaseConfigApi.fetchConfigs().subscribe(new DefaultSubscriber("IncreaseConfig.requestConfigs") {
            @Override
            public void onNext(Object o) {
                // The untyped subscriber receives Object; the cast assumes fetchConfigs emits
                // HttpResponse2<RequestConfigsResult>.
                handleResponse((HttpResponse2<RequestConfigsResult>) o);
            }

            public void handleResponse(HttpResponse2<RequestConfigsResult> response) {
                super.onNext(response);
                RequestConfigsResult result = response.getResultEntity();
                if (!response.isSuccess() || result == null || result.data == null) {
                    return;
                }

                Configurations data = result.data;
                List<ConfigLoader> configLoaders = createHandlers();
                for (ConfigLoader configLoader : configLoaders) {
                    // Handlers run in list order on the same data object: the follow-anchor config
                    // first, then the anchor invite config.
                    configLoader.loadAndDeliver(data);
                }
            }
        });
    }

    private static List<ConfigLoader> createHandlers() {
        // New handler instances are made for each response; to handle another section, add its
        // handler here.
        return Arrays.asList(
                new FollowAnchorConfigHandler(),
                new AnchorInviteConfigHandler()
        );
    }
}
