/*
 * Builds query parameters for the live home feeds, searches and push lists, sends them through
 * HttpRequester, HttpClient or HomeRecService, and turns the responses into lists of LiveModel.
 * Each request method reads the last location from LocationManager and the current user from
 * ServiceLocator at call time. It then fills one of the private ParamEntity subclasses, whose
 * RequestSpec names the endpoint key, and returns an rx Observable. The recommendation loaders
 * switch to the computation scheduler, check isSuccess and flatten card lists with
 * extractRecommendLives or extractThemeLives. Two of those loaders also store paging limits in
 * RoomManager, and a failed response emits null rather than an empty list.
 */
package com.quavatro.cyvozo.business.room.model.live.manager;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.homehall.api.HomeRecService;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CardData;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.FollowUserInfo;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.NearOfficialResponseModel;
import com.quavatro.cyvozo.business.room.entity.PushLiveListEntity;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.user.LoginState;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LiveSlipNetManager {

    /**
     * Area "0" and sexData 0 go to the area request; the other branch would receive the same
     * values as location and interest.
     */
    public static Observable<HttpResponse2<HomePageResultModel>> requestHomePage(HttpCallback listener) {
        // constant check: the area-based home page request is always taken
        if ("0".equals("0")) {
            return requestHomePageByArea(listener, "0", 0);
        } else {
            return requestAggregation(listener, "0", 0);
        }
    }

    /**
     * areaData and sexData are copied unchanged, and every other field comes from the current
     * user, the last location and the login state.
     */
    private static Observable<HttpResponse2<HomePageResultModel>> requestHomePageByArea(HttpCallback listener, String areaData, int sexData) {
        LiveSlipNetManager.SimpleAllParam param = new LiveSlipNetManager.SimpleAllParam();
        UserModel userInfo = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        // Gender falls back to 3 when there is no current user; otherwise the user's own gender
        // value is sent.
        int sex = userInfo != null ? userInfo.gender : 3;
        // The coordinates are joined as "longitude,latitude" and end up in param.gps_info, while
        // the address fills both param.loc_info and param.location. For example, longitude 116.4
        // and latitude 39.9 give "116.4,39.9".
        String loc_info = LocationManager.getInstance().getLastLocation().longitude + "," + LocationManager.getInstance().getLastLocation().latitude;
        String gpsinfo = LocationManager.getInstance().getLastLocation().address;
        // is_new_user is 1 when LoginState.isReady() returns true, otherwise 0.
        int isnew = LoginState.isReady() ? 1 : 0;
        String l = LocationManager.getInstance().getLastLocation().address;
        param.gender = sex;
        param.gps_info = loc_info;
        param.loc_info = gpsinfo;
        param.is_new_user = isnew;
        param.location = l;
        param.multiaddr = 1;
        param.areaData = areaData;
        param.sexData = sexData;
        // The HttpResponse2 is given HomePageResultModel.class so the body is parsed into that
        // model.
        HttpResponse2 type2 = new HttpResponse2(HomePageResultModel.class);
        return HttpRequester.requestGet(param, type2, listener, (byte) 0);
    }

    /**
     * A saved roaming choice can override the GPS address: only a selection other than 0 or 1,
     * with a stored city of exactly two underscore-separated parts, replaces it.
     */
    private static Observable<HttpResponse2<NearOfficialResponseModel>> requestNearOfficial(int entry_page) {
        HttpResponse2<NearOfficialResponseModel> response = new HttpResponse2(NearOfficialResponseModel.class);
        LiveSlipNetManager.NearOfficialParam param = new LiveSlipNetManager.NearOfficialParam();
        int select = PreferenceStore.of("roam_recent_select_location_key", 0).get();
        String city;
        // Example: selection 2 and stored city "A_B" give tab_key "A" and location ",,B".
        // Selection 0 or 1, or a city such as "A_B_C" or "AB", falls back to the last known
        // address.
        if (select != 0 && select != 1) {
            city = PreferenceStore.of("roam_recent_select_city_key", (String) null).get();
            if (!TextUtils.isEmpty(city) && city.split("_").length == 2) {
                param.location = "";
                String[] al = city.split("_");
                // Both length checks always pass here, because the enclosing test already required
                // exactly two parts.
                if (al.length > 0) {
                    param.tab_key = al[0];
                }

                if (al.length > 1) {
                    param.location = ",," + al[1];
                }
            } else {
                param.location = LocationManager.getInstance().getLastLocation().address;
            }
        } else {
            param.location = LocationManager.getInstance().getLastLocation().address;
        }

        param.entry_page = entry_page;
        // The coordinates are sent on every path, even when the location comes from the saved
        // city.
        param.longitude = LocationManager.getInstance().getLastLocation().longitude;
        param.latitude = LocationManager.getInstance().getLastLocation().latitude;
        // No callback is passed, so the caller gets the result only through the returned
        // Observable.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 0);
    }

    /**
     * Sends the same user, location and login fields as the area request. The interest and
     * location values come from the arguments instead of the GPS address.
     */
    private static Observable<HttpResponse2<HomePageResultModel>> requestAggregation(HttpCallback listener, String location, int interest) {
        LiveSlipNetManager.AggregationParam param = new LiveSlipNetManager.AggregationParam();
        UserModel userInfo = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        int sex = userInfo != null ? userInfo.gender : 3;
        String loc_info = LocationManager.getInstance().getLastLocation().longitude + "," + LocationManager.getInstance().getLastLocation().latitude;
        String gpsinfo = LocationManager.getInstance().getLastLocation().address;
        int isnew = LoginState.isReady() ? 1 : 0;
        param.gender = sex;
        param.gps_info = loc_info;
        param.loc_info = gpsinfo;
        param.is_new_user = isnew;
        param.interest = interest;
        param.location = location;
        HttpResponse2<HomePageResultModel> type1 = new HttpResponse2(HomePageResultModel.class);
        return HttpRequester.requestGet(param, type1, listener, (byte) 0);
    }

    /**
     * Calls the home page endpoint with type 1, multiaddr 1 and the hfv value preset in
     * FollowParam. Its response is unpacked by requestFollowLives.
     */
    private static Observable<HttpResponse2<HomePageResultModel>> requestFollowHomePage(HttpCallback listener) {
        LiveSlipNetManager.FollowParam param = new LiveSlipNetManager.FollowParam();
        UserModel userInfo = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        int sex = userInfo != null ? userInfo.gender : 3;
        String loc_info = LocationManager.getInstance().getLastLocation().longitude + "," + LocationManager.getInstance().getLastLocation().latitude;
        String gpsinfo = LocationManager.getInstance().getLastLocation().address;
        int isnew = LoginState.isReady() ? 1 : 0;
        param.gender = sex;
        param.gps_info = loc_info;
        param.loc_info = gpsinfo;
        param.is_new_user = isnew;
        param.type = 1;
        param.multiaddr = 1;
        HttpResponse2 type = new HttpResponse2(HomePageResultModel.class);
        return HttpRequester.requestGet(param, type, listener, (byte) 0);
    }

    /**
     * Keeps only entries whose type is "live" and whose live model is non-null, in server order. A
     * null response, a missing entity, a nonzero dm_error or an empty data list emits null instead
     * of a list.
     */
    public static Observable<ArrayList<LiveModel>> requestFollowLives(HttpCallback listener) {
        return requestFollowHomePage(listener).flatMap(new Func1<HttpResponse2<HomePageResultModel>, Observable<ArrayList<LiveModel>>>() {
            @Override
            public Observable<ArrayList<LiveModel>> call(HttpResponse2<HomePageResultModel> data) {
                return convert(data);
            }

            public Observable<ArrayList<LiveModel>> convert(HttpResponse2<HomePageResultModel> data) {
                if (data != null && data.getResultEntity() != null && data.getResultEntity().dm_error == 0) {
                    HomePageResultModel list = data.getResultEntity();
                    if (CollectionUtils.isEmpty(list.data)) {
                        return Observable.just((ArrayList<LiveModel>) null);
                    } else {
                        ArrayList result = new ArrayList();
                        Iterator iterator = list.data.iterator();

                        // The inner do-while skips null entries and returns the collected list
                        // once the iterator runs out. So a data list with no usable live entries
                        // emits an empty list, not null.
                        while (true) {
                            FollowUserInfo info;
                            do {
                                if (!iterator.hasNext()) {
                                    return Observable.just((ArrayList<LiveModel>) result);
                                }

                                info = (FollowUserInfo) iterator.next();
                            } while (info == null);

                            if (TextUtils.equals(info.type, "live")) {
                                LiveModel live = info.live;
                                if (live != null) {
                                    result.add(live);
                                }
                            }
                        }
                    }
                } else {
                    return Observable.just((ArrayList<LiveModel>) null);
                }
            }
        });
    }

    public static Observable<HttpResponse2<HomePageResultModel>> searchTheme(HttpCallback listener, String keyword) {
        LiveSlipNetManager.SpecialThemeParam param = new LiveSlipNetManager.SpecialThemeParam();
        String longitude = LocationManager.getInstance().getLastLocation().longitude;
        String latitude = LocationManager.getInstance().getLastLocation().latitude;
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel user = service.getCurrentUser();
        // interest is the user's gender plus one when logged in with a known user, otherwise 0.
        // For example, gender 1 sends 2, and a logged-out search sends 0.
        int gender = loginService.isLogin() && user != null ? user.gender + 1 : 0;

        param.keyword = keyword;
        param.longitude = longitude;
        param.latitude = latitude;
        param.interest = gender;
        param.crv = 1.0F;
        HttpResponse2 type = new HttpResponse2(HomePageResultModel.class);
        return HttpRequester.requestGet(param, type, listener, (byte) 0);
    }

    /**
     * Sends the same user and location fields as the area request, with the address as location
     * and the caller's keyword. The coordinates travel only inside gps_info.
     */
    public static Observable<HttpResponse2<HomePageResultModel>> searchCity(HttpCallback listener, String keyword) {
        LiveSlipNetManager.SpecialCityParam param = new LiveSlipNetManager.SpecialCityParam();
        UserModel userInfo = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        int sex = userInfo != null ? userInfo.gender : 3;
        String loc_info = LocationManager.getInstance().getLastLocation().longitude + "," + LocationManager.getInstance().getLastLocation().latitude;
        String gpsinfo = LocationManager.getInstance().getLastLocation().address;
        int isnew = LoginState.isReady() ? 1 : 0;
        String location = LocationManager.getInstance().getLastLocation().address;
        param.gender = sex;
        param.gps_info = loc_info;
        param.loc_info = gpsinfo;
        param.is_new_user = isnew;
        param.location = location;
        param.keyword = keyword;
        HttpResponse2 type = new HttpResponse2(HomePageResultModel.class);
        return HttpRequester.requestGet(param, type, listener, (byte) 0);
    }

    /**
     * Uses the same THEME_SEARCH key as searchTheme, but TabThemeParam has no interest field, so
     * only the keyword, coordinates and crv are sent.
     */
    public static Observable<HttpResponse2<HomePageResultModel>> searchTabTheme(HttpCallback listener, String keyword) {
        LiveSlipNetManager.TabThemeParam param = new LiveSlipNetManager.TabThemeParam();
        String longitude = LocationManager.getInstance().getLastLocation().longitude;
        String latitude = LocationManager.getInstance().getLastLocation().latitude;
        param.keyword = keyword;
        param.longitude = longitude;
        param.latitude = latitude;
        param.crv = 1.0F;
        HttpResponse2 type = new HttpResponse2(HomePageResultModel.class);
        return HttpRequester.requestGet(param, type, listener, (byte) 0);
    }

    /**
     * The constant comparison is true, so this always calls requestRecommendPage with pageIndex as
     * the strategy.
     */
    public static Observable<ArrayList<LiveModel>> loadRecommendLives(boolean isFresh, int pageIndex) {
        return "0".equals("0") ? requestRecommendPage(isFresh, pageIndex) : requestLivesPage("0", 0);
    }

    /**
     * Likewise this always calls requestRecommendLives, forwarding pageNum as the request count
     * and filter as the data key.
     */
    public static Observable<ArrayList<LiveModel>> loadRecommendLivesPage(boolean isFresh, int pageIndex, int pageNum, String filter) {
        return "0".equals("0") ? requestRecommendLives(isFresh, pageIndex, pageNum, filter) : requestLivesPage("0", 0);
    }

    /**
     * Synchronous conversion for callers that already hold a HomeRecResultModel; a null or
     * card-less result gives null.
     */
    public static ArrayList<LiveModel> toLiveList(HomeRecResultModel result) {
        return extractRecommendLives(result);
    }

    public static Observable<ArrayList<LiveModel>> loadHotLives() {
        return loadSecondaryLives();
    }

    public static Observable<ArrayList<LiveModel>> loadLivesByTab(String tabKey) {
        return requestTabLives(tabKey);
    }

    public static Observable<ArrayList<LiveModel>> loadLivesByCategory(String category) {
        return requestCategoryLives(category);
    }

    /**
     * Fetches the cards for one category and converts them on the computation scheduler. The
     * conversion uses the theme extraction rules rather than the recommend rules.
     */
    private static Observable<ArrayList<LiveModel>> requestCategoryLives(String category) {
        return ServiceLocator.getInstance().getService(HomeRecService.class).fetchRecCardsWithTab(0, 0, 0, category,
                null, 48, 0).observeOn(Schedulers.computation()).flatMap(response -> mapHomeRecResult(response));
    }

    /**
     * Raw types let this mapper take any HttpResponse2. It casts the entity to HomeRecResultModel
     * and emits null when the response, the entity or the success check fails.
     */
    private static Observable mapHomeRecResult(HttpResponse2 response) {
        return response != null && response.getResultEntity() != null && ((HomeRecResultModel) response.getResultEntity()).isSuccess()
                ? Observable.just(extractThemeLives((HomeRecResultModel) response.getResultEntity()))
                : Observable.just((ArrayList<LiveModel>) null);
    }

    /**
     * Recommend request with count 0 and no data key, where the caller's page index becomes the
     * strategy.
     */
    private static Observable<ArrayList<LiveModel>> requestRecommendPage(boolean isFresh, int strategy) {
        return requestRecommendLives(isFresh, strategy, 0, null);
    }

    private static Observable<ArrayList<LiveModel>> requestRecommendLives(boolean isFresh, int strategy, int requestCount, String datakey) {
        // A fresh load sends flag 1, request type 2 and the strategy as offset; a load-more sends
        // flag 0, type 1 and offset 0. For example, isFresh true with strategy 3 passes (1, 2, 0,
        // 3, count, key).
        int requestType = isFresh ? 2 : 1;
        int offset = isFresh ? strategy : 0;
        return ServiceLocator.getInstance().getService(HomeRecService.class).fetchRecCardsFiltered(isFresh ? 1 : 0, requestType, 0, offset, requestCount, datakey).observeOn(Schedulers.computation()).flatMap(new Func1<HttpResponse2<HomeRecResultModel>, Observable<ArrayList<LiveModel>>>() {
            @Override
            public Observable<ArrayList<LiveModel>> call(HttpResponse2<HomeRecResultModel> response) {
                return convert(response);
            }

            public Observable<ArrayList<LiveModel>> convert(HttpResponse2<HomeRecResultModel> response) {
                if (response != null && response.getResultEntity() != null && response.getResultEntity().isSuccess()) {
                    // On success, the server's load-more threshold and maximum page count
                    // overwrite the shared RoomManager fields before the cards are converted. The
                    // paging state therefore follows the latest successful response from this
                    // method or requestLivesPage.
                    RoomManager.ins().mLoadMoreLimit = response.getResultEntity().loadmore_threshod;
                    RoomManager.ins().mTotalPageNum = response.getResultEntity().loadmore_max;
                    return Observable.just(LiveSlipNetManager.extractRecommendLives(response.getResultEntity()));
                } else {
                    return Observable.just((ArrayList<LiveModel>) null);
                }
            }
        });
    }

    public static Observable<ArrayList<LiveModel>> loadHomeFirstPage() {
        // Uses the same conversion as the recommend loader but leaves RoomManager's paging fields
        // untouched.
        return ServiceLocator.getInstance().getService(HomeRecService.class).fetchRecCards(0).observeOn(Schedulers.computation()).flatMap(new Func1<HttpResponse2<HomeRecResultModel>, Observable<ArrayList<LiveModel>>>() {
            @Override
            public Observable<ArrayList<LiveModel>> call(HttpResponse2<HomeRecResultModel> response) {
                return convert(response);
            }

            public Observable<ArrayList<LiveModel>> convert(HttpResponse2<HomeRecResultModel> response) {
                if (response != null && response.getResultEntity() != null && response.getResultEntity().isSuccess()) {
                    return Observable.just(LiveSlipNetManager.extractRecommendLives(response.getResultEntity()));
                } else {
                    return Observable.just((ArrayList<LiveModel>) null);
                }
            }
        });
    }

    public static Observable<ArrayList<LiveModel>> loadNearOfficialLives() {
        // Uses map, so the conversion returns the list directly instead of wrapping it in
        // Observable.just.
        return requestNearOfficial(0).observeOn(Schedulers.computation()).map(new Func1<HttpResponse2<NearOfficialResponseModel>, ArrayList<LiveModel>>() {
            @Override
            public ArrayList<LiveModel> call(HttpResponse2<NearOfficialResponseModel> responseModelHttpResponse2) {
                return convert(responseModelHttpResponse2);
            }

            public ArrayList<LiveModel> convert(HttpResponse2<NearOfficialResponseModel> responseModelHttpResponse2) {
                // Success is checked on the response wrapper, not on the entity. Only the first
                // NearOfficialData entry's lives are returned; an empty list, a null first entry
                // or null lives each give null.
                if (responseModelHttpResponse2 != null && responseModelHttpResponse2.isSuccess() && responseModelHttpResponse2.getResultEntity() != null) {
                    ArrayList<NearOfficialResponseModel.NearOfficialData> list = responseModelHttpResponse2.getResultEntity().data;
                    if (CollectionUtils.isEmpty(list)) {
                        return null;
                    } else {
                        NearOfficialResponseModel.NearOfficialData nearOfficialData = list.get(0);
                        return nearOfficialData != null && nearOfficialData.lives != null ? nearOfficialData.lives : null;
                    }
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Fetches paged cards with the fixed arguments (1, 0, 0) and converts them with
     * extractRecommendLives, without storing paging state.
     */
    private static Observable<ArrayList<LiveModel>> loadSecondaryLives() {
        return ServiceLocator.getInstance().getService(HomeRecService.class).fetchRecCardsPaged(1, 0, 0).observeOn(Schedulers.computation()).flatMap(new Func1<HttpResponse2<HomeRecResultModel>, Observable<ArrayList<LiveModel>>>() {
            @Override
            public Observable<ArrayList<LiveModel>> call(HttpResponse2<HomeRecResultModel> response) {
                return convert(response);
            }

            public Observable<ArrayList<LiveModel>> convert(HttpResponse2<HomeRecResultModel> response) {
                if (response != null && response.getResultEntity() != null && response.getResultEntity().isSuccess()) {
                    return Observable.just(LiveSlipNetManager.extractRecommendLives(response.getResultEntity()));
                } else {
                    return Observable.just((ArrayList<LiveModel>) null);
                }
            }
        });
    }

    /**
     * Tab variant of the same flow, in which tabKey is the only argument the caller supplies.
     */
    private static Observable<ArrayList<LiveModel>> requestTabLives(String tabKey) {
        return ServiceLocator.getInstance().getService(HomeRecService.class).fetchMoreRecCards(1, 0, 0, tabKey).observeOn(Schedulers.computation()).flatMap(new Func1<HttpResponse2<HomeRecResultModel>, Observable<ArrayList<LiveModel>>>() {
            @Override
            public Observable<ArrayList<LiveModel>> call(HttpResponse2<HomeRecResultModel> response) {
                return convert(response);
            }

            public Observable<ArrayList<LiveModel>> convert(HttpResponse2<HomeRecResultModel> response) {
                if (response != null && response.getResultEntity() != null && response.getResultEntity().isSuccess()) {
                    return Observable.just(LiveSlipNetManager.extractRecommendLives(response.getResultEntity()));
                } else {
                    return Observable.just((ArrayList<LiveModel>) null);
                }
            }
        });
    }

    /**
     * Walks the cards in order, skipping null cards and cards missing cover or data. Styles 1 and
     * 2 contribute data.live_info when it is non-null, and style 3 cards contribute nothing. A
     * null or empty card list returns null; no qualifying card returns an empty list.
     */
    private static ArrayList<LiveModel> extractThemeLives(HomeRecResultModel result) {
        if (result != null && !CollectionUtils.isEmpty(result.cards)) {
            ArrayList cards = result.cards;
            ArrayList loaded = new ArrayList();
            Iterator iterator = cards.iterator();

            while (true) {
                HomeRecCard tempCard;
                do {
                    if (!iterator.hasNext()) {
                        return loaded;
                    }

                    tempCard = (HomeRecCard) iterator.next();
                } while (tempCard == null);

                if (tempCard.cover != null && tempCard.data != null) {
                    CoverModel cover = tempCard.cover;
                    // Style 4 public_live cards take the first card of a non-empty channel.
                    if (cover.style == 4 && "public_live".equals(tempCard.data.redirect_type)
                            && tempCard.data.channel != null && !CollectionUtils.isEmpty(tempCard.data.channel.cards)) {
                        // The channel's first card is added without a null check, so a null first
                        // entry is placed in the result.
                        loaded.add(tempCard.data.channel.cards.get(0));
                    }

                    if (cover.style == 1 || cover.style == 2) {
                        LiveModel liveModel = tempCard.data.live_info;
                        if (liveModel != null) {
                            loaded.add(liveModel);
                        }
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Styles 3 and 4 both contribute the channel's first card with no redirect_type condition,
     * unlike extractThemeLives. A card can match only one branch because the two style sets don't
     * overlap.
     */
    private static ArrayList<LiveModel> extractRecommendLives(HomeRecResultModel result) {
        if (result != null && !CollectionUtils.isEmpty(result.cards)) {
            ArrayList cards = result.cards;
            ArrayList loaded = new ArrayList();
            Iterator iterator = cards.iterator();

            while (true) {
                HomeRecCard tempCard;
                do {
                    if (!iterator.hasNext()) {
                        return loaded;
                    }

                    tempCard = (HomeRecCard) iterator.next();
                } while (tempCard == null);

                if (tempCard.cover != null && tempCard.data != null) {
                    CoverModel cover = tempCard.cover;
                    if (cover.style == 1 || cover.style == 2) {
                        LiveModel liveModel = tempCard.data.live_info;
                        if (liveModel != null) {
                            loaded.add(liveModel);
                        }
                    }

                    if ((cover.style == 4 || cover.style == 3) && tempCard.data.channel != null && !CollectionUtils.isEmpty(tempCard.data.channel.cards)) {
                        CardData data = tempCard.data;
                        // The outer card's token is copied onto the first channel card only when
                        // the outer token is non-empty and that card exists without a token of its
                        // own. A token already on the channel card is kept.
                        if (data != null && !TextUtils.isEmpty(data.token) && tempCard.data.channel.cards.get(0) != null && TextUtils.isEmpty(tempCard.data.channel.cards.get(0).token)) {
                            tempCard.data.channel.cards.get(0).token = data.token;
                        }

                        // This is the response's own channel card object, so the token copy above
                        // is visible to anyone else holding that response.
                        loaded.add(tempCard.data.channel.cards.get(0));
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Tab-based page loader. Like requestRecommendLives, on success it records the paging
     * threshold and maximum in RoomManager.
     */
    private static Observable<ArrayList<LiveModel>> requestLivesPage(String identifier, int strategy) {
        return ServiceLocator.getInstance().getService(HomeRecService.class).fetchRecCardsByTab(identifier, strategy).observeOn(Schedulers.computation()).flatMap(new Func1<HttpResponse2<HomeRecResultModel>, Observable<ArrayList<LiveModel>>>() {
            @Override
            public Observable<ArrayList<LiveModel>> call(HttpResponse2<HomeRecResultModel> response) {
                return convert(response);
            }

            public Observable<ArrayList<LiveModel>> convert(HttpResponse2<HomeRecResultModel> response) {
                if (response != null && response.getResultEntity() != null && response.getResultEntity().isSuccess()) {
                    RoomManager.ins().mLoadMoreLimit = response.getResultEntity().loadmore_threshod;
                    RoomManager.ins().mTotalPageNum = response.getResultEntity().loadmore_max;
                    return Observable.just(LiveSlipNetManager.extractRecommendLives(response.getResultEntity()));
                } else {
                    return Observable.just((ArrayList<LiveModel>) null);
                }
            }
        });
    }

    /**
     * Sends coordinates, address, gender (3 when there is no user) and the caller's type to
     * LIVE_LIST. The parsed PushLiveListEntity is then mapped to its lives list.
     */
    public static Observable<ArrayList<LiveModel>> loadPushLives(String type) {
        LiveSlipNetManager.LiveListParam param = new LiveSlipNetManager.LiveListParam();
        param.longitude = LocationManager.getInstance().getLastLocation().longitude;
        param.latitude = LocationManager.getInstance().getLastLocation().latitude;
        param.location = LocationManager.getInstance().getLastLocation().address;
        UserInfoService userInfo = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel user = userInfo.getCurrentUser();
        if (user != null) {
            param.gender = user.gender;
        } else {
            param.gender = 3;
        }

        param.type = type;
        HttpResponse2<PushLiveListEntity> responseType = new HttpResponse2(PushLiveListEntity.class);
        return HttpRequester.requestGet(param, responseType, null, (byte) 0).map(response -> extractPushLives(response));
    }

    /**
     * Returns the entity's own lives list, or null when the request failed or carried no entity.
     */
    private static ArrayList extractPushLives(HttpResponse2 response) {
        if (response.isSuccess() && response.getResultEntity() != null) {
            PushLiveListEntity list = (PushLiveListEntity) response.getResultEntity();
            return list.lives;
        } else {
            return null;
        }
    }

    /**
     * Parameters for LIVE_SIMPLE_ALL, filled by requestHomePageByArea; the private constructor
     * limits creation to this class.
     */
    @RequestSpec(
            urlKey = "LIVE_SIMPLE_ALL",
            changeView = true,
            urlBuilder = InkeDefaultURLBuilder.class
    )
    private static class SimpleAllParam extends ParamEntity {
        int gender;
        String gps_info;
        String loc_info;
        int is_new_user;
        String location;
        int multiaddr;
        String areaData;
        int sexData;

        private SimpleAllParam() {
        }
    }

    /**
     * The constructor fixes channel_id at 5. tab_key stays null unless a saved two-part city is
     * used.
     */
    @RequestSpec(
            urlKey = "LIVE_NEAR_ROOMS",
            changeView = true,
            urlBuilder = InkeDefaultURLBuilder.class
    )
    private static class NearOfficialParam extends ParamEntity {
        int channel_id;
        String location;
        int entry_page;
        String longitude;
        String latitude;
        String tab_key;

        private NearOfficialParam() {
            this.channel_id = 5;
        }
    }

    /**
     * Parameters filled by requestAggregation, where location and interest come straight from its
     * arguments.
     */
    @RequestSpec(
            urlKey = "LIVE_AGGREGATION",
            changeView = true,
            urlBuilder = InkeDefaultURLBuilder.class
    )
    private static class AggregationParam extends ParamEntity {
        int gender;
        String gps_info;
        String loc_info;
        int is_new_user;
        int interest;
        String location;

        private AggregationParam() {
        }
    }

    /**
     * Used by requestFollowHomePage: the constructor presets hfv, and the caller sets type and
     * multiaddr.
     */
    @RequestSpec(
            urlKey = "LIVE_HOMEPAGE",
            changeView = true,
            urlBuilder = InkeDefaultURLBuilder.class
    )
    private static class FollowParam extends ParamEntity {
        int gender;
        String gps_info;
        String loc_info;
        int is_new_user;
        int type;
        String hfv;
        int multiaddr;

        private FollowParam() {
            this.hfv = "2.2";
        }
    }

    /**
     * crv is public and preset to 1.0; searchTheme fills the other, package-private fields.
     */
    @RequestSpec(
            urlKey = "THEME_SEARCH",
            changeView = true,
            urlBuilder = InkeDefaultURLBuilder.class
    )
    private static class SpecialThemeParam extends ParamEntity {
        public float crv = 1.0F;
        String keyword;
        String latitude;
        String longitude;
        int interest;

        private SpecialThemeParam() {
        }
    }

    /**
     * Parameters filled by searchCity, combining the shared user and location fields with the
     * search keyword.
     */
    @RequestSpec(
            urlKey = "LIVE_CITY_SEARCH",
            changeView = true,
            urlBuilder = InkeDefaultURLBuilder.class
    )
    private static class SpecialCityParam extends ParamEntity {
        int gender;
        String gps_info;
        String loc_info;
        int is_new_user;
        String location;
        String keyword;

        private SpecialCityParam() {
        }
    }

    /**
     * Shares the THEME_SEARCH key with SpecialThemeParam but has no interest field.
     */
    @RequestSpec(
            urlKey = "THEME_SEARCH",
            changeView = true,
            urlBuilder = InkeDefaultURLBuilder.class
    )
    private static class TabThemeParam extends ParamEntity {
        public float crv = 1.0F;
        String keyword;
        String latitude;
        String longitude;

        private TabThemeParam() {
        }
    }

    /**
     * The only parameter class here built with InkeURLBuilder and without changeView; all the
     * others set changeView and use InkeDefaultURLBuilder.
     */
    @RequestSpec(
            urlKey = "LIVE_LIST",
            urlBuilder = InkeURLBuilder.class
    )
    private static class LiveListParam extends ParamEntity {
        String location;
        String longitude;
        String latitude;
        String type;
        int gender;

        private LiveListParam() {
        }
    }
}
