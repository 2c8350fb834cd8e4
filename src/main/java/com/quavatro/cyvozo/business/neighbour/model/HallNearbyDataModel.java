/*
 * Supplies the neighbour screen's data as RxJava observables: subtab lists, nearby and recommended
 * people pages, a visitor fill rate, a profile-completion threshold, placeholders and the
 * nearby-live lists. Most network calls start with getCurrentLocation, which emits one
 * LocationInfo on an io thread, and then flatMap into a request built from its coordinates, where
 * "200" marks an unknown coordinate. The subtab and people requests store usable responses in the
 * default Pickle under fixed keys. The matching cache readers load those keys back and wrap them
 * in HttpResponse objects, so callers handle cached and fresh data the same way. A cache reader
 * reports success only after a network call has written its key.
 */
package com.quavatro.cyvozo.business.neighbour.model;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.homehall.api.entity.HallNearbyResponseBean;
import com.quavatro.cyvozo.business.neighbour.NeighbourContract.NearbyApi;
import com.quavatro.cyvozo.business.neighbour.entity.NearbyPeopleEntity;
import com.quavatro.cyvozo.business.neighbour.entity.PlaceHolderEntity;
import com.quavatro.cyvozo.business.neighbour.entity.SubtabsEntity;
import com.quavatro.cyvozo.business.neighbour.entity.UpdateLocalPeoplesThresholdEnitity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorFillRateEntity;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class HallNearbyDataModel implements NearbyApi {
    @Override
    public Observable<HttpResponse<SubtabsEntity>> fetchSubtabs() {
        // The location lookup runs first, and the request is built only once a LocationInfo
        // arrives. When the last fix had an unknown coordinate, the call therefore waits for a
        // fresh fix.
        return getCurrentLocation().flatMap(loc -> requestSubtabs(loc));
    }

    /**
     * Keeps only responses that isSubtabsResultUsable accepts, stores each kept entity under
     * reqNearbySubtabsWithCache, and times out if no item arrives within 4 seconds. A rejected
     * response ends the stream with no item and leaves the cache untouched.
     */
    private Observable requestSubtabs(LocationInfo loc) {
        double[] locations = parseCoordinates(loc);
        String locationName = extractLocationName(loc);
        final NearbySubtabsParams params = new NearbySubtabsParams();
        // parseCoordinates returns longitude at index 0 and latitude at index 1.
        params.longitude = locations[0];
        params.latitude = locations[1];
        params.location = locationName;
        params.tab_type = 4;
        // The observeOn(io) ahead of filter and doOnNext keeps the check and the cache write off
        // the main thread. Delivery moves to the main thread only after that, and the timeout is
        // applied last.
        return HttpRequester.requestGet(params, new HttpResponse<SubtabsEntity>(SubtabsEntity.class), null, (byte) 0).observeOn(rx.schedulers.Schedulers.io())
                .filter(result -> isSubtabsResultUsable(params, result))
                .doOnNext(result -> Pickles.getDefaultPickle().put("reqNearbySubtabsWithCache", result.getResultEntity()))
                .observeOn(AndroidSchedulers.mainThread()).timeout(4L, TimeUnit.SECONDS);
    }

    /**
     * A response is usable only if it succeeded and holds at least one tab. Location counts as
     * usable when it is enabled and neither coordinate equals 200.0. Example: with location
     * disabled and a 3-tab response, this returns false if the cache already has a value, so the
     * cached tabs are kept, and true if the cache is empty.
     */
    private static Boolean isSubtabsResultUsable(NearbySubtabsParams params, HttpResponse result) {
        boolean isLocationOK = LocationManager.getInstance().isLocationEnabled() && params.longitude != 200.0d && params.latitude != 200.0d;
        SubtabsEntity data = (SubtabsEntity) result.getResultEntity();
        boolean success = result.isSuccess() && data != null && data.tabs != null && data.tabs.size() > 0;
        boolean hasCache = Pickles.getDefaultPickle().contains("reqNearbySubtabsWithCache");
        // Without a usable location, a fresh result is only taken when nothing is cached yet
        if (!isLocationOK) {
            success = (hasCache || !success) ? false : true;
        }
        return Boolean.valueOf(success);
    }

    @Override
    public Observable<HttpResponse<SubtabsEntity>> fetchCachedSubtabs() {
        // The Pickle read happens when fetchCachedSubtabs is called, because Observable.just
        // evaluates its argument at once. It does not happen at subscription time.
        return Observable.just(Pickles.getDefaultPickle().<SubtabsEntity>get("reqNearbySubtabsWithCache", SubtabsEntity.class))
                .flatMap(data -> wrapCachedSubtabs(data));
    }

    /**
     * Wraps a cached entity as a response without any network call. isSuccess is true only when
     * the entity has at least one tab, so a missing or empty cache reads as a failed response.
     */
    private Observable wrapCachedSubtabs(final SubtabsEntity data) {
        return Observable.just(new HttpResponse<SubtabsEntity>(SubtabsEntity.class) {
            @Override
            public SubtabsEntity getResultEntity() {
                return getEntity();
            }

            public SubtabsEntity getEntity() {
                return data;
            }

            @Override
            public boolean isSuccess() {
                return (data == null || data.tabs == null || data.tabs.size() <= 0) ? false : true;
            }
        });
    }

    @Override
    public Observable<HttpResponse<NearbyPeopleEntity>> fetchNearbyPeoplePage(final int page) {
        return getCurrentLocation().flatMap(loc -> requestNearbyPeoples(page, loc));
    }

    /**
     * Has the same shape as requestRecPeoples, but uses a different tab_key and the caller's page
     * number. Each successful non-empty page replaces the previous one under
     * reqNearbyPeoplesCacheData, so the cache holds only the last such page fetched.
     */
    private Observable requestNearbyPeoples(int page_num, LocationInfo loc) {
        double[] locations = parseCoordinates(loc);
        NearbyPeopleParams params = new NearbyPeopleParams();
        params.tab_key = "005201910257BL83";
        params.longitude = locations[0];
        params.latitude = locations[1];
        params.page_num = page_num;
        params.channel_id = 9;
        return HttpRequester.requestGet(params, new HttpResponse<NearbyPeopleEntity>(NearbyPeopleEntity.class), null, (byte) 0).observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(resp -> cacheNearbyPeoples(resp))
                .observeOn(AndroidSchedulers.mainThread()).timeout(4L, TimeUnit.SECONDS);
    }

    /**
     * Empty card lists are never stored, so an empty page cannot overwrite the last good one.
     */
    private static void cacheNearbyPeoples(HttpResponse resp) {
        if (resp.isSuccess() && resp.getResultEntity() != null && ((NearbyPeopleEntity) resp.getResultEntity()).cards != null && ((NearbyPeopleEntity) resp.getResultEntity()).cards.size() > 0) {
            Pickles.getDefaultPickle().put("reqNearbyPeoplesCacheData", resp.getResultEntity());
        }
    }

    @Override
    public Observable<HttpResponse<NearbyPeopleEntity>> fetchNearbyPeopleMore() {
        // The cache is read inside OnSubscribe, so every subscription reads it again on an io
        // thread. Results arrive on the main thread.
        return Observable.create((Observable.OnSubscribe<HttpResponse<NearbyPeopleEntity>>) subscriber -> emitCachedPeoples(subscriber))
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits exactly one response and then completes. Each read of the entity sets has_more to 0 on
     * the instance loaded from the Pickle, so a list filled from this cache stops asking for more
     * pages. getErrorCode returns 0 whether or not isSuccess holds.
     */
    private void emitCachedPeoples(Subscriber subscriber) {
        final NearbyPeopleEntity cachedNearbyPeoples = Pickles.getDefaultPickle().get("reqNearbyPeoplesCacheData", NearbyPeopleEntity.class);
        subscriber.onNext(new HttpResponse<NearbyPeopleEntity>(NearbyPeopleEntity.class) {
            @Override
            public NearbyPeopleEntity getResultEntity() {
                return getEntity();
            }

            public NearbyPeopleEntity getEntity() {
                NearbyPeopleEntity nearbyPeopleEntity = cachedNearbyPeoples;
                nearbyPeopleEntity.has_more = 0;
                return nearbyPeopleEntity;
            }

            @Override
            public boolean isSuccess() {
                return (cachedNearbyPeoples == null || cachedNearbyPeoples.cards == null || cachedNearbyPeoples.cards.size() <= 0) ? false : true;
            }

            @Override
            public int getErrorCode() {
                return 0;
            }
        });
        subscriber.onCompleted();
    }

    @Override
    public Observable<HttpResponse<NearbyPeopleEntity>> fetchNearbyPeopleList() {
        // Always requests the first page (page_num 0) of the recommended-people list.
        return getCurrentLocation().flatMap(loc -> requestRecPeoples(loc));
    }

    /**
     * Non-empty successful results go to reqNearbyRecPeoplesCacheData, which
     * fetchNearbyPeopleRefresh reads back.
     */
    private Observable requestRecPeoples(LocationInfo loc) {
        double[] locations = parseCoordinates(loc);
        NearbyPeopleParams params = new NearbyPeopleParams();
        params.tab_key = "00520191025HRBL2";
        params.longitude = locations[0];
        params.latitude = locations[1];
        params.page_num = 0;
        params.channel_id = 9;
        return HttpRequester.requestGet(params, new HttpResponse<NearbyPeopleEntity>(NearbyPeopleEntity.class), null, (byte) 0).observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(resp -> cacheRecPeoples(resp))
                .observeOn(AndroidSchedulers.mainThread()).timeout(4L, TimeUnit.SECONDS);
    }

    private static void cacheRecPeoples(HttpResponse resp) {
        if (resp.isSuccess() && resp.getResultEntity() != null && ((NearbyPeopleEntity) resp.getResultEntity()).cards != null && ((NearbyPeopleEntity) resp.getResultEntity()).cards.size() > 0) {
            Pickles.getDefaultPickle().put("reqNearbyRecPeoplesCacheData", resp.getResultEntity());
        }
    }

    @Override
    public Observable<HttpResponse<NearbyPeopleEntity>> fetchNearbyPeopleRefresh() {
        return Observable.create((Observable.OnSubscribe<HttpResponse<NearbyPeopleEntity>>) subscriber -> emitCachedRecPeoples(subscriber))
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike emitCachedPeoples, returns the stored entity as is, without changing has_more.
     */
    private void emitCachedRecPeoples(Subscriber subscriber) {
        final NearbyPeopleEntity cachedRecPeoples = Pickles.getDefaultPickle().get("reqNearbyRecPeoplesCacheData", NearbyPeopleEntity.class);
        subscriber.onNext(new HttpResponse<NearbyPeopleEntity>(NearbyPeopleEntity.class) {
            @Override
            public NearbyPeopleEntity getResultEntity() {
                return getEntity();
            }

            public NearbyPeopleEntity getEntity() {
                return cachedRecPeoples;
            }

            @Override
            public boolean isSuccess() {
                return (cachedRecPeoples == null || cachedRecPeoples.cards == null || cachedRecPeoples.cards.size() <= 0) ? false : true;
            }
        });
        subscriber.onCompleted();
    }

    @Override
    public Observable<HttpResponse<RecentVisitorFillRateEntity>> fetchRecentVisitorFillRate() {
        UserFillRateParams request = new UserFillRateParams();
        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        // When getCurrentUser returns null, the uid sent is "0". A user with id 123 sends "123".
        request.uids = String.valueOf(userModel != null ? userModel.id : 0);
        return HttpRequester.requestGet(request, new HttpResponse<RecentVisitorFillRateEntity>(RecentVisitorFillRateEntity.class), null, (byte) 0);
    }

    @Override
    public Observable<HttpResponse<UpdateLocalPeoplesThresholdEnitity>> fetchLocalPeoplesThreshold() {
        // The request carries only the fixed config key near_profile_completion. It needs no
        // location, so it does not go through getCurrentLocation.
        return HttpRequester.requestGet(new UpdateThresholdRequest(), new HttpResponse<UpdateLocalPeoplesThresholdEnitity>(UpdateLocalPeoplesThresholdEnitity.class), null, (byte) 0);
    }

    @Override
    public Observable<HttpResponse<PlaceHolderEntity>> fetchPlaceHolder(String tab_id) {
        EmptyDataPlachHodlerRequest req = new EmptyDataPlachHodlerRequest();
        req.tab_id = tab_id;
        return HttpRequester.requestGet(req, new HttpResponse<PlaceHolderEntity>(PlaceHolderEntity.class), null, (byte) 0);
    }

    private Observable<LocationInfo> getCurrentLocation() {
        // subscribeOn(io) makes the whole lookup start on an io thread, including the listener
        // registration for a fresh fix.
        return Observable.create((Observable.OnSubscribe<LocationInfo>) subscriber -> emitCurrentLocation(subscriber))
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Handles three cases. If location is off, it writes 200 into both coordinates of the
     * LocationInfo returned by getLastLocation and emits that object. If the last fix has a 200
     * coordinate, it asks for one new fix and emits it, or emits the old info if the request
     * fails. Otherwise it emits the last fix directly. Each path emits one value and completes,
     * which the flatMap callers rely on to make a single request.
     */
    private void emitCurrentLocation(final Subscriber subscriber) {
        final LocationInfo info = LocationManager.getInstance().getLastLocation();
        boolean isLocationEnabled = LocationManager.getInstance().isLocationEnabled();
        // "200" marks an unknown coordinate
        if (!isLocationEnabled) {
            info.latitude = "200";
            info.longitude = "200";
            subscriber.onNext(info);
            subscriber.onCompleted();
        } else if (TextUtils.equals(info.latitude, "200") || TextUtils.equals(info.longitude, "200")) {
            // The listener is registered under this class's name.
            LocationManager.getInstance().requestLocation(HallNearbyDataModel.class.getName(), new LocationListener() {
                @Override
                public void onLocationSuccess(LocationInfo loc) {
                    subscriber.onNext(loc);
                    subscriber.onCompleted();
                }

                @Override
                public void onLocationFailed(int errCode, String errStr) {
                    // On failure the old info, with its 200 marker, is still emitted. Downstream
                    // then makes its request with an unknown location instead of receiving an
                    // error.
                    subscriber.onNext(info);
                    subscriber.onCompleted();
                    IKLog.info("jdoe:HallNearbyDataModel:requestOnceLocationUpdates fail !");
                }
            });
        } else {
            subscriber.onNext(info);
            subscriber.onCompleted();
        }
    }

    /**
     * Any exception sets both values to 200.0, whether from a null loc or from a null or
     * non-numeric string. This matches the marker that isSubtabsResultUsable checks.
     */
    private double[] parseCoordinates(LocationInfo loc) {
        double[] arrays = new double[2];
        try {
            arrays[0] = Double.parseDouble(loc.longitude);
            arrays[1] = Double.parseDouble(loc.latitude);
        } catch (Exception e) {
            arrays[0] = Double.parseDouble("200");
            arrays[1] = Double.parseDouble("200");
        }
        return arrays;
    }

    private String extractLocationName(LocationInfo loc) {
        // Returns an empty name when loc is null, so params.location is never set from a null loc.
        return loc != null ? loc.location : "";
    }

    /**
     * Unlike the subtab and people requests, this path adds no cache write, no timeout and no
     * switch to the main thread.
     */
    private Observable<HttpResponse<HallNearbyResponseBean>> requestHallNearby(final int offset, final int interest, final int is_rookie, final String session_id) {
        return getCurrentLocation().flatMap(locationInfo -> buildHallNearbyRequest(offset, interest, is_rookie, session_id, locationInfo));
    }

    /**
     * Sends the coordinates as the raw strings from LocationInfo, so an unknown location goes out
     * as "200". Gender is set only when a current user exists; otherwise it keeps the int default
     * of 0.
     */
    private static Observable buildHallNearbyRequest(int offset, int interest, int is_rookie, String session_id, LocationInfo locationInfo) {
        NearbyReqParam param = new NearbyReqParam();
        param.longitude = locationInfo.longitude;
        param.latitude = locationInfo.latitude;
        param.location = locationInfo.location;
        param.offset = offset;
        param.interest = interest;
        param.is_rookie = is_rookie;
        param.session_id = session_id;
        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (userModel != null) {
            param.gender = userModel.gender;
        }
        // Logs the coordinates actually sent, which shows whether the 200 marker was used.
        IKLog.info("HallNearbyLiveView", "doReqNearbyData   longitude = " + param.longitude + " ; latitude = " + param.latitude);
        // Made as the HttpResponse2 that the hall service hands on.
        return HttpRequester.requestGet(param, new HttpResponse2<HallNearbyResponseBean>(HallNearbyResponseBean.class), null, (byte) 0);
    }

    private Observable<HttpResponse<HallNearbyResponseBean>> getNearbyRecommend(final String session_id) {
        return getCurrentLocation().flatMap(locationInfo -> buildNearbyRecommendRequest(session_id, locationInfo));
    }

    /**
     * Builds the same parameters as buildHallNearbyRequest without offset, interest or is_rookie,
     * and expects a plain HttpResponse instead of HttpResponse2.
     */
    private static Observable buildNearbyRecommendRequest(String session_id, LocationInfo locationInfo) {
        NearbyRecReqParam param = new NearbyRecReqParam();
        param.longitude = locationInfo.longitude;
        param.latitude = locationInfo.latitude;
        param.location = locationInfo.location;
        param.session_id = session_id;
        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (userModel != null) {
            param.gender = userModel.gender;
        }
        return HttpRequester.requestGet(param, new HttpResponse<HallNearbyResponseBean>(HallNearbyResponseBean.class), null, (byte) 0);
    }

    @Override
    public Observable<HttpResponse<HallNearbyResponseBean>> fetchSameCityNearby(int offset, int interest, int is_rookie, String session_id) {
        return requestHallNearby(offset, interest, is_rookie, session_id);
    }

    @Override
    public Observable<HallNearbyResponseBean> fetchHallNearby() {
        // Reads only the cache and never the network. It emits null when nearby_data.cache is
        // absent, runs the read on io, and delivers on the main thread.
        return Observable.just("").observeOn(rx.schedulers.Schedulers.io()).map(s -> {
            if (Pickles.getDefaultPickle().contains("nearby_data.cache")) {
                return Pickles.getDefaultPickle().<HallNearbyResponseBean>get("nearby_data.cache", HallNearbyResponseBean.class);
            }
            return null;
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HttpResponse<HallNearbyResponseBean>> fetchNearbyByCity(String session_id) {
        return getNearbyRecommend(session_id);
    }

    @Override
    public Observable<HallNearbyResponseBean> fetchHallNearbyRecommend() {
        // Reads nearby_rec_data.cache in the same way. There is no subscribeOn here, but the
        // observeOn(io) placed before map still moves the read onto an io thread.
        return Observable.just("").observeOn(rx.schedulers.Schedulers.io()).map(s -> {
            if (Pickles.getDefaultPickle().contains("nearby_rec_data.cache")) {
                return Pickles.getDefaultPickle().<HallNearbyResponseBean>get("nearby_rec_data.cache", HallNearbyResponseBean.class);
            }
            return null;
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Parameters for the subtab call. The coordinates are doubles, so an unknown location is sent
     * as 200.0 rather than the string "200".
     */
    @ApiAnnotations.RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "LIVE_SUB_NAVIGATION")
    private static class NearbySubtabsParams extends ParamEntity {
        public double latitude;
        public String location;
        public double longitude;
        public int tab_type;
    }

    @ApiAnnotations.RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "USER_INFO_FILL_RATE")
    private static class UserFillRateParams extends ParamEntity {
        String uids;
    }

    @ApiAnnotations.RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "CARD_ACTIVITY")
    private static class NearbyPeopleParams extends ParamEntity {
        int channel_id;
        double latitude;
        double longitude;
        int page_num;
        String tab_key;
    }

    @ApiAnnotations.RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "APPCONFIG_GET_RAW")
    public static class UpdateThresholdRequest extends ParamEntity implements ProguardKeep {
        public String key = "near_profile_completion";
    }

    @ApiAnnotations.RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "TAB_PLACEHOLDER_CHART")
    private static class EmptyDataPlachHodlerRequest extends ParamEntity {
        String tab_id;
    }

    @ApiAnnotations.RequestSpec(urlBuilder = InkeURLBuilder.class, post = true, urlKey = "LIVE_NEAR_RECOMMEND")
    private static class NearbyRecReqParam extends ParamEntity {
        public int gender;
        public String latitude;
        public String location;
        public String longitude;
        public String session_id;
    }

    @ApiAnnotations.RequestSpec(urlBuilder = InkeURLBuilder.class, post = true, urlKey = "LIVE_NEAR_V3")
    private static class NearbyReqParam extends ParamEntity {
        public int gender;
        public String latitude;
        public String location;
        public String longitude;
        public int offset;
        public String session_id;
        /**
         * Both interest and is_rookie default to 0, but buildHallNearbyRequest always overwrites
         * them with the caller's values.
         */
        public int interest = 0;
        public int is_rookie = 0;
    }
}
