/*
 * Contract for third-party login providers: start a login that emits its result, forward Activity
 * results to the provider, and check whether it is installed.
 */
package com.quavatro.cyvozo.business.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.quavatro.cyvozo.business.login.api.LoginResultModel;

import rx.Observable;

public interface ThirdPartyLogin {

    Observable<LoginResultModel> login(Activity activity, int targetUid);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    boolean isInstalled(Activity activity);
}
