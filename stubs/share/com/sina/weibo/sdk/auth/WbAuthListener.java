/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve: the result
 * of an authorization.
 */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
