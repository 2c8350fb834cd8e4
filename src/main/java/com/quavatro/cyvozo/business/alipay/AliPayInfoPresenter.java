/*
 * Obtains an authorization info string from the server, runs Alipay SDK authorization with it on a
 * new thread, and posts the parsed result as a WEB_VIEW_ALIPAY_INFO event through ServiceLocator.
 * Calls flow from requestInfo through onInfoLoaded and startAuth to authAndReport and
 * buildAuthResult. The context is held through a soft reference, so authorization only happens if
 * that context is still reachable and is an Activity.
 */
package com.quavatro.cyvozo.business.alipay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.alipay.entity.AliPayAuthResult;
import com.quavatro.cyvozo.business.alipay.entity.AliPayInfoModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.pay.alipay.result.AlipayResult;

import java.lang.ref.SoftReference;

public class AliPayInfoPresenter {
    private SoftReference<Context> contextRef;
    private AliPayInfoModelImpl infoModel;

    public AliPayInfoPresenter(Context context) {
        contextRef = new SoftReference<>(context);
        infoModel = new AliPayInfoModelImpl();
    }

    public void requestInfo() {
        infoModel.fetchCertificate()
                .subscribe(this::onInfoLoaded);
    }

    private void onInfoLoaded(HttpResponse2<AliPayInfoModel> response) {
        AliPayInfoModel aliPayInfo = response.getResultEntity();
        // A missing entity or empty data ends the flow without posting any event.
        if (aliPayInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(aliPayInfo.data)) {
            startAuth(aliPayInfo.data);
        }
    }

    private void startAuth(final String info) {
        // auth blocks until authorization finishes, so it runs off the caller's thread.
        new Thread(() -> authAndReport(info)).start();
    }

    private void authAndReport(String info) {
        if (contextRef == null) {
            return;
        }
        Context object = contextRef.get();
        // A cleared reference or a non-Activity context skips authorization, since AuthTask is
        // built from an Activity.
        if (object instanceof Activity) {
            AuthTask authTask = new AuthTask((Activity) object);
            // 调用授权接口，获取授权结果
            String result = authTask.auth(info, true);
            AliPayAuthResult authResult = buildAuthResult(new AlipayResult(result));
            ServiceLocator.getInstance().postEvent("WEB_VIEW_ALIPAY_INFO", authResult);
        }
    }

    private AliPayAuthResult buildAuthResult(AlipayResult authResult) {
        AliPayAuthResult aliPayAuthResult = new AliPayAuthResult();
        aliPayAuthResult.resultStatus = authResult.getResultStatus();

        if (!TextUtils.isEmpty(authResult.getResult())) {
            // Example: success="true"&auth_code="abc" splits into two parts and only the auth_code
            // part is read; a later auth_code part would overwrite an earlier one.
            String[] resultValues = authResult.getResult().split("&");
            for (String value : resultValues) {
                if (value.startsWith("auth_code")) {
                    aliPayAuthResult.authCode = extractParam(value, "auth_code");
                }
            }
        }
        return aliPayAuthResult;
    }

    private String extractParam(String source, String key) {
        String target = key + "=\"";
        // For auth_code="abc", start is 0 + 11 and the last quote sits at index 14, so substring
        // returns abc.
        int start = source.indexOf(target) + target.length();
        int end = source.lastIndexOf("\"");
        return source.substring(start, end);
    }
}
