/*
 * Wires the home-hall feature into the app lifecycle. Before creation it registers three service
 * implementations with the ServiceLocator. After creation it hooks activity lifecycle callbacks,
 * hands the tracker the activity stack, maps route keys to hall activities and maps push keys to
 * intents aimed at the main activity. onEvent turns string-named app events with loose argument
 * arrays into typed EventBus posts. All the static gotoMain helpers funnel into one route build on
 * the "main_activity_activity" key, which afterAppCreate registers only when a RouterApi is
 * present.
 */
package com.quavatro.cyvozo.business.homehall;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.core.provider.Providers;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.follow.state.FollowState;
import com.quavatro.cyvozo.business.hall.event.BannerRefreshEvent;
import com.quavatro.cyvozo.business.hall.event.CityPermissionEvent;
import com.quavatro.cyvozo.business.hall.event.CityTabEvent;
import com.quavatro.cyvozo.business.hall.event.FloatEntryClickEvent;
import com.quavatro.cyvozo.business.hall.event.HallRefreshEvent;
import com.quavatro.cyvozo.business.hall.event.HallVisibleEvent;
import com.quavatro.cyvozo.business.hall.event.JumpMainTabEvent;
import com.quavatro.cyvozo.business.hall.event.LocationResultEvent;
import com.quavatro.cyvozo.business.hall.event.NewUserLoginEvent;
import com.quavatro.cyvozo.business.hall.event.ScrollToTopEvent;
import com.quavatro.cyvozo.business.hall.event.TabCountEvent;
import com.quavatro.cyvozo.business.hall.event.TabDataRefreshEvent;
import com.quavatro.cyvozo.business.hall.event.TabIndexEvent;
import com.quavatro.cyvozo.business.hall.event.TabPositionEvent;
import com.quavatro.cyvozo.business.hall.event.TabSelectEvent;
import com.quavatro.cyvozo.business.hall.aspect.ActivityLifecycleRegistrar;
import com.quavatro.cyvozo.business.hall.service.HallDataSource;
import com.quavatro.cyvozo.business.hall.service.HallDelegateImpl;
import com.quavatro.cyvozo.business.homehall.api.HallActivityNames;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.homehall.api.HomeRecService;
import com.quavatro.cyvozo.business.homehall.api.TrackSink;
import com.quavatro.cyvozo.business.homehall.api.entity.event.GotoHallHotEvent;
import com.quavatro.cyvozo.business.homehall.api.entity.event.GotoHallParam;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDelegate;
import com.quavatro.cyvozo.business.main.entry.legacy.FloatNotificationEvent;
import com.quavatro.cyvozo.business.main.entry.legacy.MainActivity;
import com.quavatro.cyvozo.business.neighbour.bean.KeyValue;
import com.quavatro.cyvozo.business.neighbour.entity.FlagHolder;
import com.quavatro.cyvozo.business.neighbour.model.OnHiMessageSuccessEvent;
import com.quavatro.cyvozo.business.notification.api.PushIntentFactory;
import com.quavatro.cyvozo.business.private_fm.b.PrivateFmPlaceholder;
import com.quavatro.cyvozo.business.social.tab.view.HomieTabKey;
import com.quavatro.cyvozo.business.tab.newgame.entity.MenuTabModel;
import com.quavatro.cyvozo.business.teenmode.event.TeenModeEvent;
import com.quavatro.cyvozo.imchat.api.entity.ids.UserIdHolder;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.activity.ActivityStackManager;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.functions.Func3;

/**
 * Implements AppComponent so the host drives it through its hooks; attachBaseContext is left
 * empty, so all setup happens in beforeAppCreate and afterAppCreate.
 */
public class HomeHallComponent implements AppComponent {
    /**
     * Event name matched in onEvent, whose handler needs two arguments, an Integer and a String,
     * posted together as a KeyValue.
     */
    private static final String PLAY_EXIT_ANIM = "play_exit_anim";
    public static final int SUB_TAB_DEFAULT = 0;
    private static final int TAB_DEFAULT = 0;

    @Override
    public void attachBaseContext(Context context) {
    }

    @Override
    public void beforeAppCreate(Application application) {
        // Each interface maps to a provider built from a constructor reference, so callers fetch
        // HallStatus, HomeRecService and TrackSink through the locator rather than constructing
        // the implementations themselves.
        ServiceLocator.getInstance().register(HallStatus.class, Providers.of(HallDelegateImpl::new));
        ServiceLocator.getInstance().register(HomeRecService.class, Providers.of(HallDataSource::new));
        ServiceLocator.getInstance().register(TrackSink.class, Providers.of(TrackDelegate::new));
    }

    @Override
    public void afterAppCreate(Application application) {
        // Hooks activity lifecycle callbacks on the Application; unlike the steps below, this does
        // not depend on any service lookup succeeding.
        ActivityLifecycleRegistrar.registerLifecycleCallbacks(application);
        // The tracker may be absent; the debug log records whether it was found, and the
        // page-stack hookup below runs only when it is non-null.
        TrackDispatcher trackDispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("trackers-ddd", new StringBuilder().append("trackerService HomeHallComponent ").append(trackDispatcher == null ? "null" : "not null").toString());
        }
        if (trackDispatcher != null) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("trackers-ddd", "trackerService HomeHallComponent registerPageStackService");
            }
            // Gives the tracker the shared ActivityStackManager singleton as its page stack
            // service.
            trackDispatcher.setPageStackService(ActivityStackManager.getInstance());
        }
        // Route registration is skipped as a whole when no RouterApi is available; push intent
        // registration further down still runs.
        RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
        if (router != null) {
            // Each keyed handler re-resolves its own key to get a builder, forwards selected
            // values as extras and navigates; a null builder means nothing happens. Here the from
            // parameter is copied, a fixed TAB_KEY is added and NEED_PLAY_PRIVATE_FM is forced to
            // false.
            router.register("fm_subtab", HallActivityNames.fmHallActivityName, (context, uri, source) -> {
                String from = uri.getQueryParameter("from");
                ServiceLocator.RouteBuilder route = router.resolve(context, "fm_subtab");
                if (route != null) {
                    route.withParam("TAB_KEY", "0042019073107732").withParam("from", from).withParam("NEED_PLAY_PRIVATE_FM", false).navigate();
                }
            });
            // Registered with a null handler, unlike the keyed routes that copy query parameters.
            router.register("inke://pname=teen_mode_activity", HallActivityNames.teenModeActivityName, null);
            router.register("dating", HallActivityNames.sameCityActivityName, (context, uri, source) -> {
                String title = uri.getQueryParameter("title");
                String subtype = uri.getQueryParameter("subtype");
                ServiceLocator.RouteBuilder route = router.resolve(context, "dating");
                if (route != null) {
                    route.withParam("title", title).withParam("subtype", subtype).navigate();
                }
            });
            router.register("home_party", HallActivityNames.homePartyActivityName, null);
            router.register("gamesubhall", HallActivityNames.gameSubHallActivityName, (context, uri, source) -> {
                try {
                    // The menus query parameter holds a JSON list of MenuTabModel; a parse error
                    // lands in the catch block, and a null context or a null or empty list ends
                    // the handler without navigating.
                    ArrayList menus = (ArrayList) JsonUtils.parseList(uri.getQueryParameter("menus"), MenuTabModel.class);
                    if (context == null || menus == null || menus.size() == 0) {
                        return;
                    }
                    ServiceLocator.RouteBuilder route = router.resolve(context, "gamesubhall");
                    if (route != null) {
                        route.withParam("menus", menus).navigate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // The tab_key query parameter is passed on under a different extra name, tabkey.
            router.register("subtab", HallActivityNames.homeTabActivityName, (context, uri, source) -> {
                String deeplink = uri.getQueryParameter("deeplink");
                String tabKey = uri.getQueryParameter("tab_key");
                ServiceLocator.RouteBuilder route = router.resolve(context, "subtab");
                if (route != null) {
                    route.withParam("deeplink", deeplink).withParam("tabkey", tabKey).navigate();
                }
            });
            // Only the handler's source argument is forwarded; no query parameter is read.
            router.register("nearbypeople", HallActivityNames.nearbyPeopleActivityName, (context, uri, source) -> {
                ServiceLocator.RouteBuilder route = router.resolve(context, "nearbypeople");
                if (route != null) {
                    route.withParam("source", source).navigate();
                }
            });
            // Every gotoMainByType and gotoMainTab call builds this key, so it must stay
            // registered for those helpers to navigate.
            router.register("main_activity_activity", HallActivityNames.mainActivityName, null);
            // These keys all open the main activity through gotoMainByType, differing in the hall
            // type sent as push_to_hall and in which query parameters they copy. getParamString
            // turns an empty deeplink into null, so recommend?deeplink= passes null, not an empty
            // string.
            router.register("recommend", HallActivityNames.mainActivityName,
                    (context, uri, source) -> gotoMainByType(context, 0, getParamString(uri.getQueryParameter("deeplink"))));
            router.register("hallhot", HallActivityNames.mainActivityName,
                    (context, uri, source) -> gotoMainByType(context, 4, getParamString(uri.getQueryParameter("deeplink"))));
            router.register("hallnearby", HallActivityNames.mainActivityName,
                    (context, uri, source) -> gotoMainByType(context, 24, getParamString(uri.getQueryParameter("deeplink"))));
            // Uses the four-argument overload, so subTabKey and deeplink both reach the route
            // while sub_tab stays 0.
            router.register("hallfind", HallActivityNames.mainActivityName, (context, uri, source) -> {
                String deeplink = uri.getQueryParameter("deeplink");
                gotoMainByType(context, 23, getParamString(uri.getQueryParameter("subTabKey")), getParamString(deeplink));
            });
            // The tab parameter becomes the int sub tab: tab=3 gives sub_tab 3, while a missing or
            // non-numeric value gives 0.
            router.register("hallfollow", HallActivityNames.mainActivityName,
                    (context, uri, source) -> gotoMainByType(context, 7, getTabType(uri.getQueryParameter("tab"))));
            router.register("halldiscovery", HallActivityNames.mainActivityName, (context, uri, source) -> gotoMainByType(context, 21));
            // hallnew and nearby map to the same hall type, 8, with no extra parameters.
            router.register("hallnew", HallActivityNames.mainActivityName, (context, uri, source) -> gotoMainByType(context, 8));
            router.register("nearby", HallActivityNames.mainActivityName, (context, uri, source) -> gotoMainByType(context, 8));
            router.register("personalcenter", HallActivityNames.mainActivityName, (context, uri, source) -> gotoMainByType(context, 13));
            // Unlike the keys above, tab goes through gotoMainTab, which sends tab_key as
            // tab_category with a fixed push_to_hall of 19.
            router.register("tab", HallActivityNames.mainActivityName, (context, uri, source) -> {
                String deeplink = uri.getQueryParameter("deeplink");
                gotoMainTab(context, uri.getQueryParameter("tab_key"), deeplink);
            });
        }
        // Push handlers build intents rather than navigating. Each returns a fresh Intent whose
        // PUSH_TO_WHERE extra names the main activity, plus a push_to_hall extra when a particular
        // hall is wanted. Only the tab handler reads the uri, and none reads the PushModel.
        PushIntentFactory pushIntentFactory = ServiceLocator.getInstance().getService(PushIntentFactory.class);
        pushIntentFactory.registerIntent("tab", (context, uri, model) -> {
            String tabKey = uri.getQueryParameter("tab_key");
            Intent intent = new Intent();
            intent.putExtra("PUSH_TO_WHERE", MainActivity.class.getCanonicalName());
            // The same 19 and tab_category pairing that gotoMainTab puts on the route.
            intent.putExtra("push_to_hall", 19);
            intent.putExtra("tab_category", tabKey);
            return intent;
        });
        // Carries only PUSH_TO_WHERE, like the default notification intent below.
        pushIntentFactory.registerIntent("recommend", (context, uri, model) -> {
            Intent intent = new Intent();
            intent.putExtra("PUSH_TO_WHERE", MainActivity.class.getCanonicalName());
            return intent;
        });
        pushIntentFactory.registerIntent("hallhot", (context, uri, model) -> {
            Intent intent = new Intent();
            intent.putExtra("PUSH_TO_WHERE", MainActivity.class.getCanonicalName());
            intent.putExtra("push_to_hall", 4);
            return intent;
        });
        pushIntentFactory.registerIntent("hallfollow", (context, uri, model) -> {
            Intent intent = new Intent();
            intent.putExtra("PUSH_TO_WHERE", MainActivity.class.getCanonicalName());
            intent.putExtra("push_to_hall", 4);
            return intent;
        });
        pushIntentFactory.registerIntent("halldiscovery", (context, uri, model) -> {
            Intent intent = new Intent();
            intent.putExtra("PUSH_TO_WHERE", MainActivity.class.getCanonicalName());
            intent.putExtra("push_to_hall", 21);
            return intent;
        });
        pushIntentFactory.registerIntent("inke_notification_default_intent", (context, uri, model) -> {
            Intent intent = new Intent();
            intent.putExtra("PUSH_TO_WHERE", MainActivity.class.getCanonicalName());
            return intent;
        });
        // Shared by the "hallnew" and "nearby" pushes
        Func3<Context, Uri, PushModel, Intent> newHallIntent = (context, uri, model) -> {
            Intent intent = new Intent();
            intent.putExtra("PUSH_TO_WHERE", MainActivity.class.getCanonicalName());
            intent.putExtra("push_to_hall", 8);
            return intent;
        };
        pushIntentFactory.registerIntent("hallnew", newHallIntent);
        pushIntentFactory.registerIntent("nearby", newHallIntent);
        pushIntentFactory.registerIntent("personalcenter", (context, uri, model) -> {
            Intent intent = new Intent();
            intent.putExtra("PUSH_TO_WHERE", HallActivityNames.mainActivityCanonicalName);
            intent.putExtra("push_to_hall", 13);
            return intent;
        });
    }

    /**
     * Normalises query values: null and "" both come back as null, so route extras receive either
     * null or a non-empty string.
     */
    private static String getParamString(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * Parses a tab query value to an int, defaulting to 0 for null, empty or unparsable input: "2"
     * gives 2 and "x" gives 0. The catch also covers values too large for an int, such as
     * "99999999999".
     */
    private int getTabType(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return 0;
        }
        try {
            return Integer.parseInt(tab);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Dispatches on the event name through a fixed chain of string checks, each returning once
     * matched, and reposts the arguments as a typed EventBus object. Branches that check args drop
     * the event silently when the count or types don't fit. Others cast directly and rely on the
     * caller supplying the right values.
     */
    @Override
    public void onEvent(String event, Object... args) {
        if ("event_im_message_change".equals(event)) {
            if (args == null || args.length <= 0) {
                return;
            }
            Object holder = args[0];
            // Only a UserIdHolder is forwarded; any other first argument is dropped.
            if (holder instanceof UserIdHolder) {
                EventBus.getDefault().post(new TabIndexEvent(((UserIdHolder) holder).userId));
                return;
            }
            return;
        }
        if ("event_dynamic_update".equals(event)) {
            if (args == null || args.length < 2) {
                return;
            }
            Object followed = args[0];
            Object count = args[1];
            // Both types must match: (true, 5) posts FollowState(true, 5), while (true, "5") posts
            // nothing.
            if ((followed instanceof Boolean) && (count instanceof Integer)) {
                EventBus.getDefault().post(new FollowState((Boolean) followed, (Integer) count));
                return;
            }
            return;
        }
        if ("event_push_home_pop_win".equals(event)) {
            EventBus.getDefault().post(new CityPermissionEvent());
            return;
        }
        if ("event_mainstart_preview".equals(event)) {
            EventBus.getDefault().post(new FloatEntryClickEvent());
            return;
        }
        if ("event_mainstop_preview".equals(event)) {
            EventBus.getDefault().post(new HallRefreshEvent());
            return;
        }
        if ("IKEVENT_LOGIN_NEW_USER_LOGIN".equals(event)) {
            // The only branch that posts with postSticky() instead of post() on the bus.
            EventBus.getDefault().postSticky(new NewUserLoginEvent());
            return;
        }
        if ("EVENT_AUDIO_ROOM_EXIT".equals(event)) {
            // Casts args[0] to String without checking args, so callers must pass the value as the
            // first argument.
            EventBus.getDefault().post(new HomieTabKey((String) args[0]));
            return;
        }
        if ("EVENT_FLOAT_NOTIFICATION".equals(event)) {
            FloatNotificationEvent notificationEvent = new FloatNotificationEvent();
            // Expects an Integer category and a PushModel in the first two slots; a third slot,
            // when present, is taken as the Intent.
            notificationEvent.setCategory(((Integer) args[0]).intValue());
            notificationEvent.setPushModel((PushModel) args[1]);
            if (args.length >= 3) {
                notificationEvent.setIntent((Intent) args[2]);
            }
            EventBus.getDefault().post(notificationEvent);
            return;
        }
        if ("event_issue_sessiontimeout".equals(event)) {
            EventBus.getDefault().post(new LocationResultEvent());
            return;
        }
        if ("event_goto_hall_Hot".equals(event)) {
            if (args == null || args.length < 1) {
                return;
            }
            Object hallType = args[0];
            if (hallType instanceof Integer) {
                EventBus.getDefault().post(new GotoHallHotEvent(((Integer) hallType).intValue()));
                return;
            }
            return;
        }
        if ("event_refresh_tabs".equals(event)) {
            EventBus.getDefault().post(new CityTabEvent());
            return;
        }
        if ("message_hi_success_event".equals(event)) {
            if (args == null || args.length <= 0) {
                return;
            }
            // The uid must arrive as an Integer. The optional second argument is turned into text
            // by string concatenation, so a null there becomes the text "null".
            int uid = ((Integer) args[0]).intValue();
            OnHiMessageSuccessEvent hiEvent = new OnHiMessageSuccessEvent();
            if (args.length > 1) {
                hiEvent.from = args[1] + "";
            }
            hiEvent.uid = uid;
            EventBus.getDefault().post(hiEvent);
            return;
        }
        if ("event_jump_main_tab".equals(event)) {
            EventBus.getDefault().post(new JumpMainTabEvent());
            return;
        }
        if ("EVENT_STOP_FM_PLAY".equals(event)) {
            EventBus.getDefault().post(new PrivateFmPlaceholder());
            return;
        }
        if ("event_guide_show".equals(event)) {
            EventBus.getDefault().post(new ScrollToTopEvent());
            return;
        }
        if ("event_goto_hall".equals(event)) {
            if (args == null || args.length < 1) {
                return;
            }
            Object target = args[0];
            if (target instanceof GotoHallParam) {
                GotoHallParam params = (GotoHallParam) target;
                // The type goes into the constructor and the remaining GotoHallParam fields are
                // copied one by one onto the event.
                TabSelectEvent selectEvent = new TabSelectEvent(params.type);
                selectEvent.key = params.key;
                selectEvent.title = params.title;
                selectEvent.position = params.position;
                selectEvent.smoothScroll = params.smoothScroll;
                EventBus.getDefault().post(selectEvent);
                return;
            }
            return;
        }
        if ("close_teen_mode_activity".equals(event)) {
            EventBus.getDefault().post(new TeenModeEvent());
            return;
        }
        // The three phone states call, ring and offhook skip this block and reach the
        // TabPositionEvent(1) post at the end; notify_phone_out posts position 2 instead. Any name
        // matched by no branch ends in the final else and posts nothing.
        if (!"notify_phone_call".equals(event) && !"notify_phone_ring".equals(event) && !"notify_phone_offhook".equals(event)) {
            if ("notify_phone_out".equals(event)) {
                EventBus.getDefault().post(new TabPositionEvent(2));
                return;
            }
            if ("rencent_red_iodt_event".equals(event)) {
                EventBus.getDefault().post(new FlagHolder(false));
                return;
            }
            if ("event_show_sign_in_home_dialog".equals(event)) {
                EventBus.getDefault().post(new HallVisibleEvent());
                return;
            }
            if ("event_login_after".equals(event)) {
                EventBus.getDefault().post(new BannerRefreshEvent());
                return;
            }
            if (PLAY_EXIT_ANIM.equals(event)) {
                // Needs args[0] as an Integer and args[1] as a String; with fewer than two
                // arguments nothing is posted.
                if (args == null || args.length < 2) {
                    return;
                }
                EventBus.getDefault().post(new KeyValue((Integer) args[0], (String) args[1]));
                return;
            }
            if ("event_edit_show".equals(event)) {
                EventBus.getDefault().post(new TabDataRefreshEvent());
                return;
            } else if ("event_person_show".equals(event)) {
                EventBus.getDefault().post(new TabCountEvent());
                return;
            } else {
                return;
            }
        }
        // Reached only by the three phone events excluded by the condition above.
        EventBus.getDefault().post(new TabPositionEvent(1));
    }

    /**
     * Shortest overload: sub tab 0 and no key, deeplink or push source.
     */
    public static void gotoMainByType(Context context, int hallType) {
        gotoMainByType(context, hallType, 0);
    }

    /**
     * Passes null for subTabKey, deeplink and userFromPush.
     */
    public static void gotoMainByType(Context context, int hallType, int subTab) {
        gotoMainByType(context, hallType, subTab, null, null, null);
    }

    /**
     * Used by the recommend, hallhot and hallnearby routes, which pass only a deeplink.
     */
    public static void gotoMainByType(Context context, int hallType, String deeplink) {
        gotoMainByType(context, hallType, 0, null, deeplink, null);
    }

    public static void gotoMainByType(Context context, int hallType, String subTabKey, String deeplink) {
        gotoMainByType(context, hallType, 0, subTabKey, deeplink, null);
    }

    /**
     * Uses hall type 0 and sends the link as user_from_push, not as deeplink.
     */
    public static void gotoMainByLink(Context context, String link) {
        gotoMainByType(context, 0, 0, null, null, link);
    }

    /**
     * Every overload ends here. It builds the main activity route through the locator and sets all
     * five extras, nulls included, before navigating; gotoMainByType(ctx, 4) sends push_to_hall 4,
     * sub_tab 0 and null for the rest.
     */
    public static void gotoMainByType(Context context, int hallType, int subTab, String subTabKey, String deeplink, String userFromPush) {
        ServiceLocator.getInstance().buildRoute(context, "main_activity_activity").withParam("push_to_hall", hallType).withParam("sub_tab", subTab).withParam("sub_tab_key", subTabKey).withParam("deeplink", deeplink).withParam("user_from_push", userFromPush).navigate();
    }

    /**
     * Builds the same main activity route with push_to_hall fixed at 19 and the tab key as
     * tab_category, matching the tab push intent; sub_tab and sub_tab_key are not set.
     */
    public static void gotoMainTab(Context context, String tabKey, String deeplink) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoHallHot");
        }
        ServiceLocator.getInstance().buildRoute(context, "main_activity_activity").withParam("deeplink", deeplink).withParam("push_to_hall", 19).withParam("tab_category", tabKey).navigate();
    }
}
