/*
 * Reads the current push registration ids from the Xiaomi and JPush SDKs through the app-wide
 * context, and treats a token as usable only when it is neither null nor empty.
 */
package com.quavatro.cyvozo.business.push.platform.registation;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushTokenProvider {
    public static String getMiPushToken() {
        return MiPushClient.getRegId(AppContext.getContext());
    }

    public static String getJPushToken() {
        return JPushInterface.getRegistrationID(AppContext.getContext());
    }

    public static boolean isValidToken(String token) {
        return !TextUtils.isEmpty(token);
    }
}
