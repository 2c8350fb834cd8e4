/*
 * Supplies the tab list from the default sub-tab request. It emits null when the request fails or
 * has no tabs. Otherwise it emits the response's own list, with null entries and tabs whose tab_id
 * is "web" removed in place.
 */
package com.quavatro.cyvozo.business.sub.tab.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.recommend.model.HomeHallRecNetManager;
import com.quavatro.cyvozo.business.recommend.model.entity.HomeSubTabResultEntity;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.sub.tab.HomeTabContract;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Observable;

public class NetTabSource implements HomeTabContract.TabSource {
    @Override
    public Observable<ArrayList<HomeSubTabEntity>> fetchTabs() {
        return HomeHallRecNetManager.requestSubTabsDefault().map(r -> extractTabs(r));
    }

    private static ArrayList extractTabs(HttpResponse2 response) {
        // Any of the three checks sends null downstream instead of an error, so subscribers must
        // accept a null list.
        if (!response.isSuccess() || (response.getResultEntity() == null) || CollectionUtils.isEmpty(((HomeSubTabResultEntity) response.getResultEntity()).tabs)) {
            return null;
        }

        // The list is edited through its iterator, so the response entity holds the filtered list
        // afterwards.
        ArrayList<HomeSubTabEntity> tabs = ((HomeSubTabResultEntity) response.getResultEntity()).tabs;
        Iterator<HomeSubTabEntity> iterator = tabs.iterator();
        while (iterator.hasNext()) {
            HomeSubTabEntity tab = iterator.next();
            if (tab == null) {
                iterator.remove();
            } else if (TextUtils.equals(tab.tab_id, "web")) {
                iterator.remove();
            }
        }

        return tabs;
    }

}
