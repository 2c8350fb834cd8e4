package com.quavatro.cyvozo.channelconfig.api;

import android.app.Application;

/**
 * Exposes channel, environment and privacy-confirmation state read from the installed package.
 */
public interface ChannelConfig {
    String getChannelId();

    String getChannelName();

    String getEnvName();

    int getEnvType();

    int getSavedEnv();

    String getAppKey();

    boolean isNeedConfirm();

    void confirmPrivacy(Application application);

    /** Non-zero when the developer tools are switched on for this install. */
    int getDevToolsSwitch();
}
