/*
 * Holds the login module's shared constants and a single eagerly created instance, reached through
 * ins(), that offers navigation helpers. gotoMainActivity routes to "main_activity_activity" with
 * from_login set. The gotoChangeNumberActivity overloads open PhoneChangeNumberActivity with a
 * bind type and, optionally, a token and a source tag. Other helpers show the country picker and
 * run a user-info request.
 */
package com.quavatro.cyvozo.business.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.request.UserInfoRequest;
import com.quavatro.cyvozo.business.login.ui.PhoneChangeNumberActivity;
import com.quavatro.cyvozo.business.login.ui.dialog.country.ChooseCountryDialog;
import com.quavatro.cyvozo.business.login.ui.dialog.country.OnCountryChosenListener;

public class LoginServiceLegacy implements ProguardKeep {

    public static final String TAG = "LoginService_";
    public static final String XMLNAME_CHINISE = "areacode_cn.xml";
    public static final String XMLNAME_ENGLISH = "areacode_en.xml";
    public static final String FROM_REBIND = "FROM_REBIND";

    // 账号安全跳转
    public static final String ACCOUNT_SAFE = "ACCOUNT_SAFE";

    // 新用户引导标记
    public static final String NEW_USER_GUIDE = "new_user_guide";
    public static final String WECHAT_UNIONID = "wechat_unionid";

    public static final String FROM_PHONE_LOGIN = "FROM_PHONE_LOGIN";

    public static final int LANGUAGE_CHINESE = 1;
    public static final int LANGUAGE_ENGLISH = 2;

    /**
     * Built when the class loads, and the private constructor keeps ins() returning this one
     * object.
     */
    private static final LoginServiceLegacy outInstance = new LoginServiceLegacy();

    public static LoginServiceLegacy ins() {
        return outInstance;
    }

    private LoginServiceLegacy() {
    }


    public void gotoMainActivity(Context context) {
        Log.i(TAG, "gotoMainActivity");
        // Navigation goes through the ServiceLocator route name, with from_login set to true as a
        // parameter.
        ServiceLocator.getInstance()
                .buildRoute(context, "main_activity_activity")
                .withParam("from_login", true)
                .navigate();
    }

    public void showChooseCountryDialog(Activity activity, OnCountryChosenListener countryChosenListener) {
        // The listener is attached before show(), so the dialog has it when the user picks a
        // country.
        ChooseCountryDialog dialog = new ChooseCountryDialog(activity);
        dialog.setOnCountryChosenListener(countryChosenListener);
        dialog.show();
    }

    public void gotoChangeNumberActivity(Context context, int type, String token) {
        // All three overloads put Bind_Phone_Type. This one also adds Bind_Phone_Token, the next
        // adds Bind_Phone_From, and the last sends only the type.
        Intent intent = new Intent(context, PhoneChangeNumberActivity.class);
        intent.putExtra("Bind_Phone_Type", type);
        intent.putExtra("Bind_Phone_Token", token);
        ActivityLauncher.startActivity(context, intent);
    }

    public void gotoChangeNumberActivity(Context context, int type, String token, String bindPhoneFrom) {
        Intent intent = new Intent(context, PhoneChangeNumberActivity.class);
        intent.putExtra("Bind_Phone_Type", type);
        intent.putExtra("Bind_Phone_Token", token);
        intent.putExtra("Bind_Phone_From", bindPhoneFrom);
        ActivityLauncher.startActivity(context, intent);
    }

    public void gotoChangeNumberActivity(Context context, int type) {
        Intent intent = new Intent(context, PhoneChangeNumberActivity.class);
        intent.putExtra("Bind_Phone_Type", type);
        ActivityLauncher.startActivity(context, intent);
    }

    public void requestUserInfo(Context context, LoginResultModel token) {
        // A new UserInfoRequest is built for each call with the given login result and executed at
        // once.
        UserInfoRequest userInfoRequest = new UserInfoRequest(context, token);
        userInfoRequest.execute();
    }

}
