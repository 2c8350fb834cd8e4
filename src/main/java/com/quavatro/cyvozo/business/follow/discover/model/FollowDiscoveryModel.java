/*
 * Supplies the discovery page's two data streams. fetchPublicLives gathers the last location, the
 * province tab and the current user's gender and level, requests public live cards and drops cards
 * that lack a live or its creator. fetchTabs requests the default sub-tabs and keeps only tabs
 * whose tab_id is on a fixed allow-list. Both filters edit the response list in place and turn a
 * failed or empty response into null rather than an empty list, so subscribers must handle null.
 */
package com.quavatro.cyvozo.business.follow.discover.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.follow.discover.FollowDiscoveryContract;
import com.quavatro.cyvozo.business.follow.discover.model.entity.FollowPublicLiveEntity;
import com.quavatro.cyvozo.business.follow.discover.model.entity.FollowPublicLiveResultEntity;
import com.quavatro.cyvozo.business.hall.model.MainTabManager;
import com.quavatro.cyvozo.business.recommend.model.HomeHallRecNetManager;
import com.quavatro.cyvozo.business.recommend.model.entity.HomeSubTabResultEntity;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import rx.Observable;

public class FollowDiscoveryModel implements FollowDiscoveryContract.Model {
    /**
     * 发现页只保留这些tab
     */
    private static final List<String> allowedTabIds = Arrays.asList("theme", "game2", "prime", "province", "social");

    @Override
    public Observable<ArrayList<FollowPublicLiveEntity>> fetchPublicLives() {
        String longitude = LocationManager.getInstance().getLastLocation().longitude;
        String latitude = LocationManager.getInstance().getLastLocation().latitude;
        String location = LocationManager.getInstance().getLastLocation().location;
        TabCategory tab = MainTabManager.getInstance().getProvinceTab();
        // Key and title joined by a comma, e.g. key k1 and title T give "k1,T"; with no province
        // tab an empty string is sent.
        String city_tab_key = tab == null ? "" : tab.getTab_key() + "," + tab.getTab_title();
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();

        // Without a current user the request still goes out, with gender 3 and level 0.
        int gender = 3, user_level = 0;
        if (user != null) {
            gender = user.gender;
            user_level = user.level;
        }

        return FollowDiscoveryNetManager.requestPublicLives(latitude, longitude, location, city_tab_key, gender, user_level, "new")
                .map(response -> filterCards(response));
    }

    /**
     * Removes, through the iterator, every null card and every card whose live_info or
     * live_info.creator is null; e.g. [A, null, B with no creator, C] becomes [A, C]. If all cards
     * are removed, an empty list comes back, not null.
     */
    private static ArrayList<FollowPublicLiveEntity> filterCards(HttpResponse2<FollowPublicLiveResultEntity> response) {
        if (response.isSuccess() && response.getResultEntity() != null && !CollectionUtils.isEmpty(response.getResultEntity().cards)) {
            ArrayList<FollowPublicLiveEntity> cards = response.getResultEntity().cards;

            Iterator<FollowPublicLiveEntity> iterator = cards.iterator();
            while (iterator.hasNext()) {
                FollowPublicLiveEntity temp = iterator.next();
                // 过滤无用数据
                if (temp == null || temp.live_info == null || temp.live_info.creator == null) {
                    iterator.remove();
                }
            }
            return cards;
        }
        return null;
    }

    @Override
    public Observable<ArrayList<HomeSubTabEntity>> fetchTabs() {
        return HomeHallRecNetManager.requestSubTabsDefault().map(response -> filterTabs(response));
    }

    /**
     * Same pattern as filterCards: [theme, hot, null, social] becomes [theme, social]. A failed
     * response, a missing result or no tabs gives null.
     */
    private static ArrayList<HomeSubTabEntity> filterTabs(HttpResponse2<HomeSubTabResultEntity> response) {
        if (response.isSuccess() && response.getResultEntity() != null && !CollectionUtils.isEmpty(response.getResultEntity().tabs)) {
            ArrayList<HomeSubTabEntity> tabs = response.getResultEntity().tabs;

            Iterator<HomeSubTabEntity> iterator = tabs.iterator();
            while (iterator.hasNext()) {
                HomeSubTabEntity temp = iterator.next();
                if (temp == null || !allowedTabIds.contains(temp.tab_id)) {
                    iterator.remove();
                }
            }

            return tabs;
        }
        return null;
    }
}
