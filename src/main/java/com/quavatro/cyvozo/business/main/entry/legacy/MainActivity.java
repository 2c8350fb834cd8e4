/*
 * Hosts the main hall screen. onCreate routes launch extras and builds the main view through
 * ViewFactory. It also starts update checks, red-dot and bubble observers, a ten-minute location
 * timer, and the EventBus and login listeners, and it loads native libraries on an I/O thread;
 * onDestroy undoes most of this. The create-room and feed buttons go through chooseDialogListener
 * into per-kind permission checks, which store a pending tab in MainPagePresenter so that the
 * permission result callbacks can resume or explain the right flow. SDK log lines come in through
 * onSDKLog and are parsed for debug stream status, then uploaded as short-video info or reported
 * as track events.
 */
package com.quavatro.cyvozo.business.main.entry.legacy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.cyvozo.gift.resource.ResourcePreloader;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.widget.dialog.InkeLoadingDialog;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidSettings;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.helper.HomeWatcher;
import com.quavatro.cyvozo.base.utils.mechanism.helper.ShortcutCreator;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.hall.config.AudioLiveSwitch;
import com.quavatro.cyvozo.business.hall.config.LocationReporter;
import com.quavatro.cyvozo.business.hall.config.ShortVideoLauncher;
import com.quavatro.cyvozo.business.hall.preview.event.PreviewFlag;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.FollowBubbleController;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.FollowGuideHelper;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.IncreaseApi;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.IncreaseConfigLoader;
import com.quavatro.cyvozo.business.main.entry.legacy.legacy.page.MainPagePresenter;
import com.quavatro.cyvozo.business.main.entry.legacy.legacy.page.MainPageView;
import com.quavatro.cyvozo.business.main.entry.legacy.widget.LiveChooseDialog;
import com.quavatro.cyvozo.business.main.update.presenter.UpdatePresenter;
import com.quavatro.cyvozo.business.main.update.presenter.UpdateView;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.room.debuglive.DebugLiveManager;
import com.quavatro.cyvozo.business.room.debuglive.DebugLogParser;
import com.quavatro.cyvozo.business.sub.tab.view.scheme.SchemeBackBtn;
import com.quavatro.cyvozo.business.sub.tab.view.scheme.SchemeBackInfo;
import com.quavatro.cyvozo.business.tab.model.state.PlayerHolder;
import com.quavatro.cyvozo.deviceidcomponent.spi.NetworkState;
import com.quavatro.cyvozo.dynamiccomponent.api.DynamicPageController;
import com.quavatro.cyvozo.increase.deeplink.oppo.OppoReturnButton;
import com.quavatro.cyvozo.launcher.ui.CyvozoLauncher;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.legacy.business.api.entity.log.LivePublishStatusModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.log.PerformanceTracker;
import com.quavatro.cyvozo.mechanism.permission.LocationStatusEvent;
import com.quavatro.cyvozo.mechanism.permission.PermissionEvent;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallMainFeedNew;
import com.quavatro.cyvozo.reddot.api.RedDotService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.teenmodecomponent.api.TeenModeService;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

@StatusBarStyle
@SuppressLint({"NewApi"})
public class MainActivity extends CyvoZoBaseActivity implements View.OnClickListener, DefaultHardwareBackBtnHandler, PermissionHelper.PermissionCallbacks, LoginListener2, MainPageView, SDKToolkit.LogListener {
    // Preference key for the once-only home-screen shortcut prompt. onCreate sets it to true right
    // after creating the shortcut, so later launches skip that step.
    public static final String HAS_ASK_CREATE_SHORTCUT = "has_ask_create_shortcut";
    // Value stored under getLastCreateRoomTypeKey. onCreateRoomClick compares against
    // LAST_CREATE_ROOM_TYPE_LIVE and -1, so any stored value other than those two, such as this
    // one, sends a logged-in user down the audio-room path.
    public static final int LAST_CREATE_ROOM_TYPE_AUDIO = 2;
    public static final int LAST_CREATE_ROOM_TYPE_LIVE = 1;
    // Process-wide flag, set to true in onCreate and back to false in onDestroy, so it reflects
    // whether an instance of this activity has been created and not yet destroyed.
    public static boolean isAlive = false;
    // Source tag read by onSDKLog when no player is playing. The value "tab" is reported as an
    // empty source instead.
    public static String log_from = "";
    private HomeWatcher homeWatcher;
    private SchemeBackBtn schemeBackBtn;
    // Created in onCreate. It is registered in onResume and unregistered in onPause, so the
    // discover-tab bubble only reacts while the screen is in the foreground.
    private FollowBubbleController discoverRedDotHelper;
    private Timer locationTimer;
    private NetWorkStateChangeReceiver netWorkReceiver;
    private InkeLoadingDialog loadingDialog;
    // Created in the constructor and unsubscribed first thing in onDestroy.
    private rx.subscriptions.CompositeSubscription subscriptions;
    private MainPagePresenter pagePresenter = new MainPagePresenter(this);
    private CyvoZoBaseView currentView;

    // The presenter below is built around this view. register is called in onCreate and unregister
    // in onDestroy, so update callbacks are only delivered between those two calls.
    private UpdateView updateChecker = new UpdateView();
    private UpdatePresenter updateBinder = new UpdatePresenter(updateChecker);
    /**
     * 第一次进入开关
     */

    private boolean isFirstResume = true;

    // Runs on the Timer's background thread every ten minutes once startTimer schedules it. It
    // only asks LocationManager for a fix; reporting happens in the listener inside
    // requestLocation.
    private TimerTask locationTask = new TimerTask() {
        @Override
        public void run() {
            requestLocation();
        }
    };

    // Builds a per-user key by appending the logged-in UID, so each account keeps its own last
    // room type. For example, UID 42 gives "LAST_CREATE_ROOM_TYPE42".
    public static String getLastCreateRoomTypeKey() {
        return "LAST_CREATE_ROOM_TYPE" + ServiceLocator.getInstance().getService(LoginService.class).getUid();
    }

    private HomeWatcher.OnHomePressedListener homePressedListener = new HomeWatcher.OnHomePressedListener() {
        @Override
        public void onHomePressed() {
            // A home-key press tells the shared player that the user left, with reason code "5".
            // onBackPressed passes the same code, while onPause passes "4".
            PlayerHolder.getInstance().onLeave("5");
        }

        @Override
        public void onHomeLongPressed() {

        }
    };

    // Single dispatch point for the create and feed actions. onCreateRoomClick and onClickFeed
    // call these methods directly, and each method forwards to the matching permission check or
    // loader.
    private LiveChooseDialog.OnChooseListener chooseDialogListener = new LiveChooseDialog.OnChooseListener() {
        @Override
        public void onCancel() {
            // Cancel here does not just close the dialog. It starts the short-video recording
            // flow, and onClickFeed relies on that when the current tab is 0.
            checkShortVideoPermission();
        }

        @Override
        public void onLiveSelected() {
            checkCreateRoomPermission();
        }

        @Override
        public void onHostSelected() {
            checkSocialRoomPermission();
        }

        @Override
        public void onRadioSelected() {
            IKLog.error("onAudioClick 2");
            checkAudioRoomPermission();
        }

        @Override
        public void onFeedSelected() {
            runAfterLoadSo();
        }

    };

    // The subscription container exists from construction, so onDestroy can always unsubscribe it
    // even if onCreate returned early.
    public MainActivity() {
        this.subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The network receiver is registered before the early-exit check below. Because of this,
        // onDestroy's unregisterNetworkReceiver has a receiver to remove even when the activity
        // finishes straight away.
        registerNetworkReceiver();
        setContentView(R.layout.activity_main);
        overridePendingTransition(R.anim.empyt_anim, R.anim.empyt_anim);
        NetworkState stateProvider = ServiceLocator.getInstance().getService(NetworkState.class);
        if (null != stateProvider && stateProvider.isConnected()) {
            finish();
            return;
        }

        Intent intent = getIntent();
        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        boolean isLogin = service.isLogin();
        // Launch extras are routed only for a logged-in user. The "schemeurl" extra is tried
        // first, and "clickurl" is used when the scheme is empty or when the router reports it
        // could not open the scheme.
        if (intent != null && isLogin) {
            String clickUrl = intent.getStringExtra("clickurl");
            String scheme = intent.getStringExtra("schemeurl");
            RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
            if (routerApi != null) {
                if (!StringUtils.isEmpty(scheme)) {
                    if (!routerApi.open(this, scheme, "launcher")) {
                        routerApi.open(this, clickUrl, "launcher");
                    }
                } else {
                    routerApi.open(this, clickUrl, "launcher");
                }
            }
        }
        // Guarded by a stored boolean, so the shortcut is created at most once per install's
        // preferences. apply writes the flag without blocking the UI thread.
        if (!PreferenceManager.getInstance().getBoolean(HAS_ASK_CREATE_SHORTCUT, false)) {
            ShortcutCreator.createShortcut(this, CyvozoLauncher.class, getString(R.string
                    .app_name), R.drawable.ic_launcher);
            PreferenceManager.getInstance().putBoolean(HAS_ASK_CREATE_SHORTCUT, true);
            PreferenceManager.getInstance().apply();
        }
        isAlive = true;

        // The presenter is initialised before setupView and handleIntent, so the intent is handled
        // against a presenter that is ready and a view that already exists.
        pagePresenter.init();
        this.setupView();

        //处理意图
        pagePresenter.handleIntent(this.getIntent(), this);

        this.updateChecker.register();
        updateBinder.checkUpdate(this);

        SDKToolkit.setLogListener(this);

        RedDotService redDotService = ServiceLocator.getInstance().getService(RedDotService.class);
        if (redDotService != null) {
            redDotService.observeRedDots().subscribe(new com.quavatro.cyvozo.network.http.DefaultSubscriber("MainActivity observeRedDots"));
        }
        // Starts the periodic location refresh only when the location permission checks in
        // checkAndScheduleTimer pass. Otherwise no timer runs.
        checkAndScheduleTimer();

        RoomHost roomHost = ServiceLocator.getInstance().getService(RoomHost.class);
        if (roomHost != null) {
            roomHost.finishRoomPage(this);
        }

        AudioLiveSwitch.getInstance().loadIfNeed2();
        this.discoverRedDotHelper = new FollowBubbleController(this);
        // currentView is null when setupView failed to create MainView. In that case the bubble
        // controller is created but never given a view.
        if (this.currentView != null) {
            this.discoverRedDotHelper.setBubbleView(this.currentView.findViewById(R.id.main_tab_btn_main_discover));
        }
        com.quavatro.cyvozo.increase.signin.domain.IncreaseApi.enterApp().subscribe(new com.quavatro.cyvozo.network.http.DefaultSubscriber("MainActivity enterApp"));
        // Registers for onEventMainThread(PreviewFlag). onDestroy unregisters it again, so each
        // registration has a matching release.
        EventBus.getDefault().register(this);

        IncreaseConfigLoader.requestIncreaseConfigs();
        PushGuideManager.init();

        service.addLoginListener((LoginListener2) this);

        ResourcePreloader.getInstance().preload();

        // The live and media native libraries load on an I/O thread so onCreate does not block.
        // The button flows still call SoLoader with completion callbacks before they use these
        // libraries.
        RxExecutors.Io.execute(() -> {

            loadSoLibraries();
        });

        // Gives the SDK the logged-in UID. When the UID is 0, a fixed ID string is sent instead;
        // afterLogin repeats the same choice once login completes.
        if (service.getUid() != 0) {
            SDKToolkit.setUID(String.valueOf(service.getUid()));
        } else {
            SDKToolkit.setUID("888886666");
        }
    }

    // Both loads pass null callbacks, so nothing is notified when they finish. The button flows do
    // their own loads with callbacks when they need the libraries.
    private static void loadSoLibraries() {
        SoLoader.loadLiveLibs(null, null);
        SoLoader.loadMediaLibs(null, null);
    }

    // Picks one of three permission checks. On a custom ROM, the location-permission helper
    // decides. On systems that need runtime permissions, a result of 0 from checkPermission(0) or
    // checkPermission(1) is enough. Otherwise the timer always starts. An exception in the runtime
    // branch is printed and no timer is started.
    private void checkAndScheduleTimer() {
        if (PermissionManager.isCustomRom()) {
            if (com.quavatro.cyvozo.mechanism.permission.PermissionHelper.hasLocationPermission()) {
                startTimer();
            }
        } else if (AndroidSettings.needsRuntimePermission) {
            try {
                if (com.quavatro.cyvozo.mechanism.permission.PermissionHelper.checkPermission(0) == 0 || com.quavatro.cyvozo.mechanism.permission.PermissionHelper.checkPermission(1) == 0) {
                    startTimer();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {
            startTimer();
        }
    }

    private void startTimer() {

        // Any earlier timer is cancelled before a new one is made, so at most one Timer is held in
        // locationTimer.
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }
        locationTimer = new Timer();
        // The first run and each later run are 600000 ms apart (TimeUnit.MINUTES.toMillis(10)), so
        // no location request happens during the first ten minutes.
        locationTimer.schedule(locationTask, TimeUnit.MINUTES.toMillis(10), TimeUnit.MINUTES.toMillis(10));
    }

    // Called from onDestroy. It drops the timer and also stops any location request made under
    // this class's simple name, which is the same tag requestLocation uses.
    private void stopLocationTimer() {
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }
        LocationManager.getInstance().stopLocation(getClass().getSimpleName());
    }

    private void requestLocation() {
        // Both outcomes call LocationReporter.reportLocation, so a report goes out every round
        // whether or not the fix succeeded. Only the debug log text differs.
        LocationManager.getInstance().requestLocation(getClass().getSimpleName(), new LocationListener() {
            @Override
            public void onLocationSuccess(LocationInfo locationInfo) {
                IKLog.debug(getClass().getSimpleName() + " IKLocation success!");
                LocationReporter.reportLocation();
            }

            @Override
            public void onLocationFailed(int errorCode, String errorMessage) {
                IKLog.debug(getClass().getSimpleName() + " IKLocation failed!");
                LocationReporter.reportLocation();
            }
        });
    }

    /**
     * 注册网络状态广播
     */
    private void registerNetworkReceiver() {
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Integer.MAX_VALUE asks for the highest delivery priority this filter can have.
        networkFilter.setPriority(Integer.MAX_VALUE);
        netWorkReceiver = new NetWorkStateChangeReceiver();
        registerReceiver(netWorkReceiver, networkFilter);
    }

    // The null check covers the case where registration never happened. The receiver field is not
    // cleared afterwards.
    private void unregisterNetworkReceiver() {
        if (netWorkReceiver != null) {
            unregisterReceiver(netWorkReceiver);
        }
    }

    private void setupView() {
        // When ViewFactory returns null, setupView stops before any buttons are wired. The
        // startCreate methods and the bubble setup check currentView for null for this reason.
        this.currentView = ViewFactory.createView(this, MainView.class, null);
        if (this.currentView == null) {
            return;
        }
        ViewGroup contentView = (ViewGroup) findViewById(R.id.main_container);
        // MainView fills the main_container layout, and init is called only after it is attached.
        contentView.addView(this.currentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.currentView.init();
        ImageView createRoomBtn = (ImageView) findViewById(R.id.img_room);
        createRoomBtn.setOnClickListener(this);
        ImageView discovery = (ImageView) findViewById(R.id.img_feed);
        discovery.setOnClickListener(this);
        schemeBackBtn = (SchemeBackBtn) findViewById(R.id.scheme_floating_view);
        // A tap opens the stored scheme through the router service.
        schemeBackBtn.setCustomClickListener(new SchemeBackBtn.OnCustomClickListener() {
            @Override
            public void onBackClick(String schemeurl) {
                RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
                if (router != null) {
                    router.open(MainActivity.this, schemeurl, "scheme_back");
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the existing activity goes through the presenter, just like
        // the one handled in onCreate.
        pagePresenter.onNewIntent(intent, this);
    }

    @Override
    public void onBackPressed() {
        try {
            // The presenter decides whether back should really leave. When it returns false,
            // nothing else happens, which the presenter can use for steps such as showing the exit
            // toast. Any exception is printed and swallowed.
            if (pagePresenter.onBackPressed()) {

                PlayerHolder.getInstance().onLeave("5");
                // When the return-button flag is set, the user is sent to that external browser
                // before the default back handling runs.
                if (OppoReturnButton.returnButtonShown) {
                    OppoReturnButton.jumpToOppoBrowser(this);
                }
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("BaseActivity", "MainActivity onConfigurationChanged: ");
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        // The loading dialog is hidden before super.onResume, so a dialog left over from an
        // earlier action is not shown again when the screen comes back.
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
        super.onResume();
        PerformanceTracker.onMainPageResume();
        pagePresenter.onResume();
        // Passes this class's simple name so the presenter can decide whether to call
        // showSchemeBackBtn with data or with null.
        pagePresenter.showSchemeBack(this.getClass().getSimpleName());
        // A new HomeWatcher is made on each resume and stopped in onPause, so home-key events are
        // only watched while the activity is in the foreground.
        this.homeWatcher = new HomeWatcher(this);
        this.homeWatcher.setOnHomePressedListener(homePressedListener);
        this.homeWatcher.startWatch();
        if (this.discoverRedDotHelper != null) {

            this.discoverRedDotHelper.register();
        }

        if (isFirstResume) {
            FollowGuideHelper.showFollowPointOnce();
        }

        // The dynamic page controller is attached on each resume and detached by passing null in
        // onDestroy.
        ServiceLocator.getInstance().getService(DynamicPageController.class).attachActivity(this);

        if (isFirstResume) {
            isFirstResume = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pagePresenter.onPause();
        if (homeWatcher != null) {
            homeWatcher.stopWatch();
        }

        // Leaving for the background reports reason code "4" and then pauses the shared player.
        PlayerHolder.getInstance().onLeave("4");
        PlayerHolder.getInstance().pause();
        if (this.discoverRedDotHelper != null) {
            this.discoverRedDotHelper.unregister();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending Rx subscriptions are cancelled before the rest of teardown, so their callbacks
        // do not run against a destroyed activity.
        subscriptions.unsubscribe();
        super.onDestroy();
        RoomHost roomHost = ServiceLocator.getInstance().getService(RoomHost.class);
        if (roomHost != null) {
            roomHost.pause();
        }
        if (ServiceLocator.getInstance().getService(TeenModeService.class) != null) {
            ServiceLocator.getInstance().getService(TeenModeService.class).release();
        }
        isAlive = false;
        pagePresenter.onStop();
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
        if (updateChecker != null)
            updateChecker.unregister();
        try {
            // Removes all child views of the content frame, and any Throwable from that is only
            // printed so teardown goes on.
            View view = findViewById(android.R.id.content);
            if (view != null && view instanceof ViewGroup) {
                ViewGroup contentContainer = (ViewGroup) view;
                contentContainer.removeAllViews();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (this.mHandler != null) {
            this.mHandler.removeCallbacks(null);
        }

        // Passing null detaches this activity, matching the attach call in onResume.
        ServiceLocator.getInstance().getService(DynamicPageController.class).attachActivity(null);
        unregisterNetworkReceiver();
        stopLocationTimer();

        EventBus.getDefault().unregister(this);

        // Matches addLoginListener in onCreate, so the login service stops calling back into this
        // activity.
        ServiceLocator.getInstance().getService(LoginService.class).removeLoginListener(this);
    }

    @Override
    public void showSchemeBackBtn(SchemeBackInfo info) {
        if (schemeBackBtn == null) {
            return;
        }
        if (info == null) {
            schemeBackBtn.setVisibility(View.GONE);
        } else {
            schemeBackBtn.setBackData(info);
            schemeBackBtn.adjustTopMargin(this);
            schemeBackBtn.postDelayed(() -> {
                showSchemeBackButton();
            }, 500);
        }


    }

    private void showSchemeBackButton() {

        schemeBackBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void showExitToast() {
        ToastUtils.show(AppContext.getString(R.string.tip_base_exit), Toast.LENGTH_SHORT);
    }


    // Logs the user out and then routes to the login page with "from" set to "notSafeDev".
    public void notSafeDev() {
        ServiceLocator.getInstance().getService(LoginService.class).logout();
        ServiceLocator.getInstance().buildRoute(this, "login").withParam("from", "notSafeDev").navigate();
    }


    // Receives SDK log lines set up by SDKToolkit.setLogListener in onCreate. Empty text is
    // ignored. Every other line is first passed to the debug parser, then checked as JSON for a
    // "keyname" field.
    @Override
    public void onSDKLog(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        try {
            handleDebugLog(text);
            JSONObject jsonObj = new JSONObject(text);
            String keyname = jsonObj.getString("keyname");
            // ShortVideoInfo lines are uploaded and the method returns, so they are never sent to
            // the track reporter. Lines that fail JSON parsing, or that lack "keyname", go to the
            // catch block and then on to the reporter below.
            if (TextUtils.equals(keyname, "ShortVideoInfo")) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.debug("ShortVideoInfo Log Upload");
                }
                ShortVideoLogger.getInstance().upload(text);
                return;
            }
        } catch (Throwable throwable) {
            IKLog.error(throwable.getMessage());
        }

        try {
            // When the player is playing, its own source and flag "1" are used. Otherwise log_from
            // is used with flag "2". For example, with log_from "tab" and no playback, the event
            // is sent with an empty source and "2".
            if (PlayerHolder.getInstance().isPlaying()) {
                LiveTrackLogger.reportJsonEvent(text, PlayerHolder.getInstance().getSource(), "1");
            } else {
                LiveTrackLogger.reportJsonEvent(text, "tab".equals(log_from) ? "" : log_from, "2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地解析debug播流日志
     */
    private void handleDebugLog(String text) {
        // Hands the text to the debug parser. The debug live manager is updated only when the
        // parser returns a model.
        LivePublishStatusModel model = DebugLogParser.parse(text);
        if (model != null) {
            DebugLiveManager.getInstance().update(model);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the two buttons wired in setupView reach this method. Any other id is ignored.
        if (id == R.id.img_room) {
            onCreateRoomClick(v);
        } else if (id == R.id.img_feed) {
            onClickFeed(v);
        }
    }

    protected void onClickFeed(View view) {
        if (null != chooseDialogListener) {
            // On tab 0 the feed button tracks page "in" and starts short-video recording through
            // onCancel. On any other tab it tracks "out" and opens timeline publishing through
            // onFeedSelected.
            if (MainView.currentTab == 0) {
                TrackHallMainFeedNew trackHallMainFeedNew = new TrackHallMainFeedNew();
                trackHallMainFeedNew.page = "in";
                TrackDispatcher.track(trackHallMainFeedNew);
                chooseDialogListener.onCancel();

            } else {
                TrackHallMainFeedNew trackHallMainFeedNew = new TrackHallMainFeedNew();
                trackHallMainFeedNew.page = "out";
                TrackDispatcher.track(trackHallMainFeedNew);
                chooseDialogListener.onFeedSelected();
            }
        }
    }

    private void onCreateRoomClick(View view) {
        // Repeated taps within ClickUtils' fast-click window are dropped, so one tap cannot start
        // two create flows.
        if (ClickUtils.isFastClick(view)) {
            return;
        }

        int lastType = PreferenceStore.of(getLastCreateRoomTypeKey(),
                -1).get();
        int loginId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // The audio path needs three things: a stored type that is neither LIVE nor the default
        // -1, and a non-zero UID. For example, stored type 2 with UID 7 takes the audio path,
        // while a missing key (-1) or UID 0 falls back to live.
        if (lastType != LAST_CREATE_ROOM_TYPE_LIVE && lastType != -1 && loginId != 0) {
            chooseDialogListener.onRadioSelected();
        } else {
            chooseDialogListener.onLiveSelected();
        }
        HallTrackReporter.reportHallMain();
    }

    private void checkCreateRoomPermission() {
        if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
            startCreateRoom();
        } else {
            // Only the permissions still missing are requested. Pending tab 1 marks this as the
            // live-room flow, so onPermissionsGranted can call startCreateRoom. The request code
            // is 100, which isVideoRecordPermission does not match, so the result goes through the
            // tab-based branches.
            String[] perms = PermissionManager.getDeniedPermissions(this, PermissionManager.RECORD_PERMISSIONS);
            if (perms != null && perms.length > 0) {
                pagePresenter.setPendingTab(1);
                PermissionHelper.requestPermissions(this, AppContext.getString(R.string.apply_for_permission), 100, perms);
            }
        }
    }

    // Same pattern as the live-room check, but it uses AUDIO_PERMISSIONS and pending tab 3, which
    // onPermissionsGranted maps to startCreateAudioRoom.
    private void checkAudioRoomPermission() {
        if (PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
            startCreateAudioRoom();
        } else {
            String[] perms = PermissionManager.getDeniedPermissions(this, PermissionManager.AUDIO_PERMISSIONS);
            if (perms != null && perms.length > 0) {
                pagePresenter.setPendingTab(3);
                PermissionHelper.requestPermissions(this, AppContext.getString(R.string.apply_for_permission), 100, perms);
            }
        }
    }

    // Uses AUDIO_PERMISSIONS with pending tab 4. When permissions are granted,
    // onPermissionsGranted calls this method again, and this time it goes straight to
    // startCreateSocialRoom.
    private void checkSocialRoomPermission() {
        if (PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
            startCreateSocialRoom();
        } else {
            String[] perms = PermissionManager.getDeniedPermissions(this, PermissionManager.AUDIO_PERMISSIONS);
            if (perms != null && perms.length > 0) {
                pagePresenter.setPendingTab(4);
                PermissionHelper.requestPermissions(this, AppContext.getString(R.string.apply_for_permission), 100, perms);
            }
        }
    }

    // Uses RECORD_PERMISSIONS with pending tab 2. Once permissions are granted,
    // onPermissionsGranted calls this method again, and it then launches recording directly.
    private void checkShortVideoPermission() {
        if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
            ShortVideoLauncher.launchShortVideoRecord(this, "SHORT_VIDEO_RECORD_FROM_COMMON");
        } else {
            String[] perms = PermissionManager.getDeniedPermissions(this, PermissionManager.RECORD_PERMISSIONS);
            if (perms != null && perms.length > 0) {
                pagePresenter.setPendingTab(2);
                PermissionHelper.requestPermissions(this, AppContext.getString(R.string.apply_for_permission), 100, perms);
            }
        }
    }

    private void runAfterLoadSo() {
        // Waits for the media libraries to load and only then opens timeline publishing, so the
        // publish page never starts before its native code is available.
        SoLoader.loadMediaLibs(() -> MainActivity.this.openHallEntry(), this);
    }

    private void openHallEntry() {
        // Passes the current MainView tab, the same value onClickFeed checks.
        ShortVideoLauncher.launchTimelinePublish(this,MainView.currentTab);
    }

    public void startCreateSocialRoom() {
        if (this.currentView == null) {
            return;
        }
        // After 30000 ms, hides the MainView safeRoof if it is still visible. The check reads the
        // current view when the runnable runs, so nothing happens if the view has been cleared by
        // then.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.debug("消失");
                }
                if (MainActivity.this.currentView != null) {
                    MainView mainView = (MainView) MainActivity.this.currentView;
                    if (mainView.safeRoof != null &&
                            mainView.safeRoof.getVisibility() == View.VISIBLE) {
                        mainView.safeRoof.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }, 30000);
        MainView mainView = (MainView) this.currentView;
        mainView.preliveController.startSocialLive();
    }

    // Stops with a failure toast when no network is available. Otherwise it schedules the same
    // 30-second safeRoof hide as the other create methods and starts the live room once the live
    // libraries have loaded.
    public void startCreateRoom() {
        if (!Networks.isNetworkAvailable()) {
            ToastUtils.show(AppContext.getString(R.string
                    .live_createroom_failure));
            return;
        }
        if (this.currentView == null) {
            return;
        }
        // The view is captured now, so the load callback uses the view that existed when the user
        // asked, even if currentView changes before loading ends.
        View targetView = this.currentView;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.debug("消失");
                }
                if (MainActivity.this.currentView != null) {
                    MainView mainView = (MainView) MainActivity.this.currentView;
                    if (mainView.safeRoof != null &&
                            mainView.safeRoof.getVisibility() == View.VISIBLE) {
                        mainView.safeRoof.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }, 30000);

        SoLoader.loadLiveLibs(() -> startLiveInView(targetView), null);
    }

    // Static, so the callback holds only the captured view and not the activity. The view must be
    // a MainView, or the cast fails.
    private static void startLiveInView(View targetView) {
        MainView mainView = (MainView) targetView;
        mainView.preliveController.startLive();
    }


    public void startCreateAudioRoom() {
        if (this.currentView == null) {
            return;
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.debug("消失");
                }
                if (MainActivity.this.currentView != null) {
                    MainView mainView = (MainView) MainActivity.this.currentView;
                    if (mainView.safeRoof != null &&
                            mainView.safeRoof.getVisibility() == View.VISIBLE) {
                        mainView.safeRoof.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }, 30000);
        MainView mainView = (MainView) this.currentView;
        // The audio room starts through the prelive controller's default start, unlike startLive
        // for a live room and startSocialLive for a social room.
        mainView.preliveController.startLiveDefault();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (CollectionUtils.isEmpty(perms)) {
            return;
        }

        // Results for the video-record request codes do not use the pending tab. An EventBus
        // PermissionEvent is posted only when camera or microphone was granted and the full
        // RECORD_PERMISSIONS set is now held.
        if (isVideoRecordPermission(requestCode)) {
            if (perms.contains(Manifest.permission.CAMERA) || perms.contains(Manifest.permission
                    .RECORD_AUDIO)) {
                if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
                    EventBus.getDefault().post(new PermissionEvent(requestCode));
                }
            }
            return;
        }

        // Reads the tab stored by the check methods to decide which create flow to resume. Each
        // branch also checks that the full permission set for that flow is held, so a partial
        // grant resumes nothing.
        int currentTab = pagePresenter.getPendingTab();
        if (perms.contains(Manifest.permission.CAMERA) || perms.contains(Manifest.permission
                .RECORD_AUDIO)) {
            if (currentTab == 1 && PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
                startCreateRoom();
            } else if (currentTab == 3 && PermissionHelper
                    .hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
                this.startCreateAudioRoom();
            } else if (currentTab == 2 && PermissionHelper
                    .hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
                checkShortVideoPermission();
            } else if (currentTab == 4 && PermissionHelper
                    .hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
                this.checkSocialRoomPermission();
            }
        } else {
            // Grants that contain neither camera nor microphone but include fine location post
            // LocationStatusEvent(2). The denied path posts the same event for the same
            // permission.
            if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                EventBus.getDefault().post(new LocationStatusEvent(2));
            }
        }
    }

    // Returns true for request codes 1006, 1101 and 1103 only. The check methods in this class
    // request with code 100, so their results always take the pending-tab branches.
    public boolean isVideoRecordPermission(int requestCode) {
        return requestCode == 1006
                || requestCode == 1101
                || requestCode == 1103;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (CollectionUtils.isEmpty(perms)) {
            return;
        }
        // For the video-record codes, a denied camera or microphone opens the settings dialog with
        // the record-permission message. The pending tab is not consulted.
        if (isVideoRecordPermission(requestCode)) {
            if (perms.contains(Manifest.permission.CAMERA) || perms.contains(Manifest.permission
                    .RECORD_AUDIO)) {
                PermissionManager.showPermissionSettingDialog(this,
                        PermissionManager.getPermissionMessage(this, PermissionManager.RECORD_PERMISSIONS),
                        "取消", false);
            }
            return;
        }

        int currentTab = pagePresenter.getPendingTab();
        if (perms.contains(Manifest.permission.CAMERA) || perms.contains(Manifest.permission
                .RECORD_AUDIO)) {
            // Tabs 1 and 2 show the record-permission message, and tabs 3 and 4 show the
            // audio-permission message. Any other tab value shows nothing.
            if (currentTab == 1) {
                PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.RECORD_PERMISSIONS), "取消", false);
            } else if (currentTab == 3) {
                PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.AUDIO_PERMISSIONS), "取消", false);
            } else if (currentTab == 2) {
                PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.RECORD_PERMISSIONS), "取消", false);
            } else if (currentTab == 4) {
                PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.AUDIO_PERMISSIONS), "取消", false);
            }
        } else {
            if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                EventBus.getDefault().post(new LocationStatusEvent(2));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.debug("onRequestPermissionsResult");
        }
        // Passes the raw result to PermissionHelper together with this activity as its callback,
        // which leads into onPermissionsGranted or onPermissionsDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void hideSoftInput() {
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Called by the hardware back handler interface. It goes straight to the default back
        // behaviour and skips the presenter check in onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void beforeLogin() {

    }

    // Repeats the config and push-guide setup from onCreate for the newly logged-in account, adds
    // the push-guide login step, and updates the SDK UID with the same zero-UID fallback. Unlike
    // onCreate, it also copes with a null login service.
    @Override
    public void afterLogin() {
        IncreaseConfigLoader.requestIncreaseConfigs();
        PushGuideManager.init();
        PushGuideManager.onLogin();

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        if (loginService != null && loginService.getUid() != 0) {
            SDKToolkit.setUID(String.valueOf(loginService.getUid()));
        } else {
            SDKToolkit.setUID("888886666");
        }

    }

    @Override
    public void beforeLogout() {

    }

    @Override
    public void afterLogout() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        IKLog.info("zb123456", "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        IKLog.info("zb123456", "onRestoreInstanceState");

    }

    // Called by EventBus on the main thread for each posted PreviewFlag. When the flag is enabled,
    // it clears everything held by the resource manager service.
    public void onEventMainThread(PreviewFlag flag) {
        if (flag.getEnabled()) {
            IKLog.info("zb123", "[MainActivity] NetworkChangeEvent networkEnable");
            ResourceManagerService resourceManagerService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
            resourceManagerService.clearAll();
        }
    }
}
