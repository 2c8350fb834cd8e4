/*
 * Counts how many times the logged-in user has entered a room on the current day, kept in
 * preference storage under keys built from the uid. loadCounters binds the two stores the first
 * time it runs and then records one entry per call. If the stored date is before today, the count
 * restarts at 1 and the date becomes today; otherwise the count goes up by one.
 * isEnterLimitReached reads the stored count, so it reflects the latest loadCounters call.
 */
package com.quavatro.cyvozo.business.game.ordinary.live;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;

public class EnterRoomCounter {

    /**
     * Entry count for the stored date, keyed by uid plus "enter_room_num", with a default of 1; it
     * stays null until loadCounters runs.
     */
    private PreferenceStore.IntPreference enterCountStore;
    /**
     * Date of the last counted entry. Its default is a fixed past date, so on a fresh store the
     * first update takes the new-day branch and sets the count to 1.
     */
    private PreferenceStore.StringPreference enterTimeStore;

    public static EnterRoomCounter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private EnterRoomCounter() {
    }

    /**
     * 加载用户进入房间的次数和日期
     */
    public void loadCounters() {
        // The stores are bound only once, using the uid at that moment; a later uid change keeps
        // using the first user's stores.
        if (enterCountStore == null || enterTimeStore == null) {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            enterCountStore = PreferenceStore.of(uid + "enter_room_num", 1);
            enterTimeStore = PreferenceStore.of(uid + "enter_room_num_time",
                    DateTimeUtils.formatDate(2019, 1, 1));
        }
        // Every call counts as one entry. Trace: on a fresh store the first call gives 1, a second
        // call the same day gives 2, and a third gives 3.
        updateCounter();
    }

    public boolean isEnterLimitReached() {
        // True only when the count equals exactly 2; at 3 or more it returns false again.
        return getEnterCount() == 2;
    }

    private void updateCounter() {
        if (enterCountStore == null || enterTimeStore == null) return;
        if (DateTimeUtils.daysBetween(getStoredTime(), DateTimeUtils.getTodayString()) > 0) {
            //上次记录的时间小于今日日期
            enterCountStore.set(1);
            resetEnterTime();
        } else {
            //上次记录的时间与今日日期一致
            enterCountStore.set(getEnterCount() + 1);
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("", "setEnterRoomNum numStore:" + enterCountStore.get() + "  timeStore:" + enterTimeStore.get());
        }
    }

    /**
     * 获取今日进入直播间的次数
     */
    private int getEnterCount() {
        // Returns 0 before loadCounters has bound the store.
        return enterCountStore != null ? enterCountStore.get() : 0;
    }

    private void resetEnterTime() {
        if (enterTimeStore != null) {
            enterTimeStore.set(DateTimeUtils.getTodayString());
        }
    }

    private String getStoredTime() {
        return enterTimeStore != null ? enterTimeStore.get() : DateTimeUtils.getTodayString();
    }

    /**
     * Initialization-on-demand holder: the JVM creates the instance when getInstance first touches
     * this class.
     */
    private static class InstanceHolder {
        private static final EnterRoomCounter INSTANCE = new EnterRoomCounter();
    }
}
