/*
 * Holds the last home recommendation response and a top-news entity in one process-wide instance,
 * created on the first getInstance call through the holder-class idiom. Both fields start null,
 * and each setter simply overwrites its value.
 */
package com.quavatro.cyvozo.business.recommend.model;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.TopNewsEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class RecommendCache {
    private HttpResponse2<HomeRecResultModel> lastResponse;
    private TopNewsEntity topNews;

    private RecommendCache() {
    }

    private static class InstanceHolder {
        private static final RecommendCache INSTANCE = new RecommendCache();
    }

    public static RecommendCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setLastResponse(HttpResponse2<HomeRecResultModel> response) {
        lastResponse = response;
    }

    public HttpResponse2<HomeRecResultModel> getLastResponse() {
        return lastResponse;
    }

    public TopNewsEntity getTopNews() {
        return topNews;
    }

    public void setTopNews(TopNewsEntity topNews) {
        this.topNews = topNews;
    }
}
