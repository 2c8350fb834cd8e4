/*
 * Uploads push tokens from JPush, Xiaomi, Huawei, OPPO and vivo to the server, tied either to the
 * device id alone or, once a user is logged in, to the user id as well. registerPush and
 * registerPushForUser start Huawei setup on the calling thread and run the other four channels on
 * a bolts background Task. Every channel method re-checks isRegisterReady before doing any work.
 * When the device id is not yet available, registerPush waits on a device-id listener and
 * registers all channels once it fires. Each upload builds a parameter object filled from device,
 * build and login state, adds one Meta entry, and sends it through HttpRequester.
 */
package com.quavatro.cyvozo.business.push.platform.registation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import bolts.Task;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.inke.base.track.lifecycle.ActivityLifecycleAdapter;
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.push.PushTrackReporter;
import com.quavatro.cyvozo.business.push.platform.oppo.OppoPushManager;
import com.quavatro.cyvozo.business.push.platform.vivo.VivoPushManager;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.deviceidcomponent.spi.DeviceIdProvider;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.helper.CrashReportAction1;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RegisterManager {
    /**
     * Huawei init runs first, on the caller thread; if the device id is still missing it returns
     * early and is tried again from onDeviceIdReady.
     */
    public static void registerPush() {
        initHuaweiPush(false);
        Task.callInBackground(() -> registerDevicePush());
    }

    /**
     * Returns Void so it can serve as a bolts Callable body, and the null return carries no
     * meaning. If the device id is ready, all channels register now; otherwise registration is
     * deferred to the listener. With no DeviceIdProvider at all, nothing is registered.
     */
    private static Void registerDevicePush() throws Exception {
        if (isRegisterReady(false)) {
            registerAllChannels(false);
        } else {
            DeviceIdProvider smidProvider = ServiceLocator.getInstance().getService(DeviceIdProvider.class);
            if (smidProvider == null) {
                return null;
            }
            // Wait until the device id is available, then register
            smidProvider.registerListener("PushRegisterManager", smid -> onDeviceIdReady(smidProvider, smid));
        }
        return null;
    }

    /**
     * Removes the listener first, under the same key string it was registered with, so later id
     * updates do not start another round. The passed id is not read, because each channel reads it
     * again through isRegisterReady and getDeviceId.
     */
    private static void onDeviceIdReady(DeviceIdProvider smidProvider, String deviceId) {
        smidProvider.unregisterListener("PushRegisterManager");
        initHuaweiPush(false);
        registerAllChannels(false);
    }

    /**
     * Each call checks readiness and its own token independently, so one channel skipping does not
     * stop the next. Huawei is not in this list because its token arrives asynchronously through
     * initHuaweiPush.
     */
    private static void registerAllChannels(boolean forLogin) {
        registerJPush(forLogin);
        registerMiPush(forLogin);
        registerOppo(forLogin);
        registerVivo(forLogin);
    }

    /**
     * Sends the user-bound request and does nothing unless LoginService reports a login. Unlike
     * registerPush, there is no listener to retry later.
     */
    public static void registerPushForUser() {
        initHuaweiPush(true);
        Task.callInBackground(() -> registerPushForUserInternal());
    }

    private static Void registerPushForUserInternal() throws Exception {
        if (isRegisterReady(true)) {
            registerAllChannels(true);
        }
        return null;
    }

    /**
     * A positive from sets the unregistering flag, and zero or negative clears it: from = 1 sets
     * true, from = 0 sets false. The request carries the user and device fields but no token list.
     */
    public static void unregisterPush(final int from) {
        IKLog.info("[push register v2] 取消注册推送服务", from);
        Preconditions.setUnregistering(from > 0);

        // On success the response is only logged; errors go to CrashReportAction1 tagged
        // "unregister push".
        HttpRequester.requestGet(new UnRegisterPushParams(), new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                .subscribe((response) -> logUnregisterResult(response), new CrashReportAction1("unregister push"));
    }

    private static void logUnregisterResult(HttpResponse2 response) {
        IKLog.info("[push register v2] 取消注册推送服务结果", response, response.getResultEntity());
    }

    public static void registerJPush(final boolean isLoggedIn) {
        ChannelConfig configApi = ServiceLocator.getInstance().getService(ChannelConfig.class);
        // A missing ChannelConfig counts as no confirmation needed. Only isNeedConfirm() returning
        // true skips JPush, and that check comes before readiness or the token are looked at.
        if (configApi != null && configApi.isNeedConfirm()) {
            return;
        }

        if (!isRegisterReady(isLoggedIn)) return;

        final String token = PushTokenProvider.getJPushToken();
        IKLog.info("[push register v2] 注册极光推送", token);

        // With a null or empty token the call ends right after the log line, without any request.
        if (!PushTokenProvider.isValidToken(token)) return;

        // When logged in, RegisterPushParams also carries the user id and goes to PUSH_REGISTER;
        // otherwise RegisterPushByDeviceParams goes to PUSH_REGISTER_DEVICE. push_type 2
        // accompanies the JPush token.
        if (isLoggedIn) {
            RegisterPushParams params = new RegisterPushParams();
            params.meta.add(new Meta(2, token));

            HttpRequester.requestGet(params, new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                    .subscribe(new DefaultSubscriber("register jpush token") {
                        // Casts the value and forwards it to the base onNext, so handling is
                        // whatever DefaultSubscriber does. A value that is not an HttpResponse2
                        // would throw ClassCastException here.
                        @Override
                        public void onNext(Object o) {
                            handleRegisterResult((HttpResponse2<?>) o);
                        }

                        public void handleRegisterResult(HttpResponse2<?> response) {
                            super.onNext(response);
                        }
                    });

            // Token upload tracking happens only on this JPush logged-in path. It runs right after
            // the request is subscribed, not after the server answers.
            PushTrackReporter.trackPushTokenUpload("jpush", token, 0, "埋点 -> 上传极光Token");
        } else {
            RegisterPushByDeviceParams params = new RegisterPushByDeviceParams();
            params.meta.add(new Meta(2, token));

            HttpRequester.requestGet(params, new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                    .subscribe(new DefaultSubscriber("register jpush token") {
                        @Override
                        public void onNext(Object o) {
                            handleRegisterResult((HttpResponse2<?>) o);
                        }

                        public void handleRegisterResult(HttpResponse2<?> response) {
                            super.onNext(response);
                        }
                    });
        }
    }

    public static void registerMiPush(boolean isLoggedIn) {
        if (!isRegisterReady(isLoggedIn)) return;

        String token = PushTokenProvider.getMiPushToken();
        IKLog.info("[push register v2] 注册小米推送: ", token);

        if (!PushTokenProvider.isValidToken(token)) return;

        // Follows the same two branches as JPush but with push_type 3, and has no ChannelConfig
        // gate and no tracking event.
        if (isLoggedIn) {
            RegisterPushParams params = new RegisterPushParams();
            params.meta.add(new Meta(3, token));

            HttpRequester.requestGet(params, new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                    .subscribe(new DefaultSubscriber("register mipush token") {
                        @Override
                        public void onNext(Object o) {
                            handleRegisterResult((HttpResponse2<?>) o);
                        }

                        public void handleRegisterResult(HttpResponse2<?> response) {
                            super.onNext(response);
                        }
                    });
        } else {
            RegisterPushByDeviceParams params = new RegisterPushByDeviceParams();
            params.meta.add(new Meta(3, token));

            HttpRequester.requestGet(params, new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                    .subscribe(new DefaultSubscriber("register mipush token") {
                        @Override
                        public void onNext(Object o) {
                            handleRegisterResult((HttpResponse2<?>) o);
                        }

                        public void handleRegisterResult(HttpResponse2<?> response) {
                            super.onNext(response);
                        }
                    });
        }
    }

    /**
     * 初始化华为推送
     */
    public static void initHuaweiPush(boolean isLoggedIn) {
        if (!BuildProps.isHuaweiDevice()) {
            // 非华为手机,直接终止
            return;
        }

        // Readiness is checked before touching AGConnect, so no config overlay or lifecycle
        // callback is added while the device id or login is missing.
        if (!isRegisterReady(isLoggedIn)) return;

        final Application application = AppContext.getApplication();
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(application);
        // The overlay supplies agconnect-services.json from assets on demand; an IOException
        // yields a null stream instead of propagating.
        config.overlayWith(new LazyInputStream(application) {
            @Override
            public InputStream get(Context context) {
                try {
                    return context.getAssets().open("agconnect-services.json");
                } catch (IOException e) {
                    return null;
                }
            }
        });

        // The token is fetched only when an Activity is created after this call, not for one
        // already running. The callback unregisters itself after its first event, so each
        // initHuaweiPush call leads to at most one fetch, using the isLoggedIn captured here.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // HmsInstanceId.getToken must not run on the main thread, which is where
                // onActivityCreated is delivered, so it is moved to a bolts background thread.
                Task.callInBackground(() -> fetchHuaweiToken(activity, isLoggedIn));

                application.unregisterActivityLifecycleCallbacks(this);
            }

        });
    }

    /**
     * Reads the app id under client/app_id from the overlaid config and requests an HCM token for
     * it. Only ApiException is caught and printed; other exceptions are thrown into the background
     * Task.
     */
    private static Void fetchHuaweiToken(Activity activity, final boolean isLoggedIn) throws Exception {
        try {
            AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(activity);
            String appId = config.getString("client/app_id");
            String token = HmsInstanceId.getInstance(activity).getToken(appId, "HCM");
            registerHuaweiToken(isLoggedIn, token);
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 注册华为推送
     *
     * @param isLoggedIn 是否登录
     * @param token      token
     */
    public static void registerHuaweiToken(final boolean isLoggedIn, final String token) {
        // Readiness is checked again because the token arrives later on a background thread, and
        // login or device id state may have changed since initHuaweiPush ran.
        if (!isRegisterReady(isLoggedIn)) return;

        IKLog.info("[push register v2] 注册华为推送", token);

        if (!PushTokenProvider.isValidToken(token)) return;

        // push_type 8 accompanies the Huawei token in either request.
        if (isLoggedIn) {
            RegisterPushParams params = new RegisterPushParams();
            params.meta.add(new Meta(8, token));

            HttpRequester.requestGet(params, new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                    .subscribe(new DefaultSubscriber("register huawei token") {
                        @Override
                        public void onNext(Object o) {
                            handleRegisterResult((HttpResponse2<?>) o);
                        }

                        public void handleRegisterResult(HttpResponse2<?> response) {
                            super.onNext(response);
                        }
                    });
        } else {
            RegisterPushByDeviceParams params = new RegisterPushByDeviceParams();
            params.meta.add(new Meta(8, token));

            HttpRequester.requestGet(params, new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                    .subscribe(new DefaultSubscriber("register huawei token") {
                        @Override
                        public void onNext(Object o) {
                            handleRegisterResult((HttpResponse2<?>) o);
                        }

                        public void handleRegisterResult(HttpResponse2<?> response) {
                            super.onNext(response);
                        }
                    });
        }
    }

    public static void registerVivo(boolean isLoggedIn) {
        if (!isRegisterReady(isLoggedIn)) return;

        // vivo is skipped when VivoPushManager reports push disabled; its id comes from getRegId2
        // and is sent with push_type 10.
        if (!VivoPushManager.isPushEnabled()) {
            return;
        }
        String token = VivoPushManager.getRegId2();
        IKLog.info("[push register v2] 注册vivo推送", token);

        if (!PushTokenProvider.isValidToken(token)) return;

        if (isLoggedIn) {
            RegisterPushParams params = new RegisterPushParams();
            params.meta.add(new Meta(10, token));

            HttpRequester.requestGet(params, new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                    .subscribe(new DefaultSubscriber("register vivo token") {
                        @Override
                        public void onNext(Object o) {
                            handleRegisterResult((HttpResponse2<?>) o);
                        }

                        public void handleRegisterResult(HttpResponse2<?> response) {
                            super.onNext(response);
                        }
                    });
        } else {
            RegisterPushByDeviceParams params = new RegisterPushByDeviceParams();
            params.meta.add(new Meta(10, token));

            HttpRequester.requestGet(params, new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                    .subscribe(new DefaultSubscriber("register vivo token") {
                        @Override
                        public void onNext(Object o) {
                            handleRegisterResult((HttpResponse2<?>) o);
                        }

                        public void handleRegisterResult(HttpResponse2<?> response) {
                            super.onNext(response);
                        }
                    });
        }
    }

    public static void registerOppo(boolean isLoggedIn) {
        if (!isRegisterReady(isLoggedIn)) return;

        // OPPO uses the same enabled gate through OppoPushManager and sends push_type 9.
        if (!OppoPushManager.isPushEnabled()) {
            return;
        }
        String token = OppoPushManager.getRegId();
        IKLog.info("[push register v2] 注册oppo推送", token);

        if (!PushTokenProvider.isValidToken(token)) return;

        if (isLoggedIn) {
            RegisterPushParams params = new RegisterPushParams();
            params.meta.add(new Meta(9, token));

            HttpRequester.requestGet(params, new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                    .subscribe(new DefaultSubscriber("register oppo token") {
                        @Override
                        public void onNext(Object o) {
                            handleRegisterResult((HttpResponse2<?>) o);
                        }

                        public void handleRegisterResult(HttpResponse2<?> response) {
                            super.onNext(response);
                        }
                    });
        } else {
            RegisterPushByDeviceParams params = new RegisterPushByDeviceParams();
            params.meta.add(new Meta(9, token));

            HttpRequester.requestGet(params, new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                    .subscribe(new DefaultSubscriber("register oppo token") {
                        @Override
                        public void onNext(Object o) {
                            handleRegisterResult((HttpResponse2<?>) o);
                        }

                        public void handleRegisterResult(HttpResponse2<?> response) {
                            super.onNext(response);
                        }
                    });
        }
    }

    /**
     * Logged-in mode asks only LoginService, while device mode needs a DeviceIdProvider with a
     * non-empty smid. For example, a provider whose getSmid() returns "" gives false, which sends
     * registerPush down the listener path.
     */
    private static boolean isRegisterReady(boolean isLoggedIn) {
        if (isLoggedIn) {
            return ServiceLocator.getInstance().getService(LoginService.class).isLogin();
        }

        DeviceIdProvider smidProvider = ServiceLocator.getInstance().getService(DeviceIdProvider.class);
        if (smidProvider == null) {
            return false;
        }

        return !TextUtils.isEmpty(smidProvider.getSmid());
    }

    private static String getUserId() {
        // String.valueOf makes the id field the decimal text of whatever getUid returns.
        return String.valueOf(ServiceLocator.getInstance().getService(LoginService.class).getUid());
    }

    private static String getBrand() {
        return Build.BRAND;
    }

    private static String getDeviceId() {
        return ServiceLocator.getInstance().getService(DeviceIdProvider.class).getSmid();
    }

    private static String getBuildPropsJson() {
        return JsonUtils.toJson(BuildProps.getRomInfo());
    }

    @RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "PUSH_REGISTER_DEVICE")
    private static class RegisterPushByDeviceParams extends ParamEntity {
        /**
         * Field initializers run at construction, so brand, device id, ROM JSON and the notify
         * flag are captured when the request object is created. notify_enable is 1 when
         * notifications are enabled and 0 otherwise.
         */
        final int platform = 2;
        final String app = "inke";
        final int version = 1;
        final String model = getBrand();
        final String device_id = getDeviceId();
        final String rom = getBuildPropsJson();
        final int notify_enable = PushTrackReporter.isNotifyEnabled() ? 1 : 0;

        /**
         * Sized for two entries, but each caller adds exactly one Meta.
         */
        List<Meta> meta = new ArrayList<>(2);
    }

    @RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "PUSH_REGISTER")
    private static class RegisterPushParams extends ParamEntity {
        final int platform = 2;
        final String app = "inke";
        final int version = 1;
        final String model = getBrand();
        final String id = getUserId();
        final String device_id = getDeviceId();
        final String rom = getBuildPropsJson();
        final int notify_enable = PushTrackReporter.isNotifyEnabled() ? 1 : 0;

        List<Meta> meta = new ArrayList<>(2);
    }

    @RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "PUSH_REGISTER")
    private static class UnRegisterPushParams extends ParamEntity {
        final int platform = 2;
        final String app = "inke";
        final int version = 1;
        final String model = getBrand();
        final String id = getUserId();
        final String device_id = getDeviceId();
        final String rom = getBuildPropsJson();
        final int notify_enable = PushTrackReporter.isNotifyEnabled() ? 1 : 0;
    }

    /**
     * Pairs one channel token with the push_type number its caller passes: 2 JPush, 3 Xiaomi, 8
     * Huawei, 9 OPPO, 10 vivo.
     */
    private static class Meta implements ProguardKeep {
        int push_type;
        String token;

        Meta(int pushType, String token) {
            this.push_type = pushType;
            this.token = token;
        }
    }
}
