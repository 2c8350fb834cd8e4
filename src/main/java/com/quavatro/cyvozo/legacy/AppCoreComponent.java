/*
 * Connects the legacy business module to the app's component lifecycle. Before the app is created,
 * it binds three service interfaces in ServiceLocator to their legacy implementations. After
 * creation, it registers activity handlers, the push listener, the deep-link routes, a link
 * interceptor and the push-intent builders. The foreground and background hooks pause or resume
 * the two download managers. onEvent turns string-keyed framework events into typed EventBus posts
 * or direct manager calls. Route handlers read query parameters through small parsers that return
 * -1 on empty or unparsable input. The only mutable state is livePushModels, which getLivePushId
 * uses to give each anchor's live push a reusable notification id, holding at most ten entries.
 */
package com.quavatro.cyvozo.legacy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallTextEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.support.ActivityTracker;
import com.cyvozo.gift.giftwallmin.constants.ShortcutConstants;
import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.core.provider.Providers;
import com.quavatro.inke.base.track.NetworkUtils;
import com.quavatro.cyvozo.base.ui.dimen.MainThreadHandler;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.TempCache;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.alipay.AliPayInfoPresenter;
import com.quavatro.cyvozo.business.api.PushRegistry;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.audio.channel.AudioNewChannelActivity;
import com.quavatro.cyvozo.business.commercial.gain.mygain.ui.MyGainActivity;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.commercial.pay.ui.ChargeActivity;
import com.quavatro.cyvozo.business.dynamic.base.router.DynamicRouterManager;
import com.quavatro.cyvozo.business.fmroom.event.GotoFmRoomNoBackEvent;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.event.GotoHallParam;
import com.quavatro.cyvozo.business.homehall.api.entity.event.HallIndexEvent;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.event.LoginAccountChangedEvent;
import com.quavatro.cyvozo.business.login.model.manager.LoginDataManager;
import com.quavatro.cyvozo.business.login.ui.PhoneChangeNumberActivity;
import com.quavatro.cyvozo.business.main.notification.domain.NotificationSettingsManager;
import com.quavatro.cyvozo.business.me.activity.RealAuthActivity;
import com.quavatro.cyvozo.business.me.data.BlankPayload;
import com.quavatro.cyvozo.business.me.data.TextCountHolder;
import com.quavatro.cyvozo.business.me.data.TextHolder;
import com.quavatro.cyvozo.business.notification.api.PushIntentFactory;
import com.quavatro.cyvozo.business.push.business.PushDispatcher;
import com.quavatro.cyvozo.business.push.business.globaltip.GlobalTipManager;
import com.quavatro.cyvozo.business.push.business.notification.LivePushModel;
import com.quavatro.cyvozo.business.room.entity.BusiPhoneCallEvent;
import com.quavatro.cyvozo.business.room.event.QuitAllLiveEvent;
import com.quavatro.cyvozo.business.room.guard.presentation.buy.FansGuardCardDialog;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.helper.LiveStatusHelper;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveSlipNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.LivePushActivity;
import com.quavatro.cyvozo.business.room.ui.activity.NewChannelActivity;
import com.quavatro.cyvozo.business.room.ui.event.AckEvent;
import com.quavatro.cyvozo.business.room.ui.event.ClearEvent;
import com.quavatro.cyvozo.business.room.ui.event.IndexEvent;
import com.quavatro.cyvozo.business.room.ui.event.LockEvent;
import com.quavatro.cyvozo.business.room.ui.event.ResumeEvent;
import com.quavatro.cyvozo.business.room.ui.event.StopEvent;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.RoomJumpHandler;
import com.quavatro.cyvozo.business.room.userinfo.dialog.IntHolder;
import com.quavatro.cyvozo.business.room.userinfo.friends.GiftContributorListActivity;
import com.quavatro.cyvozo.business.router.ReportRouter;
import com.quavatro.cyvozo.business.search.SearchActivity;
import com.quavatro.cyvozo.business.shortvideo.event.MusicPlayEvent;
import com.quavatro.cyvozo.business.user.account.MyFanTeamActivity;
import com.quavatro.cyvozo.business.user.account.chat.ChatPhoneBindManager;
import com.quavatro.cyvozo.business.user.account.guide.model.GuideModelStore;
import com.quavatro.cyvozo.business.user.auth.AuthManager;
import com.quavatro.cyvozo.business.user.auth.tencent.TencentAuthHelper;
import com.quavatro.cyvozo.business.user.edit.main.event.EditUserInfoEvent;
import com.quavatro.cyvozo.business.user.follow.model.FollowListLoader;
import com.quavatro.cyvozo.business.user.follow.model.FollowUserState;
import com.quavatro.cyvozo.business.user.list.UserListActivity;
import com.quavatro.cyvozo.common.CommonActivityHandler;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.component.api.entity.ValueHolder;
import com.quavatro.cyvozo.family.homepage.ui.FamilyHomepageActivity;
import com.quavatro.cyvozo.family.profile.edit.EditFamilyProfileActivity;
import com.quavatro.cyvozo.flutter.FlutterUtil;
import com.quavatro.cyvozo.group.chat.view.GroupChatActivity;
import com.quavatro.cyvozo.h5container.ui.webkit.share.WebShareEvent;
import com.quavatro.cyvozo.imchat.api.entity.ids.RoomIdHolder;
import com.quavatro.cyvozo.imchat.api.entity.ids.UserIdHolder;
import com.quavatro.cyvozo.increase.chat.ShowChatEvent;
import com.quavatro.cyvozo.increase.signin.entity.TabCategoryHolder;
import com.quavatro.cyvozo.increase.user.audiorec.AudioRecEntryManager;
import com.quavatro.cyvozo.increase.user.beckon.BeckonAnchorManager;
import com.quavatro.cyvozo.increase.user.floatlive.FloatLiveManager;
import com.quavatro.cyvozo.interact.event.FansClubListEvent;
import com.quavatro.cyvozo.interact.event.ReportReasonEvent;
import com.quavatro.cyvozo.anti.pair.StringPair;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.adapter.LegacyRoomImpl;
import com.quavatro.cyvozo.legacy.business.adapter.LegacyRouterImpl;
import com.quavatro.cyvozo.legacy.business.adapter.LegacyUserImpl;
import com.quavatro.cyvozo.legacy.business.api.ActivityClassNames;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.legacy.business.api.UserApiService;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRecordListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;
import com.quavatro.cyvozo.legacy.business.api.uri.SchemeUtils;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.ChatterTypeEvent;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.log.PerformanceTracker;
import com.quavatro.cyvozo.mechanism.model.BundleMessage;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeC;
import com.quavatro.cyvozo.mechanism.model.IntPair;
import com.quavatro.cyvozo.mechanism.model.LevelHolder;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.UserItem;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicHeartbeat;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.download.DownloadManager;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.SchedulerHolder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.pay.entity.PayResultModel;
import com.quavatro.cyvozo.prelive.PreLiveLauncher;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.user.label.LabelTagActivity;
import com.quavatro.cyvozo.user.recent.visitor.RecentVisitorActivity;
import com.quavatro.cyvozo.verification.View.VerificationDialog;
import com.quavatro.cyvozo.verification.core.Verifications;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import rx.Observable;

/**
 * The host framework calls these hooks through AppComponent. The only instance state is
 * livePushModels, so notification-id reuse only spans push intents built by the same instance.
 */
public class AppCoreComponent implements AppComponent {

    private static final String TAG = "AppCoreComponent";
    /**
     * Query parameter whose value is compared case-insensitively with HOME. It sets the fromHall
     * or goHome flag passed along with room navigation.
     */
    private final String FINAL_PAGE = "finalpage";
    /**
     * Value of the finalpage parameter that marks a link as opened from the home hall.
     */
    private final static String HOME = "home";

    /**
     * 推送ID對應缓存
     * 同一个user直播多次，只用一个推送ID
     */
    private ArrayList<LivePushModel> livePushModels = new ArrayList<>(10);

    /**
     * Runs after the application exists. The route and push-intent registration here depends on
     * the bindings made in beforeAppCreate and on RouterApi and PushIntentFactory already being
     * resolvable from ServiceLocator.
     */
    @Override
    public void afterAppCreate(Application application) {

        // JsonUtils strict mode is switched on only when ServiceLocator reports a debug build.
        // Release builds keep whatever mode JsonUtils starts with.
        if (ServiceLocator.getInstance().isDebug()) {
            JsonUtils.strictMode = true;
        }


        // clear old resources
        ServiceLocator.getInstance().getService(RankService.class).clear();

        // Registered before the routes, so the common activity handling is in place by the time
        // any link handler can run.
        CommonActivityHandler.register();

        // RoomJumpHandler is a singleton, so registering it here attaches the shared instance
        // rather than a per-component copy.
        RoomJumpHandler.getInstance().register();

        // Every deep-link route and push-intent builder is registered in this one call.
        // registerRouters returns early, registering nothing, when RouterApi cannot be resolved.
        registerRouters();

        // registry PushDispatcher
        PushRegistry pushRegistry = ServiceLocator.getInstance().getService(PushRegistry.class);
        // The push registry may be absent from ServiceLocator. In that case PushDispatcher is
        // never attached, and pushes are not dispatched through it.
        if (pushRegistry != null) {
            // PushDispatcher's singleton is added as a listener. Calling afterAppCreate twice
            // would add it twice, unless PushRegistry deduplicates listeners.
            pushRegistry.addListener(PushDispatcher.getInstance());
        }

        // The lifecycle registration is handed to the Io executor. It therefore completes
        // asynchronously, possibly after afterAppCreate has returned.
        RxExecutors.Io.execute(() -> GlobalTipManager.getInstance().registerLifecycle(application));
    }

    /**
     * Runs before afterAppCreate, so RoomHost is already bound when hasOtherAgreement looks it up
     * from the link interceptor.
     */
    @Override
    public void beforeAppCreate(Application application) {
        // Constructor references are passed to Providers.of, so the implementation objects are
        // built through the provider rather than here.
        ServiceLocator.getInstance().register(LiveNavigator.class, Providers.of(LegacyRouterImpl::new));
        ServiceLocator.getInstance().register(UserApiService.class, Providers.of(LegacyUserImpl::new));
        ServiceLocator.getInstance().register(RoomHost.class, Providers.of(LegacyRoomImpl::new));
    }

    @Override
    public void attachBaseContext(Context context) {
        // The passed context is not used. Pre-initialisation always receives the application
        // object from AppContext.
        LegacyComponent.preInit(AppContext.getApplication());
    }

    /**
     * The gift resource downloader resumes on every foreground transition. The general
     * DownloadManager is touched only when isNeedStartOrPause reports work to do.
     */
    @Override
    public void onAppForeground() {
        com.cyvozo.gift.resource.download.DownloadManager.getInstance().resumeAll();
        if (!isNeedStartOrPause()) {
            return;
        }
        // The task scan runs inside Observable.create and is moved onto SchedulerHolder's
        // scheduler by subscribeOn. It starts only when DefaultSubscriber subscribes on the last
        // line, not when the call returns.
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            showTaskListImmediate();
            DownloadManager manager = DownloadManager.getInstance();
            // Every task is paused first, so the loop below restarts each eligible task from one
            // known state.
            manager.pauseAll();
            for (DownloadTask task : manager.getTasks()) {
                // Tasks with status value 4 are skipped. A task whose status is 2 is moved to
                // status 3 before resume is called. Any other status is resumed as it is.
                if (task.getStatus() != 4) {
                    if (task.getStatus() == 2) {
                        task.setStatus(3);
                    }
                    // Resume is called with the task's own url, path, file name, info and tag, so
                    // each restarted download keeps its original identity.
                    manager.resume(task.getUrl(), task.getFilePath(), task.getFileName(), task.getInfo(), task.getTag());
                }
            }

        }).subscribeOn(SchedulerHolder.getScheduler())
                .doOnNext(o -> {
                    showTaskListImmediate();
                })
                .subscribe(new DefaultSubscriber("onAppForeground Start Task"));
    }

    /**
     * Mirrors onAppForeground. The gift resource downloader pauses unconditionally, and the
     * general manager is handled only when isNeedStartOrPause returns true.
     */
    @Override
    public void onAppBackground() {
        com.cyvozo.gift.resource.download.DownloadManager.getInstance().pauseAll();
        if (!isNeedStartOrPause()) {
            return;
        }
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            showTaskListImmediate();
            DownloadManager manager = DownloadManager.getInstance();
            // pauseAll runs and then resumeAll, in that order, on the same manager inside the
            // background scheduler.
            manager.pauseAll();
            manager.resumeAll();
        }).subscribeOn(SchedulerHolder.getScheduler())
                .doOnNext(o -> {
                    showTaskListImmediate();
                })
                .subscribe(new DefaultSubscriber("onAppBackground Pause All Task"));
    }

    private void showTaskListImmediate() {
    }

    /**
     * true when there are no tasks or at least one unfinished task with a url and a usable file name
     */
    private boolean isNeedStartOrPause() {
        // How the scan decides: a null or empty task list returns true at the end. Otherwise the
        // first task that passes all three checks returns true. A list in which every task is
        // skipped returns false.
        List<DownloadTask> list = DownloadManager.getInstance().getTasks();
        if (list != null && !list.isEmpty()) {
            for (DownloadTask task : list) {
                // A task is skipped when its status is 4, when its url is empty, or when it has
                // info whose file name is empty. Because && binds tighter than ||, a task with
                // null info still counts. Example: tasks [status 4] give false, while [status 1,
                // url set, info null] give true.
                if (task.getStatus() == 4
                        || TextUtils.isEmpty(task.getUrl())
                        || task.getInfo() != null && TextUtils.isEmpty(task.getInfo().getFileName())) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Dispatches on the exact event string, and unknown strings fall to the empty default. Each
     * payload is checked with instanceof before casting, so a payload of the wrong type is dropped
     * silently and nothing is posted.
     */
    @Override
    public void onEvent(String event, Object... object) {

        switch (event) {
            case "event_account_black_defriend": {
                // The first vararg must be a ValueHolder. Its value and extra fields are forwarded
                // unchanged as an IntPair on EventBus.
                if (isNonEmpty(object)) {
                    if (object[0] instanceof ValueHolder) {
                        ValueHolder holder = (ValueHolder) object[0];
                        EventBus.getDefault().post(new IntPair(holder.value, holder.extra));
                    }
                }
                break;
            }
            case "event_edit_user_info_change": {
                EventBus.getDefault().post(new EditUserInfoEvent());
                break;
            }
            case "event_followstatus_change": {
                // Needs at least two arguments, a Boolean first and a UserModel second. Any other
                // shape posts no FollowUserState.
                if (object != null && object.length >= 2
                        && object[0] instanceof Boolean
                        && object[1] instanceof UserModel) {
                    EventBus.getDefault().post(new FollowUserState((Boolean) object[0], (UserModel) object[1]));
                }
                break;
            }
            case "event_dynamic_list_play": {
                // This case goes through MessageDispatcher with a fixed message code and zero
                // arguments, not through EventBus.
                MessageDispatcher.getInstance().post(3050, 0, 0, null);
                break;
            }
            case "IKEVENT_LOGIN_GOTO_MAIN_HALL": {
                IKLog.info("AppCoreComponent.onEvent() IKEVENT_LOGIN_GOTO_MAIN_HALL");
                // This is re-posted as a ServiceLocator event rather than an EventBus one, so hall
                // navigation is handled by whoever listens for event_goto_hall.
                ServiceLocator.getInstance().postEvent("event_goto_hall", new GotoHallParam(0));
                break;
            }
            case "event_account_change": {
                IKLog.info("AppCoreComponent.onEvent() EVENT_ACCOUNT_CHANGE");
                // The account defaults to an empty string. A LoginAccountChangedEvent is therefore
                // posted even when the payload is missing, carrying "" in that case.
                String account = "";
                if (object != null && object.length > 0 && object[0] instanceof LoginAccountChangedEvent) {
                    account = ((LoginAccountChangedEvent) object[0]).getAccount();
                }
                EventBus.getDefault().post(new LoginAccountChangedEvent(account));
                break;
            }
            case "event_login_after": {
                IKLog.info("AppCoreComponent.onEvent() EVENT_LOGIN_AFTER");
                // The three login and logout events delegate to private methods. Each method holds
                // the ordered side effects for its transition.
                afterLogin();
                break;
            }
            case "event_logout_before": {
                IKLog.info("AppCoreComponent.onEvent() EVENT_LOGOUT_BEFORE");
                beforeLogout();
                break;
            }
            case "event_logout_after": {
                IKLog.info("AppCoreComponent.onEvent() EVENT_LOGOUT_AFTER");
                afterLogout();
                break;
            }
            case "event_im_message_change": {
                if (object != null && object.length > 0 &&
                        object[0] instanceof UserIdHolder) {
                    // The incoming user id is rewrapped unchanged as a RoomIdHolder, so
                    // subscribers to RoomIdHolder receive the same userId value.
                    EventBus.getDefault().post(new RoomIdHolder(((UserIdHolder) object[0]).userId));
                }
                break;
            }
            case "signin_pv_event": {
                if (object != null && object.length > 0 && object[0] instanceof TabCategory) {
                    EventBus.getDefault().post(new TabCategoryHolder((TabCategory) object[0]));
                }
                break;
            }
            case "event_main_tab_change": {
                // When the first argument is an Integer, it becomes the hall index carried by
                // HallIndexEvent.
                if (object.length > 0 && object[0] instanceof Integer) {
                    EventBus.getDefault().post(new HallIndexEvent((Integer) object[0]));
                }
                break;
            }
            case "ROOM_GIFT": {
                EventBus.getDefault().post(new StopEvent());
                break;
            }
            case "IKEVENT_LOGIN_EXIT_ROOM": {
                EventBus.getDefault().post(new ResumeEvent());
                break;
            }
            case "event_push_notification": {
                if (isNonEmpty(object) && object[0] instanceof PushModel) {
                    // The PushModel instance itself is posted, not a wrapper, so subscribers must
                    // accept PushModel directly.
                    EventBus.getDefault().post(object[0]);
                }
                break;
            }
            case "SHOW_SHARE": {
                EventBus.getDefault().post(new ClearEvent());
                break;
            }
            case "SHOW_CHAT": {
                // new Handler() binds to the calling thread's Looper. This case needs onEvent to
                // run on a thread that has one, and ShowChatEvent is posted 200 ms later on that
                // thread.
                new Handler().postDelayed(() -> EventBus.getDefault().post(new ShowChatEvent()), 200);
                break;
            }
            case "SHOW_FANS": {
                // A ChatterTypeEvent is posted with the fixed string "7".
                EventBus.getDefault().post(new ChatterTypeEvent("7"));
                break;
            }
            case "event_room_record": {
                EventBus.getDefault().post(new AckEvent());
                break;
            }
            case "IKEVENT_LOGIN_WECHAT_AUTH_FAILED": {
                IKLog.info("LoginComponent.onEvent() IKEVENT_LOGIN_WECHAT_AUTH_FAILED");
                // Failure and success share the get_weixin_code key. Failure carries a null
                // Bundle, while success carries the Bundle payload, so receivers tell them apart
                // by the null.
                EventBus.getDefault().post(new BundleMessage("get_weixin_code", null));
                break;
            }
            case "IKEVENT_LOGIN_WECHAT_AUTH_SUCCESS": {
                IKLog.info("LoginComponent.onEvent() IKEVENT_LOGIN_WECHAT_AUTH_SUCCESS");
                if (object != null && object.length > 0 && object[0] instanceof Bundle) {
                    EventBus.getDefault().post(new BundleMessage("get_weixin_code", (Bundle) object[0]));
                }
                break;
            }
            case "PAY_RESULT_EVENT": {
                // Only a PayResultModel whose isSuccess is true produces a post. Its orderId
                // becomes the GiftWallTextEvent text, and failed payments post nothing.
                if (object.length > 0 && object[0] instanceof PayResultModel) {
                    PayResultModel payResultModel = (PayResultModel) object[0];
                    if (payResultModel.isSuccess) {
                        GiftWallTextEvent event1 = new GiftWallTextEvent();
                        event1.text = payResultModel.orderId;
                        EventBus.getDefault().post(event1);
                    }
                }
                break;
            }
            case "notify_portrait_crop_finish": {
                if (object != null && object.length > 0 && object[0] instanceof String) {
                    EventBus.getDefault().post(new TextHolder((String) object[0]));
                }

                break;
            }
            case "notify_user_info_update": {
                // The holder is posted in every case. count is set only when the first argument is
                // an Integer. text is set only when, in addition, a second argument is a String.
                // Otherwise the fields keep their defaults.
                TextCountHolder holder = new TextCountHolder();
                if (object != null && object.length > 0
                        && object[0] instanceof Integer) {
                    holder.count = (Integer) object[0];

                    if (object.length > 1 && object[1] instanceof String) {
                        holder.text = (String) object[1];
                    }
                }
                EventBus.getDefault().post(holder);
                break;
            }
            case "sdj_music_play_start": {
                // Start and completion both post MusicPlayEvent, with 1 for start and 2 for
                // completion.
                EventBus.getDefault().post(new MusicPlayEvent(1));

                break;
            }
            case "sdj_music_play_complete": {
                EventBus.getDefault().post(new MusicPlayEvent(2));
                break;
            }
            case "notify_conversion_diamonds_success": {
                EventBus.getDefault().post(new BlankPayload());
                break;
            }
            case "event_rn_page_lifecycle": {
                break;
            }
            // Call, ring and off-hook fall through to one BusiPhoneCallEvent(1). Only
            // notify_phone_out posts BusiPhoneCallEvent(2).
            case "notify_phone_call":
            case "notify_phone_ring":
            case "notify_phone_offhook":
                EventBus.getDefault().post(new BusiPhoneCallEvent(1));
                break;
            case "notify_phone_out":
                EventBus.getDefault().post(new BusiPhoneCallEvent(2));
                break;
            case "event_show_userdialog":
                if (object != null && object.length > 0 && object[0] instanceof UserModel) {
                    // The UserModel is wrapped in a UserItem, which is what gets posted.
                    EventBus.getDefault().post(new UserItem((UserModel) object[0]));
                }
                break;
            case "event_clearroom_dialog":
                EventBus.getDefault().post(new ReservedTypeC());
                break;
            case "EVENT_FLOAT_NOTIFICATION_DIALOG":
                if (isNonEmpty(object) && object[0] instanceof PushModel) {
                    // Floating notifications bypass EventBus and go straight to
                    // GlobalTipManager.handlePush with the PushModel.
                    GlobalTipManager.getInstance().handlePush((PushModel) object[0]);
                }
                break;
            case "quit_all_live":
                EventBus.getDefault().post(new QuitAllLiveEvent());
                break;
            default:
                break;
        }

    }

    /**
     * True only for a non-null array with at least one element. Callers still check the element's
     * type themselves.
     */
    private boolean isNonEmpty(Object[] objects) {
        return objects != null && objects.length > 0;
    }

    /**
     * Runs on event_login_after. It sends a heartbeat track first, then refreshes notification
     * settings, auth and guide data, then handles the phone file, and notifies LoginDataManager
     * last.
     */
    private void afterLogin() {
        if (ServiceLocator.getInstance().isDebug())
            IKLog.verbose("LoginComponent.onLogin() send heartbeat track");

        // 发送 heartbeat 事件
        final LocationInfo info = LocationManager.getInstance().getLastLocation();
        // The last known longitude and latitude strings are copied into the heartbeat as they are.
        final String lon = info.longitude;
        final String lat = info.latitude;
        TrackBasicHeartbeat heartbeat =
                new TrackBasicHeartbeat();
        // action is "1" on Wi-Fi and "2" otherwise. duration_ms and errcode are fixed at "0".
        heartbeat.action = (NetworkUtils.isWifiConnected() ? "1" : "2");
        heartbeat.duration_ms = "0";
        heartbeat.errcode = String.valueOf(0);
        heartbeat.latitude = lat;
        heartbeat.longitude = lon;
        RoomTracker.track(heartbeat);

        NotificationSettingsManager.getInstance().syncSetting(true);

        AuthManager.getInstance().refresh();

        GuideModelStore.getInstance().load();

        // The login result and uid are read from LoginService after login has completed, so they
        // describe the newly signed-in account.
        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        LoginResultModel info2 = service.getLoginResult();
        int uid = service.getUid();

        if (null != info2) {
            String phone = info2.phone;
            // With no phone number on the login result, the phone-bind timer is started and the
            // uid's resource file is deleted. With a phone number, that number is saved to the
            // uid's text file instead.
            if (TextUtils.isEmpty(phone)) {
                ChatPhoneBindManager.getInstance().startLoadTimerIfNeeded();
                AppUtils2.deleteResourceFile(uid);

            } else {
                AppUtils2.saveTextFile(phone, uid);
            }
        }
        // Called last, after the tracking, settings and phone-file work has been started.
        LoginDataManager.getInstance().onLoginSuccess();
    }

    /**
     * Runs on event_logout_before, so the follow list cache is cleared while the old session is
     * still current.
     */
    private void beforeLogout() {
        FollowListLoader.getInstance().clear();
    }

    /**
     * Runs on event_logout_after. It posts LockEvent(true) and LevelHolder(3), resets guide and
     * phone-bind state, turns the shortcut preference off, and closes the floating live,
     * audio-recommendation and beckon entries.
     */
    private void afterLogout() {
        EventBus.getDefault().post(new LockEvent(true));

        GuideModelStore.getInstance().resetGuide();

        EventBus.getDefault().post(new LevelHolder(3));

        ChatPhoneBindManager.getInstance().reset();

        // apply() writes the preference asynchronously, so the stored value may not be persisted
        // yet when this method returns.
        PreferenceStore.setBoolean(ShortcutConstants.Companion.getOpenShortcutKey(), false).apply();
        FloatLiveManager.getInstance().notifyClose();
        AudioRecEntryManager.getInstance().notifyClose();
        BeckonAnchorManager.getInstance().notifyHide();
    }


    /**
     * Parses a query value as an int, logging the input in debug builds. Example: "42" gives 42.
     * Null, "", "abc" and "9999999999" (integer overflow) all give -1. A literal "-1" is
     * indistinguishable from a failure.
     */
    private int getNum(String num) {

        if (ServiceLocator.getInstance().isDebug())
            IKLog.verbose("getNum:num:" + num);

        if (TextUtils.isEmpty(num)) {
            return -1;
        }
        try {
            return Integer.parseInt(num);
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * Registers every route as a key, a class name or placeholder string, and an optional handler
     * (context, uri, router_from). It then sets the link interceptor and fills PushIntentFactory.
     * Registration order only matters where keys repeat.
     */
    private void registerRouters() {
        RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);

        if (router == null) {
            return;
        }

        // gift card dialog
        router.register("fanclubbuy", "fanclubbuy_value", (context, uri, router_from) -> {
            // The dialog is built inside a post to the main looper, so the handler can be called
            // from any thread. ClickUtils is checked inside the post, so rapid repeat taps are
            // rejected there.
            new Handler(Looper.getMainLooper()).post(() -> {
                //检测，阻止点击
                if (ClickUtils.isValidClick(context)) {
                    String authorId = uri.getQueryParameter("author_id");
                    FansGuardCardDialog dialog = new FansGuardCardDialog(context);
                    // A missing or non-numeric author_id becomes -1 through getNum. The second
                    // argument is always "0".
                    dialog.setAnchorInfo(getNum(authorId), "0");
                    // When router_from is empty, the open source is reported as "url".
                    dialog.setOpenSource("", TextUtils.isEmpty(router_from) ? "url" : router_from);
                    dialog.setPageType(1);
                    dialog.show();

                }
            });
        });

        router.register("fansclubpay", "fanclubbuy_value", (context, uri, router_from) -> {
            // isByLink is computed on the calling thread before the post. When the caller passed
            // an Activity, that Activity hosts the dialog or navigation. Otherwise the current top
            // activity does.
            boolean isByLink = context instanceof Activity;
            new Handler(Looper.getMainLooper()).post(() -> {
                Activity topActivity = ServiceLocator.getInstance().getTopActivity();
                // When no top activity is available at post time, the link is dropped without any
                // navigation.
                if (topActivity == null) {
                    return;
                }
                String authorId = uri.getQueryParameter("author_id");
                String isGoPersonpage = uri.getQueryParameter("isGoPersonpage");
                // isGoPersonpage=1 opens the author's home page instead of the dialog. Any other
                // value, including a missing one, shows the purchase dialog with page type 4.
                if (getNum(isGoPersonpage) == 1) {
                    DMGT.gotoOtherUserHomeFromClick(isByLink ? context : topActivity, getNum(authorId), true, false, "", "goPersonpageAutoLink");
                } else {
                    FansGuardCardDialog dialog = new FansGuardCardDialog(isByLink ? context : topActivity);
                    dialog.setAnchorInfo(getNum(authorId), "0");
                    dialog.setPageType(4);
                    dialog.show();
                }
            });
        });


        // This handler does nothing when key is empty. Otherwise it loads the push live list for
        // that key, and empty results are filtered out before the subscriber runs.
        router.register("pushLiveList", ActivityClassNames.liveRoomActivityName, (context, uri, router_from) -> {
            String key = uri.getQueryParameter("key");
            if (!TextUtils.isEmpty(key)) {
                LiveSlipNetManager.loadPushLives(key)
                        .filter(model -> !CollectionUtils.isEmpty(model))
                        .subscribe(pushList -> {
                    // The whole list is cached under push_live_list before the first live is
                    // entered, so the opened room can read the rest of the list from TempCache.
                    LiveModel model = pushList.get(0);
                    TempCache.put("push_live_list", pushList);
                    DMGT.gotoRoom(context, model, "live_list", 0);

                });
            }
        });

        // certification
        router.register("phonecertification", ActivityClassNames.phoneChangeNumberActivityName, (context, uri, router_from) -> LoginServiceLegacy.ins().gotoChangeNumberActivity(context, 5, "", "certification_end"));

        // The v720 key opens the same change-number screen as phonecertification, with the same
        // arguments.
        router.register("phonecertification_v720", ActivityClassNames.phoneChangeNumberActivityName, (context, uri, router_from) -> LoginServiceLegacy.ins().gotoChangeNumberActivity(context, 5, "", "certification_end"));

        router.register("accountsafe", ActivityClassNames.userAccountSafeActivityName, (context, uri, router_from) -> DMGT.gotoAccountSafe(context, "BindPhoneTag"));

        // guard purchase
        router.register("jumptoguardpurchase", "jumptoguardpurchase_value", (context, uri, router_from) -> {
            //检测，阻止点击
            if (ClickUtils.isValidClick(context)) {
                String user = uri.getQueryParameter("user");
                String live = uri.getQueryParameter("live");
                FansGuardCardDialog dialog = new FansGuardCardDialog(context);
                // A missing live parameter is passed as an empty string, and a missing user
                // becomes -1.
                dialog.setAnchorInfo(getNum(user), live == null ? "" : live);
                dialog.setPageType(2);
                dialog.setOpenSource("", "uc_guard_list");
                dialog.show();

            }
        });

        // channel page
        router.register("channelpage", "channelpage_value", (context, uri, router_from) -> {
            // type=audio opens the audio channel screen. Anything else opens NewChannelActivity,
            // passing router_from, or "link" when router_from is empty.
            String type = uri.getQueryParameter("type");
            String tabKey = uri.getQueryParameter("tab_key");
            if ("audio".equals(type)) {
                AudioNewChannelActivity.start(context, tabKey);
            } else {
                if (!TextUtils.isEmpty(router_from)) {
                    NewChannelActivity.start(context, tabKey, router_from);
                } else {
                    NewChannelActivity.start(context, tabKey, "link");
                }
            }
        });

        router.register("start", "start_value", (context, uri, router_from) -> {
            String topic = uri.getQueryParameter("topic");
            // The topic may be null when the link has none. It is passed to the pre-live launcher
            // unchanged.
            PreLiveLauncher.launchPreLive(context, topic, router_from);
        });

        // push to h5 room
        router.register("roomh5", "roomh5_value", (context, uri, router_from) -> {
            // An empty live parameter ends the handler. Otherwise the live info request is built
            // with a closure that carries halfScreen, live, enterRoomType and router_from.
            // Subscribing with DefaultSubscriber is what actually starts the request.
            String live = uri.getQueryParameter("live");
            if (TextUtils.isEmpty(live)) {
                return;
            }
            String enterRoomType = uri.getQueryParameter("enterRoomType");
            String halfScreen = uri.getQueryParameter("half_screen");
            LiveNetManager.requestLiveInfos(new AppCoreComponentClosure(this, halfScreen, live, enterRoomType, router_from), live)
                    .subscribe(new DefaultSubscriber("AppCoreComponent getLiveInfos"));
        });


        // push to live room
        router.register("room", ActivityClassNames.roomActivityName, (context, uri, router_from) -> {
            // The live parameter is required. A user value that is missing or non-numeric becomes
            // -1 but is still passed to the status check.
            String live = uri.getQueryParameter("live");
            String enterRoomType = uri.getQueryParameter("enterRoomType");
            int user = getNum(uri.getQueryParameter("user"));
            if (!TextUtils.isEmpty(live)) {
                // fromHall is true when finalpage equals "home", ignoring case, for example
                // finalpage=HOME.
                boolean fromHall = HOME.equalsIgnoreCase(uri.getQueryParameter(FINAL_PAGE));
                RoomInfo roomInfo = null;
                // room_info must be a JSON object with a room field. optString returns that nested
                // value as text, which JsonUtils then maps to RoomInfo. Any failure, including a
                // missing room_info, is caught and leaves roomInfo null.
                try {
                    String roomInfoStr = uri.getQueryParameter("room_info");
                    JSONObject roomInfoJson = new JSONObject(roomInfoStr);
                    if (!TextUtils.isEmpty(roomInfoStr) && !TextUtils.isEmpty(roomInfoJson.optString("room"))) {
                        roomInfo = JsonUtils.fromJson(roomInfoJson.optString("room"), RoomInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String is_invite = uri.getQueryParameter("isInvite");
                // isInvite stays 0 when the parameter is missing or not an integer.
                int isInvite = 0;
                try {
                    isInvite = Integer.parseInt(is_invite);
                } catch (NumberFormatException e) {
                }
                // Navigation is deferred to LiveStatusHelper. Everything parsed above is captured
                // in the closure and used once the status check for live and user answers.
                LiveStatusHelper.checkLiveStatus(new AppCoreComponentClosure2(this, roomInfo, context, router_from,
                        enterRoomType, fromHall, isInvite), live, user);
            }
        });

        // push to audio room
        router.register("audioroom", ActivityClassNames.audioRoomActivityName, (context, uri, router_from) -> {
            // Audio rooms read audioliveid and audiouser instead of live and user. Only a
            // non-empty audioliveid triggers the status check.
            String live = uri.getQueryParameter("audioliveid");
            if (!TextUtils.isEmpty(live)) {
                String fromHall = uri.getQueryParameter(FINAL_PAGE);
                int user = getNum(uri.getQueryParameter("audiouser"));
                boolean goHome = HOME.equalsIgnoreCase(fromHall);

                LiveStatusHelper.checkLiveStatus(new AppCoreComponentClosure3(this, context, router_from, goHome,
                        user, live), live, user);
            }
        });

        router.register("fmroom", ActivityClassNames.fmAudienceActivityName, (context, uri, router_from) -> {
            String live = uri.getQueryParameter("live");
            if (!TextUtils.isEmpty(live)) {
                // FM room links go straight to room-by-id navigation with router_from as the
                // source key. The last two arguments are 0 and null.
                DMGT.gotoRoomByIdWithSourceKey(context, live, router_from, 0, null);
            }
        });

        // push to fm live
        router.register("fmroom_noback", ActivityClassNames.fmAudienceReplayActivityName, (context, uri, router_from) -> {
            // The fm_room_jump switch is evaluated against the current login state, and this route
            // acts only when the switch selects true.
            ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            boolean isLogin = loginService.isLogin();
            if (serviceApi.getSwitch("fm_room_jump").select(isLogin)) {
                String live = uri.getQueryParameter("live");
                if (!TextUtils.isEmpty(live)) {
                    // When a room is already open or a live is current, a GotoFmRoomNoBackEvent is
                    // posted so the open room can react. Otherwise the FM room is opened directly.
                    if (RoomManager.ins().isInRoom() || RoomManager.ins().getCurrentLive() != null) {
                        EventBus.getDefault().post(new GotoFmRoomNoBackEvent(live, router_from));
                    } else {
                        DMGT.gotoFmRoom(context, live, router_from);
                    }
                }
            }
        });

        // make friend
        router.register("fastmatch", ActivityClassNames.makeFriendMatchActivityName, (context, uri, router_from) -> {
            String playId = uri.getQueryParameter("playId");
            if (!TextUtils.isEmpty(playId)) {
                DMGT.gotoMakeFriendMatch(context, playId);
            }
        });

        // contribution list
        router.register("contributionlist", ActivityClassNames.giftContributorActivityName, (context, uri, router_from) -> {
            // The room id comes from the from parameter. The user becomes -1 when missing, and
            // navigation proceeds either way.
            String roomId = uri.getQueryParameter("from");
            int user = getNum(uri.getQueryParameter("user"));
            DMGT.gotoOnlineGiftContributor(context, user, roomId);
        });

        // income activity
        router.register("myincome", ActivityClassNames.myGainActivityName, (context, uri, router_from) -> DMGT.gotoMyGain(context));

        // recharge activity
        router.register("charge", ActivityClassNames.chargeActivityName, (context, uri, router_from) -> ChargeRouter.gotoChargePage(context, "uc", "click_charge"));

        // exchange activity
        router.register("convertincoin", ActivityClassNames.conversionListActivityName, (context, uri, router_from) -> {
            // point stays 0 when the parameter is missing or non-numeric. The parse error is
            // printed and not rethrown.
            int point = 0;
            String pointStr = uri.getQueryParameter("point");
            try {
                point = Integer.parseInt(pointStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DMGT.gotoConversionList(context, point, "TYPE_POINT");
        });

        // fans list
        router.register("fans", ActivityClassNames.userListActivityName, (context, uri, router_from) -> {
            // The fans and following routes ignore the link's parameters. They always list the
            // currently logged-in user's own relations.
            int user_id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            DMGT.gotoUserList(context, "type_fans", user_id);
        });

        // following list
        router.register("following", ActivityClassNames.userListReplayActivityName, (context, uri, router_from) -> {
            int user_id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            DMGT.gotoUserList(context, "type_follows", user_id);
        });

        // replay for live
        router.register("record", ActivityClassNames.liveRecordActivityName, (context, uri, router_from) -> {
            String record = uri.getQueryParameter("record");
            int user = getNum(uri.getQueryParameter("user"));
            if (!TextUtils.isEmpty(record)) {
                // Replay navigation needs a non-empty record id. A missing or invalid user becomes
                // -1.
                DMGT.gotoLiveRecordById(context, record, user, router_from);
            }
        });

        // The link's parameters are ignored. A WEB_VIEW_SHARE event is posted with a null first
        // argument and true as the second.
        router.register("webshare", "webshare_value", (context, uri, router_from) -> ServiceLocator.getInstance().postEvent("WEB_VIEW_SHARE", new WebShareEvent(null, true)));

        // alipay code
        router.register("alipay", "alipay_value", (context, uri, router_from) -> new AliPayInfoPresenter(context).requestInfo());

        // phone bind
        router.register("phonebind", ActivityClassNames.phoneChangeNumberAltActivityName, (context, uri, router_from) -> LoginServiceLegacy.ins().gotoChangeNumberActivity(context, 4));

        // id card upload
        router.register("uploadidcard", ActivityClassNames.uploadIdCardActivityName, (context, uri, router_from) -> {
            String name = uri.getQueryParameter("name");
            DMGT.gotoUploadIdCard(context, name);
        });

        // stat wake
        router.register("wake", "wake_value", (context, uri, router_from) -> {
            String channel = uri.getQueryParameter("channel");
            // The startup is reported with a fixed code of 3 and the link's channel, which may be
            // null.
            PerformanceTracker.sendStartupWithChannel(3, channel);
        });

        router.register("feedTabDetail", "feedTabDetail_value", (context, uri, router_from) -> {
            String feedId = uri.getQueryParameter("feedId");
            if (!TextUtils.isEmpty(feedId)) {
                // Only a non-empty feedId opens the detail. The context is not passed on.
                DynamicRouterManager.openDynamicDetailById(feedId);
            }
        });

        router.register("verification", "verification_value", (context1, uri, router_from) -> {
            String type = uri.getQueryParameter("type");
            String rid = uri.getQueryParameter("rid");
            // The context argument is not used. The current tracked activity is captured now and
            // used later inside the main-thread post.
            Activity context = ActivityTracker.getCurrentActivity();
            //检测，阻止点击
            new Handler(Looper.getMainLooper()).post(() -> {
                if (ClickUtils.isValidClick(context)) {
                    // The dialog is created on the main looper. It receives the link's type and
                    // rid, which may be null, together with the shared verification type config.
                    new VerificationDialog(context, type, rid, Verifications.getInstance().getTypeConfig()).show();
                }
            });
        });

        //人脸识别激活
        router.register("realNameAuth", ActivityClassNames.realAuthActivityName, (context, uri, router_from) -> {
            RealAuthActivity.startActivity(context, "router");
        });

        // identity verification
        router.register("personalverify", "personalverify_value", (context, uri, router_from) -> {
            String type = uri.getQueryParameter("type");
            if ("verify".equals(type)) {
                // Only type=verify starts the auth flow. Any other type does nothing.
                TencentAuthHelper.startAuth(true);
            }
        });

        //个税身份认证
        router.register("taxesIdentityAuthentication", ActivityClassNames.uploadAuthActivityName, (context, uri, router_from) -> {
            DMGT.gotoUploadAuth(context, 1);
        });

        // recently visitor
        router.register("recentvisitor", ActivityClassNames.recentVisitorActivityName, (context, uri, router_from) -> {
            RecentVisitorActivity.startActivity(context);
            // The recent-visitor screen is started first. A hall navigation event with
            // GotoHallParam(3) is then posted as well.
            ServiceLocator.getInstance().postEvent("event_goto_hall", new GotoHallParam(3));
        });

        // noble charge
        router.register("noblecharge", ActivityClassNames.joinNobleActivityName, (context, uri, router_from) -> {
            String noble_level = uri.getQueryParameter("noblelevel");
            String privilege_count = uri.getQueryParameter("privilegecount");
            // Both values are passed as raw query strings without parsing, so either may be null.
            DMGT.gotoJoinNoble(context, noble_level, privilege_count);
        });

        //直播有效时长页面
        router.register("myLiveEffctive", ActivityClassNames.liveEffectiveActivityName, (context, uri, router_from) -> {
            DMGT.gotoLiveEffective(context);
        });

        router.register("joingroupchatroom", ActivityClassNames.groupChatActivityName, (context, uri, router_from) -> {
            String roomId = uri.getQueryParameter("roomid");
            String roomTitle = uri.getQueryParameter("roomtitle");
            String from = uri.getQueryParameter("from");
            String outRideThirtyDay = uri.getQueryParameter("outridethirtyday");
            // roomType and slot go through getNum, so a missing value becomes -1.
            int roomType = getNum(uri.getQueryParameter("roomType"));
            int slot = getNum(uri.getQueryParameter("slot"));

            String expired = uri.getQueryParameter("expired");

            // Only the exact string "1" sets a flag. Missing or any other value leaves it false.
            boolean expiredFlag = expired != null ? expired.equals("1") : false;
            boolean hasOutRideThirtyDay = outRideThirtyDay != null ? outRideThirtyDay.equals("1") : false;

            // An expired room maps to status 2, any other to status 1.
            int expired_status = expiredFlag ? 2 : 1;

            // Any roomType other than 1, including a missing -1, uses the long overload with a
            // null first argument, the expiry status and the negated thirty-day flag. roomType 1
            // uses the short overload.
            if (roomType != 1) {
                GroupChatActivity.startActivity(context, null, roomId,
                        roomTitle, slot, from, expired_status, !hasOutRideThirtyDay);
            } else {
                GroupChatActivity.startActivity(context, roomId,
                        roomTitle, slot, from);
            }

        });

        //个人主页粉丝团列表
        router.register("personalfansclublist", ActivityClassNames.myFanTeamActivityName, (context, uri, router_from) -> {
            MyFanTeamActivity.startActivity(context, "router");
        });

        //push 上报
        router.register("pushreport", "pushreport_value", (context, uri, router_from) -> {
            String groupType = uri.getQueryParameter("group_type");
            String contentType = uri.getQueryParameter("content_type");
            // The group and content type strings are passed unparsed to a new ReportRouter for
            // each link.
            new ReportRouter().report(context, groupType, contentType);
        });

        //拉起头像更换弹窗
        router.register("portrait_upload_v720", "portrait_upload_v720", (context, uri, router_from) -> {
            // The avatar editor is opened on the main looper, so this link may arrive on any
            // thread.
            new Handler(Looper.getMainLooper()).post(() -> ServiceLocator.getInstance().getService(UserNavigator.class).openAvatarEditor());
        });

        router.register("reportreason", "reportreason_value", ((context, uri, router_from) -> {
            String type = uri.getQueryParameter("type");
            String user = uri.getQueryParameter("user");
            String liveId = uri.getQueryParameter("liveId");

            // All three values are posted as raw strings, and any of them may be null.
            EventBus.getDefault().post(new ReportReasonEvent(type, user, liveId));

        }));

        router.register("managerdialog", "managerdialog_value", (context, uri, router_from) -> {
            String audiouser = uri.getQueryParameter("audiouser");
            String live = uri.getQueryParameter("live");
            // audiouser and live are posted together as a StringPair, in that order.
            EventBus.getDefault().post(new StringPair(audiouser, live));
        });

        router.register("fansclublist", "fansclublist_value", (context, uri, router_from) -> {

            String user = uri.getQueryParameter("user");
            // A missing or invalid user still posts FansClubListEvent, carrying -1.
            int user_id = getUserIdFromLink(user);

            EventBus.getDefault().post(new FansClubListEvent(user_id));
        });

        router.register("contributionlistV2", "contributionlistV2_value", (context, uri, router_from) -> {

            String user = uri.getQueryParameter("user");
            String type = uri.getQueryParameter("type");

            int user_id = getUserIdFromLink(user);
            // type is parsed with the same helper as user, so a missing type becomes -1. Only a
            // valid user id triggers navigation.
            int request_type = getUserIdFromLink(type);

            String from = uri.getQueryParameter("from");

            if (user_id != -1) {
                //调用相应页面
                DMGT.gotoGiftContributorList(context, user_id, request_type, from);
            }
        });

        router.register("roomgolddialod", "roomgolddialod", (context, uri, router_from) -> {

            String user = uri.getQueryParameter("user");

            int user_id = getUserIdFromLink(user);

            // IntHolder(4) is posted before the gold count dialog is shown on RoomManager's
            // current room activity.
            EventBus.getDefault().post(new IntHolder(4));

            DMGT.showRoomGoldCountDialog(RoomManager.ins().roomActivity, user_id, router_from);

        });

        router.register("roomchatat", "roomchatat_value", (context, uri, router_from) -> {

            String user = uri.getQueryParameter("user");

            int user_id = getUserIdFromLink(user);

            EventBus.getDefault().post(new IntHolder(1));

            // IntHolder(1) is posted first. The closure carrying user_id runs 300 ms later on the
            // main handler.
            MainThreadHandler.getMainHandler().postDelayed(new AppCoreComponentClosure4(this, user_id), 300);

        });

        router.register("chatdialog", "chatdialog_value", (context, uri, router_from) -> {

            String user = uri.getQueryParameter("user");

            int user_id = getUserIdFromLink(user);

            // IntHolder(3) is posted before IndexEvent, so subscribers see the two events in that
            // order.
            EventBus.getDefault().post(new IntHolder(3));
            EventBus.getDefault().post(new IndexEvent(user_id));

        });

        router.register("anchorlabel", "anchorlabel_value", (context, uri, router_from) -> {

            String user = uri.getQueryParameter("user");
            String gender = uri.getQueryParameter("gender");

            int user_id = getUserIdFromLink(user);

            // A temporary UserModel carries only the parsed id and gender. A missing gender
            // becomes -1 through getTypeNum.
            UserModel temp = new UserModel();
            temp.id = user_id;
            temp.gender = getTypeNum(gender);

            // The screen is started from the application context, not the caller's context.
            LabelTagActivity.start(AppContext.getContext(), temp, router_from);
        });

        // These five routes pass a null handler, and only the key and activity class name are
        // registered.
        router.register("userrelationship", ActivityClassNames.userRelationshipActivityName, null);

        router.register("fmhostactivity", ActivityClassNames.fmHostActivityName, null);

        router.register("audiocreateroom", ActivityClassNames.audioCreateRoomActivityName, null);

        router.register("browsehistoryactivity", ActivityClassNames.browseHistoryActivityName, null);

        router.register("channelactivity", ActivityClassNames.channelActivityName, null);

        router.register("createfamily", "createfamily_value", (context, uri, router_from) -> {
            String familyid = uri.getQueryParameter("familyid");
            String type = uri.getQueryParameter("type");
            // Both familyid and type are required. Non-numeric values are caught, and no screen is
            // started for them.
            if (TextUtils.isEmpty(familyid) || TextUtils.isEmpty(type)) {
                return;
            }
            try {
                EditFamilyProfileActivity.start(context, Integer.parseInt(familyid), Integer.parseInt(type));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        });

        router.register("familyhome", "familyhome_value", (context, uri, router_from) -> {
            // This route reads familyId with a capital I, unlike createfamily's familyid.
            String familyid = uri.getQueryParameter("familyId");
            if (TextUtils.isEmpty(familyid)) {
                return;
            }
            try {
                FamilyHomepageActivity.startActivity(context, Integer.parseInt(familyid), false, "link");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        });

        // Every link passes through hasOtherAgreement, and a true result means the interceptor has
        // already handled it.
        router.setLinkInterceptor(( context,  url,  router_from) -> {
            return hasOtherAgreement(context, url, router_from);
        });


        // Each push-intent builder returns an Intent whose PUSH_TO_WHERE extra names the target
        // activity by canonical class name, along with any extras that screen reads.
        PushIntentFactory factory = ServiceLocator.getInstance().getService(PushIntentFactory.class);

        factory.registerIntent("contributionlist", ( context,  uri,  model) -> {
            Intent intent = new Intent();
            int user = getUserIdFromLink(uri.getQueryParameter("user"));
            // An invalid user returns an Intent with no PUSH_TO_WHERE extra, so no target screen
            // is named.
            if (user == -1) {
                return intent;
            }
            intent.putExtra("PUSH_TO_WHERE", GiftContributorListActivity.class.getCanonicalName());
            intent.putExtra("userid", user);
            return intent;
        });

        factory.registerIntent("search", ( context,  uri,  model) -> {
            Intent intent = new Intent();
            // The search target is set only when the search switch is off. trackSwitchSearch runs
            // in both cases.
            if (!FlutterUtil.isUseFlutterSearch()) {
                intent.putExtra("PUSH_TO_WHERE", SearchActivity.class.getCanonicalName());
                intent.putExtra("keyword", "");
                intent.putExtra("from", "push");
            }
            FlutterUtil.trackSwitchSearch();
            return intent;
        });

        factory.registerIntent("myincome", ( context,  uri,  model) -> {
            Intent intent = new Intent();
            intent.putExtra("PUSH_TO_WHERE", MyGainActivity.class.getCanonicalName());
            return intent;
        });

        factory.registerIntent("charge", ( context,  uri,  model) -> {
            Intent intent = new Intent();
            intent.putExtra("PUSH_TO_WHERE", ChargeActivity.class.getCanonicalName());
            // enter_type is fixed to "uc" for pushes, the same source the charge route passes.
            intent.putExtra("enter_type", "uc");
            return intent;
        });

        // fans list
        factory.registerIntent("fans", (context, uri, model) -> {
            Intent intent = new Intent();
            intent.putExtra("PUSH_TO_WHERE", UserListActivity.class.getCanonicalName());
            intent.putExtra("friend_type", "type_fans");
            // Like the fans and following routes, these intents always use the logged-in user's
            // uid and ignore the push uri.
            int user_id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            intent.putExtra("userid", user_id);
            return intent;
        });

        // following list
        factory.registerIntent("following", (context, uri, model) -> {
            Intent intent = new Intent();
            intent.putExtra("PUSH_TO_WHERE", UserListActivity.class.getCanonicalName());
            intent.putExtra("friend_type", "type_follows");
            int user_id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            intent.putExtra("userid", user_id);
            return intent;
        });

        // phone bind
        factory.registerIntent("phonebind", (context, uri, model) -> {
            Intent intent = new Intent();
            intent.putExtra("PUSH_TO_WHERE", PhoneChangeNumberActivity.class.getCanonicalName());
            intent.putExtra("FROM_PHONE_LOGIN", "ACCOUNT_SAFE");
            return intent;
        });

        // channel activity
        factory.registerIntent("channel", (context, uri, model) -> {
            String tabKey = uri.getQueryParameter("tabKey");
            Intent intent = new Intent();
            intent.putExtra("PUSH_TO_WHERE", NewChannelActivity.class.getCanonicalName());
            intent.putExtra("pushTabKey", tabKey);
            // When the caller's context is not an Activity, FLAG_ACTIVITY_NEW_TASK is set, which
            // Android requires when starting an activity from a non-activity context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        });

        // live room
        factory.registerAsyncIntent("room", (context, uri, model, cb) -> {
            // curPushTime is in milliseconds. It is used only as the fallback id that
            // getLivePushId returns when it meets a null entry.
            long curPushTime = System.currentTimeMillis(); // 当前推送时间
            String live = uri.getQueryParameter("live");
            String live_type = uri.getQueryParameter("live_type");
            String user = uri.getQueryParameter("user");
            if (TextUtils.isEmpty(live)) {
                return;
            }
            long pushTime = model.timestamp; // 推送发送时间
            // model.timestamp is compared in seconds. Pushes more than 20 minutes away from now in
            // either direction are dropped. Example: timestamp 1000 and now 2300 s give an
            // interval of 1300, which exceeds 1200, so no intent is built.
            long interval = (System.currentTimeMillis() / 1000 - pushTime);
            if (Math.abs((int) interval) > 20 * 60) {
                return;
            }
            // cb is called only from inside doOnNext, after a successful home-page response. Empty
            // lives, a non-zero dm_error or a missing creator end the flow without calling cb.
            LiveNetManager.getHomePage(live, "1")
                    .doOnNext(response -> {
                        HomePageResultModel homePageResultModel = response.getResultEntity();
                        if (homePageResultModel != null && homePageResultModel.dm_error == 0) {
                            if (CollectionUtils.isEmpty(homePageResultModel.lives)) {
                                return;
                            }
                            LiveModel liveModel = homePageResultModel.lives.get(0);
                            // For public lives, live_type is copied onto the model and channel_id
                            // is taken from the user parameter, or 0 when it is empty.
                            if (TextUtils.equals("public", live_type)) {
                                liveModel.live_type = live_type;
                                liveModel.channel_id = Integer.parseInt(TextUtils.isEmpty(user) ? "0" : user);
                            }
                            if (liveModel == null || liveModel.creator == null) {
                                return;
                            }
                            int anchorId = liveModel.creator.id;

                            // make sure there's no duplicated room with same anchorId within 10 lives' gap
                            long push_id = getLivePushId(pushTime, anchorId, curPushTime);

                            if (push_id != -1) {
                                boolean fromHall = HOME.equalsIgnoreCase(uri.getQueryParameter(FINAL_PAGE));

                                // The intent targets the activity registered as push_trans.
                                // LivePushActivity is named as the final destination, and the
                                // LiveModel is carried as a serializable extra.
                                String transClz = ServiceLocator.getInstance().getActivityClassName("push_trans");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("live_info", liveModel);
                                bundle.putBoolean("go_home_when_no_live", fromHall);
                                Intent intent = new Intent();
                                intent.setClassName(context, transClz);
                                intent.putExtra("PUSH_TO_WHERE", LivePushActivity.class.getCanonicalName());
                                intent.putExtras(bundle);
                                cb.call(intent);
                            }
                        }
                    })
                    .subscribe(new DefaultSubscriber("Notification Rueqest Live Info"));
        });

        // audio room
        factory.registerAsyncIntent("audioroom", (context, uri, model, cb) -> {
            // Same flow as the room builder, but reading audioliveid and audiouser. It applies the
            // same 20-minute window and the same shared push-id cache.
            long curPushTime = System.currentTimeMillis(); // 当前推送时间
            String audioLiveId = uri.getQueryParameter("audioliveid");
            String live_type = uri.getQueryParameter("live_type");
            String audioUser = uri.getQueryParameter("audiouser");
            if (TextUtils.isEmpty(audioLiveId)) {
                return;
            }
            long pushTime = model.timestamp; // 推送发送时间
            long interval = (System.currentTimeMillis() / 1000 - pushTime);
            if (Math.abs((int) interval) > 20 * 60) {
                return;
            }
            LiveNetManager.getHomePage(audioLiveId, "1")
                    .doOnNext(response -> {
                        HomePageResultModel homePageResultModel = response.getResultEntity();
                        if (homePageResultModel != null && homePageResultModel.dm_error == 0) {
                            if (CollectionUtils.isEmpty(homePageResultModel.lives)) {
                                return;
                            }
                            LiveModel liveModel = homePageResultModel.lives.get(0);
                            if (TextUtils.equals("public", live_type)) {
                                liveModel.live_type = live_type;
                                liveModel.channel_id = Integer.parseInt(TextUtils.isEmpty(audioUser) ? "0" : audioUser);
                            }
                            if (liveModel == null || liveModel.creator == null) {
                                return;
                            }
                            int anchorId = liveModel.creator.id;
                            // make sure there's no duplicated room with same anchorId within 10 lives' gap
                            long push_id = getLivePushId(pushTime, anchorId, curPushTime);
                            if (push_id != -1) {
                                boolean fromHall = HOME.equalsIgnoreCase(uri.getQueryParameter(FINAL_PAGE));
                                String transClz = ServiceLocator.getInstance().getActivityClassName("push_trans");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("live_info", liveModel);
                                bundle.putBoolean("go_home_when_no_live", fromHall);
                                Intent intent = new Intent();
                                intent.setClassName(context, transClz);
                                intent.putExtra("PUSH_TO_WHERE", LivePushActivity.class.getCanonicalName());
                                intent.putExtras(bundle);
                                cb.call(intent);
                            }
                        }
                    })
                    .subscribe(new DefaultSubscriber("Notification Rueqest Audio Live Info"));
        });

        // replay
        factory.registerAsyncIntent("record", (context, uri, model, cb) -> {
            String record = uri.getQueryParameter("record");
            if (TextUtils.isEmpty(record)) {
                return;
            }
            // A non-empty record id is required. The request's callback closure receives cb, and
            // the subscribe call is what sends the request.
            getRecordInfo(new AppCoreComponentClosure5(this, cb), record)
                    .subscribe(new DefaultSubscriber("Notification Request Record Room"));
        });


    }

    /**
     * Builds a request parameter carrying the record id and issues a GET through HttpRequester,
     * with callBack receiving the parsed LiveRecordListModel response. The Observable is returned
     * so the caller decides when to subscribe.
     */
    private static Observable<HttpResponse2<LiveRecordListModel>> getRecordInfo(HttpCallback<HttpResponse2<LiveRecordListModel>> callBack, String id) {
        RecordInfoRequestParam param = new RecordInfoRequestParam();
        param.id = id;
        return HttpRequester.requestGet(param, new HttpResponse2<>(LiveRecordListModel.class), callBack, (byte) 0);
    }


    /**
     * The RECORD_INFO url key, resolved through InkeDefaultURLBuilder, selects the endpoint this
     * parameter class is sent to.
     */
    @ApiAnnotations.RequestSpec(urlKey = "RECORD_INFO", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RecordInfoRequestParam extends ParamEntity {
        public String id;
    }

    /**
     * unique push id for live room
     */
    private long getLivePushId(long pushTime, int anchorId, long curPushTime) {

        // How the result is chosen: an existing entry for the anchor (found with
        // LivePushModel.equals) is replaced when it has an older pushTime, keeping its id. A new
        // anchor takes 524287 plus the current size while fewer than ten entries exist. Otherwise
        // it evicts index 0 when that entry is older. Every other case returns -1.
        long result = -1;
        LivePushModel livePushModel = new LivePushModel(pushTime, 0, anchorId);
        // Recreates the list when it is null, so the lookup below always has a list to search.
        if (livePushModels == null) {
            livePushModels = new ArrayList<>(10);
        }
        int index = livePushModels.indexOf(livePushModel);
        if (index != -1) {
            LivePushModel temp = livePushModels.get(index);
            // An entry with an equal or newer pushTime is kept, and -1 is returned, so a repeated
            // or out-of-order push for the same anchor produces no intent.
            if (temp.pushTime < pushTime) {
                livePushModel.pushNotifyId = temp.pushNotifyId;
                livePushModels.remove(temp);
                livePushModels.add(livePushModel);
                result = livePushModel.pushNotifyId;
            }
        } else {
            int size = livePushModels.size();
            if (size < 10) {
                // Example: with three cached anchors, a new anchor gets id 524290. Ten anchors
                // fill ids 524287 through 524296.
                livePushModel.pushNotifyId = (524287 + size);
                livePushModels.add(livePushModel);
                result = livePushModel.pushNotifyId;
            } else {
                // With ten entries, index 0 is the eviction candidate. Its position is set by the
                // sort at the end of each call.
                LivePushModel temp = livePushModels.get(0);
                if (temp != null) {
                    if (temp.pushTime < pushTime) {
                        livePushModel.pushNotifyId = temp.pushNotifyId;
                        livePushModels.remove(0);
                        livePushModels.add(livePushModel);
                        result = livePushModel.pushNotifyId;
                    }
                } else {
                    // A null entry at index 0 is removed, and curPushTime is returned as the id
                    // without adding the new model.
                    livePushModels.remove(0);
                    result = curPushTime;
                }
            }
        }
        // Sorting uses LivePushModel's natural ordering, which decides which entry sits at index 0
        // for the next eviction.
        Collections.sort(livePushModels);
        return result;
    }

    /**
     * Public parser for id-like query values. It logs the raw input in debug builds and returns -1
     * for null, empty, non-numeric or out-of-range input.
     */
    public static int getUserIdFromLink(String user) {

        if (ServiceLocator.getInstance().isDebug())
            IKLog.verbose("getUserIdFromLink:user:" + user);

        if (TextUtils.isEmpty(user)) {
            return -1;
        }
        try {
            return Integer.parseInt(user);
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * Same parsing rules as getUserIdFromLink, with its own debug log tag. Example: "1" gives 1,
     * and a missing gender gives -1.
     */
    public static int getTypeNum(String type) {

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("getTypeNum:type:" + type);
        }

        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        try {
            return Integer.parseInt(type);
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * Same parsing as getNum but without debug logging. hasOtherAgreement uses it for the user and
     * type parameters.
     */
    private int getNumFromLink(String num) {

        if (TextUtils.isEmpty(num)) {
            return -1;
        }
        try {
            return Integer.parseInt(num);
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * Returns true when this method has handled the link itself. The checks run in order:
     * startlive, then live, then the user and type pair.
     */
    private boolean hasOtherAgreement(Context c, String url, String routerFrom) {

        Uri uri = SchemeUtils.parseInkeUri(url);

        String startLiveNum = uri.getQueryParameter("startlive");
        String topic = uri.getQueryParameter("topic");

        // The check is a substring test on the whole url. Any url containing "startlive" whose
        // startlive parameter is empty shows the host message with the topic. This returns true
        // even when RoomHost is not bound.
        if (url.contains("startlive") && TextUtils.isEmpty(startLiveNum)) {
            RoomHost hostService = ServiceLocator.getInstance().getService(RoomHost.class);
            if (hostService != null) {
                hostService.showMessage(c, topic, routerFrom);
            }
            return true;
        } else {
            String live = uri.getQueryParameter("live");
            // A non-empty live parameter opens that room by id with routerFrom as the source key.
            if (!TextUtils.isEmpty(live)) {
                DMGT.gotoRoomByIdWithSourceKey(c, live, routerFrom, 0, null);
                return true;
            } else {
                String user = uri.getQueryParameter("user");
                int type = getNumFromLink(uri.getQueryParameter("type"));
                int uid = getNumFromLink(user);
                // Both user and type must parse. Types 0 and 1 open the hall with index 0 and the
                // original url. Type 3 opens matching, 4 opens the hall at index 4, 5 opens the
                // user's home and 6 opens the contributor list.
                if (uid != -1 && type != -1) {
                    switch (type) {
                        case 0:
                        case 1:
                            ServiceLocator.getInstance().buildRoute(c, "main_activity_activity").withParam("push_to_hall", 0).withParam("user_from_push", url).navigate();
                            return true;
                        case 3:
                            DMGT.gotoMakeFriendMatch(c, "");
                            return true;
                        case 4:
                            ServiceLocator.getInstance().buildRoute(c, "main_activity_activity").withParam("push_to_hall", 4).navigate();
                            return true;
                        case 5:
                            DMGT.gotoOtherUserHome(c, uid);
                            return true;
                        case 6:
                            DMGT.gotoOnlineGiftContributor(c, uid, "");
                            return true;
                    }
                }
                // Any other type, including 2, or an unparsable user or type, returns false,
                // leaving the link unhandled by this interceptor.
                return false;
            }
        }
    }

}
