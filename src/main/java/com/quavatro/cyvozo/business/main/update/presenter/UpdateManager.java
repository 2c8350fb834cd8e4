/*
 * Asks the server whether a newer build exists and reports it only when the reply is complete and
 * newer. checkUpdate sends the installed version name and code in a GET request and parses the
 * body into an UpdateModel. handleResponse then filters that model before calling the listener. A
 * failed request or any rejected reply is dropped silently.
 */
package com.quavatro.cyvozo.business.main.update.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AppInfoUtils;
import com.quavatro.cyvozo.common.util.LevelUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.update.UpdateModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

public class UpdateManager {

    public interface UpdateListener {
        void onUpdateFound(Context context, UpdateModel updateModel, String desc, int mode);
    }

    /**
     * The annotation ties this parameter class to the upgrade URL key and its URL builder. The
     * public fields hold the installed version code and version name as strings.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_SERVICEINFO_UPGRADE", urlBuilder = InkeDefaultURLBuilder.class)
    static class RequestCheckUpdateParam extends ParamEntity {
        public String vc;
        public String vn;
    }

    /**
     * Returns at once; the listener, if any, is called later from the HTTP callback. A null
     * listener means a found update is simply ignored.
     */
    public void checkUpdate(final Context context, final UpdateListener updateListener) {
        RequestCheckUpdateParam requestCheckUpdateParam = new RequestCheckUpdateParam();
        requestCheckUpdateParam.vn = AppInfoUtils.getVersionName(AppContext.getApplication().getApplicationContext());
        requestCheckUpdateParam.vc = String.valueOf(AppInfoUtils.getVersionCode(AppContext.getApplication().getApplicationContext()));
        HttpResponse2 entityResponse = new HttpResponse2<>(UpdateModel.class);
        IKLog.info("FindLogTipEXception", "UpdateManager  checkUpdate  vc = " + requestCheckUpdateParam.vc + "  vn = " + requestCheckUpdateParam.vn);
        HttpRequester.requestGet(requestCheckUpdateParam, entityResponse, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleResponse((HttpResponse2) response);
            }

            public void handleResponse(HttpResponse2<UpdateModel> response) {
                if (response == null || !response.isSuccess()) {
                    return;
                }
                UpdateModel updateModel = response.getResultEntity();
                // dm_error must be zero; any other value drops the reply even when the HTTP call
                // itself succeeded.
                if (updateModel == null || updateModel.dm_error != 0 || updateModel.upgrade == null) {
                    return;
                }
                // All four fields are needed later: the version for the counter and the skip flag,
                // the url for the download, desc for the dialog and md5 for the file check in
                // UpdateService.
                if (TextUtils.isEmpty(updateModel.upgrade.version) || TextUtils.isEmpty(updateModel.upgrade.url)
                        || TextUtils.isEmpty(updateModel.upgrade.desc) || TextUtils.isEmpty(updateModel.upgrade.md5)) {
                    return;
                }
                // Only a strictly newer version passes; one that parses to the current number or
                // lower is ignored.
                if (LevelUtils.parseVersion(updateModel.upgrade.version) <= LevelUtils.getCurrentVersion()) {
                    return;
                }
                if (updateListener == null) {
                    return;
                }
                updateListener.onUpdateFound(context, updateModel, updateModel.upgrade.desc, updateModel.upgrade.mode);
            }

            @Override
            public void onFail(int code, String message) {
            }
        }, (byte) 0).subscribe(new DefaultSubscriber("UpdateManager checkUpdate()"));
    }
}
