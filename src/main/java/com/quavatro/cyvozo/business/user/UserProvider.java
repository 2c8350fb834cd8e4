/*
 * Answers call() requests from other processes with the current user or the login result. The
 * object is turned into JSON by Gson with nulls included, then UTF-8 bytes, then Base64, and is
 * stored as a byte array under the "data" key. An unknown method name, a missing user or result,
 * and any exception all yield a null Bundle. query, insert, update and delete only return null or
 * -1.
 */
package com.quavatro.cyvozo.business.user;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 对外提供当前用户信息和登录结果（Base64 编码的 JSON）
 */
public class UserProvider extends ContentProvider {
    public static final Uri userUri = Uri.parse("content://com.quavatro.cyvozo.EXPOSE.UserProviderVr");
    /**
     * compareAndSet stores the first Gson that gets in, and every later call serializes with that
     * same instance.
     */
    private static final AtomicReference<Gson> gsonHolder = new AtomicReference<Gson>(null);

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getCallingPackage();
        }

        // Exceptions are caught and printed; the method then falls through to the later check and
        // returns null.
        if (TextUtils.equals("GET_USER", method)) {
            try {
                return getUserBundle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.equals("GET_LOGIN_RESULT", method)) {
            try {
                return getLoginResultBundle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private Bundle getUserBundle() {
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel user = userInfoService.getCurrentUser();

        if (user == null) return null;
        Bundle bundle = new Bundle();
        String userJson = toJson2(user);
        bundle.putByteArray("data", encodeBase64(userJson));
        return bundle;
    }

    private Bundle getLoginResultBundle() {
        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        LoginResultModel result = service.getLoginResult();

        if (result == null) return null;
        Bundle bundle = new Bundle();
        String resultJson = toJson2(result);

        bundle.putByteArray("data", encodeBase64(resultJson));
        return bundle;
    }

    /**
     * serializeNulls writes null fields as JSON null instead of leaving them out, so readers see
     * every field name.
     */
    private static String toJson2(Object value) {
        gsonHolder.compareAndSet(null, new GsonBuilder().serializeNulls().create());
        return gsonHolder.get().toJson(value);
    }

    /**
     * Base64.DEFAULT wraps its output. For example, 100 UTF-8 bytes give 136 Base64 characters,
     * broken into lines of at most 76 with newlines.
     */
    static byte[] encodeBase64(String value) {
        byte[] buffer = value.getBytes(Charset.forName("UTF-8"));
        return Base64.encode(buffer, Base64.DEFAULT);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        return "text/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }
}
