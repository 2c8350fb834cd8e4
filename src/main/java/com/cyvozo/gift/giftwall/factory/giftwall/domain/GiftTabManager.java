/*
 * Fetches the gift wall tab list through GiftNetManager and keeps the background value returned
 * with it, as a lazily created singleton. fetchTabs reads a stored last-request time and sends it
 * with the request. The mapping step then overwrites that time and pulls the tabs out of the
 * response. The preference handle is shared between the two methods, so extractTabs relies on
 * fetchTabs having set it first.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.domain;

import com.cyvozo.gift.giftwall.delegate.model.GiftResultDataModel;
import com.cyvozo.gift.giftwall.delegate.model.GiftResultModel;
import com.cyvozo.gift.giftwall.delegate.model.GiftTabModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftWallNetParam;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

public final class GiftTabManager {
    private static volatile GiftTabManager instance;

    PreferenceStore.LongPreference tabLastTimeCache = null;
    private String newGiftBackground;
    private SelectedGiftStore selectedGifts;

    private GiftTabManager() {
        selectedGifts = new SelectedGiftStore();
    }

    public static GiftTabManager getInstance() {
        if (instance == null) {
            synchronized (GiftTabManager.class) {
                if (instance == null) {
                    instance = new GiftTabManager();
                }
            }
        }
        return instance;
    }

    public rx.Observable<List<GiftTabModel>> fetchTabs(GiftWallNetParam netParam) {
        if (netParam == null) {
            // A null param yields an Observable that emits one null list, and no request is made.
            return rx.Observable.just((List<GiftTabModel>) null);
        }
        // Key "req_tab_last_time" with default 0, so the very first request sends last_time 0.
        tabLastTimeCache = PreferenceStore.of("req_tab_last_time", 0L);

        return GiftNetManager.fetchGiftTabs(
                netParam.liveId, netParam.liveUid, netParam.liveType, netParam.from,
                tabLastTimeCache.get()).map(response -> extractTabs(response));
    }

    private List extractTabs(HttpResponse2 response) {
        // The last request time is stored in seconds.
        tabLastTimeCache.set(System.currentTimeMillis() / 1000L);
        // The time above is saved before this check, so a failed or empty response still moves it
        // forward; e.g. 12345678 ms is stored as 12345.
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            GiftResultModel res = (GiftResultModel) response.getResultEntity();
            GiftResultDataModel data = res.data;

            // Missing data or an empty tab list returns null and leaves newGiftBackground at its
            // earlier value.
            if (data == null || CollectionUtils.isEmpty(data.tabs)) {
                return null;
            }
            newGiftBackground = ((GiftResultModel) response.getResultEntity()).data.new_gift_background;
            return data.tabs;
        }
        return null;
    }

    /**
     * Returns the background from the last fetch that had tabs, or null before any such fetch.
     */
    public String getNewGiftBackground() {
        return this.newGiftBackground;
    }
}
