/*
 * Backs the main page presenter with startup work, intent routing and two background requests.
 * Incoming intents are turned into EventBus TabSelectEvent posts according to push extras, and a
 * data URI is handed to the RouterApi service after a delay on the presenter's Handler. A
 * device-adaptation request run on the IO executor copies feature flags into
 * ShortVideoRecordManager. A push-open request is sent at most once per instance when
 * notifications are enabled. pendingTab is static, so its value outlives any one instance.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.legacy.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.ObjectDescriber;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.homehall.api.entity.event.GotoHallHotEvent;
import com.quavatro.cyvozo.business.hall.event.TabSelectEvent;
import com.quavatro.cyvozo.business.main.entry.legacy.push.UserNotifyModelImpl;
import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.cyvozo.business.user.auth.AuthManager;
import com.quavatro.cyvozo.common.util.NotificationUtils;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.LegacyComponent;
import com.quavatro.cyvozo.legacy.business.api.uri.SchemeUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.ServerAddressManager;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.log.PerformanceTracker;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.bizcontrol.domain.BusinessControlManager;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.device_adapt.AdaptReqCallback;
import de.greenrobot.event.EventBus;
import rx.functions.Action1;

public class MainPageModelImpl {
    /**
     * Only read and written through the presenter's accessors; this class never reads it itself.
     */
    public static int pendingTab;
    /**
     * Shared response handler for the push-open request; every branch only logs, and only in debug
     * builds, so in release builds the response has no effect.
     */
    public static final Action1<HttpResponse2<BaseModel>> closeNotifyCallback;
    /**
     * Cleared on the first request, so later subscribeNotify calls on this instance do nothing,
     * even if that request failed.
     */
    public boolean shouldRequestNotify = true;

    static {
        closeNotifyCallback = new Action1<HttpResponse2<BaseModel>>() {
            public void call(HttpResponse2<BaseModel> httpResponse2) {
                if (ServiceLocator.getInstance().isDebug()) {
                    Log.d("MainPageModelImpl", "onFailure() called with: errorCode = [" + httpResponse2.getErrorCode() + "], errorMsg = [" + httpResponse2.getErrorMessage() + "]");
                }

                if (httpResponse2.isSuccess()) {
                    BaseModel baseModel = httpResponse2.getResultEntity();
                    if (ServiceLocator.getInstance().isDebug()) {
                        Log.d("MainPageModelImpl", "call: model = " + ObjectDescriber.describe(baseModel));
                    }
                    // A response counts as success only when the transport succeeded, the entity
                    // is present and dm_error is 0.
                    if (baseModel != null && baseModel.dm_error == 0) {
                        if (ServiceLocator.getInstance().isDebug()) {
                            IKLog.info("关闭通知成功");
                        }
                    } else if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.info("关闭通知失败");
                    }
                } else if (ServiceLocator.getInstance().isDebug()) {
                    Log.d("MainPageModelImpl", "onFailure() called with: errorCode = [" + httpResponse2.getErrorCode() + "], errorMsg = [" + httpResponse2.getErrorMessage() + "]");
                }
            }
        };
    }

    /**
     * Triggers setup of several singletons; the presenter calls this from init before onStart and
     * subscribeNotify.
     */
    public void initModules() {
        LegacyComponent.setBuglyUid();
        ServerAddressManager.getInstance().fetchAddress();
        ShortVideoRecordManager.getInstance().init();
        AuthManager.getInstance().init();
        BusinessControlManager.getInstance().loadConfig();
    }

    public void handleIntent(Intent intent, Handler handler, Context context) {
        // Without an intent, a handler or extras nothing happens, so a data URI on an intent with
        // no extras is not routed.
        if (intent != null && handler != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Any non-empty user_from_push value sends a startup report 500 ms later.
                if (!TextUtils.isEmpty(intent.getStringExtra("user_from_push"))) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            PerformanceTracker.sendStartup(2);
                        }
                    }, 500);
                }

                // Tab routing runs before URI routing, so its events are posted first; only code
                // 19 defers its post to the handler.
                handlePushToHall(intent, handler);

                // Routed 1500 ms later: the self_name query parameter of the parsed URI becomes
                // the third argument of RouterApi.open, defaulting to web, while the original URI
                // string is what gets opened.
                final Uri data = intent.getData();
                if (data != null && context != null) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            String uri = data.toString();
                            if (!TextUtils.isEmpty(uri)) {
                                Uri uri1 = SchemeUtils.parseInkeUri(uri);
                                String queryParameter = uri1.getQueryParameter("self_name");
                                if (TextUtils.isEmpty(queryParameter)) {
                                    queryParameter = "web";
                                }

                                RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
                                // If no RouterApi service is registered, the URI is dropped
                                // silently.
                                if (routerApi != null) {
                                    routerApi.open(context, data.toString(), queryParameter);
                                }
                            }
                        }
                    }, 1500);
                }
            }
        }
    }

    public void onStart() {
    }

    /**
     * Each new intent refetches the server address; a from_login flag first posts a
     * TabSelectEvent(0) titled with the deeplink extra plus a GotoHallHotEvent, then the usual
     * push and URI handling runs.
     */
    public void onNewIntent(Intent intent, Handler handler, Context context) {
        onStart();
        ServerAddressManager.getInstance().fetchAddress();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (intent.getBooleanExtra("from_login", false)) {
                    TabSelectEvent tabSelectEvent = new TabSelectEvent(0);
                    tabSelectEvent.title = intent.getStringExtra("deeplink");
                    EventBus.getDefault().post(tabSelectEvent);
                    EventBus.getDefault().post(new GotoHallHotEvent(1));
                }

                handleIntent(intent, handler, context);

            }
        }
    }

    /**
     * Maps the push_to_hall extra to one TabSelectEvent; an absent extra reads as 0, which, like
     * any unlisted code, posts nothing.
     */
    private void handlePushToHall(Intent intent, Handler handler) {
        int pushToHall = intent.getIntExtra("push_to_hall", 0);
        String category = intent.getStringExtra("tab_category");
        String deepLink = intent.getStringExtra("deeplink");
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("checkPushToHall pushToHall:" + pushToHall);
        }
        switch (pushToHall) {
            case 4:
            case 21:
                TabSelectEvent tabSelectEvent = new TabSelectEvent(0, 1);
                tabSelectEvent.title = deepLink;
                EventBus.getDefault().post(tabSelectEvent);
                return;
            case 7:
                // sub_tab defaults to 0 when the extra is absent.
                EventBus.getDefault().post(new TabSelectEvent(2, intent.getIntExtra("sub_tab", 0)));
                return;
            case 8:
                EventBus.getDefault().post(new TabSelectEvent(1, category));
                return;
            case 13:
                EventBus.getDefault().post(new TabSelectEvent(3));
                return;
            case 19:
                // Code 19 needs a non-empty tab_category; without one nothing is posted. Otherwise
                // the post happens on the handler's thread after the current message finishes.
                if (!TextUtils.isEmpty(category)) {
                    handler.post(new Runnable() {
                        public void run() {
                            TabSelectEvent tabSelectEvent = new TabSelectEvent(0, 6, category);
                            tabSelectEvent.title = deepLink;
                            EventBus.getDefault().post(tabSelectEvent);
                        }
                    });
                    return;
                }
                return;
            case 20:
                TabSelectEvent tabSelectEvent2 = new TabSelectEvent(0, 17);
                tabSelectEvent2.title = deepLink;
                EventBus.getDefault().post(tabSelectEvent2);
                return;
            case 23:
                TabSelectEvent tabSelectEvent3 = new TabSelectEvent(0, 8);
                tabSelectEvent3.title = deepLink;
                // Code 23 also carries the sub_tab_key extra in the event's url field.
                tabSelectEvent3.url = intent.getStringExtra("sub_tab_key");
                EventBus.getDefault().post(tabSelectEvent3);
                return;
            case 24:
                TabSelectEvent tabSelectEvent4 = new TabSelectEvent(0, 7);
                tabSelectEvent4.title = deepLink;
                EventBus.getDefault().post(tabSelectEvent4);
                return;
            default:
                return;
        }
    }

    public void initInBackground() {
        // Runs off the caller's thread; the presenter calls this on every resume, so each resume
        // issues a fresh adaptation request.
        RxExecutors.Io.execute(() -> requestVideoAdapt());
    }

    private void requestVideoAdapt() {
        // A new VideoManager, bound to the application context, is built for each request.
        new VideoManager(AppContext.getContext()).initAdapt(new AdaptReqCallback() {
            public void onAdaptReqSuccess(int code, String responseJson) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.debug("onAdaptReqSuccess:i=" + code + ", s=" + responseJson);
                }
                PhoneInformationResultModel phoneInformationResultModel = JsonUtils.fromJson(responseJson, PhoneInformationResultModel.class);
                // Flags are copied only when the JSON parses, info is present and dm_error is 0;
                // otherwise the manager keeps its earlier values. Of PhoneInformationModel's
                // fields, link and server_api_ver are not copied.
                if (!(phoneInformationResultModel == null || phoneInformationResultModel.info == null || phoneInformationResultModel.dm_error != 0)) {
                    ShortVideoRecordManager.getInstance().magic = phoneInformationResultModel.info.magic;
                    ShortVideoRecordManager.getInstance().beauty = phoneInformationResultModel.info.beauty;
                    ShortVideoRecordManager.getInstance().hardcode = phoneInformationResultModel.info.hardcode;
                    ShortVideoRecordManager.getInstance().reverse = phoneInformationResultModel.info.reverse;
                    ShortVideoRecordManager.getInstance().stEffect = phoneInformationResultModel.info.st_effect;
                }

            }

            // Failures are only logged, and only in debug builds.
            public void onAdaptReqFailure(int code, String description) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.debug("onAdaptReqFailure:i=" + code + ", s=" + description);
                }

            }
        });
    }

    public void subscribeNotify() {
        // Both conditions must hold; with notifications disabled the flag stays true, so a later
        // call can still send the request.
        if (NotificationUtils.isNotificationEnabled(AppContext.getContext()) && shouldRequestNotify) {
            shouldRequestNotify = false;
            UserNotifyModelImpl.requestPushOpen().subscribe(closeNotifyCallback);
        }
    }
}
