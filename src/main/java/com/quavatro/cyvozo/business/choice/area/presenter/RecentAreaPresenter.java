/*
 * Supplies the area choice view with its hot and full area lists. requestAreas emits the cached
 * RecentBean first and then the network result. Both paths meet in applySelection, which marks the
 * remembered city, moves the selected city to the front of the hot list, wraps each list in a
 * single ItemData and hands both to the view. Selection state comes from the AreaChoiceState
 * singleton and two preference keys. Every valid response is written back to the cache on the io
 * scheduler.
 */
package com.quavatro.cyvozo.business.choice.area.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.choice.area.entity.RecentBean;
import com.quavatro.cyvozo.business.choice.area.model.RecentChoiceAreaModel;
import com.quavatro.cyvozo.business.choice.area.model.RecentChoiceAreaModelImpl;
import com.quavatro.cyvozo.business.choice.area.state.AreaChoiceState;
import com.quavatro.cyvozo.business.choice.area.view.RecentChoiceAreaCallback;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城地点展示动作管理
 */

public class RecentAreaPresenter {


    private RecentChoiceAreaModel model;
    private RecentChoiceAreaCallback view;


    public RecentAreaPresenter(RecentChoiceAreaCallback view) {
        this.model = new RecentChoiceAreaModelImpl();
        this.view = view;
    }


    /**
     * concat subscribes to the network load only after the cache read completes, so the cached
     * list is shown first and is then redrawn with fresh data.
     */
    public void requestAreas(String country_key, String area_key, String province_key, String city_key, String location_tag) {

        //先展示缓存，再刷新数据
        rx.Observable
                .concat(readCache(), model.loadRecentArea(responseHandler, country_key, area_key, province_key, city_key, location_tag))
                .subscribe(new DefaultSubscriber("同城地区列表"));
    }


    //响应处理
    private HttpCallback<HttpResponse2<RecentBean>> responseHandler = new HttpCallback() {

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            handleResponse((HttpResponse2<RecentBean>) httpResponse);
        }

        // A response that is null, unsuccessful or has no entity is dropped without calling
        // showError; only onFail reaches the view's error path.
        public void handleResponse(HttpResponse2<RecentBean> response) {

            //响应无效时不处理
            if (null == response || !response.isSuccess() || null == response.getResultEntity()) {
                return;
            }
            RecentBean bean = response.getResultEntity();


            //保存缓存
            saveCache(bean);

            //判断选择地区状态
            applySelection(bean);
        }

        @Override
        public void onFail(int code, String message) {
            notifyFail(code, message);
        }
    };


    /**
     * The bean is written from the io scheduler, so the calling thread does not wait for the cache
     * write.
     */
    private void saveCache(final RecentBean bean) {
        rx.Observable
                .just(bean)
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(presenceBean -> {
                    writeCache(presenceBean);
                })
                .subscribe(new DefaultSubscriber("RecentChoiceAreaPresenter.saveCache()"));
    }

    //记录数据
    private static void writeCache(RecentBean bean) {
        Pickles.getDefaultPickle().put("area_choice_data", bean);
    }


    /**
     * The key is looked up on the io scheduler, and the result is delivered on the main thread,
     * where onCacheLoaded may update the view.
     */
    private rx.Observable<RecentBean> readCache() {
        return rx.Observable.just("area_choice_data")
                .observeOn(rx.schedulers.Schedulers.io())
                .map(key -> parseCache(key))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(recentChoiceBean -> {
                    onCacheLoaded(recentChoiceBean);
                });
    }

    private static RecentBean parseCache(String key) {
        return Pickles.getDefaultPickle().get(key, RecentBean.class);
    }

    /**
     * An empty or unsuccessful cache shows an error with code -1, but it does not stop the network
     * load that concat subscribes to next.
     */
    private void onCacheLoaded(RecentBean bean) {
        if (bean != null && bean.isSuccess()) {
            applySelection(bean);
        } else {
            notifyFail(-1, "read cache fail");
        }
    }

    private void notifyFail(int errorCode, String errorMessage) {
        if (null == view) {
            return;
        }

        view.showError(errorCode, errorMessage);
    }


    //选中状态判断
    private void applySelection(RecentBean bean) {
        // The stored city key has the form tabKey_cityName, for example "12_Chengdu"; the part
        // after the underscore is the name matched against the lists below.
        String selectionTabKey = null;

        //需要从偏好存储中获取
        String city_key = PreferenceStore.of("roam_recent_select_city_key", (String) null).get();
        Boolean city_nine = PreferenceStore.of("roam_recent_city_nine", false).get();

        //首次进入时，从偏好存储恢复上次选择的城市
        if (AreaChoiceState.getInstance().isAutoLocate()) {
            // autoLocate is a static flag that starts true, so this restore runs once per process.
            // The stored city becomes the selection only when the city_nine flag is set; otherwise
            // the selection is cleared.
            AreaChoiceState.getInstance().setAutoLocate(false);
            if (city_nine) {
                AreaChoiceState.getInstance().setSelectedCity(city_key);
            } else {
                AreaChoiceState.getInstance().setSelectedCity(null);
            }
        }


        List<RecentBean.HotBean> moduleList = bean.getHot();

        // A null key, or one without an underscore, throws here and is caught, which leaves
        // selectionTabKey null.
        try {
            selectionTabKey = city_key.split("_")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isSelected = false;
        // Only the first hot entry whose name matches is marked, and the full list is searched
        // only when no hot entry matched.
        for (int i = 0; i < moduleList.size(); i++) {
            RecentBean.HotBean module = moduleList.get(i);

            if (TextUtils.equals(module.getName(), selectionTabKey)) {
                module.setSelected(true);
                isSelected = true;
                break;
            }

        }
        //地方标记
        if (!isSelected) {
            List<RecentBean.AllBean> sectionList = bean.getAll();

            for (int i = 0; sectionList != null && i < sectionList.size(); i++) {

                RecentBean.AllBean section = sectionList.get(i);

                if (null == section) {
                    continue;
                }

                if (TextUtils.equals(section.getName(), selectionTabKey)) {
                    section.setSelected(true);
                    break;
                }

            }
        }

        //构造实际数据
        List<ItemData> hotDataList = buildHotItems(bean);
        List<ItemData> allDataList = buildAllItems(bean);

        if (null == view) {
            return;
        }
        view.setAdapterDataList(hotDataList, allDataList);

    }

    //最近点击的地区放在最前面
    private void moveSelectedToTop(RecentBean bean, List<RecentBean.HotBean> hotdata) {

        // The reorder uses the in-memory selection from AreaChoiceState rather than the stored key
        // read in applySelection.
        String selectState = AreaChoiceState.getInstance().getSelectedCity();

        //只有选择了城市才进行处理
        if (TextUtils.isEmpty(selectState))
            return;

        String[] result = selectState.split("_");
        // Values without exactly one underscore, such as "Chengdu" or "1_2_3", leave the order
        // unchanged.
        if (result.length != 2)
            return;
        String tabkey = result[0];
        String cityName = result[1];


        RecentBean.HotBean tempmodule = null;
        int index = 0;

        // The loop does not break, so when several hot entries share the tab key, the last one is
        // moved.
        for (int i = 0; i < hotdata.size(); i++) {
            RecentBean.HotBean module = hotdata.get(i);

            if (null == module) {
                continue;
            }

            if (tabkey.equals(module.getTab_key())) {
                tempmodule = module;
                index = i;
            }
        }

        if (tempmodule == null) {

            // A city found only in the full list is copied into a new hot entry with its tab key
            // and name, then removed from the full list, so it appears only once.
            List<RecentBean.AllBean> data = bean.getAll();

            for (int i = 0; data != null && i < data.size(); i++) {
                RecentBean.AllBean module = data.get(i);

                if (null == module) {
                    continue;
                }

                if (tabkey.equals(module.getTab_key())) {
                    tempmodule = new RecentBean.HotBean();
                    tempmodule.setName(cityName);
                    tempmodule.setTab_key(tabkey);
                    index = i;
                }
            }

            if (tempmodule != null) {
                data.remove(index);
                hotdata.add(0, tempmodule);
            }
        } else {
            // Example: a selection of "7_X" with hot tab keys [1, 7, 3] gives [7, 1, 3].
            hotdata.remove(index);
            hotdata.add(0, tempmodule);
        }
    }

    /**
     * The whole hot list becomes one ItemData of type 1; a null bean gives an empty list instead.
     */
    private List<ItemData> buildHotItems(RecentBean bean) {
        List<ItemData> list = new ArrayList<>();

        if (null == bean) {
            return list;
        }


        List<RecentBean.HotBean> hotData = bean.getHot();

        moveSelectedToTop(bean, hotData);

        ItemData hotItemData = new ItemData(1, hotData);

        list.add(hotItemData);

        return list;
    }


    /**
     * The full list becomes one ItemData of type 2; a null bean or an empty full list yields no
     * item at all.
     */
    private List<ItemData> buildAllItems(RecentBean bean) {
        List<ItemData> list = new ArrayList<>();


        if (null == bean) {
            return list;
        }

        List<RecentBean.AllBean> sectionList = bean.getAll();

        if (CollectionUtils.isEmpty(sectionList)) {
            return list;
        }

        String hot_tab = AreaChoiceState.getInstance().getSelectedCity();


        if (!TextUtils.isEmpty(hot_tab)) {
            RecentBean.AllBean section = null;

            for (int i = 0; i < sectionList.size(); i++) {
                section = sectionList.get(i);

                if (null == section) {
                    continue;
                }

                if (hot_tab.equals(section.getTab_key())) {
                }
            }
        }

        ItemData allItemData = new ItemData(2, sectionList);
        list.add(allItemData);

        return list;
    }

}
