/*
 * Submits one growth event a server-configured number of seconds after start is called for a page
 * and tab. start maps the event type through the tab mappers and cancels any pending task. It then
 * schedules a single main-thread submission for the configured seconds, or fetches the config
 * first if it is not yet known. The fetch callback stores the config and calls restart, which
 * replays the last start arguments. The singleton keeps shared state across calls: the config, the
 * last page, tab and mapped type, the pending task and the loading flag.
 */
package com.quavatro.cyvozo.increase.event.collect.scheduled;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.increase.event.collect.EventCollectApi;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * time based event collector
 */
public class ScheduledEventCollector {
    private ScheduledCollectConfig scheduleConfig;
    private String page;
    private String eventType;
    private String tabKey;
    /**
     * Order matters: mapEventType stops at the first mapper whose page key equals the event type.
     */
    private List<TabMapper> tabMappers = new ArrayList<TabMapper>(){
        {
            add(new HallTabMapper());
            add(new HallDiscoverTabMapper());
            add(new NearbyTabMapper());
            add(new FollowTabMapper());
        }
    };
    /**
     * Holds the pending submission until cancelTask runs; it stays set even after the task has
     * fired.
     */
    private Subscription scheduledTask;
    /**
     * Prevents parallel config requests; it is cleared when a response or an error arrives.
     */
    private volatile boolean configLoading = false;

    public static ScheduledEventCollector getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Replays the last arguments. The stored type is already mapped, and a mapped value such as
     * nearby_live matches no page key, so mapping it again leaves it unchanged.
     */
    public void restart() {
        start(eventType, page, tabKey);
    }

    public void start(String type, String page, String tab) {
        // Cancelling first keeps at most one submission pending. Page and tab are saved even when
        // the type maps to nothing, so restart still sees them.
        cancelTask();
        this.page = page;
        this.tabKey = tab;
        eventType = mapEventType(type, tab);
        if (TextUtils.isEmpty(eventType)) {
            return;
        }
        if (scheduleConfig == null) {
            fetchConfigAndSchedule();
        } else {
            ScheduledCollectConfig.TimeConfig timeConfig = scheduleConfig.getTimeConfig(eventType);
            // An unknown type or negative seconds schedules nothing. A value of 0 submits without
            // delay, and 30 submits after 30 seconds.
            if (timeConfig == null || timeConfig.second < 0) {
                return;
            }

            scheduledTask = AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                // Reads eventType and tabKey when it fires; start cancels this task before it
                // changes them.
                submitEvent();
            }, timeConfig.second, TimeUnit.SECONDS);
        }
    }

    private void submitEvent() {
        EventCollectApi.submitEvent(eventType, tabKey)
                .subscribe(new DefaultSubscriber("ScheduledEventCollector.start()"));
    }

    public void cancelTask() {
        if (scheduledTask == null) {
            return;
        }

        scheduledTask.unsubscribe();
        scheduledTask = null;
    }

    /**
     * 对 event 事件进行转换, 因为不同tab下相同的event的key不同
     */
    private String mapEventType(String eventType, String tab) {
        if (TextUtils.isEmpty(tab)) {
            return eventType;
        }
        for (TabMapper mapper : tabMappers) {
            if (!mapper.matchesPage(eventType)) {
                continue;
            }
            if (mapper.hasMapping(tab)) {
                return mapper.mapTab(tab);
            } else {
                return null;
            }
        }
        return eventType;
    }

    private void fetchConfigAndSchedule() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        // Skips while a fetch is in flight or the user is logged out. In that case nothing is
        // scheduled until a later start finds or fetches the config.
        if (!configLoading && loginService.isLogin()) {
            configLoading = true;

            EventCollectApi.fetchScheduledConfig()
                    .subscribe(new DefaultSubscriber("ScheduledEventCollector.start()") {
                        @Override
                        public void onNext(Object o) {
                            onConfigLoaded((HttpResponse) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            configLoading = false;
                            super.onError(e);
                        }

                        public void onConfigLoaded(HttpResponse<ScheduledCollectConfigResult> response) {
                            // This handler only runs on onNext; errors clear configLoading in
                            // onError.
                            super.onNext(response);

                            configLoading = false;

                            // A failed or empty reply leaves scheduleConfig null, so the next
                            // start fetches again.
                            if (!response.isSuccess()) {
                                return;
                            }

                            ScheduledCollectConfigResult result = response.getResultEntity();
                            if (result == null || result.data == null) {
                                return;
                            }

                            scheduleConfig = result.data;
                            // Schedules only when no task is pending. restart uses the latest
                            // start arguments, which may differ from those that triggered the
                            // fetch.
                            if (scheduledTask == null) {
                                restart();
                            }
                        }
                    });
        }
    }

    /**
     * The instance is created on the first getInstance call, and JVM class initialization makes
     * that happen once.
     */
    private static class SingletonHolder {
        private static final ScheduledEventCollector INSTANCE = new ScheduledEventCollector();
    }

    /**
     * Maps tab keys to event types for the single event type returned by pageKey.
     */
    private abstract static class TabMapper {
        protected Map<String, String> mappings = new HashMap<>();

        boolean hasMapping(String tab) {
            return mappings.containsKey(tab);
        }

        String mapTab(String tab) {
            return mappings.get(tab);
        }

        boolean matchesPage(String page) {
            return TextUtils.equals(pageKey(), page);
        }

        abstract String pageKey();
    }

    private static class HallTabMapper extends TabMapper {
        HallTabMapper() {
            mappings.put("recommend", "hall_live");
        }

        @Override
        String pageKey() {
            return "home.hall";
        }
    }

    /**
     * Accepts every tab and always yields hall_discover, so this type is never dropped for an
     * unknown tab.
     */
    private static class HallDiscoverTabMapper extends TabMapper {
        private HallDiscoverTabMapper() {

        }

        @Override
        String pageKey() {
            return "hall_discover";
        }

        @Override
        boolean hasMapping(String tab) {
            return true;
        }

        @Override
        String mapTab(String tab) {
            return "hall_discover";
        }
    }

    private static class NearbyTabMapper extends TabMapper {
        NearbyTabMapper() {
            mappings.put("FUJINABCD_square", "nearby_square");
            mappings.put("FUJINABCD_live", "nearby_live");
        }

        @Override
        String pageKey() {
            return "home.nearby";
        }
    }

    private static class FollowTabMapper extends TabMapper {
        FollowTabMapper() {
            mappings.put("GUANZHUA", "attention_live");
            mappings.put("GUANZHUA_feed", "attention_dynamic");
        }

        @Override
        String pageKey() {
            return "home.follow";
        }
    }
}
