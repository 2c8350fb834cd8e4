/*
 * Tracks the current user's chat-ban state and room role from versioned server updates, and
 * answers whether chat is blocked and which toast to show. update stores the role and a ban
 * duration in seconds: 0 means permanent, -1 means not banned, and a positive value counts from
 * the moment of the update. Updates older than the stored version are dropped. Until the first
 * accepted update, isChatForbidden and showForbidTip fall back to RoomManager's flag and a generic
 * message. reset returns everything to that unloaded state.
 */
package com.quavatro.cyvozo.business.room.admin.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class ForbidChatState {

    private static final ForbidChatState INSTANCE = new ForbidChatState();

    public static ForbidChatState getInstance() {
        return INSTANCE;
    }

    private ForbidChatState() {
    }

    /**
     * Compared exactly against fixed strings by isPrivileged, isManager and isSuper, so null or
     * unknown roles count as unprivileged.
     */
    private volatile String role;
    /**
     * The wall-clock time in milliseconds at which a timed ban ends. It is read only while
     * forbidDuration is positive.
     */
    private volatile long forbidUntil;
    private volatile long forbidDuration = -1;
    /**
     * Stays false until the first accepted update. It switches the checks from RoomManager's
     * fallback to the local fields.
     */
    private volatile boolean loaded = false;
    /**
     * Not volatile, because only the synchronized reset and update touch it.
     */
    private long version;

    public synchronized void reset() {
        version = 0;
        forbidDuration = -1;
        role = null;
        forbidUntil = 0;
        loaded = false;
    }

    /**
     * 更新禁言状态
     *
     * @param role     角色
     * @param duration 禁言时间
     * @param version  版本号
     */
    public synchronized void update(String role, long duration, long version) {
        // A stored version of 0 means nothing has been seen yet, so anything is accepted. Only
        // strictly older updates are rejected: with 5 stored, an update with version 3 is dropped
        // but another version 5 is applied.
        if (this.version > 0 && this.version > version) {
            return;
        }
        loaded = true;
        this.role = role;
        this.forbidDuration = duration;
        // Example: 120 at time T gives T+120000. For 0 or -1, forbidUntil keeps its old value,
        // which no check reads in those cases.
        if (forbidDuration > 0) {
            forbidUntil = System.currentTimeMillis() + forbidDuration * 1000;
        }
        this.version = version;
    }

    public boolean isPrivileged() {
        return "helper".equals(role)
                || "liver".equals(role)
                || "manager".equals(role)
                || "super".equals(role);
    }

    /**
     * Not synchronized; it relies on the volatile fields for visibility.
     */
    public boolean isChatForbidden() {
        if (!loaded) {
            return RoomManager.ins().isForbidChat;
        }
        if (forbidDuration == 0) {
            return true;
        }
        if (forbidDuration == -1) {
            return false;
        }
        // Example: with forbidUntil at T+120000, a check at T+60000 returns true and one at
        // T+130000 returns false.
        if (forbidDuration > 0) {
            return System.currentTimeMillis() < forbidUntil;
        }
        // Negative durations other than -1 reach this line and count as not banned.
        return false;
    }

    /**
     * Returns an empty string when there is no ban or a timed ban has expired. showForbidTip then
     * shows the generic text instead.
     */
    private String buildForbidTip() {
        if (forbidDuration == 0) {
            return AppContext.getString(R.string.chat_forbid_forever_tip);
        }
        if (forbidDuration > 0) {
            long now = System.currentTimeMillis();
            if (now < forbidUntil) {
                long remain = forbidUntil - now;
                String ms = formatDuration(remain);
                return String.format(AppContext.getString(R.string.chat_forbid_tip_limit), ms);
            }
        }
        return "";
    }

    /**
     * Created lazily, one per unit range, and reused on later calls.
     */
    private SimpleDateFormat secondsFormat, minutesFormat, hoursFormat;

    /**
     * Formats a millisecond span by treating it as a timestamp in a fixed zone so the fields read
     * as elapsed time. Example: 125000 ms gives "02分钟05秒". The hour field holds the total hours,
     * so spans of 24 hours or more do not wrap. The formatters are cached and not thread-safe.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatDuration(long duration) {
        String format;
        if (duration < 60 * 1000) {
            if (secondsFormat == null) {
                secondsFormat = new SimpleDateFormat("ss秒", Locale.US);
                secondsFormat.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));
            }
            format = secondsFormat.format(duration);
        } else if (duration < 60 * 60 * 1000) {
            if (minutesFormat == null) {
                minutesFormat = new SimpleDateFormat("mm分钟ss秒", Locale.US);
                minutesFormat.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));
            }
            format = minutesFormat.format(duration);
        } else {
            if (hoursFormat == null) {
                hoursFormat = new SimpleDateFormat("HH小时mm分钟ss秒", Locale.US);
                hoursFormat.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));
            }
            format = hoursFormat.format(Math.abs(duration));
            // HH wraps at 24, so the first two characters are replaced with the total hour count.
            // Example: 90000000 ms is 25 hours and yields "25" in place of "01".
            format = String.format(Locale.US, "%02d", Math.abs(duration) / (60 * 60 * 1000))
                    + format.substring(2);
        }
        return format;
    }

    /**
     * Both branches fall back to the same generic text; a specific tip is shown only once state is
     * loaded and a ban applies.
     */
    public void showForbidTip() {
        if (loaded) {
            String forbidTip = buildForbidTip();
            if (!TextUtils.isEmpty(forbidTip)) {
                ToastUtils.show(forbidTip);
            } else {
                ToastUtils.show(AppContext.getString(R.string.room_live_forbidchat));
            }
        } else {
            ToastUtils.show(AppContext.getString(R.string.room_live_forbidchat));
        }
    }

    public boolean isManager() {
        return "manager".equals(role);
    }

    public boolean isSuper() {
        return "super".equals(role);
    }
}
