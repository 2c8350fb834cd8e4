/*
 * Keeps one process-wide copy of the latest city area list, which refresh fills from
 * CityTabNetManager.requestHallAreas. refresh subscribes and returns at once. Only a response that
 * succeeded and carries a result entity replaces areaResult, so a failed call keeps the earlier
 * value. getAreaResult returns null until the first good response arrives. CityChoiceAreaView
 * reads this copy and closes itself while it is still null, so refresh has to have run and
 * completed before that screen opens.
 */
package com.quavatro.cyvozo.business.select.region.city.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.select.region.city.model.entity.HallAreaResultModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class HallCityAreaManager {
    private HallAreaResultModel areaResult = null;
    private static HallCityAreaManager instance;

    private static class InstanceHolder {
        private static final HallCityAreaManager instance = new HallCityAreaManager();

        private InstanceHolder() {
        }
    }

    private HallCityAreaManager() {
    }

    /**
     * Returns the instance held by InstanceHolder, which the class loader creates the first time
     * the holder is touched.
     */
    public static HallCityAreaManager getInstance() {
        if (instance == null) {
            return InstanceHolder.instance;
        }
        return instance;
    }

    public HallAreaResultModel getAreaResult() {
        return this.areaResult;
    }

    public void refresh() {
        // Starting from just(0) and flatMap means the request is built only when the chain is
        // subscribed at the end of this method.
        Observable.just(Integer.valueOf(0)).flatMap(new Func1<Integer, Observable<HttpResponse2<HallAreaResultModel>>>() {
            @Override
            public Observable<HttpResponse2<HallAreaResultModel>> call(Integer integer) {
                return CityTabNetManager.requestHallAreas(null);
            }
        }).filter(new Func1<HttpResponse2<HallAreaResultModel>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<HallAreaResultModel> response2) {
                return Boolean.valueOf(response2 != null && response2.isSuccess() && response2.getResultEntity() != null);
            }
        }).doOnNext(new Action1<HttpResponse2<HallAreaResultModel>>() {
            @Override
            public void call(HttpResponse2<HallAreaResultModel> response2) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("resultArea:responseString=" + response2.getResultEntity());
                }
                HallCityAreaManager.this.areaResult = response2.getResultEntity();
            }
        }).subscribe(new DefaultSubscriber("HallCityAreaManager resultArea"));
    }
}
