/*
 * Implements HallStatus by answering its queries from app-wide singletons and static flags, and by
 * forwarding lifecycle calls to loaders. Type checks answer the context, activity and object
 * queries using FmHallActivity, MainActivity, HomeFollowFragment and the tab list callback.
 * Visibility comes from MainActivity.isAlive and loading from HallConfig, and setVisible and
 * setRefreshing write to PrivateFmPresenter and HallConfig. reset, refresh, release and onResume
 * each start a reload in a different manager, and startLocation copies the last known province
 * into CityTabStore. The instance itself holds no fields.
 */
package com.quavatro.cyvozo.business.hall.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.business.fm.view.FmHallActivity;
import com.quavatro.cyvozo.business.follow.HomeFollowFragment;
import com.quavatro.cyvozo.business.hall.config.HallConfig;
import com.quavatro.cyvozo.business.hall.model.MainTabManager;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.main.entry.legacy.MainActivity;
import com.quavatro.cyvozo.business.private_fm.presenter.PrivateFmPresenter;
import com.quavatro.cyvozo.business.recommend.model.HomeHallRecDataManager;
import com.quavatro.cyvozo.business.recommend.model.RecommendCache;
import com.quavatro.cyvozo.business.same.city.model.CityTabStore;
import com.quavatro.cyvozo.business.skin.model.SkinConfigManager;
import com.quavatro.cyvozo.business.sub.tab.HomeTabContract;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabManager;
import com.quavatro.cyvozo.business.choice.area.state.AreaChoiceState;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.model.HourConfigManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.HashMap;
import java.util.Map;

public class HallDelegateImpl implements HallStatus {
    @Override
    public boolean isVisible() {
        return MainActivity.isAlive;
    }

    @Override
    public boolean isContextValid(Context context) {
        // True only for an FmHallActivity; any other context, including null, gives false.
        return context instanceof FmHallActivity;
    }

    @Override
    public boolean isCurrentActivity(Activity activity) {
        return activity instanceof MainActivity;
    }

    /**
     * Entering the hall triggers nothing here; all four arguments are ignored.
     */
    @Override
    public void onEnter(Context context, String tabKey, String tabName, int cardPosition) {
        // NO-OP
    }

    @Override
    public boolean isTracked(Object object) {
        return object instanceof HomeFollowFragment;
    }

    @Override
    public boolean isExposed(Object object) {
        return object instanceof HomeTabContract.TabListCallback;
    }

    @Override
    public String getTabKey() {
        // Read from a static accessor on MainActivity, so no activity instance is needed.
        return MainActivity.getLastCreateRoomTypeKey();
    }

    /**
     * getCount and getPosition return fixed values that depend on no state.
     */
    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getPosition() {
        return 2;
    }

    @Override
    public void reset() {
        // Starts the recommendation load; through the method reference, each response the loader
        // delivers becomes the cache's last response.
        HomeHallRecDataManager.getInstance().loadHomeHallRec(HallDelegateImpl::refreshRecommend);
    }

    private static void refreshRecommend(HttpResponse2 response) {
        // Takes the raw HttpResponse2 to match the loader's callback, and stores it without
        // inspecting it.
        RecommendCache.getInstance().setLastResponse(response);
    }

    @Override
    public void refresh() {
        SkinConfigManager.getInstance().loadConfig();
    }

    @Override
    public void startLocation() {
        LocationInfo location = LocationManager.getInstance().getLastLocation();
        // The province is copied only when the location has one and the store has none yet, so a
        // province already in the store is not overwritten.
        if (location != null && !TextUtils.isEmpty(location.province)
                && TextUtils.isEmpty(CityTabStore.getInstance().getProvince())) {
            CityTabStore.getInstance().setProvince(location.province);
        }
    }

    @Override
    public void release() {
        // release starts a sub-tab reload and an hour-config load.
        HomeSubTabManager.getInstance().reload();
        HourConfigManager.loadHourConfig();
    }

    @Override
    public void setVisible(boolean visible) {
        // Controls whether the private FM presenter keeps playing: once hidden, it stops at its
        // next pause.
        PrivateFmPresenter.stopOnPause = !visible;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        HallConfig.getInstance().setRefreshing(refreshing);
    }

    @Override
    public boolean isLoading() {
        // isLoading reads back the same HallConfig flag that setRefreshing writes.
        return HallConfig.getInstance().isRefreshing();
    }

    @Override
    public Map<String, String> getParams() {
        String province = CityTabStore.getInstance().getProvince();
        String tabKey = CityTabStore.getInstance().getTabKey();
        // A new map is built on every call; HashMap accepts null values, so a missing province or
        // tab key is stored as null instead of failing.
        HashMap<String, String> params = new HashMap<>();
        params.put("tab_key", province);
        params.put("tab_name", tabKey);

        return params;
    }

    @Override
    public void onResume() {
        MainTabManager.getInstance().refreshTabs();
    }

    /**
     * hasMore and isEmpty are answered from AreaChoiceState flags, not from any loaded list.
     */
    @Override
    public boolean hasMore() {
        return AreaChoiceState.getInstance().isAutoLocate();
    }

    @Override
    public boolean isEmpty() {
        return AreaChoiceState.getInstance().isNineCity();
    }
}
