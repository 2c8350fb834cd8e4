/*
 * Builds two kinds of exposure events for hall lists and hands each to TrackDispatcher.
 * trackLiveShow turns every non-null HallItemModel into one info entry, live or feed, and adds the
 * duration, the filter city and the interest gender. trackRecCardShow turns LiveModels into card
 * entries and adds the gender code and two filter preferences that are stored per logged-in uid.
 * Both methods are static and read their preferences at call time, so each event reflects the
 * settings of that moment.
 */
package com.quavatro.cyvozo.business.homehall.api;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.neighbour.view.nearbyfilter.ILiveFilter;
import com.quavatro.cyvozo.common.plugin.model.Gender;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.FeedUserInfoModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecCardShow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds exposure events for hall lists and sends them through TrackDispatcher, which drops them
 * when no TrackDispatcher service is present.
 */
public class HallListTracker {

    /**
     * 厅直播曝光track
     */
    public static void trackLiveShow(ArrayList<HallItemModel> itemModels,
                                     long Duringtime,
                                     long currloadtime,
                                     String tab_key,
                                     String subTab) {

        // A null or empty list sends no event at all.
        if (itemModels == null || itemModels.size() < 1) {
            return;
        }
        TrackLiveShow showParams = new TrackLiveShow();
        showParams.infos = new ArrayList<>();
        int size = itemModels.size();
        HallItemModel item;
        // Null entries are skipped, so infos can be shorter than the list; pos comes from the
        // item's own position, not the loop index.
        for (int i = 0; i <= size - 1; i++) {
            item = itemModels.get(i);
            if (item == null) continue;
            showParams.infos.add(buildItemInfo(item));
        }

        showParams.duration_ms = String.valueOf(Duringtime);

        // Falls back to 3 when nothing is stored under this key.
        int fsex = PreferenceManager.getInstance().getInt("select_nearby_gener", 3);
        String selecdCity = PreferenceStore.of("roam_recent_select_city_key", (String) null).get();
        String fcityInfo;
        // The chosen city is used only when it splits into exactly two parts on '_'; for example
        // "A_B" gives "A". Empty values, or values like "A_B_C", fall back to the last located
        // city.
        if (TextUtils.isEmpty(selecdCity) ||
                selecdCity.split("_").length != 2) {
            fcityInfo = LocationManager.getInstance().getLastLocation().city;
        } else {
            fcityInfo = selecdCity.split("_")[0];
        }
        showParams.fcity = fcityInfo;
        showParams.fsex = String.valueOf(Gender.getInterestParam(fsex));
        // With an empty or null tab key, tab_key is left unset instead of being set to an empty
        // string.
        if (!TextUtils.isEmpty(tab_key)) showParams.tab_key = tab_key;
        TrackDispatcher.track(showParams);
    }

    /**
     * A live item takes precedence over a feed item; an item with neither still yields an entry,
     * carrying only its position.
     */
    private static TrackLiveShow.Info buildItemInfo(HallItemModel itemModel) {
        if (itemModel.live != null) {
            return buildLiveInfo(itemModel.live, itemModel.position);
        } else if (itemModel.feed != null) {
            return buildFeedInfo(itemModel.feed, itemModel.position);
        } else {
            TrackLiveShow.Info info = new TrackLiveShow.Info();
            info.pos = String.valueOf(itemModel.position);
            return info;
        }
    }

    private static TrackLiveShow.Info buildLiveInfo(LiveModel live, int position) {
        TrackLiveShow.Info info = new TrackLiveShow.Info();
        // When StringUtils reports the id as empty, an empty string is sent instead.
        info.live_id = (StringUtils.isEmpty(live.id)) ? "" : live.id;
        // Without a creator, live_uid stays unset.
        if (live.creator != null) {
            info.live_uid = String.valueOf(live.creator.id);
        }
        info.pos = String.valueOf(position);
        // TextUtils.isEmpty is true for both null and "", so the token is never null on this path.
        if (!TextUtils.isEmpty(live.token)) {
            info.token = live.token;
        } else {
            info.token = "";
        }
        info.subkey = "live";
        if (!StringUtils.isEmpty(live.distance)) {
            info.distance = live.distance;
        }
        return info;
    }

    private static TrackLiveShow.Info buildFeedInfo(FeedUserInfoModel feed, int position) {
        TrackLiveShow.Info info = new TrackLiveShow.Info();
        info.live_id = String.valueOf(feed.feedId);
        // The owner's id wins; the raw uid is used only if positive, and otherwise live_uid stays
        // unset.
        if (feed.owner_info != null) {
            info.live_uid = String.valueOf(feed.owner_info.id);
        } else if (feed.uid > 0) {
            info.live_uid = String.valueOf(feed.uid);
        }
        info.pos = String.valueOf(position);
        // Unlike the live path, the token is copied as is with no empty-string default.
        info.token = feed.tokenId;
        info.subkey = "feed";
        if (!StringUtils.isEmpty(feed.distance)) {
            info.distance = feed.distance;
        }
        return info;
    }

    /**
     * 按照筛选标注统计卡片曝光
     */
    public static void trackRecCardShow(List<LiveModel> liveModels,
                                  long duration,
                                  String tabKey) {

        // The same key as in trackLiveShow, but with a default of 0 here; an unset value is
        // therefore reported as 1 after the switch, and a stored 3 is reported as 0.
        int gender = PreferenceManager.getInstance().getInt("select_nearby_gener", 0);
        // Map the stored filter value to the reported code; other values pass through unchanged
        switch (gender) {
            case 0:
                gender = 1;
                break;
            case 1:
                gender = 2;
                break;
            case 3:
                gender = 0;
                break;
            default:
                break;
        }

        List<TrackRecCardShow.Info> infoList = new ArrayList<>();
        // There is no empty check here: an empty list still sends an event with no infos.
        for (LiveModel live : liveModels) {
            TrackRecCardShow.Info info = new TrackRecCardShow.Info();
            info.obj_type = "";
            info.obj_id = String.valueOf(live.id);
            // Without a creator, obj_uid is "0".
            info.obj_uid = live.creator != null ? String.valueOf(live.creator.id) : "0";
            info.obj_key = "";
            info.live_type = live.live_type;
            info.pos = String.valueOf(live.pv_pos);
            info.is_text = "0";
            info.token = live.token;
            info.card_token = "";
            info.distance = live.distance;

            infoList.add(info);
        }

        TrackRecCardShow showParams = new TrackRecCardShow();
        // The city field carries the mapped gender followed by "_0"; for example, a stored 1
        // becomes "2_0".
        showParams.city = gender + "_0";
        showParams.duration_ms = String.valueOf(duration);
        showParams.infos = infoList;
        showParams.tab_key = tabKey;

        // Both filter preferences below are keyed by this uid, so each account keeps its own
        // settings.
        int currentUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // For uid 42 the key is "ILiveFilter_filterNewUser_uid:42"; Locale.US keeps the digits in
        // ASCII.
        String key_rookie_filter = String.format(Locale.US, "%s_filterNewUser_uid:%d", ILiveFilter.class.getSimpleName(), currentUid);
        boolean rookie = PreferenceStore.of(key_rookie_filter, false).get();

        // Reads the gender tag stored under the filterGender key, using the string "null" when
        // unset, and reports the code of the GENDER value that getDenderWithTag returns for it.
        showParams.gender = "" + ILiveFilter.GENDER.getDenderWithTag(PreferenceStore.of(String.format(Locale.US,
                "%s_filterGender_uid:%d",
                ILiveFilter.class.getSimpleName(),
                currentUid), "null").get()).code();
        showParams.rookie = rookie ? "1" : "0";
        TrackDispatcher.track(showParams);
    }
}
