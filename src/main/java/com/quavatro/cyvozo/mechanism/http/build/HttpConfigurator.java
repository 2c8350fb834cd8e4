package com.quavatro.cyvozo.mechanism.http.build;

import com.quavatro.cyvozo.network.secret.SecretInfo;

/**
 * Holds the request signing credentials the app installs at start.
 */
public final class HttpConfigurator {
    private static final HttpConfigurator INSTANCE = new HttpConfigurator();

    private volatile SecretInfo<String, String, String> secretInfo;

    private HttpConfigurator() {
    }

    public static HttpConfigurator getInstance() {
        return INSTANCE;
    }

    public void setSecretInfo(SecretInfo<String, String, String> secretInfo) {
        this.secretInfo = secretInfo;
    }
}
