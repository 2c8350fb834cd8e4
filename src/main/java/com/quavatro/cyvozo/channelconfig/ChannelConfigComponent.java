/*
 * Hooks the channel-configuration module into the app lifecycle. At attachBaseContext it hands the
 * fixed SecretInfo built in the constructor to the shared HttpConfigurator. At beforeAppCreate it
 * registers with the ServiceLocator a provider for ChannelConfig, whose supplier builds a
 * ChannelConfigImpl over the Application.
 */
package com.quavatro.cyvozo.channelconfig;

import android.app.Application;
import android.content.Context;

import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.core.provider.Providers;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.channelconfig.impl.ChannelConfigImpl;
import com.quavatro.cyvozo.mechanism.http.build.HttpConfigurator;
import com.quavatro.cyvozo.network.secret.SecretInfo;

public class ChannelConfigComponent implements AppComponent {

    private final SecretInfo<String, String, String> secretInfo;

    public ChannelConfigComponent() {
        this.secretInfo = new SecretInfo<>("YOUR_APP_ID",
                "YOUR_KEY_ID", "YOUR_APP_SECRET");
    }

    @Override
    public void attachBaseContext(Context base) {
        HttpConfigurator.getInstance().setSecretInfo(secretInfo);
    }

    @Override
    public void beforeAppCreate(final Application application) {
        // The supplier captures this Application, so the ChannelConfigImpl it builds reads
        // preferences and package data from it.
        ServiceLocator.getInstance()
                .register(ChannelConfig.class, Providers.of(() -> new ChannelConfigImpl(application)));
    }
}
