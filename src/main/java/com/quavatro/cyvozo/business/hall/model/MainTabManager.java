/*
 * Builds the hall's main tab list from a server request and keeps it in memory and in a disk
 * cache. loadTabs first checks the "multi_tab" switch for the current login state. When the switch
 * is on, requestMainTab fills the request with location and user data on an io thread, drops
 * failed or empty responses, and hands valid ones to the main thread. There the "homie" tab is
 * filtered out, the in-memory list and province tab copy are replaced, and a TabListEvent may be
 * posted; the raw model is then cached on an io thread. When the switch is off, the cache is
 * overwritten with a model whose action is "off".
 */
package com.quavatro.cyvozo.business.hall.model;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.hall.event.TabListEvent;
import com.quavatro.cyvozo.business.hall.model.entity.MainTabModel;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.CacheUtils;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import xin.banana.stream.Pipeline;

public class MainTabManager {
    private static final String TAG = "d";
    private static MainTabManager instance;
    /**
     * Holds the last accepted tab list and is empty until a load succeeds; updateTabs replaces the
     * reference, so a list already handed out by getTabs is not changed by later loads.
     */
    private ArrayList<TabCategory> tabs = new ArrayList();
    /**
     * Stays null until a list with a "province" tab is accepted, and keeps its old value if a
     * later list has none.
     */
    private TabCategory provinceTab;

    private MainTabManager() {
    }

    public static MainTabManager getInstance() {
        // The static field is only read here, so the result is the holder's instance, created when
        // InstanceHolder is first loaded.
        return null == instance ? InstanceHolder.instance : instance;
    }

    public void refreshTabs() {
        loadTabs("", false);
    }

    public void loadTabs(final String selectedKey, final boolean notifyUI) {
        ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);

        // The switch value is chosen by login state, so the same switch can differ for logged-in
        // and logged-out users.
        boolean keySwitch = serviceApi.getSwitch("multi_tab").select(loginService.isLogin());
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("keySwitch=======" + keySwitch);
        }

        if (keySwitch) {
            requestMainTab()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(r -> {
                        MainTabModel model = r.getResultEntity();
                        String action = model.getAction();
                        // This return only ends this lambda, so the second doOnNext still caches
                        // the model even when action is not "on".
                        if (TextUtils.isEmpty(action) || !action.equals("on")) {
                            return;
                        }
                        ArrayList<TabCategory> original = new ArrayList<>();
                        if (model.getTabs() != null) {
                            original.addAll(model.getTabs());
                        }

                        // An empty or null tab list leaves the current tabs and province copy
                        // unchanged and posts no event, though the model is still cached below.
                        if (original.size() == 0) {
                            return;
                        }

                        List<TabCategory> filtered = Pipeline.adapt(original)
                                .filter(c -> isNotHomie(c))
                                .toList();

                        // Copies the filtered result into an ArrayList because updateTabs and
                        // TabListEvent take that type.
                        ArrayList<TabCategory> tabs = new ArrayList<>(filtered);

                        updateTabs(tabs);
                        if (notifyUI) {
                            EventBus.getDefault().post(new TabListEvent(tabs, selectedKey));
                        }
                    })
                    .observeOn(Schedulers.io())
                    .doOnNext(r -> {
                        MainTabModel model = r.getResultEntity();
                        // Writes the model exactly as received, including the "homie" tab that was
                        // filtered from the in-memory list.
                        CacheUtils.saveObject(CacheUtils.getMainTabCacheKey(), model);
                    })
                    .subscribe(new DefaultSubscriber("MainTabManager requestTab()"));
        } else {
            clearCache();
        }

    }

    public Observable<HttpResponse2<MainTabModel>> requestMainTab() {
        return Observable.just(new MainTabNetManager.ReqMainTabParam())
                .observeOn(Schedulers.io())
                .doOnNext(param -> fillParams(param))
                .flatMap(param -> fetchTabs(param))
                .filter((HttpResponse2<MainTabModel> r) -> isValid(r));
    }

    private void fillParams(MainTabNetManager.ReqMainTabParam param) {
        LocationInfo locationInfo = LocationManager.getInstance().getLastLocation();
        if (LocationManager.getInstance().isLocationAvailable()) {
            param.longitude = locationInfo.longitude;
            param.latitude = locationInfo.latitude;
            param.location = locationInfo.location;
        } else {
            // out-of-range coordinates when no location is available
            param.longitude = "200";
            param.latitude = "200";
            param.location = "";
        }
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        boolean isLogin = loginService.isLogin();
        int isNew = 0;
        int interest;
        if (isLogin) {
            UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            // Logged-in users send gender plus one, so gender 0 gives 1 and gender 1 gives 2; 0 is
            // sent when logged out or when no user is known.
            interest = user != null ? user.gender + 1 : 0;
            LoginResultModel loginResult = loginService.getLoginResult();
            if (loginResult != null) {
                isNew = loginResult.new_add ? 1 : 0;
            }
        } else {
            interest = 0;
        }
        param.interest = interest;
        param.is_new = isNew;
    }

    private Boolean isValid(HttpResponse2<MainTabModel> r) {
        return r != null
                && r.isSuccess()
                && r.getResultEntity() != null;
    }

    private Observable<HttpResponse2<MainTabModel>> fetchTabs(MainTabNetManager.ReqMainTabParam param) {
        return MainTabNetManager.requestMainTab(param, null);
    }

    private void clearCache() {
        Observable.just(new MainTabModel())
                .observeOn(Schedulers.io())
                .doOnNext(r -> clearAction(r))
                .doOnNext(model -> saveModel(model))
                .subscribe(new DefaultSubscriber("MainTabManager clearCacheRx()"));
    }

    private void clearAction(MainTabModel r) {
        r.setAction("off");
    }

    private void saveModel(MainTabModel model) {
        CacheUtils.saveObject(CacheUtils.getMainTabCacheKey(), model);
    }

    private static boolean isNotHomie(TabCategory cate) {
        // The match ignores case, so ids "homie" and "HOMIE" are both removed.
        return !"homie".equalsIgnoreCase(cate.getTab_id());
    }

    public ArrayList<TabCategory> getTabs() {
        return tabs;
    }

    private void updateTabs(ArrayList<TabCategory> tabs) {
        this.tabs = tabs;
        TabCategory province = null;
        // Unlike the homie check, this match is case-sensitive, and only the first "province" tab
        // is kept.
        for (TabCategory tab : tabs) {
            if (tab != null
                    && "province".equals(tab.getTab_id())) {
                province = tab;
                break;
            }
        }
        if (province != null) {
            try {
                // Keeps a copy so changes made to the list's own tab object do not reach
                // provinceTab; if clone fails, the constructor builds a copy from five of its
                // fields.
                provinceTab = province.clone();
            } catch (CloneNotSupportedException e) {
                provinceTab = new TabCategory(province.getTab_title(), province.getTab_key()
                        , province.getTab_id(), province.getSelected(), province.getOffline_time());
            }
        }
    }

    public TabCategory getProvinceTab() {
        return provinceTab;
    }

    public Observable updateProvince(String tabKey, String tabTitle) {
        // The returned Observable is cold and does nothing until subscribed; it changes only the
        // cached model, not the in-memory tabs or provinceTab.
        return Observable.just(CacheUtils.getMainTabCacheKey())
                .subscribeOn(Schedulers.io())
                .map(s -> CacheUtils.readObject(s, MainTabModel.class))
                .filter((Object cached) -> cached instanceof MainTabModel)
                .map(cached -> (MainTabModel) cached)
                .doOnNext(model -> {
                    // Every "province" tab in the cached list is rewritten, not only the first
                    // one.
                    for (TabCategory tab : model.getTabs()) {
                        if (tab != null
                                && "province".equals(tab.getTab_id())) {
                            tab.setTab_key(tabKey);
                            tab.setTab_title(tabTitle);
                        }
                    }
                    CacheUtils.saveObject(CacheUtils.getMainTabCacheKey(), model);
                });
    }

    private static class InstanceHolder {
        private static final MainTabManager instance = new MainTabManager();
    }
}
