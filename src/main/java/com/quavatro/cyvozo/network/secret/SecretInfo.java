package com.quavatro.cyvozo.network.secret;

/**
 * The credentials requests are signed with: the app id, the id of the key, and the secret.
 */
public class SecretInfo<A, K, S> {

    private final A appId;
    private final K keyId;
    private final S secret;

    public SecretInfo(A appId, K keyId, S secret) {
        this.appId = appId;
        this.keyId = keyId;
        this.secret = secret;
    }

    public A getAppId() {
        return appId;
    }

    public K getKeyId() {
        return keyId;
    }

    public S getSecret() {
        return secret;
    }
}
