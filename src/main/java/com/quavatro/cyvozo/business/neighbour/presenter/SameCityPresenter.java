/*
 * Loads same-city content for a view. setLikeState works out the device position and fetches the
 * same-city list, refresh fetches luck tag data, and onPageChanged fetches greet states for one
 * peer. All results are delivered on the main thread through the View2 callbacks. Requests from
 * setLikeState and refresh share one CompositeSubscription, and destroy clears it to cancel the
 * pending ones.
 */
package com.quavatro.cyvozo.business.neighbour.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.neighbour.domain.SameCityContract;
import com.quavatro.cyvozo.business.neighbour.entity.LuckTagEntity;
import com.quavatro.cyvozo.business.neighbour.entity.SameCityEntity;
import com.quavatro.cyvozo.business.neighbour.model.SameCityEntitySource;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserGreetStateParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserGreetStateModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SameCityPresenter implements SameCityContract.Presenter {
    private SameCityContract.View2 view;
    private SameCityContract.DataSource2 model;
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * cityCode is fixed at construction and is sent with every same-city fetch.
     */
    private String cityCode;
    private Context context = null;

    public SameCityPresenter(SameCityContract.View2 view, String cityCode, Context context) {
        this.view = view;
        this.model = new SameCityEntitySource();
        this.cityCode = cityCode;
        this.context = context;
    }

    @Override
    public void setLikeState(int greetId, boolean isSet) {
        // Position is resolved in steps. The last known location is used if one is available;
        // otherwise both coordinates become 200 with no district. Both are then forced to 200 with
        // no district when permission is missing, even if a location was read.
        float latitude, longitude;
        String districtCode;
        if (LocationManager.getInstance().isLocationAvailable()) {
            LocationInfo myself = LocationManager.getInstance().getLastLocation();
            latitude = Float.valueOf(myself.latitude);
            longitude = Float.valueOf(myself.longitude);
            districtCode = LocationManager.getInstance().getLastLocation().district;
            if(!TextUtils.isEmpty(districtCode)){
                // Only the last comma-separated part is kept, so a district of "a,b,c" sends "c",
                // and a district without commas is kept whole.
                String[] codes = districtCode.split(",");
                districtCode = codes[codes.length - 1];


            }
        }else {
            districtCode = null;
            latitude = 200f;
            longitude = 200f;
        }
        if(!LocationManager.getInstance().hasLocationPermission()){
            //无定位权限时，直接用200f将其设置为无效
            latitude = 200f;
            longitude = 200f;
            districtCode = null;
        }
        // Both coordinates at 200, or both exactly 0, count as no usable position and turn the
        // refresh indicator off; any other pair turns it on. The fetch below runs in either case.
        if((latitude == 200f && longitude == 200f) || (latitude == 0 && longitude == 0)){
            //定位不可用或经纬度无效
            view.setRefreshing(false);
        }else{
            view.setRefreshing(true);
        }
        // greetId, the resolved coordinates and the district go straight to the data source, and a
        // null districtCode is passed as is.
        Subscription subscription = model.fetchSameCity(cityCode, greetId, latitude, longitude,districtCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new DefaultSubscriber("SameCityPresenter -> reqFirstPage") {
                            @Override
                            public void onNext(Object reponse) {
                                handleFirstPage((SameCityEntity) reponse);
                            }

                            // isSet picks the target. When true, the entity goes to setData, even
                            // if it is null. When false, a non-null entity goes to showSameCity
                            // and a null one is dropped.
                            public void handleFirstPage(SameCityEntity entity) {
                                if (entity == null) {
                                    if (isSet) {
                                        view.setData(null);
                                    }
                                    return;
                                }
                                if (isSet) {
                                    view.setData(entity);
                                } else {
                                    view.showSameCity(entity);
                                }
                            }
                        });
        subscriptions.add(subscription);
    }

    @Override
    public void refresh() {
        Subscription subscription = model.fetchLuckTag()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new DefaultSubscriber("SameCityPresenter -> reqLuckTag") {
                            @Override
                            public void onNext(Object reponse) {
                                handleLuckTag((LuckTagEntity) reponse);
                            }

                            public void handleLuckTag(LuckTagEntity entity) {
                                // A null luck tag result is dropped without touching the view.
                                if (entity == null) return;
                                view.setLuckTagData(entity);
                            }
                        });
        subscriptions.add(subscription);
    }

    @Override
    public void onPageChanged(int position, int index) {
        // The position argument is sent as the only peer id. The index is handed back unchanged
        // with the result so the view can place it.
        UserGreetStateParam userGreetStateParam = new UserGreetStateParam();
        List<Integer> tmpList = new ArrayList<>();
        tmpList.add(position);
        userGreetStateParam.peer_ids = tmpList;
        ServiceLocator.getInstance().getService(UserInfoService.class).getGreetStates(userGreetStateParam, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("SameCityPresenter---reqGreetState") {
                    @Override
                    public void onNext(Object response) {
                        handleGreetResponse((HttpResponse2<UserGreetStateModel>)response);
                    }

                    public void handleGreetResponse(HttpResponse2<UserGreetStateModel> httpResponse){
                        // DefaultSubscriber sees the response first. The data list is forwarded
                        // only when the response, result entity and list are all non-empty.
                        super.onNext(httpResponse);
                        if(httpResponse != null){
                            UserGreetStateModel userGreetStateModel = httpResponse.getResultEntity();
                            if(userGreetStateModel != null){
                                if(!CollectionUtils.isEmpty(userGreetStateModel.data)){
                                    view.setGreetData(userGreetStateModel.data, index);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        // Clearing unsubscribes pending same-city and luck tag requests. Unlike unsubscribe, clear
        // leaves the set usable, so new requests can still be added afterwards.
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

}
