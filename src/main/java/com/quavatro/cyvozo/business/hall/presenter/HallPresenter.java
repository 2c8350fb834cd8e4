/*
 * Drives the hall screen: pushes tab lists from memory, the cache file or callers to the
 * TabsListener view, builds operation pop-up parameters through PopDialogParamFactory, and manages
 * location requests. start requests location only when the permission check allows it, and
 * onLocationStatus re-requests or stops location when a status event with value 2 arrives. The
 * view is given in the constructor and most methods call it directly.
 */
package com.quavatro.cyvozo.business.hall.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.hall.config.LocationReporter;
import com.quavatro.cyvozo.business.hall.model.MainTabManager;
import com.quavatro.cyvozo.business.hall.model.PopDialogParamFactory;
import com.quavatro.cyvozo.business.hall.model.PopDialogParamProvider;
import com.quavatro.cyvozo.business.hall.model.entity.MainTabModel;
import com.quavatro.cyvozo.business.hall.view.TabsListener;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.CheckNewUserStatusResult;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.IncreaseApi;
import com.quavatro.cyvozo.business.operation.pop.model.entity.OperationDetailModel;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.common.util.CacheUtils;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.LocationStatusEvent;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;

import java.util.ArrayList;

import rx.Observable;

/**
 * 首页面
 */
public class HallPresenter {
    private static final String TAG = "b";
    private TabsListener view;
    private PopDialogParamProvider model;

    public HallPresenter(TabsListener view) {
        this.view = view;
        this.model = new PopDialogParamFactory();
    }

    public void start() {
        checkLocationPermission();
    }

    /**
     * 生成弹框参数
     */
    public WebKitDialogParam getOperationDialog(OperationDetailModel model) {
        // The parameter shadows the field, so this.model selects the factory.
        return this.model.createPopParam(model);
    }

    public void refreshView() {
        view.onRefresh();
    }

    /**
     * 显示tab选项卡
     */
    public void showCachedTab() {
        // The provider's unread count is used directly as the tab index to select.
        int index = model.getUnreadCount();
        view.onTabSelected(index);
    }

    /**
     * 保存当前在home页面的城市
     */
    public void saveCurrentCity(String name) {
        // Null or empty names are ignored.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        MainTabManager.getInstance().loadTabs(name, true);
    }

    /**
     * 显示tab选项卡
     */
    public void showTabList(ArrayList<TabCategory> tabs, String mainTabSelectChannel) {
        // -1 shows the tabs with no selected key; with a null view it falls through to the loop,
        // which then notifies nothing.
        if ("-1".equals(mainTabSelectChannel) && null != view) {
            view.onTabsLoaded(tabs, null);
            return;
        }

        int size = tabs.size();
        // Seconds, to match offline_time; a tab whose offline_time is at or before now is skipped
        // even if its key matches.
        long currentTime = System.currentTimeMillis() / 1000;
        for (int i = 0; i < size; i++) {
            TabCategory tab = tabs.get(i);
            // An empty channel skips every tab, so the view gets nothing.
            if (null == tab || TextUtils.isEmpty(mainTabSelectChannel)) {
                continue;
            }
            String key = tab.getTab_key();
            if (mainTabSelectChannel.equals(key) && (tab.getOffline_time() > currentTime)) {
                if (null != view) {
                    view.onTabsLoaded(tabs, key);
                    // Only the first live matching tab is used; with no match the view is not
                    // called.
                    break;
                }
            }
        }
    }

    /**
     * 加载tab缓存表
     *
     * @return true表示加载缓存成功，false加载缓存失败。加载缓存可从内存或本地加载
     */
    public boolean loadCachedTabs() {
        ArrayList<TabCategory> tabs = MainTabManager.getInstance().getTabs();
        //内存读不到，从缓存文件中读取
        if (CollectionUtils.isEmpty(tabs)) {
            tabs = loadTabsFromCache();
        }

        //tab不为空才显示tab
        if (tabs != null && tabs.size() != 0) {
            // A copy is passed so changes by the view do not alter the manager's list.
            view.onTabsLoaded(new ArrayList<TabCategory>(tabs), null);
            return true;
        }
        return false;

    }

    /**
     * 从缓存中获得tab列表数据
     */
    private ArrayList<TabCategory> loadTabsFromCache() {
        // Only a successful cached result whose action is on yields tabs; every other case returns
        // null.
        Object object = CacheUtils.readObject(CacheUtils.getMainTabCacheKey(), MainTabModel.class);
        if (object != null && object instanceof MainTabModel) {
            MainTabModel result = (MainTabModel) object;
            if (result.isSuccess()) {
                if ("on".equals(result.getAction())) {
                    return result.getTabs();
                }
            }
        }
        return null;
    }

    private void checkLocationPermission() {
        //需要检测定位权限时，只有已授权才请求定位
        if (PermissionHelper.isPermissionCheckRequired()) {
            //若有定位权限，则做对应的上报，及定位请求
            if (PermissionHelper.hasLocationPermission()) {
                requestLocation();
            }
        } else {
            requestLocation();
        }
    }

    public void requestLocation() {
        // The class simple name keys the request, the same key stopLocation uses to end it.
        LocationManager.getInstance().requestLocation(HallPresenter.class.getSimpleName(), new LocationListener() {
            @Override
            public void onLocationSuccess(LocationInfo locationInfo) {
                IKLog.verbose("HomeHallPresenter IKLocation success!");
                LocationReporter.reportLocation();
            }

            @Override
            public void onLocationFailed(int resultCode, String msg) {
                IKLog.verbose("HomeHallPresenter IKLocation failed!");
                LocationReporter.reportLocation();//定位上报，成功失败都上报
            }
        });
    }

    private void stopLocation() {
        LocationManager.getInstance().stopLocation(HallPresenter.class.getSimpleName());
    }


    public void onLocationStatus(LocationStatusEvent locationStatusEvent) {
        // Only status 2 is handled; null events and other values do nothing.
        if (locationStatusEvent != null && locationStatusEvent.status == 2) {
            if (PermissionHelper.hasLocationPermission()) {
                requestLocation();
            } else {
                stopLocation();
            }
        }
    }

    public Observable<HttpResponse2<CheckNewUserStatusResult>> fetchNewUserStatus() {
        // Returns the Observable for the caller to subscribe to and handle.
        return IncreaseApi.checkNewUserStatus();
    }
}
