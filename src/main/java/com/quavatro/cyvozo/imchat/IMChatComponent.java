/*
 * Wires the instant-chat feature into the app's component lifecycle and event hub.
 * `afterAppCreate` runs once at startup: it registers the chat host service, router routes and
 * push-intent builders, and subscribes to `EventBus`. After that, string-keyed notifications
 * arriving in `onEvent` and bus events arriving in the `onEventMainThread` methods drive the chat
 * managers. Opening a chat room always follows the same chain: look up the peer's blacklist state,
 * fetch the peer's profile, then navigate or hand an `Intent` back to the push layer. A per-uid
 * chat database is opened on an IO thread at startup, after the start permission is granted, and
 * after login.
 */
package com.quavatro.cyvozo.imchat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralmevia.chatdata.ChatDBHolder;
import com.ralmevia.chatdata.ChatDataCenter;
import com.ralmevia.chatdata.ChatManager;
import com.ralmevia.chatdata.entity.IChatContact;
import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.core.provider.Providers;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.event.LoginAccountChangedEvent;
import com.quavatro.cyvozo.business.main.notification.ui.NotificationActivity;
import com.quavatro.cyvozo.business.notification.api.PushIntentFactory;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.BlacklistService;
import com.quavatro.cyvozo.component.api.entity.RootBlackStateModel;
import com.quavatro.cyvozo.component.api.entity.UserRelationState;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.imchat.api.ChatPageClassNames;
import com.quavatro.cyvozo.imchat.api.IMChatHost;
import com.quavatro.cyvozo.imchat.call.control2.CallPushHandler;
import com.quavatro.cyvozo.imchat.call.service.CallLauncher;
import com.quavatro.cyvozo.imchat.chatcontact.entity.ChatContactEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatContactEntity;
import com.quavatro.cyvozo.imchat.chatroom.domain.event.ChatPhotoEvent;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatRoomActivity;
import com.quavatro.cyvozo.imchat.event.Box2dFragmentFailedEvent;
import com.quavatro.cyvozo.imchat.event.ChatEvent;
import com.quavatro.cyvozo.imchat.event.HomePageViewHideEvent;
import com.quavatro.cyvozo.imchat.event.IMChatEvent;
import com.quavatro.cyvozo.imchat.greet.ui.IMGreetActivity;
import com.quavatro.cyvozo.imchat.impl.IMChatHostImpl;
import com.ralmevia.chatdata.log.ChatLogger;
import com.quavatro.cyvozo.imchat.manager.ChatEventManager;
import com.quavatro.cyvozo.imchat.manager.ChatListManager;
import com.quavatro.cyvozo.imchat.manager.GreetUnreadManager;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.imchat.manager.ImChatDataManager;
import com.quavatro.cyvozo.imchat.utils.GenderParser;
import com.quavatro.cyvozo.imchat.voicesign.VoiceSignManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.model.IntPair;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Holds no chat data itself; it only forwards to singleton managers, apart from the call-push
 * handler it creates and a static throttle timestamp.
 */
public class IMChatComponent implements AppComponent {
    @Override
    public void onEvent(String key, Object... args) {
        // Keys are compared by exact string; any key not listed, including ones with a typo, falls
        // into default and does nothing.
        switch (key) {
            case "event_dynamic_list_play":
                VoiceSignManager.getInstance().stop3();
                break;
            case "event_start_permission_granted":
                //初始化聊天数据库
                initChatDB();
                break;
            // On login, greet unread counts and the data manager are reset before the database is
            // reopened, because the database name is built from the uid of whoever is logged in
            // when the IO task runs.
            case "event_login_after":
                //登录成功
                GreetUnreadManager.getInstance().refresh();
                // `init` runs here again even though `afterAppCreate` already called it, so it
                // must tolerate being called more than once.
                ImChatDataManager.getInstance().init();
                //初始化数据库
                initChatDB();
                ChatEventManager.getInstance().onRefresh();
                break;
            // Logout removes the remind-version preference, whose key is the fixed prefix plus the
            // `LoginService` uid, so only the entry for the uid returned at this moment is
            // removed; the `0L` only supplies the store's default value.
            case "event_logout_after":
                //退出登录
                PreferenceStore.of("imchat_remind_current_version" + ServiceLocator.getInstance().getService(LoginService.class).getUid(), 0L).remove();
                GreetUnreadManager.getInstance().clear();
                ChatManager.getInstance().clearCache();
                IMChatRemindConfigManager.getInstance().clear();
                ImChatDataManager.getInstance().onLogout();
                break;
            case "im_chat_photo_event":
                // Callers must pass the photo path as a `String` in the first argument; null or
                // empty args are ignored, but any other type fails the cast.
                if (null != args && args.length > 0) {
                    String path = (String) args[0];
                    EventBus.getDefault().post(new ChatPhotoEvent(path));
                }
                break;
            case "ik_defriend_event":
                // The `instanceof Integer` check makes the unboxing safe; the uid is wrapped in an
                // `IntPair` so bus subscribers can receive it.
                if (null != args && args.length > 0 && args[0] instanceof Integer) {

                    final int uid = (Integer) args[0];

                    EventBus.getDefault().post(new IntPair(uid));
                }
                break;
            case "event_followstatus_change":
                // Both argument types are checked before casting; an unfollow (`false`) passes the
                // checks but is ignored, so contacts change only when a follow happens.
                if (null != args && args.length >= 2 && args[0] instanceof Boolean && args[1] instanceof UserModel) {
                    boolean isFollow = (boolean) args[0];
                    UserModel userModel = (UserModel) args[1];
                    if (isFollow) {
                        handleFollowMsg(userModel);
                    }
                }
                break;
            case "event_create_box2d_fragment_failed":
                EventBus.getDefault().post(new Box2dFragmentFailedEvent());
                break;
            case "event_clearroom_dialog":
                EventBus.getDefault().post(new IMChatEvent());
                break;
            // When the phone goes off-hook, any voice-sign playback is told the talk started and
            // the call launcher is told about the incoming phone call; ring and hang-up only
            // notify the voice-sign manager.
            case "notify_phone_offhook":
                VoiceSignManager.getInstance().onTalkStart();
                CallLauncher.phoneIn(AppContext.getApplication());
                break;
            case "notify_phone_ring":
                VoiceSignManager.getInstance().onRing();
                break;
            case "notify_phone_out":
                VoiceSignManager.getInstance().onTalkEnd();
                break;

            case "edit_home_page_view_hide_event":
                EventBus.getDefault().post(new HomePageViewHideEvent());
                break;

            // A known key with no action here; it behaves exactly like default.
            case "room_dialog_emoji_state_event":
                break;
            default:
                break;
        }


    }

    /**
     * Created lazily in `afterAppCreate`; the null check there keeps its routes from being
     * registered twice if the method runs again on the same instance.
     */
    private CallPushHandler mProcessor;

    /**
     * Fire-and-forget: subscribing starts the IO-thread database open, and the data manager is
     * refreshed only after that step has finished, so the refresh sees the newly opened database.
     */
    private void initChatDB() {
        ChatLogger.log("IMChatComponent", "initChatDB", "初始化数据库");
        initChatDataDB(AppContext.getContext()).subscribe(s -> ImChatDataManager.getInstance().refresh());
    }

    /**
     * `registerService` must run before the `EventBus` registration and the database open, so that
     * routes and push intents exist before any chat event can trigger navigation.
     */
    @Override
    public void afterAppCreate(Application app) {
        ImChatDataManager.getInstance().init();
        //注册服务
        registerService();
        //注册消息总线
        EventBus.getDefault().register(this);
        // The remind config manager is initialised before `requestConfig` is called, with the
        // database open in between.
        IMChatRemindConfigManager.getInstance().init();
        //初始化聊天数据库
        initChatDB();
        IMChatRemindConfigManager.getInstance().requestConfig();
        //设置聊天数据层的异常和日志输出
        ChatDataCenter.setExceptionHandler(throwable -> {
            IKLog.error("ChatComponent error:%s", Log.getStackTraceString(throwable));
        });
        ChatDataCenter.setLogPrinter(s -> {
            IKLog.info("ChatComponent log: %s", s);
        });
        GreetUnreadManager.getInstance().refresh();

        // Guards against creating and registering a second handler.
        if (mProcessor == null) {
            mProcessor = new CallPushHandler();
            mProcessor.registerRoute();
        }
    }

    /**
     * 注册服务
     */
    private void registerService() {

        //注册IM聊天服务
        ServiceLocator.getInstance().register(IMChatHost.class, Providers.of(IMChatHostImpl::new));
        //注册路由
        RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
        // Router routes are registered only when a `RouterApi` service exists; the push-intent
        // registrations further down run either way.
        if (routerApi != null) {
            routerApi.register("contacts_activity", ChatPageClassNames.contactsActivityName, null);
            routerApi.register("im_greet_activity", ChatPageClassNames.greetActivityName, null);
            // For a message link with `tab=2` the greet page opens with `pv_enter=push`. Any other
            // tab value, or no tab at all, opens contacts and also adds `pv_sub=0`. Nothing
            // happens if the target route cannot be resolved.
            routerApi.register("message", "inke_message_default", ((context, uri, params) -> {
                String tab = uri.getQueryParameter("tab");
                if ("2".equals(tab)) {
                    ServiceLocator.RouteBuilder builder = routerApi.resolve(context, "im_greet_activity");
                    if (builder != null) {
                        builder.withParam("pv_enter", "push").navigate();
                    }
                } else {
                    ServiceLocator.RouteBuilder builder = routerApi.resolve(context, "contacts_activity");
                    if (builder != null) {
                        builder.withParam("pv_enter", "push").withParam("pv_sub", "0").navigate();
                    }
                }
            }));
            // A private-message link first asks the blacklist service about the peer, then fetches
            // the profile in `gotoChatRoomActivity`. If either request fails, or the answer is
            // empty, no page is opened.
            routerApi.register("privatemsg", ChatPageClassNames.chatRoomActivityName, ((context, uri, params) -> {
                int gender = GenderParser.parseGenderCode(uri.getQueryParameter("msgtype"));
                int uid = GenderParser.parseUserId(uri.getQueryParameter("user"));
                BlacklistService state_service = ServiceLocator.getInstance().getService(BlacklistService.class);
                state_service.queryBlackState(String.valueOf(uid), new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        handleBlackStateResult((HttpResponse2<RootBlackStateModel>) response);
                    }

                    public void handleBlackStateResult(HttpResponse2<RootBlackStateModel> resultModel) {
                        // A null context stops the flow here, because both the profile fetch and
                        // the navigation need it.
                        if (null == resultModel || null == context) {
                            return;
                        }
                        RootBlackStateModel model = resultModel.getResultEntity();
                        if (null == model || CollectionUtils.isEmpty(model.getUser())) {
                            return;
                        }

                        // The cast requires `getUser` to return an `ArrayList` at runtime; the
                        // emptiness checks before and after it make reading index 0 safe.
                        ArrayList<UserRelationState> userRelationStates = (ArrayList<UserRelationState>) model.getUser();
                        if (CollectionUtils.isEmpty(userRelationStates)) {
                            return;
                        }
                        // Only the first relation entry decides the shield flag, since the query
                        // names a single uid.
                        boolean isShield = userRelationStates.get(0).isMutualOrDefriended();
                        gotoChatRoomActivity(context, uid, gender, isShield);
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                }).subscribe(new DefaultSubscriber("IMChatComponent getStateBlackList()"));
            }));

            // The web popup opens only from an `Activity` context and only when the `url` query
            // parameter is non-empty. It is shown full screen, without a title close button and
            // without a status bar.
            routerApi.register("webpopup", ChatPageClassNames.webDialogName, (context, uri, params) -> {
                if (uri == null) {
                    return;
                }
                if (!(context instanceof Activity)) {
                    return;
                }

                Activity activity = (Activity) context;
                String url = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(url)) {
                    WebKitDialogParam dialogParam = new WebKitDialogParam(url);
                    dialogParam.setFullScreen(true);
                    dialogParam.setTitleCloseShow(false);
                    dialogParam.setShowStatusBar(false);
                    InKeWebDialog dialog = new InKeWebDialog(activity, dialogParam);
                    dialog.show();
                }
            });
        }

        //注册消息
        PushIntentFactory push_service = ServiceLocator.getInstance().getService(PushIntentFactory.class);
        // Push intents carry the target class name in `PUSH_TO_WHERE` plus entry tracking extras,
        // and the push layer launches them. For the message type, `tab=2` goes to greet, and every
        // other tab goes to contacts with `pv_sub=0`.
        push_service.registerIntent("message", (context, uri, params) -> {
            String tab = uri.getQueryParameter("tab");
            Intent intent = new Intent();
            intent.putExtra("PUSH_TO_WHERE", "2".equals(tab) ? IMGreetActivity.class.getCanonicalName() : ChatPageClassNames.contactsActivityName);
            intent.putExtra("pv_enter", "push");
            if (!"2".equals(tab)) {
                intent.putExtra("pv_sub", "0");
            }
            return intent;
        });
        // For this push type, `tab=10` opens the notification page with no tracking extras.
        // `tab=2` opens greet, and everything else opens contacts with `pv_enter` and `pv_sub`.
        push_service.registerIntent("android_self_msg", (context, uri, params) -> {
            String tab = uri.getQueryParameter("tab");
            Intent intent = new Intent();
            if ("2".equals(tab)) {
                intent.putExtra("PUSH_TO_WHERE", IMGreetActivity.class.getCanonicalName());
                intent.putExtra("pv_enter", "push");
            } else if ("10".equals(tab)) {
                intent.putExtra("PUSH_TO_WHERE", NotificationActivity.class.getCanonicalName());
            } else {
                intent.putExtra("PUSH_TO_WHERE", ChatPageClassNames.contactsActivityName);
                intent.putExtra("pv_enter", "push");
                intent.putExtra("pv_sub", "0");
            }
            return intent;
        });
        // The async builder may never call back: a uid of 0 or below, a failed result, or an empty
        // relation list all return without invoking `callback`.
        push_service.registerAsyncIntent("privatemsg", (context, uri, params, callback) -> {
            int gender = GenderParser.parseGenderCode(uri.getQueryParameter("msgtype"));
            int uid = GenderParser.parseUserId(uri.getQueryParameter("user"));
            if (uid <= 0) {
                return;
            }
            BlacklistService state_service = ServiceLocator.getInstance().getService(BlacklistService.class);
            // No `HttpCallback` is passed here, so the response is handled in `doOnNext`, and only
            // a successful result is examined.
            state_service.queryBlackState("" + uid, null).doOnNext(result -> {
                if (result.isSuccess()) {
                    RootBlackStateModel model = result.getResultEntity();

                    if (null == model || CollectionUtils.isEmpty(model.getUser())) {
                        return;
                    }

                    ArrayList<UserRelationState> userRelationStates = (ArrayList<UserRelationState>) model.getUser();

                    if (CollectionUtils.isEmpty(userRelationStates)) {
                        return;
                    }

                    // As with the route, only the first relation entry decides the shield flag
                    // before the profile request starts.
                    boolean isShield = userRelationStates.get(0).isMutualOrDefriended();
                    pushChatRoomActivity(uid, isShield, gender, callback);

                }
            }).subscribe(new DefaultSubscriber("Notification Request Chat Black List"));
        });

    }

    /**
     * Fetches the peer profile, builds the chat-room `Intent`, and hands it to `intentHandler`. It
     * returns silently on failure, on an unsuccessful response, or when the result entity is null,
     * so the caller gets no `Intent` in those cases.
     */
    private static void pushChatRoomActivity(long uid, boolean isShield, int gender, Action1<Intent> intentHandler) {
        RequestUserInfoParam param = new RequestUserInfoParam();
        param.id = String.valueOf(uid);
        HttpRequester.requestGet(param, new HttpResponse2(UserResultModel.class), new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleUserResult((HttpResponse2<UserResultModel>) response);
            }

            public void handleUserResult(HttpResponse2<UserResultModel> userResultModel) {
                if (userResultModel == null || !userResultModel.isSuccess()) {
                    return;
                }

                UserResultModel model = userResultModel.getResultEntity();
                if (model == null) {
                    return;
                }

                UserModel user = null;
                // When `gender` is 0, the first contact whose `peerType` is 0 in the chat list
                // (fetched with -1) is preferred as `user_info`. Its model replaces the fetched
                // profile when one is found.
                if (gender == 0) {

                    List<ChatContactEntity> entities = ChatListManager.getInstance()
                            .getChatContacts(-1);
                    if (entities != null) {
                        for (ChatContactEntity entity : entities) {
                            if (entity != null && entity.peerType == 0) {
                                user = entity.userModel;
                                break;
                            }
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("PUSH_TO_WHERE", IMChatRoomActivity.class.getCanonicalName());
                // The parsed `gender` value is passed through unchanged as `peer_type`.
                intent.putExtra("peer_type", gender);
                // Falls back to the freshly fetched profile when no matching contact was found or
                // `gender` is not 0.
                intent.putExtra("user_info", user == null ? model.user : user);
                intent.putExtra("is_shield", isShield);
                intent.putExtra("follow_from", "mess_list");
                intentHandler.call(intent);
            }

            @Override
            public void onFail(int errCode, String err) {

            }
        }, (byte) 0).subscribe(new com.quavatro.cyvozo.network.http.DefaultSubscriber("IMChatComponent--> Notification"));
    }


    /**
     * Request parameters for the `USER_INFO` endpoint. `id` is set to the peer uid, and
     * `with_album` is always sent as `true` unless changed.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_INFO", urlBuilder = InkeDefaultURLBuilder.class)
    static class RequestUserInfoParam extends ParamEntity {
        public String id;
        public boolean with_album = true;
    }

    /**
     * Moves a newly followed user's contact into type 0 and persists it. Only the first contact
     * with a matching peer id changes; if none matches, an empty list is saved and the data
     * manager is still refreshed.
     */
    private void handleFollowMsg(final UserModel model) {
        if (model == null) {
            return;
        }

        List<IChatContact> list = new ArrayList<>();

        List<IChatContact> all_chats = IMChatStatisticsManager.getInstance().getContacts();
        for (IChatContact chat : all_chats) {
            if (chat.getPeer_id() == model.id) {
                chat.setContact_type(0);
                list.add(chat);
                break;
            }
        }

        // The save result is not observed; the refresh below runs right away rather than after the
        // save finishes.
        ChatManager.getInstance().saveContacts(list).subscribe();
        ChatLogger.log("IMChatComponent", "handleFollowMsg", "关注状态更改");
        ImChatDataManager.getInstance().refresh();
    }

    /**
     * 初始化数据库
     */
    private Observable<String> initChatDataDB(final Context context) {
        // Runs on `Schedulers.io()`, and the database name is the fixed prefix plus the uid, so
        // each account gets its own file. Startup, permission and login can all trigger this at
        // once; the lock on the component serialises them. Any exception is logged and swallowed,
        // so the stream still emits and the refresh after it still runs.
        return Observable.just("initChatDataDB")
                .subscribeOn(Schedulers.io())
                .doOnNext((String unused) -> {
                    try {
                        synchronized (IMChatComponent.this) {
                            ChatDBHolder.initDefaultDatabase(context,
                                    "inke_chat" + ServiceLocator.getInstance().getService(LoginService.class).getUid());
                        }
                    } catch (Exception e) {
                        IKLog.error("ChatComponent.initChatDataDB error:%s",
                                Log.getStackTraceString(e));
                    }
                });
    }

    /**
     * 处理推送来的新消息
     */
    public void onEventMainThread(PushModel message) {
        // Only pushes of type `msg` are handled. The data manager is updated first, and then
        // `ChatEvent(5)` tells bus listeners to react.
        if ("msg".equals(message.type)) {
            ImChatDataManager.getInstance().onPushMessage(message);
            EventBus.getDefault().post(new ChatEvent(5));
        }
    }

    /**
     * 账号切换监听
     */
    public void onEventMainThread(LoginAccountChangedEvent changeAccountSuccessEvent) {
        ChatLogger.log("IMChatComponent", "ChangeAccountSuccessEvent PushModel", "账号切换");
        // After an account switch the data is refreshed, but the database is not reopened here.
        ImChatDataManager.getInstance().refresh();
    }

    /**
     * Fetches the peer profile and opens the chat room. When `peerType` is 0, only the special
     * contact with contact type 100 is used: its own user bean if it has one, otherwise the
     * fetched profile. Any other `peerType` uses the fetched profile. If no user is picked,
     * nothing opens.
     */
    final void gotoChatRoomActivity(final Context context, long uid, final int peerType,
                                    final boolean isShield) {
        RequestUserInfoParam param = new RequestUserInfoParam();
        param.id = String.valueOf(uid);
        HttpRequester.requestGet(param, new HttpResponse2(UserResultModel.class), new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleUserResult((HttpResponse2<UserResultModel>) response);
            }

            public void handleUserResult(HttpResponse2<UserResultModel> userResultModel) {
                if (userResultModel == null || !userResultModel.isSuccess()) {
                    return;
                }

                UserResultModel model = userResultModel.getResultEntity();
                if (model == null) {
                    return;
                }

                UserModel user = null;
                if (peerType == 0) {
                    if (IMChatStatisticsManager.getInstance().getSpecialContact() != null) {
                        IChatContact chatContact = IMChatStatisticsManager.getInstance().getSpecialContact();
                        if (chatContact != null && chatContact.getContact_type() == 100) {
                            user = chatContact.getContact_user() == null ?
                                    model.user :
                                    IMChatContactEntity.getChat_user_bean(chatContact);
                        }
                    }
                } else {
                    user = model.user;
                }

                if (user == null) {
                    return;
                }
                // Empty `followFrom`, `pvEnter` and `pvMaterial` are passed, so `follow_from` ends
                // up as `mess` and `gift_show` is `false`.
                gotoImChatRoomActivity(context, user, peerType, isShield, "", "", "", false);

            }

            @Override
            public void onFail(int errCode, String err) {

            }
        }, (byte) 0).subscribe(new DefaultSubscriber("IMChatComponent-->gotoChatRoomActivity"));
    }

    /**
     * Shared by all instances because it is static; -1 means no chat room has been opened yet.
     */
    private static long lastChatRoomTime = -1;

    private void gotoImChatRoomActivity(Context from, UserModel user, int peerType,
                                        boolean isShield, String followFrom, String pvEnter, String
                                                pvMaterial, boolean giftShow) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoChatRoomActivity:user:" + user);
        }
        // Example: with `lastChatRoomTime` at 10000, a call at 10600 gives a gap of 600 and is
        // dropped, while a call at 11000 gives 1000 and goes ahead. `Math.abs` also drops calls
        // when the clock moved back by less than a second.
        long curTime = System.currentTimeMillis();
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoChatRoomActivity:curTime:" + curTime + "lastChatRoomTime:" + lastChatRoomTime);
        }
        //1秒内重复打开聊天页时忽略
        if (lastChatRoomTime != -1 && (Math.abs(curTime - lastChatRoomTime) < 1000)) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("gotoChatRoomActivity:时间太频繁");
            }
            return;
        }
        // The timestamp is updated before the null-user check, so even an attempt that ends in the
        // illegal-user toast blocks another one for a second.
        lastChatRoomTime = System.currentTimeMillis();
        if (user == null) {
            ToastUtils.show(AppContext.getString(R.string.chat_user_illegal));
            return;
        }
        String from_where = TextUtils.isEmpty(followFrom) ? "mess" : followFrom;
        RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
        if (null == router) {
            return;
        }
        // Route parameters are attached to the builder resolved for the `privatemsg` key; a
        // missing router or builder ends the call quietly.
        ServiceLocator.RouteBuilder builder = router.resolve(from, "privatemsg");
        if (null == builder) {
            return;
        }
        builder.withParam("peer_type", peerType).withParam("user_info", user)
                .withParam("pv_enter", pvEnter).withParam("pv_manner", pvMaterial)
                .withParam("gift_show", giftShow).withParam("is_shield", isShield)
                .withParam("follow_from", from_where);

        builder.navigate();
    }
}
