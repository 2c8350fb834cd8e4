package com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Weibo sign-in and profile requests. ssoHandler is set while an authorization runs, so that the
 * screen that started it can hand its activity result on.
 */
public class SinaWeiboManager {
    private static final String USERS_SHOW = "https://api.weibo.com/2/users/show.json";
    private static final SinaWeiboManager INSTANCE = new SinaWeiboManager();

    public SsoHandler ssoHandler;

    public static SinaWeiboManager getInstance() {
        return INSTANCE;
    }

    public void authorize(Activity activity, final SinaWeiboAuthListener listener) {
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                ssoHandler = null;
                listener.onAuthComplete(token == null ? null : token.getBundle());
            }

            @Override
            public void cancel() {
                ssoHandler = null;
                listener.onAuthCancel();
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                ssoHandler = null;
                listener.onAuthException(new WeiboException(
                        errorMessage == null ? "authorization failed" : errorMessage.getErrorMessage()));
            }
        });
    }

    /** Asks the open API for the profile of uid with the saved token, on a worker thread. */
    public void requestUserInfo(Context context, final long uid, final RequestListener listener) {
        final Oauth2AccessToken token = SinaWeiboTokenStore.readToken(context);
        new Thread(() -> {
            try {
                String address = USERS_SHOW + "?access_token=" + URLEncoder.encode(token.getToken(), "UTF-8")
                        + "&uid=" + uid;
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                String body = read(in);
                connection.disconnect();
                if (code < 400) {
                    listener.onComplete(body);
                } else {
                    listener.onWeiboException(new WeiboException(body));
                }
            } catch (IOException e) {
                listener.onWeiboException(new WeiboException(e.toString(), e));
            }
        }, "weibo-users-show").start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
