// Stand-in for China Mobile's one-key login SDK (com.cmic.sso), which Maven Central does not serve.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
