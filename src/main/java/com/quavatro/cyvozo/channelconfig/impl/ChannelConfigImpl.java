/*
 * Implements ChannelConfig by forwarding channel queries to a ChannelInfoLoader and environment
 * queries to an EnvConfigLoader, each of which loads its data on first use. The
 * privacy-confirmation flag lives under one key in its own private preferences file. isNeedConfirm
 * seeds that key on its first call from the app-wide preferences, and confirmPrivacy clears it and
 * then asks each registered InkeComponent to recreate itself.
 */
package com.quavatro.cyvozo.channelconfig.impl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.component.InkeComponent;

import java.util.List;

public class ChannelConfigImpl implements ChannelConfig {

    private ChannelInfoLoader channelInfoLoader;
    private EnvConfigLoader envConfigLoader;
    private final SharedPreferences confirmPrefs;

    public ChannelConfigImpl(final Application application) {
        channelInfoLoader = new ChannelInfoLoader(application);
        envConfigLoader = new EnvConfigLoader(application);
        this.confirmPrefs = application.getSharedPreferences("ik_component_confirm.sp", Context.MODE_PRIVATE);
    }

    @Override
    public String getChannelId() {
        return channelInfoLoader.getChannelId();
    }

    @Override
    public String getAppKey() {
        return channelInfoLoader.getAppKey();
    }

    @Override
    public String getChannelName() {
        return channelInfoLoader.getChannelName();
    }

    @Override
    public String getEnvName() {
        return envConfigLoader.getEnvName();
    }

    @Override
    public int getEnvType() {
        return envConfigLoader.getEnvType();
    }

    @Override
    public int getSavedEnv() {
        return envConfigLoader.getSavedEnv();
    }

    @Override
    public boolean isNeedConfirm() {
        // Once the key exists, its stored value is the answer and the app-wide preferences are not
        // read again.
        if (confirmPrefs.contains("ik_key_need_confirm")) {
            return confirmPrefs.getBoolean("ik_key_need_confirm", true);
        } else {
            final boolean showPrivacyConfirm = PreferenceStore.of("SHOW_PRIVACY_CONFIRM", true)
                    .get();
            final SharedPreferences.Editor edit = confirmPrefs.edit();
            // The seed is stored before the install check below, so every later call takes the
            // stored branch above.
            edit.putBoolean("ik_key_need_confirm", showPrivacyConfirm);
            edit.commit();
            if (showPrivacyConfirm) {
                // Only a fresh install (no stored client version) still needs the confirmation
                final String preClientVersion = PreferenceStore.of("app_client_version", "none").get();
                // Example: with SHOW_PRIVACY_CONFIRM true and no stored app_client_version the
                // read gives "none", so need is true and the stored true stays. With any stored
                // version need is false and the key is overwritten with false.
                boolean need = "none".equals(preClientVersion);
                if (!need) {
                    edit.putBoolean("ik_key_need_confirm", false);
                    edit.commit();
                }
                return need;
            } else {
                return showPrivacyConfirm;
            }
        }
    }

    @Override
    public int getDevToolsSwitch() {
        return PreferenceStore.of("DEV_TOOLS_SWITCH", 0).get();
    }

    @Override
    public void confirmPrivacy(Application application) {
        final SharedPreferences.Editor edit = confirmPrefs.edit();
        // The flag is committed before components are recreated, so any of them that calls
        // isNeedConfirm during reCreate already sees false.
        edit.putBoolean("ik_key_need_confirm", false);
        edit.commit();
        List<AppComponent> appComponents = ServiceLocator.getInstance().getComponents();
        if(appComponents != null) {
            for(AppComponent appComponent: appComponents) {
                if (appComponent instanceof InkeComponent) {
                    ((InkeComponent) appComponent).reCreate(application);
                }
            }
        }
    }
}
