package com.quavatro.cyvozo.business.push.guide.model;

import androidx.core.app.NotificationManagerCompat;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.room.ui.dialog.model.IncreaseGroupStatus;
import com.quavatro.cyvozo.increase.config.IncreaseConfigApi;
import com.quavatro.cyvozo.increase.config.RequestConfigsResult;
import com.quavatro.cyvozo.increase.push.view.EnablePushActivity;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.increase.push.model.PushConfig;

/**
 * When to ask the user to turn notifications on. The prompts' config (pictures and texts per place)
 * is held here once received; a tip bar shows while the app's notifications are off, a config is
 * held and the user has not closed the tip in the last week. A full prompt shows at most once a
 * day.
 */
public final class PushGuideManager {

    private static final long TIP_QUIET_MS = 7L * 24 * 60 * 60 * 1000;
    private static final long POPUP_QUIET_MS = 24L * 60 * 60 * 1000;

    private static final PreferenceStore.LongPreference TIP_CLOSED_AT =
            PreferenceStore.of("push_guide_tip_closed_at", 0L);
    private static final PreferenceStore.LongPreference POPUP_SHOWN_AT =
            PreferenceStore.of("push_guide_popup_shown_at", 0L);

    /** The places that raise a full prompt themselves. */
    public enum GuideType {
        FEEDSENTSUCCESS
    }

    private static volatile PushConfig pushConfig;

    /** The user's growth experiment groups, null until received (default behaviour). */
    public static volatile IncreaseGroupStatus.GroupStatus groupStatus;

    /** Set once a private letter was sent in this session. */
    public static volatile boolean guideShown;

    private PushGuideManager() {
    }

    /** A new session of the main screen: nothing was sent yet. */
    public static void init() {
        guideShown = false;
    }

    /** Fetches the prompts' config and the experiment groups. */
    public static void start() {
        IncreaseConfigApi.fetchConfigs().subscribe(new DefaultSubscriber<HttpResponse2<RequestConfigsResult>>("PushGuideManager.start") {
            @Override
            public void onNext(HttpResponse2<RequestConfigsResult> response) {
                super.onNext(response);
                RequestConfigsResult result = response == null ? null : response.getResultEntity();
                if (response == null || !response.isSuccess() || result == null || result.data == null) {
                    return;
                }
                pushConfig = result.data.push_config;
                groupStatus = result.data.group_status;
            }
        });
    }

    /** Another account logged in: its own config is fetched. */
    public static void onLogin() {
        start();
    }

    /** Whether prompts apply at all: a config is held and the app's notifications are off. */
    public static boolean isGuideEnabled() {
        return pushConfig != null && !notificationsEnabled();
    }

    /** Opens the full prompt for the given place, if one may show now. */
    public static void showGuide(GuideType type) {
        if (!shouldShowPushGuide()) {
            return;
        }
        markPopupShown();
        EnablePushActivity.start(AppContext.getContext(), type.name().toLowerCase(java.util.Locale.ROOT));
    }

    public static PushConfig getPushConfig() {
        return pushConfig;
    }

    /** Whether a list page shows its "turn on notifications" tip bar. */
    public static boolean isNotificationTipEnabled() {
        return pushConfig != null && !notificationsEnabled()
                && System.currentTimeMillis() - TIP_CLOSED_AT.get() > TIP_QUIET_MS;
    }

    /** The user closed a tip bar: no tip bar for a week. */
    public static void closeNotificationTip() {
        TIP_CLOSED_AT.set(System.currentTimeMillis());
    }

    /** Whether the full prompt may show now (after a follow, say). */
    public static boolean shouldShowPushGuide() {
        return isGuideEnabled()
                && System.currentTimeMillis() - POPUP_SHOWN_AT.get() > POPUP_QUIET_MS;
    }

    /** A new account finished registering: its prompts start afresh. */
    public static void onRegisterComplete() {
        TIP_CLOSED_AT.set(0L);
        POPUP_SHOWN_AT.set(0L);
    }

    public static void markPopupShown() {
        POPUP_SHOWN_AT.set(System.currentTimeMillis());
    }

    private static boolean notificationsEnabled() {
        return NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled();
    }
}
