package com.quavatro.cyvozo.business.recommend.model;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * The recommend tab's first page as it was last shown: the page saved by HomeHallRecManager,
 * handed out as a successful response so that the tab shows it before the network answers.
 */
public class RecommendPreloader {
    private static final String CACHE_KEY = "API_LIVE_CITY_CARD_RECOMMEND";
    private static final RecommendPreloader INSTANCE = new RecommendPreloader();

    private RecommendPreloader() {
    }

    public static RecommendPreloader getInstance() {
        return INSTANCE;
    }

    /** Emits the saved page once when subscribed, or nothing when no page was saved. */
    public Observable<HttpResponse2<HomeRecResultModel>> takeCachedResult() {
        return Observable.fromCallable(() -> Pickles.getDefaultPickle().<HomeRecResultModel>get(CACHE_KEY, HomeRecResultModel.class))
                .filter(model -> model != null)
                .map(RecommendPreloader::asResponse);
    }

    private static HttpResponse2<HomeRecResultModel> asResponse(final HomeRecResultModel model) {
        return new HttpResponse2<HomeRecResultModel>(HomeRecResultModel.class) {
            @Override
            public HomeRecResultModel getResultEntity() {
                return model;
            }

            @Override
            public boolean isSuccess() {
                return true;
            }
        };
    }
}
