// Stand-in for the Alipay SDK's authorization entry (com.alipay.sdk.app), which the registry does
// not serve: only the member the app calls. Sign-in services are not rebuilt: the Alipay app is not
// on this device, so every authorization ends as cancelled (status 6001) with no auth code.
package com.alipay.sdk.app;

import android.app.Activity;

/** An authorization of the user's Alipay account. */
public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Authorizes with the signed request; blocks, and answers in the SDK's result form. */
    public String auth(String authInfo, boolean showLoading) {
        return "resultStatus={" + PayTask.CANCELLED + "};memo={Alipay is not installed};result={}";
    }
}
