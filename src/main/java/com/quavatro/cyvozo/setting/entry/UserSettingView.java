/*
 * Builds and drives the settings screen that the settings activity shows. initView inflates the
 * layout, binds click and toggle listeners, starts loading the network-diagnose config in the
 * background, asks the server whether to show the call entry, and runs a passive update check.
 * Results come back through EventBus events (avatar change, update check), through callbacks from
 * the presenter (chat switch) and from the bind-phone request, and through Rx subscriptions. The
 * view registers with EventBus on attach and tears down the bus registration, presenter and config
 * preload on detach. Several fields are flags shared between a user action and a later callback,
 * such as the update request and the chat-toggle suppressor.
 */
package com.quavatro.cyvozo.setting.entry;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.NotificationCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.utils.reflect.Reflect;
import com.cyvozo.gift.spine.resource.SpineResourceCleaner;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.android.AppInfoUtils;
import com.quavatro.cyvozo.base.utils.compat.ServiceStarter;
import android.os.AsyncTask;
import com.quavatro.cyvozo.business.main.appupdate.AppUpdateManager;
import com.quavatro.cyvozo.business.main.appupdate.event.AppUpdateEvent;
import com.quavatro.cyvozo.business.main.appupdate.entity.CheckUpdateEntity;
import com.quavatro.cyvozo.business.me.domain.ConfigStringRepository;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.diagnosecomponent.api.NetworkDiagnoseConfig;
import com.quavatro.cyvozo.diagnosecomponent.api.NetworkDiagnoseStarter;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.BindPhoneEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.PhoneBindCallbacks;
import com.quavatro.cyvozo.legacy.business.api.entity.update.UpdateModel;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginOutShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.setting.CallChargeApi;
import com.quavatro.cyvozo.setting.remind.ui.ChatSwitchView;
import com.quavatro.cyvozo.setting.entity.CloudVoiceEntity;
import com.quavatro.cyvozo.setting.entry.event.AvatarChangeEvent;
import com.quavatro.cyvozo.setting.remind.presenter.NotifyPresenter;
import com.quavatro.cyvozo.business.user.account.main.BindPhoneStatePresenter;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.teenmodecomponent.api.Action;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import rx.Subscription;

public class UserSettingView extends CyvoZoBaseView implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PhoneBindCallbacks.BindPhoneStateListener, ChatSwitchView {
    /**
     * Holds the most recent logout confirmation dialog; each logout tap creates a new one.
     */
    LogoutDialog logoutDialog;

    /**
     * Loads and changes the chat switch and reports back through setChatSwitch.
     */
    private NotifyPresenter presenter;

    private ToggleButton chatToggle;
    private TextView cacheSizeText;
    private ProgressBar clearCacheProgress;
    private View newVersionDot;

    private View callContainer;
    /**
     * Stays null until the preload delivers a non-empty string; runNetworkDiagnose falls back to
     * built-in defaults while it is null.
     */
    private String networkConfigJson;
    /**
     * Kept so that runNetworkDiagnose and onDetachedFromWindow can cancel a preload that is still
     * running.
     */
    private Subscription preloadSubscription;

    /**
     * Zero means no id has been chosen yet; once set, it is reused for every update notification
     * from this view.
     */
    private int notificationId;
    // flag for suppress listener
    private boolean suppressChatListener = true;
    // 是否是主动检查更新
    private boolean checkUpdateRequested = false;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public UserSettingView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();

        // Started first so that the config has the longest possible time to arrive before the user
        // taps the network check.
        this.preloadNetworkConfig();

        // Created before any listener is bound, because the chat toggle's listener calls into it.
        this.presenter = new NotifyPresenter(this);

        setContentView(R.layout.user_settings);

        GlobalTitleBar mTitlebar = (GlobalTitleBar) findViewById(R.id.titlebar);
        mTitlebar.setTitle(AppContext.getString(R.string.settings_title));
        mTitlebar.setStyle(0);
        mTitlebar.setOnClick(this::finishHost);

        findViewById(R.id.account_manage).setOnClickListener(this);
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (user != null) {
            ImageLoader2.loadImage(user.portrait, (SimpleDraweeView) findViewById(R.id.account_avatar),
                R.drawable.default_head, 32, 32);
        }
        findViewById(R.id.account_safe).setOnClickListener(this);
        findViewById(R.id.rl_pay_select).setOnClickListener(this);
        findViewById(R.id.manage_push).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.feed_back).setOnClickListener(this);
        callContainer = findViewById(R.id.call_container);
        callContainer.setOnClickListener(this);
        // Hidden by default; checkCloudVoice shows it only when the server turns the switch on.
        callContainer.setVisibility(View.GONE);
        findViewById(R.id.black_list).setOnClickListener(this);
        chatToggle = (ToggleButton) findViewById(R.id.togglebtn_chat);
        chatToggle.setOnCheckedChangeListener(this);
        findViewById(R.id.password_item).setOnClickListener(this);
        findViewById(R.id.clear_cache).setOnClickListener(this);
        findViewById(R.id.setting_check_network).setOnClickListener(this);
        findViewById(R.id.setting_grade_inke).setOnClickListener(this);
        this.cacheSizeText = (TextView) findViewById(R.id.txt_cache_size);
        this.clearCacheProgress = (ProgressBar) findViewById(R.id.probar_clear_cache);
        this.clearCacheProgress.setVisibility(View.GONE);
        findViewById(R.id.check_app_update).setOnClickListener(this);
        newVersionDot = findViewById(R.id.new_version_red_dot);
        TextView appVersionText = (TextView) findViewById(R.id.txt_current_version);
        appVersionText.setText(String.format(AppContext.getString(R.string.current_app_version),
            AppInfoUtils.getVersionName(getContext())));
        RelativeLayout privacy_contian = (RelativeLayout) findViewById(R.id.privacy_contian);
        privacy_contian.setOnClickListener(this);
        // Shows the cache size measured when the screen opens; the value is not re-measured while
        // the screen is open.
        showCacheSize();
        findViewById(R.id.btn_logout).setOnClickListener(this);

        // Registers here as well as in onAttachedToWindow; the isRegistered check there prevents a
        // second registration.
        EventBus.getDefault().register(this);

        // false marks a passive check: checkUpdateRequested stays false, so the resulting event
        // only updates the red dot.
        AppUpdateManager.getInstance().checkUpdate(false);
        //open developer
        if (ServiceLocator.getInstance().isDebug() || ServiceLocator.getInstance().getService(ChannelConfig.class).getDevToolsSwitch() != 0) {
            // The tools are opened through reflection by class name, so this code has no
            // compile-time dependency on them; any failure is only printed.
            this.openDeveloperTools((ViewStub) this.findViewById(R.id.developer_tools));
        }

        this.checkCloudVoice();
    }

    private void finishHost() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    private void checkCloudVoice() {
        // The result is handled in doOnNext; DefaultSubscriber only ends the stream, tagged with
        // the given name.
        CallChargeApi.fetchCloudVoice().doOnNext(this::onCloudVoiceResult).subscribe(new DefaultSubscriber("UserSettingView-->checkCloudVoice"));
    }

    private void onCloudVoiceResult(HttpResponse2 response) {
        // Any failed, empty or partial response, or a set_switch value other than 1, leaves the
        // call entry hidden.
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            CloudVoiceEntity cloudVoiceEntity = (CloudVoiceEntity) response.getResultEntity();
            if (cloudVoiceEntity != null && cloudVoiceEntity.data != null && cloudVoiceEntity.data.set_switch == 1) {
                this.callContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void openDeveloperTools(ViewStub viewStub) {
        try {
            Reflect.on("com.quavatro.cyvozo.inkelab.InKeLabService").call("open", viewStub);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the clicked view's id; ids with no branch do nothing.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == R.id.account_manage) {
            PageNavigator.openContextPage(this.getContext());

        } else if (i == R.id.account_safe) {
            // This view is the presenter's listener; the result arrives in onBindPhoneStateResult
            // or onBindPhoneStateFail.
            new BindPhoneStatePresenter(this, null).onFinish();

        } else if (i == R.id.rl_pay_select) {
            PageNavigator.openSecurityPage(this.getContext());

        } else if (i == R.id.back) {
            ((CyvoZoBaseActivity) this.getContext()).finish();

        } else if (i == R.id.manage_push) {
            PageNavigator.openPrivacyPage(this.getContext());

        } else if (i == R.id.about_us) {
            WebKitParam param = new WebKitParam(AppContext.getString(R.string.url_inke_aboutus), AppContext.getString(R.string.usersetting_aboutus));
            PageNavigator.openWebPage(this.getContext(), param);
        } else if (i == R.id.feed_back) {
            ServiceApi service = ServiceLocator.getInstance().getService(ServiceApi.class);
            // With no ServiceApi registered, the feedback tap does nothing.
            if (service == null) {
                return;
            }
            // The feedback page URL is looked up from ServiceApi under the key FEEDBACK_REPORT
            // instead of coming from resources.
            WebKitParam param = new WebKitParam(service.lookup("FEEDBACK_REPORT"), AppContext.getString(R.string.settings_feedback));
            PageNavigator.openWebPage(this.getContext(), param);
        } else if (i == R.id.call_container) {
            PageNavigator.openChargePage(this.getContext());
        } else if (i == R.id.black_list) {
            PageNavigator.openBlackList(this.getContext());
        } else if (i == R.id.password_item) {
            PageNavigator.openTeenModeAction((Activity) this.getContext(), Action.toStateClose);

        } else if (i == R.id.clear_cache) {
            // Unused animation resources are removed first, outside the async task, and then the
            // general cache is cleared in the background.
            SpineResourceCleaner.getInstance().deleteUnusedResources();
            this.clearCache(new ClearCacheListener() {
                @Override
                public void onClearStart() {
                    UserSettingView.this.clearCacheProgress.setVisibility(View.VISIBLE);
                    UserSettingView.this.cacheSizeText.setVisibility(View.GONE);
                }

                @Override
                public void onClearFinish() {
                    UserSettingView.this.clearCacheProgress.setVisibility(View.GONE);
                    UserSettingView.this.cacheSizeText.setText(AppContext.getString(R.string.usersetting_default_cache_size));
                    UserSettingView.this.cacheSizeText.setVisibility(View.VISIBLE);
                }
            });

        } else if (i == R.id.setting_check_network) {
            // ClickUtils.isValidClick filters the tap before the diagnosis starts.
            if (ClickUtils.isValidClick(v)) {
                this.runNetworkDiagnose();
            }

        } else if (i == R.id.setting_grade_inke) {
            this.openMarket();

        } else if (i == R.id.btn_logout) {
            this.showLogoutDialog();

        } else if (i == R.id.privacy_contian) {
            PageNavigator.openAccountPage(this.getContext());

        } else if (i == R.id.check_app_update) {
            // The flag is set before the check starts, so the AppUpdateEvent handler treats the
            // next result as an answer to this tap.
            checkUpdateRequested = true;
            AppUpdateManager.getInstance().checkUpdate(true);
        }
    }

    private void showLogoutDialog() {

        // Logging out happens only when the dialog's confirm callback fires; showing the dialog is
        // tracked with a TrackLoginOutShow event.
        logoutDialog = new LogoutDialog(getContext(), new LogoutDialog.LogoutListener() {
            @Override
            public void onLogout() {
                logout();
            }
        });
        logoutDialog.show();
        EventTrackerAltTwo.track(new TrackLoginOutShow());

    }

    private void runNetworkDiagnose() {
        // Cancelling first means a config that arrives late cannot change networkConfigJson after
        // the diagnosis has started.
        this.cancelPreload();
        NetworkDiagnoseConfig config = null;
        if (!TextUtils.isEmpty(this.networkConfigJson)) {
            config = JsonUtils.fromJson(this.networkConfigJson, NetworkDiagnoseConfig.class);
        }
        // A null config covers both an empty preload and JSON that JsonUtils could not turn into a
        // config.
        if (config == null) {
            config = new NetworkDiagnoseConfig();

            config.cpu_freq = 1;
            // Default values: 5 * 1000 = 5000 for the NIC speed interval, 2 * 1000 = 2000 between
            // pings, four pings per host.
            config.nic_speed_interval = 5 * 1000;
            config.ping_interval = 2 * 1000;
            config.ping_times = 4;
            config.ping_list = new ArrayList<>();
            config.ping_list.add("www.baidu.com");
            config.ping_list.add("www.app.example");
            config.ping_list.add("probe.bj.cls.app.example");
            config.ping_list.add("probe.gz.cls.app.example");
            config.iperf_list = new ArrayList<>();
            config.iperf_list.add("client.diagnosis.iperf3.udp");
            config.trace_route_list = new ArrayList<>();
            config.trace_route_list.add("www.baidu.com");
            config.trace_route_list.add("www.app.example");
            config.trace_route_list.add("probe.bj.cls.app.example");
            config.trace_route_list.add("probe.gz.cls.app.example");
            config.http_download_list = new ArrayList<>();
            NetworkDiagnoseConfig.HttpList httpData = new NetworkDiagnoseConfig.HttpList();
            // 20 * 1024 * 1024 = 20971520 for the maximum data size, 20 * 1000 = 20000 for the
            // maximum duration; max_speed is set to -1.
            httpData.max_data_size = 20 * 1024 * 1024;
            httpData.max_duration = 20 * 1000;
            httpData.max_speed = -1;
            httpData.url = "http://m4a.app.example/MTUzMzc4Nzg0NDAzNiMyNjkjbTRh.m4a";
            config.http_download_list.add(httpData);
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        ServiceLocator.getInstance().getService(NetworkDiagnoseStarter.class).start(this.getContext(), uid, config);
    }

    /**
     * Both callbacks run on the main thread, one before the background clear and one after it, as
     * AsyncTask does in clearCache.
     */
    public interface ClearCacheListener {
        public void onClearStart();

        public void onClearFinish();
    }

    /**
     * The session ends, stored login data is cleared, the login page opens with from set to
     * CLICK_LOGOUT, and then the hosting activity closes.
     */
    private void logout() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        loginService.logout();
        loginService.clearLoginData();
        ServiceLocator.getInstance()
                .buildRoute(this.getContext(), "login")
                .withParam("from", "CLICK_LOGOUT")
                .navigate();
        ((Activity) this.getContext()).finish();
    }

    /**
     * Later posts a system notification that leads to the same update intent; confirm starts the
     * update service at once. The dialog is dismissed in both cases.
     */
    private void showUpdateDialog(final CheckUpdateEntity entity) {
        InkeDialogTwoButton dialog = new InkeDialogTwoButton(getContext());
        dialog.setTitle(AppContext.getString(R.string.check_out_new_version));
        dialog.setContent(entity.version_info.version_name);
        dialog.setLeftBtnText(AppContext.getString(R.string.later));
        dialog.setRightBtnText(AppContext.getString(R.string.update_confirm));
        dialog.setRightBtnTextColor(getContext().getResources().getColor(R.color.inke_color_437));
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                showUpdateNotification(AppContext.getContext(), entity);
                dialog.dismiss();
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                startUpdateIntent(UserSettingView.this.getContext(), entity);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void startUpdateIntent(Context context, CheckUpdateEntity entity) {
        ServiceStarter.startServiceSafely(context, buildUpdateIntent(context, entity));
    }

    /**
     * Copies the download URL, md5 and version name from the check result into an UpdateModel with
     * mode 1. Both the immediate update and the notification use this model.
     */
    private Intent buildUpdateIntent(Context context, CheckUpdateEntity entity) {
        UpdateModel updateInfo = new UpdateModel();
        updateInfo.upgrade = new UpdateModel.Upgrade();
        updateInfo.upgrade.url = entity.version_info.down_url;
        updateInfo.upgrade.md5 = entity.version_info.md5;
        updateInfo.upgrade.version = entity.version_info.version_name;
        updateInfo.upgrade.mode = 1;
        return ServiceLocator.getInstance().getService(LiveNavigator.class).createUpdateIntent(context, updateInfo);
    }

    private void showUpdateNotification(Context context, final CheckUpdateEntity entity) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // The id is chosen once from the current time cut down to an int, so pressing Later again
        // replaces the same notification instead of adding a new one.
        if (this.notificationId == 0) {
            this.notificationId = (int) System.currentTimeMillis();
        }
        // The notification starts the update service directly when tapped; setAutoCancel removes
        // it after the tap.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                buildUpdateIntent(context, entity), 0);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(AppContext.getString(R.string.new_version_notification))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        notificationManager.notify(notificationId, notification);
    }

    private void showCacheSize() {
        this.setCacheSize(FileDirs.getTotalCacheSize());
    }

    private void setCacheSize(String cacheSize) {
        this.cacheSizeText.setText(cacheSize);
    }

    @Override
    public void onBindPhoneStateResult(BindPhoneEntity entity) {
        // An unbound account gives an empty string; a bound one gives the country code joined to
        // the number, e.g. "86" and "1234" become "861234".
        String phoneNumber = entity.bind ? entity.country_code + entity.phone : "";
        PageNavigator.openUrlPage(this.getContext(), phoneNumber);
    }

    @Override
    public void onBindPhoneStateFail(String msg, int code) {
        ToastUtils.show(msg);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int i = buttonView.getId();
        if (i == R.id.togglebtn_chat) {
            // The flag starts true, so toggle changes are ignored until the presenter first
            // reports the switch state through setChatSwitch.
            if (this.suppressChatListener) {
                return;
            }

            // A checked toggle sends "off" and an unchecked one sends "on" to the presenter.
            if (isChecked) {
                this.presenter.loadChatSwitch("off");

            } else {
                this.presenter.loadChatSwitch("on");
            }

        }
    }

    public void setChatSwitchOn() {
        // The flag is raised around setChecked so that this programmatic change does not reach
        // onCheckedChanged and go back to the presenter; clearing it afterwards lets user taps
        // through.
        this.suppressChatListener = true;
        this.chatToggle.setChecked(true);
        this.suppressChatListener = false;
    }

    public void setChatSwitchOff() {
        this.suppressChatListener = true;
        this.chatToggle.setChecked(false);
        this.suppressChatListener = false;
    }

    /**
     * 0 stores 0 and checks the toggle; 1 stores 1 and unchecks it; any other value changes
     * nothing.
     */
    @Override
    public void setChatSwitch(int i) {
        switch (i) {
            case 0: {
                PreferenceManager.getInstance().putInt("CHAT_SWITCH_STAT", 0);
                // The stored value is committed before the toggle changes, so it is saved even if
                // updating the view fails.
                PreferenceManager.getInstance().commit();

                this.setChatSwitchOn();

                break;
            }

            case 1: {
                PreferenceManager.getInstance().putInt("CHAT_SWITCH_STAT", 1);
                PreferenceManager.getInstance().commit();

                this.setChatSwitchOff();
                break;
            }
        }
    }

    public void openMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + AppContext.getPackageName());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getContext().startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("没有找到应用市场");
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detach releases everything the view started: bus events, presenter subscriptions and the
        // config preload.
        EventBus.getDefault().unregister(this);
        if (this.presenter != null) {
            this.presenter.unsubscribe();
        }
        this.cancelPreload();
    }

    //修改头像
    public void onEventMainThread(AvatarChangeEvent event) {
        ImageLoader2.loadImage(event.getPortrait(), (SimpleDraweeView) findViewById(R.id.account_avatar),
            R.drawable.default_head, 32, 32);
    }

    //版本更新事件
    public void onEventMainThread(AppUpdateEvent event) {
        if (event.entity != null) {
            CheckUpdateEntity entity = event.entity;
            // The red dot follows every result, passive or requested.
            newVersionDot.setVisibility(event.entity.is_update ? View.VISIBLE : View.GONE);
            if (checkUpdateRequested) {
                // For a requested check: a valid available update shows the dialog, and a failure
                // or no update shows the up-to-date toast. A successful result that reports an
                // update but fails isValid shows nothing.
                if (entity.isSuccess() && entity.is_update && entity.isValid()) {
                    showUpdateDialog(entity);
                } else if (!entity.isSuccess() || !entity.is_update) {
                    ToastUtils.show(Toast.makeText(AppContext.getContext(), AppContext.getString(R.string.current_newest_version), Toast.LENGTH_SHORT));
                }
                // The flag is cleared by the first event that carries an entity, whichever check
                // produced it; an event with no entity leaves it set.
                checkUpdateRequested = false;
            }
        }
    }

    private void preloadNetworkConfig() {

        // The config comes from ConfigStringRepository with caching under the key
        // network_diagnose_config_android_v2.
        this.preloadSubscription = ConfigStringRepository
                .fetchConfigWithCache("network_diagnose_config_android_v2")
                .doOnNext(this::setNetworkConfig)
                .subscribe(new DefaultSubscriber("UserSettingView -> preloadNetworkConfig"));
    }

    private void setNetworkConfig(String config) {
        // Empty results are dropped, so an earlier non-empty config is never replaced by an empty
        // one.
        if (!TextUtils.isEmpty(config)) {
            this.networkConfigJson = config;
        }
    }


    /**
     * Public so other code can clear the cache with its own start and finish callbacks; each call
     * starts a new task.
     */
    public void clearCache(final ClearCacheListener listener) {
        new AsyncTask<Void, Object, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                listener.onClearStart();
            }

            @Override
            public Void doInBackground(Void... params) {
                FileDirs.clearCache();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                listener.onClearFinish();
            }

        }.execute();
    }

    private void cancelPreload() {
        // Does nothing before the preload has started or once it has finished or been cancelled,
        // so both callers can call it freely.
        if (this.preloadSubscription != null && !this.preloadSubscription.isUnsubscribed()) {
            this.preloadSubscription.unsubscribe();
        }
    }

}
