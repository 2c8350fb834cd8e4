/*
 * Implements the same-city data source with two fetches that follow one pattern. Each delegates to
 * SameCityNetManager, moves observation to the computation scheduler and maps the HttpResponse2 to
 * a typed entity. The extractor emits null when the response is missing, fails or has no result
 * entity, so subscribers must accept null items.
 */
package com.quavatro.cyvozo.business.neighbour.model;

import com.quavatro.cyvozo.business.neighbour.domain.SameCityContract;
import com.quavatro.cyvozo.business.neighbour.domain.SameCityNetManager;
import com.quavatro.cyvozo.business.neighbour.entity.LuckTagEntity;
import com.quavatro.cyvozo.business.neighbour.entity.SameCityEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.schedulers.Schedulers;

public class SameCityEntitySource implements SameCityContract.DataSource2 {

    @Override
    public Observable<SameCityEntity> fetchSameCity(String userCity, int uid, float longitude, float latitude, String lastId) {
        // Observed on Schedulers.computation(); the response is mapped to a SameCityEntity or null.
        return SameCityNetManager.fetchSameCity(userCity, uid, longitude, latitude, lastId)
                .observeOn(Schedulers.computation())
                .map(SameCityEntitySource::extractSameCityEntity);
    }

    /**
     * Casts the result entity only after a successful response with a non-null entity; for
     * example, a successful response whose entity is null yields null rather than an exception.
     */
    private static SameCityEntity extractSameCityEntity(HttpResponse2 response) {
        if (response != null && response.isSuccess()) {
            return response.getResultEntity() == null ? null : (SameCityEntity) response.getResultEntity();
        }
        return null;
    }

    @Override
    public Observable<LuckTagEntity> fetchLuckTag() {
        // Uses the same threading and unwrapping as fetchSameCity, but with no request parameters.
        return SameCityNetManager.fetchLuckTag()
                .observeOn(Schedulers.computation())
                .map(SameCityEntitySource::extractLuckTagEntity);
    }

    /**
     * Has the same null rules as extractSameCityEntity; an entity that is not a LuckTagEntity
     * throws ClassCastException in the map step.
     */
    private static LuckTagEntity extractLuckTagEntity(HttpResponse2 response) {
        if (response != null && response.isSuccess()) {
            return response.getResultEntity() == null ? null : (LuckTagEntity) response.getResultEntity();
        }
        return null;
    }
}
