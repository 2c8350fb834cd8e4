package com.quavatro.cyvozo.network.secret;

import xin.banana.function.Triple;

/**
 * The credentials requests are signed with: app id, key id and app secret.
 */
public class SecretInfo<A, K, S> extends Triple<A, K, S> {

    public SecretInfo(A appId, K keyId, S appSecret) {
        super(appId, keyId, appSecret);
    }
}
