/*
 * Connects the monitoring module to the app's two startup hooks. beforeAppCreate registers
 * PingMonitor and TrackDispatcher in the service locator for every process. In the main process it
 * also hooks the OkHttp client and starts the tracker with a delegate. afterAppCreate goes further
 * only when MonitorManager.initMonitor succeeds, and then, in the main process, starts
 * auto-tracking, the monitors, the HTTP business-error listener, device info, the behaviour
 * listener and thread-count tracking. The delegate getters look up their services each time they
 * are called, and they return "" when a service is absent instead of failing.
 */
package com.quavatro.cyvozo.monitorcomponent;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.wellara.core.component.AppComponent;
import com.wellara.core.provider.Providers;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.autotrack.AutoTrackConfig;
import com.quavatro.cyvozo.autotrack.AutoTrackManager;
import com.quavatro.cyvozo.autotrack.monitor.api.BehaviorMonitor;
import com.quavatro.cyvozo.autotrack.monitor.model.BehaviorModel;
import com.quavatro.cyvozo.base.utils.text.TimeFormatter;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.deviceidcomponent.spi.DeviceIdProvider;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.monitor.MonitorManager;
import com.quavatro.cyvozo.monitor.NetworkLogManager;
import com.quavatro.cyvozo.monitor.thread.ThreadCountManager;
import com.quavatro.cyvozo.monitor.utils.FileUtils;
import com.quavatro.cyvozo.monitor.utils.MonitorLogger;
import com.quavatro.cyvozo.monitorcomponent.api.PingMonitor;
import com.quavatro.cyvozo.monitorcomponent.impl.PingMonitorImpl;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.HttpClientHolder;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.quavatro.cyvozo.track.impl.DefaultTrackDispatcher;
import com.quavatro.cyvozo.tracker.TrackerDelegate;
import com.quavatro.cyvozo.tracker.Trackers2;
import com.quavatro.cyvozo.tracker.model.Encoder;

import okhttp3.OkHttpClient;

public class MonitorComponent implements AppComponent {

    /**
     * Credentials copied into AutoTrackConfig by initAutotrack, together with BIZ.
     */
    private final static String APPID = "YOUR_APP_ID";
    private final static String APP_TOKEN = "YOUR_APP_TOKEN";
    private final static String USER_TOKEN = "YOUR_USER_TOKEN";
    private final static String BIZ = "";

    /**
     * Keys for ServiceApi.lookup. LOG_CONFIG falls back to a fixed URL when the lookup returns an
     * empty string. CLIENT_LOG_UPLOAD falls back only when no ServiceApi is registered, so an
     * empty lookup result is passed to the tracker as it is.
     */
    private final static String LOG_CONFIG = "LOG_CONFIG";//auto_upload_event配置
    private final static String CLIENT_LOG_UPLOAD = "CLIENT_LOG_UPLOAD";//运行时日志上送

    /**
     * The two registrations come before the main-process check, so other processes can also fetch
     * these services. Only the main process hooks OkHttp and initialises Trackers2.
     */
    @Override
    public void beforeAppCreate(Application app) {

        // startPing and getBestIps must reach the same PingMonitorImpl, because the best-IP map is
        // instance state.
        ServiceLocator.getInstance().register(PingMonitor.class, Providers.singleton(PingMonitorImpl::new));
        // Track* events reach the tracker through this service.
        ServiceLocator.getInstance().register(TrackDispatcher.class, Providers.singleton(DefaultTrackDispatcher::new));

        if (ServiceLocator.getInstance().isMainProcess(app)) {
            //本地监控
            MonitorManager.getInstance().hookOkHttpClient(app);

            //Tracker
            final OkHttpClient httpClient = HttpClientHolder.getClient();
            // The client is read once here and captured, so getHttpClient returns this same
            // instance on every call, even if the holder later changes.
            Trackers2.getInstance().init(app, new TrackerDelegate() {
                @Override
                public String getUserId() {
                    // The user id is resolved again on each call, so it reflects the current login
                    // state rather than the state at startup.
                    return getCompatUid();
                }

                @Override
                public String getUploadUrl() {
                    // The URL is looked up per call. The literal fallback is used only when
                    // ServiceApi is missing.
                    ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
                    return (serviceApi != null) ? serviceApi.lookup(CLIENT_LOG_UPLOAD) :
                            "https://log-upload.example/log/upload";
                }

                @Override
                public String getEnvName() {
                    // The three channel getters each repeat the lookup and return "" when
                    // ChannelConfig is not registered.
                    ChannelConfig channelConfig = ServiceLocator.getInstance().getService(ChannelConfig.class);
                    return (channelConfig != null) ? channelConfig.getEnvName() : "";
                }

                @Override
                public String getAppKey() {
                    ChannelConfig channelConfig = ServiceLocator.getInstance().getService(ChannelConfig.class);
                    return (channelConfig != null) ? channelConfig.getAppKey() : "";
                }

                @Override
                public String getChannelId() {
                    ChannelConfig channelConfig = ServiceLocator.getInstance().getService(ChannelConfig.class);
                    return (channelConfig != null) ? channelConfig.getChannelId() : "";
                }

                @Override
                public String getEncodedDeviceId() {
                    DeviceIdProvider deviceIdProvider = ServiceLocator.getInstance().getService(DeviceIdProvider
                            .class);
                    // The device id is reversed before its default-charset bytes are encoded, so
                    // an id "abc" reaches Encoder.encode as the bytes of "cba". A null or empty id
                    // reverses to "", which gives an empty byte array.
                    return (deviceIdProvider != null) ? Encoder.encode(reverse(deviceIdProvider.getDeviceId()).getBytes())
                            : "";
                }

                @Override
                public String getSmid() {
                    DeviceIdProvider deviceIdProvider = ServiceLocator.getInstance().getService(DeviceIdProvider
                            .class);
                    return (deviceIdProvider != null) ? deviceIdProvider.getSmid() : "";
                }

                @Override
                public String getCachedId() {
                    DeviceIdProvider deviceIdProvider = ServiceLocator.getInstance().getService(DeviceIdProvider
                            .class);
                    return (deviceIdProvider != null) ? deviceIdProvider.getCachedId() : "";
                }

                @Override
                public OkHttpClient getHttpClient() {
                    return httpClient;
                }

                @Override
                public int getRetryLimit() {
                    // Fixed values handed to the tracker: a retry limit of 10 and debug off.
                    return 10;
                }

                @Override
                public boolean isDebug() {
                    return false;
                }
            });
        }
    }

    /**
     * When initMonitor returns false, nothing below runs in any process: no monitors, auto-track,
     * listeners or thread counting.
     */
    @Override
    public void afterAppCreate(Application app) {
        boolean init = MonitorManager.getInstance().initMonitor(app);
        if (!init) {
            return;
        }

        if (ServiceLocator.getInstance().isMainProcess(app)) {

            // Keep this ahead of initBehaviorMonitor, which reads its BehaviorMonitor from the
            // same AutoTrackManager and only logs when that is null.
            initAutotrack(app);

            if (ServiceLocator.getInstance().isMainProcess(app)) {
                //本地监控
                MonitorManager.getInstance().startMonitors();
            }

            //后台监控
            MonitorManager.getInstance().startProcessAnalysis(true);
            MonitorManager.getInstance().startHotfixMonitor();
            MonitorManager.getInstance().startClearFiles();

            initNetworkDmErrorTrack();

            MonitorManager.getInstance().startDeviceInfo();

            initBehaviorMonitor();

            ThreadCountManager.getInstance().startTrackThreadCounts(180);

        }
    }

    //本次请求的业务类型错误码
    private void initNetworkDmErrorTrack() {
        // HttpClient.setListener is called on the class. After this, every business-error response
        // that HttpClient reports is passed to NetworkLogManager for tracking.
        HttpClient.setListener(new HttpClient.Listener() {
            @Override
            public void onBusinessError(HttpResponse response) {
                NetworkLogManager.getInstance().trackBusinessError(response);
            }
        });
    }

    /**
     * Returns "" for null or empty input, so getEncodedDeviceId can call getBytes on the result
     * without a null check. For example, "12345" becomes "54321".
     */
    private String reverse(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        return new StringBuilder(value).reverse().toString();
    }

    /**
     * Builds the auto-track config from the class constants and a config URL from ServiceApi. An
     * empty URL is replaced by the fixed one and logged, and debuggable is set to false before the
     * config is handed to AutoTrackManager.
     */
    private void initAutotrack(Context context) {
        ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
        AutoTrackConfig autoTrackConfig = new AutoTrackConfig();
        autoTrackConfig.appid = APPID;
        autoTrackConfig.configUrl = serviceApi.lookup(LOG_CONFIG);
        if (TextUtils.isEmpty(autoTrackConfig.configUrl)) {
            autoTrackConfig.configUrl = "https://config.example/bigdata/auto_upload_event";
            IKLog.info("LOG_CONFIG url is empty !!!");
        }
        autoTrackConfig.appToken = APP_TOKEN;
        autoTrackConfig.userToken = USER_TOKEN;
        autoTrackConfig.biz = BIZ;
        autoTrackConfig.debuggable = false;
        AutoTrackManager.getInstance().initAutoTrack(context, autoTrackConfig);
    }

    /**
     * Prefers the logged-in uid. It falls back to the device id when no LoginService is registered
     * or the uid string is "0", and that device id is "" when no DeviceIdProvider exists. For
     * example, uid 1024 gives "1024", while uid 0 with device id "d1" gives "d1".
     */
    private String getCompatUid() {
        DeviceIdProvider deviceIdProvider = ServiceLocator.getInstance().getService(DeviceIdProvider.class);
        String deviceId = (deviceIdProvider != null) ? deviceIdProvider.getDeviceId() : "";
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        String uid = (loginService != null) ? String.valueOf(loginService.getUid()) : "0";
        return (TextUtils.equals(uid, "0")) ? deviceId : uid;
    }

    private void initBehaviorMonitor() {
        final BehaviorMonitor behaviorMonitor = AutoTrackManager.getInstance().getBehaviorMonitor();
        if (behaviorMonitor != null) {
            // Each behaviour change is written to a file under BehaviorLog and echoed to
            // MonitorLogger.
            behaviorMonitor.setExtBehaviorListener(new BehaviorMonitor.BehaviorListener() {
                @Override
                public void onBehaviorChange(BehaviorModel behaviorModel) {
                    // Any exception from writing or formatting is caught and printed, so a failed
                    // write never escapes the listener.
                    try {
                        long now = System.currentTimeMillis();
                        // Outside the main process, each change gets its own file named after the
                        // current millisecond. In the main process, changes are appended to one
                        // .blog file per day, named in yyyyMMdd form.
                        if (!ServiceLocator.getInstance().isMainProcess(ServiceLocator.getInstance().getContext())) {
                            FileUtils.saveFile("BehaviorLog", now + ".txt", behaviorModel.toString());
                        } else {
                            FileUtils.appendFile("BehaviorLog",
                                    TimeFormatter.format2(now, "yyyyMMdd") + ".blog",
                                    behaviorModel.toString());
                        }
                        MonitorLogger.d(behaviorModel.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            IKLog.info("Behavior monitor is null!!!");
        }
    }
}
