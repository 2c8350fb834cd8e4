/*
 * Stand-in for the QQ open SDK's profile request (com.tencent.connect.UserInfo), which Maven
 * Central does not serve. The QQ open platform can't be reached from here: a request without a
 * valid session, and every request, ends in the listener's onError.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(-1, "not signed in to QQ", null));
            return;
        }
        listener.onError(new UiError(-2, "QQ open platform unreachable", null));
    }
}
