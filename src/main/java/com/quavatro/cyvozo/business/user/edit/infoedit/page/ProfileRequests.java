/*
 * Builds the observables that load city data and job options and that push single profile field
 * changes. None of the methods subscribes; callers choose the threads and subscribe. Each update
 * method creates a fresh UpdateUserProfileParam, fills one field or the height and weight pair,
 * and passes it to UserInfoService.updateUserProfile. The services are fetched from ServiceLocator
 * on every call.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.page;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.component.api.entity.JobListModel;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserProfileParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.widget.selectcity.entity.ChinaModel;
import com.quavatro.cyvozo.widget.selectcity.loader.CityDataLoader;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

public class ProfileRequests {

    public Observable<ChinaModel> loadCities() {
        // Deferred: CityDataLoader.load runs once per subscription, on the thread that subscribeOn
        // supplies, not when loadCities is called.
        return Observable.create(new Observable.OnSubscribe<ChinaModel>() {
            @Override
            public void call(Subscriber<? super ChinaModel> subscriber) {
                emitCities(subscriber);
            }
        });
    }

    private static void emitCities(Subscriber<? super ChinaModel> subscriber) {
        subscriber.onStart();
        // Only IOException is routed to onError. On success one model is emitted and the stream
        // completes.
        try {
            subscriber.onNext(CityDataLoader.load());
            subscriber.onCompleted();
        } catch (IOException e) {
            subscriber.onError(e);
        }
    }

    public Observable<HttpResponse2<JobListModel>> loadJobs() {
        final RawConfigService service = ServiceLocator.getInstance().getService(RawConfigService.class);
        // Fetches the config entry keyed user_jobs and parses it into JobListModel.
        return service.reqConfig("0", "user_jobs", JobListModel.class);
    }

    public Observable<HttpResponse2<UserModifyResult>> updateBirth(String birth) {
        final UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UpdateUserProfileParam param = new UpdateUserProfileParam();
        // Single-field updates send -1 for height and weight. updateHeightWeight is the only
        // method here that sends caller-supplied values for them.
        param.height = -1;
        param.weight = -1;
        param.birth = birth;
        return service.updateUserProfile(param);
    }

    public Observable<HttpResponse2<UserModifyResult>> updateHometown(String hometown) {
        final UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UpdateUserProfileParam param = new UpdateUserProfileParam();
        param.height = -1;
        param.weight = -1;
        param.hometown = hometown;
        return service.updateUserProfile(param);
    }

    public Observable<HttpResponse2<UserModifyResult>> updateHeightWeight(int height, int weight) {
        final UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UpdateUserProfileParam param = new UpdateUserProfileParam();
        // Only height and weight are set; every other field keeps the UpdateUserProfileParam
        // default.
        param.height = height;
        param.weight = weight;
        return service.updateUserProfile(param);
    }

    public Observable<HttpResponse2<UserModifyResult>> updateProfession(String profession) {
        final UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UpdateUserProfileParam param = new UpdateUserProfileParam();
        param.height = -1;
        param.weight = -1;
        param.profession = profession;
        return service.updateUserProfile(param);
    }

    public Observable<HttpResponse2<UserModifyResult>> updateWantType(String wantType) {
        final UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UpdateUserProfileParam param = new UpdateUserProfileParam();
        param.height = -1;
        param.weight = -1;
        param.want_type = wantType;
        return service.updateUserProfile(param);
    }
}
