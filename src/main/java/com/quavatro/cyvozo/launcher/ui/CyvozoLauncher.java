/*
 * Runs the app's launch screen and decides where the user goes next. On create it drops repeat
 * launcher starts, makes the window full screen, routes the incoming intent, and then either shows
 * a consent dialog or moves on to the permission check. Once the start permissions are held,
 * loadAfterPermission starts background preloads and either shows a splash ad or jumps straight
 * on. Splash content arrives as EventBus events, an image in SplashEvent or a video in FlashEvent,
 * which reset the countdown fields that countdownRunnable reads on the main handler. jumpToMain
 * routes to the main screen or to login, depending on the session, and then finishes; onDestroy
 * releases the player, the bitmap and the location request.
 */
package com.quavatro.cyvozo.launcher.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvozo.gift.bitmap.GiftManager;
import com.cyvozo.gift.bizcontrol.domain.BusinessControlManager;
import com.cyvozo.gift.delegate.fullscreen.FullScreenGiftConfig;
import com.quavatro.cyvozo.atom.DeviceInfoCollector;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.SuitUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.kingcard.service.KingCardService;
import com.quavatro.cyvozo.business.login.api.LoginListener;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.notification.domain.NotificationSettingsManager;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.room.helper.LocationReportHelper;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.router.Router;
import com.quavatro.cyvozo.business.user.follow.model.FollowListLoader;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.deviceidcomponent.spi.NetworkState;
import com.quavatro.cyvozo.h5container.impl.InkeVasSonicRuntime;
import com.quavatro.cyvozo.increase.deeplink.oppo.OppoReturnButton;
import com.quavatro.cyvozo.inkecommand.api.CommandAnnotation;
import com.quavatro.cyvozo.launcher.R;
import com.quavatro.cyvozo.launcher.event.FlashEvent;
import com.quavatro.cyvozo.launcher.event.SplashEvent;
import com.quavatro.cyvozo.launcher.domain.FlashDomain;
import com.quavatro.cyvozo.launcher.model.LauncherNetManager;
import com.quavatro.cyvozo.launcher.model.SplashManager;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.permission.PermissionConfig;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.log.PerformanceTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFlashClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFlashShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.teenmodecomponent.api.TeenModeService;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.meelivevideo.VideoPlayer;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@StatusBarStyle
@CommandAnnotation
@SuppressLint({"NewApi"})
public class CyvozoLauncher extends CyvoZoBaseActivity implements View.OnClickListener, PermissionHelper.PermissionCallbacks {
    // Extra keys that jumpToMain puts on the forwarded intent. SCHEMEURL is added only when the
    // splash supplied a deep link, while CLICKURL is always set and may be an empty string.
    public static final String SCHEMEURL = "schemeurl";
    public static final String CLICKURL = "clickurl";
    // Static, so its value outlives this activity instance. loadAfterPermission clears it after
    // the first splash, so any later launcher start in the same process skips the ad.
    public static boolean showFlash = true;
    private ImageView flashImage;
    // Main-looper handler that runs countdownRunnable and the delayed jump from onResume. Every
    // removeCallbacksAndMessages(null) call on it, in clicks, splash events, finish and onDestroy,
    // drops a pending tick.
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    // Set when the countdown runs out or the ad image is clicked. After that, a late SplashEvent
    // is ignored, so no image appears once the screen is leaving.
    private boolean launchDone = false;
    private Button skipButton;
    private TextureView launchVideoView;
    private Surface videoSurface;
    private VideoPlayer videoPlayer;
    private String videoUrl;
    private String clickUrl;
    private String deeplinkUrl;
    // onResume reloads and schedules a jump only while this is true and all start permissions are
    // held.
    private boolean permissionReturned = false;
    // Splash time left, in milliseconds. countdownRunnable takes 1000 off per tick and jumps once
    // the value is zero or below. showFlashAd sets 1000 as a default, and splash events overwrite
    // it.
    private int countdownMillis = 0;
    // Controls whether countdownRunnable shows the skip button and its seconds text; it comes from
    // the splash event data.
    private boolean skipVisible = false;
    // True only when the intent has the LAUNCHER category, the MAIN action and non-null source
    // bounds. Only then does loadAfterPermission show the splash ad.
    private boolean fromLauncherIntent = false;
    // Holds the launcher through a WeakReference so the TextureView callback does not keep a
    // finished activity alive. When the texture appears, it stores a Surface on the launcher and
    // tries to start the video.
    private static class SurfaceListener implements TextureView.SurfaceTextureListener {
        private final WeakReference<CyvozoLauncher> launcherRef;
        
        SurfaceListener(CyvozoLauncher launcher) {
            launcherRef = new WeakReference<>(launcher);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Surface newSurface = new Surface(surface);
            CyvozoLauncher launcher = launcherRef.get();
            if (launcher != null) {
                launcher.videoSurface = newSurface;
                // The video URL may have arrived before the surface existed, so playback is
                // started here. playLaunchVideoStart returns early while the url is still null.
                launcher.playLaunchVideoStart(launcher.videoUrl);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            CyvozoLauncher launcher = launcherRef.get();
            if (launcher != null && launcher.videoSurface != null) {
                launcher.videoSurface.release();
                launcher.videoSurface = null;
            }
            // Returning true lets TextureView release the SurfaceTexture itself once the Surface
            // wrapping it has been released.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    // Set at the end of loadAfterPermission. Any later call, for example from onResume after
    // onPermissionsGranted, skips the preload and the splash and only jumps on.
    private boolean preloaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceTracker.onLauncherStart();
        Intent intent = this.getIntent();
        if (intent != null) {
            // Logs the push message id, command type and notify id, with -1 when the notify id is
            // absent, before any routing happens.
            IKLog.warn("HuaWeiPush", "receive data from push, msgId = " + intent.getStringExtra("_push_msgid") + ", cmd = " + intent.getStringExtra("_push_cmd_type") + ", notifyId = " + intent.getIntExtra("_push_notifyid", -1));
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    // Bundle.getString returns null for values that are not strings, so those
                    // extras are logged with null content.
                    IKLog.info("HuaWeiPush", "receive data from push, key = " + key + ", content = " + bundle.getString(key));
                }
            }
        } else {
            IKLog.warn("HuaWeiPush", "intent = null");
        }
        // A launcher MAIN intent for an activity that is not its task's root means the app's task
        // already exists. Finishing here brings the user back to that task instead of replaying
        // the launch flow.
        if (!this.isTaskRoot()) {
            Intent intent__1 = this.getIntent();
            String action = intent__1.getAction();
            if (intent__1.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                this.finish();
                return;
            }
        }
        Intent mainIntent = getIntent();
        if (mainIntent == null) {
            finish();
            return;
        }
        boolean hasLauncherCategory = mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER);
        boolean hasMainAction = Intent.ACTION_MAIN.equals(mainIntent.getAction());
        boolean hasBounds = mainIntent.getSourceBounds() != null;
        IKLog.verbose("hasLauncherCategory : %s ,hasMainAction : %s , hasBounds : %s", hasLauncherCategory, hasMainAction, hasBounds);
        // All three checks must hold. For example, a MAIN/LAUNCHER intent with no source bounds
        // gives false, so the app goes straight on without a splash ad.
        fromLauncherIntent = hasLauncherCategory && hasMainAction && hasBounds;
        // Runs before setContentView, so the full-screen and status-bar settings apply from the
        // first frame.
        configureWindow();

        // Guarded so a second register call cannot throw; registration lets the onEventMainThread
        // handlers receive FlashEvent and SplashEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        BuglyLog.i("CyvozoLauncher", "[launcher ] onCreate");
        
        // Running on an emulator: leave right away
        NetworkState ns = ServiceLocator.getInstance().getService(NetworkState.class);
        if (ns != null && ns.isConnected()) {
            BuglyLog.i("CyvozoLauncher", "[launcher ] finish because isEmulator");
            this.finish();
            return;
        }
        // Router sees the raw launch intent before the layout is set and before loading starts.
        Router.getInstance().route(this.getIntent());
        PerformanceTracker.markAppCreate();
        this.setContentView(R.layout.launcher);
        this.skipButton = (Button) this.findViewById(R.id.btn_skip);
        this.skipButton.setOnClickListener(this);
        this.launchVideoView = (TextureView) this.findViewById(R.id.video_launch);
        this.launchVideoView.setSurfaceTextureListener(new SurfaceListener(this));
        this.launchVideoView.setOnClickListener(this);
        // The video view starts invisible and unclickable. playLaunchVideoStart raises alpha and
        // clickability only when playback actually begins.
        this.launchVideoView.setAlpha(0.0f);
        this.launchVideoView.setClickable(false);
        this.flashImage = (ImageView) this.findViewById(R.id.img_flash);
        // Places the skip button 10 dp below the status bar. For example, a 72 px status bar plus
        // 10 dp at density 3 (30 px) gives a top margin of 102 px.
        int offset = StatusBarUtil.getStatusBarHeight(this) + DensityUtils.dpToPx(this, 10.0F);
        ((FrameLayout.LayoutParams) this.skipButton.getLayoutParams()).topMargin = offset;
        ChannelConfig channelConfig = ServiceLocator.getInstance().getService(ChannelConfig.class);
        // If the channel needs privacy confirmation, loading waits for the dialog's confirm.
        // Otherwise the check is posted to the decor view so it runs after onCreate returns.
        if (channelConfig != null && channelConfig.isNeedConfirm()) {
            this.showRecommendDialog();
        } else {
            getWindow().getDecorView().post(() -> startLoadingDelayed());
        }
    }

    private void startLoadingDelayed() {
        this.checkPermissionAndLoad();
    }

    private void showRecommendDialog() {
        RecommendDialog dialog = new RecommendDialog(this);
        dialog.setOnConfirmListener(new RecommendDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                ChannelConfig channelConfig = ServiceLocator.getInstance().getService(ChannelConfig.class);
                if (channelConfig != null) {
                    channelConfig.confirmPrivacy(AppContext.getApplication());
                }
                // Posted so the permission request runs after the dialog's confirm callback has
                // returned.
                getWindow().getDecorView().post(() -> onPostConfirm());
            }

            private void onPostConfirm() {
                checkPermissionAndLoad();
            }
        });
        // show() is wrapped so that an exception thrown while showing the dialog is printed rather
        // than ending onCreate.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkPermissionAndLoad() {
        IKLog.info("res-log", "alreadyLoadContentView");
        // When permissions are missing, only the denied subset is requested, under request code
        // 100. The answer comes back through onRequestPermissionsResult to onPermissionsGranted or
        // onPermissionsDenied.
        if (!PermissionConfig.hasAllPermissions()) {
            IKLog.info("res-log", "alreadyLoadContentView not have Permission");
            String[] deniedPermissions = com.quavatro.cyvozo.mechanism.permission.PermissionManager.getDeniedPermissions(this, PermissionConfig.START_PERMISSIONS);
            if (deniedPermissions != null && deniedPermissions.length > 0) {
                BuglyLog.i("CyvozoLauncher", "[launcher ] request Permission: " + Arrays.toString(deniedPermissions));
                PermissionHelper.requestPermissions(this, AppContext.getString(R.string.apply_for_permission), 100, deniedPermissions);
            }
        } else {
            this.loadAfterPermission();
        }
        // Runs whether or not permissions are held: the teen-mode reset, the location request and
        // the resource preload all go to the IO executor.
        RxExecutors.Io.execute(() -> preloadInBackground());
        // Sends a stats report 20 seconds later on the main thread. It is scheduled outside
        // mainHandler, so finish and onDestroy do not cancel it.
        AndroidSchedulers.mainThread().createWorker().schedule(new StatsAction(), 20L, TimeUnit.SECONDS);
    }

    private void preloadInBackground() {
        if(ServiceLocator.getInstance().getService(TeenModeService.class) != null) ServiceLocator.getInstance().getService(TeenModeService.class).setMode(null);
        requestLocation();
        ServiceLocator.getInstance().getService(ResourceManagerService.class).preload(0);
    }

    // Static, so the 20-second delayed action holds no reference to the activity.
    private static class StatsAction implements Action0 {
        @Override
        public void call() {
            PerformanceTracker.sendUserUnavailable();
        }
    }

    private void configureWindow() {
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        // Lets layout extend under the status bar, which configureWindow then makes transparent.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Set through reflection so older SDKs without these members keep working
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Reflection writes 1 into the cutout-mode field. Any exception, such as the field
            // being absent on an older platform, is caught, and the window keeps its current
            // attributes.
            Field layoutInDisplayCutoutModeField = lp.getClass().getDeclaredField("layoutInDisplayCutoutMode");
            layoutInDisplayCutoutModeField.setAccessible(true);
            layoutInDisplayCutoutModeField.set(lp, 1);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Method method = window.getClass().getMethod("setStatusBarColor", Integer.TYPE);
            method.setAccessible(true);
            // An ARGB value of 0 is fully transparent, so content shows through the status bar; if
            // the method is missing, the call is skipped.
            method.invoke(window, Integer.valueOf(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAfterPermission() {
        IKLog.info("res-log",
                "afterHasStartPermission");
        BuglyLog.i("CyvozoLauncher", "[launcher] afterHasStartPermission");

        // The device-id refresh is queued on every call, including the short-circuit path below.
        RxExecutors.Io.execute(() -> preloadEnvironment());
        if(preloaded) {
            jumpToMain("");
            return;
        }
        long userDataStart = System.currentTimeMillis();
        IKLog.info("res-log",
                "main thread preLoadData");
        // preloadData is only handed to the executor, so the logged cost measures the submission,
        // not the preload itself.
        RxExecutors.Io.execute(() -> preloadData());
        long userDataEnd = System.currentTimeMillis();
        BuglyLog.i("CyvozoLauncher", "[launcher] preloadData cost: " + (userDataEnd - userDataStart) + "ms");
        // A splash is shown only for icon-tap launches while the static flag is still set. Those
        // launches report launch type 1; every other launch reports 0 and jumps at once.
        if (this.fromLauncherIntent && showFlash) {
            this.showFlashAd();
            try {
                if (SuitUtils.shouldHideNavigation()) {
                    this.flashImage.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            showFlash = false;
            if (AppConfig.isFirstAppInstall) {
                PerformanceTracker.sendInstall();
            }
            reportLaunchType(1);
        } else {
            reportLaunchType(0);
            this.jumpToMain("");
        }
        IKLog.info("PerformanceTrack", "isFirstAppInstall = " + AppConfig.isFirstAppInstall + " isRealFirstInstall = " + AppConfig.isRealFirstInstall);
        if (AppConfig.isFirstAppInstall) {
            // A real first install reports process start 1, and any other first app install
            // reports 2. When isFirstAppInstall is false, nothing is sent.
            if (AppConfig.isRealFirstInstall) {
                PerformanceTracker.sendProcessStart(1);
            } else {
                PerformanceTracker.sendProcessStart(2);
            }
        }
        preloaded = true;
    }

    private void preloadEnvironment() {
        initDeviceId();
    }
    private void preloadData() {
        preLoadDataIo();
    }

    private void initDeviceId() {
        NetworkState networkState = ServiceLocator.getInstance().getService(NetworkState.class);
        if(networkState != null) {
            networkState.refresh();
        }
    }

    // All steps share one try block, so an exception in any step skips every step after it and is
    // only logged.
    private void preLoadDataIo() {
        IKLog.info("res-log",
                "io thread preLoadData");
        try {
            checkLogin();
            preloadUserData();
            // The hall status starts location and then releases, before follow and gift work;
            // refresh() runs later in the same chain.
            ServiceLocator.getInstance().getService(HallStatus.class).startLocation();
            ServiceLocator.getInstance().getService(HallStatus.class).release();
            refreshFollowState();
            requestFollowSwitch();
            GiftManager.getInstance().init();

            ServiceLocator.getInstance().getService(HallStatus.class).refresh();
            initSonic();
            BusinessControlManager.getInstance().loadSonicConfig();
            NotificationSettingsManager.getInstance().syncSetting(false);
            PushGuideManager.start();
            KingCardService.getInstance().start(getApplicationContext(), "Launcher");
            FullScreenGiftConfig.loadConfig();
        } catch (Exception e) {
            IKLog.error("[launcher ] preload failed: " + Log.getStackTraceString(e));
        }
    }

    private void checkLogin() {
        // Expired-session answers of other requests are watched once the launcher's own session
        // check is over: at once for a logged-out user, else when the check ends.
        if (!ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            ServiceLocator.getInstance().getService(LoginService.class).interceptSessionExpiredRequest();
        } else {
            ServiceLocator.getInstance().getService(LoginService.class).checkSessionExpired(new LoginStateListener());
        }

    }

    // Static listener for the session check started in checkLogin. Whether the check completes or
    // fails, the interception of expired-session answers is turned on.
    private static class LoginStateListener extends LoginListener {

        @Override
        public void onSessionExpired(){
            super.onSessionExpired();
            Activity currentActivity = ServiceLocator.getInstance().getTopActivity();
            // Does nothing when there is no top activity or the top activity is already the login
            // screen, so the user is not sent to login twice.
            if(currentActivity == null) return;
            String loginActivityName = ServiceLocator.getInstance().getActivityClassName("login");
            if(TextUtils.equals(currentActivity.getClass().getName(), loginActivityName)) return;
            // Clears the session and logs out before routing, so the login screen opens with no
            // session, marked as coming from FIRST_IN.
            ServiceLocator.getInstance().getService(LoginService.class).deleteSession();
            ServiceLocator.getInstance().getService(LoginService.class).logout();
            PerformanceTracker.setNeedLogin(true);
            ServiceLocator.getInstance().buildRoute(currentActivity, "login")
                .withParam("from", "FIRST_IN")
                .navigate();
        }

        @Override
        public void onSessionValid() {
            super.onSessionValid();
            ServiceLocator.getInstance().getService(LoginService.class).renewSession();
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            ServiceLocator.getInstance().getService(LoginService.class).interceptSessionExpiredRequest();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ServiceLocator.getInstance().getService(LoginService.class).interceptSessionExpiredRequest();
        }
    }

    private void requestLocation() {
        // When location is disabled, a null location is still reported, so a report happens either
        // way.
        if (LocationManager.getInstance().isLocationEnabled()) {
            this.startLocation();
        } else {
            LocationReportHelper.reportLocation(null);
        }
    }

    private void startLocation() {
        LocationManager.getInstance().requestLocation(this.getClass().getSimpleName(), new LocationListener() {
            @Override
            public void onLocationSuccess(LocationInfo locationInfo) {
                IKLog.verbose(getClass().getSimpleName() + " IKLocation success!");
                // Only the first success path restarts the hall-status location; both outcomes
                // request a location report.
                ServiceLocator.getInstance().getService(HallStatus.class).startLocation();
                LocationReportHelper.requestLocationReport();
            }

            @Override
            public void onLocationFailed(int code, String errorMessage) {
                IKLog.verbose(getClass().getSimpleName() + " IKLocation failed!");
                LocationReportHelper.requestLocationReport();
            }
        });
    }

    // Returns true only for an ACTION_VIEW intent whose URI starts with the custom scheme prefix;
    // in that case it sends startup detail type 3.
    private boolean reportDeepLinkIfMatched(int launchType) {
        Intent launcherIntent = this.getIntent();
        if (launcherIntent != null) {
            String action = launcherIntent.getAction();
            Uri uri = launcherIntent.getData();
            if (Intent.ACTION_VIEW.equals(action) && uri != null) {
                String uriString = uri.toString();
                if (!uriString.startsWith("inke://")) {
                    return false;
                } else {
                    if (!uriString.contains("inke://?")) {
                        // Puts a "?" after the prefix so the rest parses as a query. For example,
                        // prefix + "channel=a&source_info=b" becomes prefix +
                        // "?channel=a&source_info=b", and the code reads channel "a" and
                        // source_info "b".
                        uriString = uriString.replace("inke://", "inke://?");
                    }

                    uri = Uri.parse(uriString);
                    String channel = uri.getQueryParameter("channel");
                    String sourceInfo = uri.getQueryParameter("source_info");
                    PerformanceTracker.sendStartupDetail(3, channel, launchType, sourceInfo);
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private void reportLaunchType(int launchType) {
        // A deep link always reports its own detail. Otherwise only splash launches (type 1) send
        // sendStartup(0), and a non-splash launch without a deep link sends nothing.
        if (!this.reportDeepLinkIfMatched(launchType) && launchType == 1) {
            PerformanceTracker.sendStartup(0);
        }

    }

    private void preloadUserData() {
        HallStatus hallStatus = ServiceLocator.getInstance().getService(HallStatus.class);
        if(hallStatus != null) hallStatus.reset();
    }

    private void requestFollowSwitch() {
        // A one-time request in effect: the flag stays false until a success response with
        // dm_error 0 arrives, so the request repeats on every launch until then.
        boolean requestedFollowSwitch = PreferenceManager.getInstance().getBoolean("LAUNCHER_REQ_FOLLOWING_SWITCH", false);
        if (!requestedFollowSwitch) {
            LauncherNetManager.setFollowSwitch("on").doOnNext(new FollowSwitchAction()).subscribe(new DefaultSubscriber("CyvozoLauncher.reqOpenFollowingSwitch()"));
        }

    }

    private static class FollowSwitchAction implements Action1 {
        @Override
        public void call(Object object) {
            // Casts the raw Observable item without a check; a response of another type would
            // throw ClassCastException here.
            handleFollowSwitchResponse((HttpResponse2)object);
        }

        public void handleFollowSwitchResponse(HttpResponse2<BaseModel> response) {
            if (response.isSuccess()) {
                BaseModel baseModel = response.getResultEntity();
                if (baseModel != null && baseModel.dm_error == 0) {
                    PreferenceManager.getInstance().putBoolean("LAUNCHER_REQ_FOLLOWING_SWITCH", true);
                    PreferenceManager.getInstance().apply();
                }
            }

        }
    }

    private void showFlashAd() {
        BuglyLog.i("CyvozoLauncher", "\u5c55\u793a\u95ea\u5c4f\u5e7f\u544a");

        // The default of 1000 ms gives one tick and a jump after about a second, unless a splash
        // event arrives with its own countdown.
        countdownMillis = 1000;
        mainHandler.post(countdownRunnable);
        // The flag stays false while the splash is up, and jumpToMain sets it back to true.
        SplashManager.getInstance().splashShowing = false;
        SplashManager.getInstance().show();
    }

    // Counts the splash down once a second and opens the next screen when it runs out
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (CyvozoLauncher.this.countdownMillis <= 0) {
                CyvozoLauncher.this.launchDone = true;
                CyvozoLauncher.this.jumpToMain("");
            } else {
                if (CyvozoLauncher.this.skipVisible) {
                    // Shows whole seconds rounded down, with a minimum of 1. For example, 2500
                    // shows "2" and 500 shows "1".
                    CyvozoLauncher.this.skipButton.setText(String.format(CyvozoLauncher.this.getResources().getString(R.string.btn_launch_skip), new Object[]{String.valueOf(CyvozoLauncher.this.countdownMillis / 1000 == 0 ? 1 : CyvozoLauncher.this.countdownMillis / 1000)}));
                    CyvozoLauncher.this.skipButton.setVisibility(View.VISIBLE);
                }

                PerformanceTracker.markSplashShow();
                // Waits exactly the remainder when 1000 or less is left, otherwise a full second.
                // Tracing 2500: show 2, wait 1000; show 1, wait 1000; show 1, wait 500; then the
                // value is -500 and the next run jumps.
                if (CyvozoLauncher.this.countdownMillis <= 1000 && CyvozoLauncher.this.countdownMillis > 0) {
                    CyvozoLauncher.this.mainHandler.postDelayed(this, CyvozoLauncher.this.countdownMillis);
                } else {
                    CyvozoLauncher.this.mainHandler.postDelayed(this, 1000L);
                }

                // The decrement comes after scheduling, so the delay chosen above uses the value
                // from before this tick.
                CyvozoLauncher.this.countdownMillis = CyvozoLauncher.this.countdownMillis - 1000;
            }
        }
    };
    private void refreshFollowState() {
        boolean isLogin = ServiceLocator.getInstance().getService(LoginService.class).isLogin();
        if (isLogin) {
            FollowListLoader.getInstance().refresh();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean startPer = PermissionHelper.hasPermissions(PermissionConfig.START_PERMISSIONS);
        IKLog.info(
                "res-log",
                "onResume startPer:" + startPer + "\t isPermissionBack:" + permissionReturned);
        // Both the returned flag and all start permissions are needed; permission failures on
        // other paths are handled by onPermissionsDenied.
        if (permissionReturned && startPer) {
            locateIfPermitted();

            ServiceLocator.getInstance().postEvent("event_start_permission_granted");
            this.loadAfterPermission();
            PerformanceTracker.markSplashShow();
            // Jumps on after 500 ms unless a splash event, a click or finish clears mainHandler
            // first.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain("");
                }
            }, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void locateIfPermitted() {
        if (LocationManager.getInstance().isLocationEnabled()) {
            startLocationSilently();
        }
    }

    private void startLocationSilently() {
        LocationManager.getInstance().requestLocation(CyvozoLauncher.this.getClass().getSimpleName(), new LocationListener() {
            @Override
            public void onLocationSuccess(LocationInfo locationInfo) {
                IKLog.verbose(getClass().getSimpleName() + " IKLocation success!");
                LocationReportHelper.requestLocationReport();
            }

            @Override
            public void onLocationFailed(int code, String errorMessage) {
                IKLog.verbose(getClass().getSimpleName() + " IKLocation failed!");
                LocationReportHelper.requestLocationReport();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed before teardown so countdownRunnable cannot call jumpToMain on
        // a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
        this.recycleImageView(this.flashImage);
        this.skipVisible = false;
        this.playLaunchVideoEnd();
        PerformanceTracker.markAppReady();
        // Stops location under the class's simple name, the same key that both location requests
        // register with.
        LocationManager.getInstance().stopLocation(CyvozoLauncher.this.getClass().getSimpleName());
    }

    @Override
    public void finish() {
        // Clearing the handler here means a queued countdown tick cannot route a second time after
        // the activity finishes.
        mainHandler.removeCallbacksAndMessages(null);
        super.finish();
    }

    private boolean isLiveShopIntent() {
        Intent mainIntent = getIntent();
        if (mainIntent != null && mainIntent.getData() != null) {
            String scheme = mainIntent.getData().toString();
            // Intents whose data URI contains this marker make jumpToMain finish without routing
            // anywhere.
            return scheme != null && scheme.contains("inke://pname=liveshop");
        } else {
            return false;
        }
    }

    private void jumpToMain(String clickUrl) {
        PerformanceTracker.markFirstFrame();
        if (isLiveShopIntent()) {
            finish();
            return;
        }
        BuglyLog.i("CyvozoLauncher", "[launcher ] \u8df3\u8f6c\u5230MainActivity: " + clickUrl);
        Intent startupIntent = getIntent();
        // Reuses the launch intent, so its original extras and data carry through to the next
        // screen along with the added URLs.
        if(startupIntent == null) startupIntent = new Intent();
        startupIntent.putExtra(CLICKURL, clickUrl);

        if (!StringUtils.isEmpty(deeplinkUrl)) {
            startupIntent.putExtra(SCHEMEURL, deeplinkUrl);
        }
        // If IntentSourceChecker matches the intent's source, a static return-button flag is set
        // before routing.
        if(IntentSourceChecker.isOppoSource(startupIntent)) {
            OppoReturnButton.returnButtonShown = true;
        }
        SplashManager.getInstance().hide();
        SplashManager.getInstance().splashShowing = true;
        // A logged-in user goes to the main screen with the intent's data. Otherwise the login
        // screen opens with from=FIRST_IN. Either way, the launcher finishes.
        if(ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            PerformanceTracker.setNeedLogin(false);
            ServiceLocator.getInstance().buildRoute(this, "main_activity_activity")
                .withIntent(startupIntent)
                .withData(startupIntent.getData())
                .navigate();
        } else {
            PerformanceTracker.setNeedLogin(true);
            ServiceLocator.getInstance().buildRoute(this, "login")
                .withIntent(startupIntent)
                .withParam("from", "FIRST_IN")
                .navigate();
        }
        finish();
    }

    // Tracking URL taken from SplashEvent's link_stats and reported when the ad image is clicked.
    private String flashLinkUrl;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_flash) {
            if (!StringUtils.isEmpty(this.flashLinkUrl)) {
                FlashDomain.report(this.flashLinkUrl);
            }

            // Disables further taps and cancels the countdown before jumping, so one click routes
            // only once.
            this.flashImage.setClickable(false);
            this.mainHandler.removeCallbacksAndMessages(null);
            this.launchDone = true;
            TrackFlashClick flashClickEvent = new TrackFlashClick();
            flashClickEvent.url = this.clickUrl;
            RoomTracker.track(flashClickEvent);
            this.jumpToMain(this.clickUrl);
        } else if (id == R.id.btn_skip) {
            // Skip jumps with an empty click URL, so the next screen gets no ad target.
            this.mainHandler.removeCallbacksAndMessages(null);
            this.jumpToMain("");
        } else if(id == R.id.video_launch) {
            TrackFlashClick flashClickEvent = new TrackFlashClick();
            flashClickEvent.url = this.clickUrl;
            RoomTracker.track(flashClickEvent);
            // Unlike an image click, this path leaves mainHandler alone; jumpToMain's finish
            // clears it.
            this.jumpToMain(this.clickUrl);
        }

    }

    public void onEventMainThread(FlashEvent event) {
        // Acts only when the event has a video URL. An empty clickUrl keeps the earlier one, yet
        // the show is tracked with the event's own value.
        if (event != null && !StringUtils.isEmpty(event.videoUrl)) {
            if (!StringUtils.isEmpty(event.clickUrl)) {
                this.clickUrl = event.clickUrl;
            }
            TrackFlashShow flashShowEvent = new TrackFlashShow();
            flashShowEvent.url = event.clickUrl;
            RoomTracker.track(flashShowEvent);
            videoUrl = event.videoUrl;
            // Drops the running countdown before restarting it with the event's skip setting and
            // duration.
            mainHandler.removeCallbacksAndMessages(null);
            // Starts the video now if the surface is ready; otherwise onSurfaceTextureAvailable
            // starts it later.
            playLaunchVideoStart(videoUrl);
            this.skipVisible = event.skipVisible;
            this.countdownMillis = event.countdownMillis;
            this.mainHandler.post(this.countdownRunnable);
        }
    }

    public void onEventMainThread(SplashEvent event) {
        // Events that are not ready are ignored, and so are image splashes arriving after
        // launchDone was set.
        if(!event.ready) return;
        if (!this.launchDone) {
            if (null != event.bitmap && null != event.data) {
                this.flashLinkUrl = event.data.link_stats;
                if (!StringUtils.isEmpty(event.data.image_stats)) {
                    FlashDomain.report(event.data.image_stats);
                }

                TrackFlashShow flashShowEvent = new TrackFlashShow();
                flashShowEvent.url = event.data.url;
                RoomTracker.track(flashShowEvent);
                this.skipVisible = event.data.skip;
                // The ad's delay replaces the countdown, and the new tick restarts from it after
                // the old ones are cleared.
                this.countdownMillis = event.data.delay;
                this.clickUrl = event.data.url;
                this.deeplinkUrl = event.data.deeplink_url;
                this.flashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.flashImage.setImageBitmap(event.bitmap);
                this.flashImage.setOnClickListener(this);
                this.mainHandler.removeCallbacksAndMessages(null);
                this.mainHandler.post(this.countdownRunnable);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IKLog.info("CyvoZoLauncher.onRequestPermissionsResult");
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Phone permission alone is enough to refresh device info, independent of whether all
        // start permissions were granted.
        if (PermissionHelper.hasPermissions(PermissionConfig.PHONE_PERMISSIONS)) {
            DeviceInfoCollector.getInstance().refresh();
        }
        boolean startPer = PermissionHelper.hasPermissions(PermissionConfig.START_PERMISSIONS);
        IKLog.info("CyvoZoLauncher.onPermissionsGranted hasPermissions:" + startPer);
        if (startPer) {
            ServiceLocator.getInstance().postEvent("event_start_permission_granted");

            // Storage directories are created before loadAfterPermission starts its preload work.
            FileDirs.createAllDirs();
            this.loadAfterPermission();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        IKLog.info("CyvoZoLauncher.onPermissionsDenied() called with: requestCode = [" + requestCode + "]");

        // Any denial, even of one permission, still moves the user on, with no ad URL.
        this.jumpToMain("");
    }

    // Clears only the ImageView's bitmap reference; other view types are left untouched.
    public void recycleImageView(View iv) {
        if (iv == null) {
            return;
        }
        if (iv instanceof ImageView) {
            ImageView _iv = (ImageView) iv;
            _iv.setImageBitmap(null);
        }
    }

    // Returns early until both the surface and the url exist, so whichever arrives second starts
    // playback. The player is created once and reused, and a call made while it is playing does
    // nothing.
    public synchronized void playLaunchVideoStart(String url) {
        if(videoSurface == null) {
            return;
        }
        if(url == null) {
            return;
        }
        if(videoPlayer == null) {
           videoPlayer = new VideoPlayer(AppContext.getApplication().getApplicationContext());
        }
        if(videoPlayer.isPlaying()) return;
        launchVideoView.setAlpha(1.0f);
        launchVideoView.setClickable(true);
        videoPlayer.setStreamUrl(url, false);
        // Clears the player's display before binding the current surface.
        videoPlayer.setDisplay((Surface) null);
        videoPlayer.setDisplay(videoSurface);
        videoPlayer.setAudioMute(false);
        videoPlayer.start();

    }

    // Stops and releases the player, then nulls it so any later start builds a new one.
    public void playLaunchVideoEnd() {
        if(videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    private void initSonic() {
        // The engine instance is created at most once; when isGetInstanceAllowed is already true,
        // nothing is done.
        if(!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new InkeVasSonicRuntime(AppContext.getContext()), new SonicConfig.Builder().build());
        }
    }
}
