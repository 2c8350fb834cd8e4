/*
 * Builds tracking events for group chat and group gift actions on the live-finish page. Each
 * method joins the given users' ids into a comma-separated list, puts it with the tab number on a
 * tracking model and sends it through RoomTracker. A null or empty list sends nothing.
 */
package com.quavatro.cyvozo.business.room.livefinish.domain;

import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftGroup;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftGroupSend;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessGroup;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessGroupSend;

import java.util.List;

/**
 * 直播结束页的埋点上报
 */
public class LiveFinishTrackUtils {
    /**
     * TrackMessGroup 埋点
     *
     * @param data 列表数据
     * @param tab  tab
     */
    public static void reportMessGroup(List<UserModel> data, int tab, String uid) {
        // Ids are joined with a trailing comma, so ids 5 and 9 give "5,9," before trimming.
        StringBuilder sb = new StringBuilder();
        if (data == null || data.size() <= 0) {
        } else {
            for (UserModel info : data) {
                sb.append(info.id).append(",");
            }
            // The non-empty check guarantees at least one comma here, so the length never drops
            // below zero.
            sb.setLength(sb.length() - 1); // 去掉最后的","
            TrackMessGroup trackItem = new TrackMessGroup();
            trackItem.uid_list = sb.toString();
            trackItem.tab = String.valueOf(tab);
            RoomTracker.track(trackItem);
        }
    }

    /**
     * Passes null for uid.
     */
    public static void reportMessGroup(List<UserModel> data, int tab) {
        reportMessGroup(data, tab, null);
    }

    /**
     * TrackMessGroupSend 埋点
     *
     * @param data 列表数据
     * @param tab  tab
     */
    public static void reportMessGroupSend(List<UserModel> data, int tab) {
        // Same join as reportMessGroup, but produces a TrackMessGroupSend event.
        StringBuilder sb = new StringBuilder();
        if (data == null || data.size() <= 0) {
        } else {
            for (UserModel info : data) {
                sb.append(info.id).append(",");
            }
            sb.setLength(sb.length() - 1); // 去掉最后的","
            TrackMessGroupSend trackItem = new TrackMessGroupSend();
            trackItem.uid_list = sb.toString();
            trackItem.tab = String.valueOf(tab);
            RoomTracker.track(trackItem);
        }
    }

    /**
     * TrackGiftGroup 埋点
     *
     * @param data 列表数据
     * @param tab  tab
     */
    public static void reportGiftGroup(List<UserModel> data, int tab, String uid) {
        // Same join, but produces a TrackGiftGroup event.
        StringBuilder sb = new StringBuilder();
        if (data == null || data.size() <= 0) {
        } else {
            for (UserModel info : data) {
                sb.append(info.id).append(",");
            }
            sb.setLength(sb.length() - 1); // 去掉最后的","
            TrackGiftGroup trackItem = new TrackGiftGroup();
            trackItem.uid_list = sb.toString();
            trackItem.tab = String.valueOf(tab);
            RoomTracker.track(trackItem);
        }
    }

    /**
     * Passes null for uid.
     */
    public static void reportGiftGroup(List<UserModel> data, int tab) {
        reportGiftGroup(data, tab, null);
    }

    /**
     * TrackGiftGroupSend 埋点
     *
     * @param data 列表数据
     * @param tab  tab
     */
    public static void reportGiftGroupSend(List<UserModel> data, int tab, int gift_id) {
        // Same join, but also records the gift id as a string on the event.
        StringBuilder sb = new StringBuilder();
        if (data == null || data.size() <= 0) {
        } else {
            for (UserModel info : data) {
                sb.append(info.id).append(",");
            }
            sb.setLength(sb.length() - 1); // 去掉最后的","
            TrackGiftGroupSend trackItem = new TrackGiftGroupSend();
            trackItem.uid_list = sb.toString();
            trackItem.tab = String.valueOf(tab);
            trackItem.gift_id = String.valueOf(gift_id);
            RoomTracker.track(trackItem);
        }
    }
}
