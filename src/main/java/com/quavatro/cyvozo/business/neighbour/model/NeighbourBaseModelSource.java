/*
 * Implements the lucky-tag API by passing the request to SameCityNetManager and reducing each
 * HttpResponse2 to the BaseModel it carries, or to null.
 */
package com.quavatro.cyvozo.business.neighbour.model;

import com.quavatro.cyvozo.business.neighbour.domain.NeighbourContract;
import com.quavatro.cyvozo.business.neighbour.domain.SameCityNetManager;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.schedulers.Schedulers;

public class NeighbourBaseModelSource implements NeighbourContract.LuckTagApi {

    @Override
    public Observable<BaseModel> sendLuckTag(int luckyType, int cursor) {
        // The response is observed on Schedulers.computation(), then each response is reduced
        // to its BaseModel.
        return SameCityNetManager.sendLuckTag(luckyType, cursor)
                .observeOn(Schedulers.computation())
                .map(NeighbourBaseModelSource::extractBaseModel);
    }


    /**
     * Returns null for a null response, a response that is not successful, or a success with no
     * result entity; any other result entity is cast to BaseModel, so an entity of a different
     * type throws ClassCastException in the map step.
     */
    private static BaseModel extractBaseModel(HttpResponse2 response) {
        if (response != null && response.isSuccess()) {
            return response.getResultEntity() == null ? null : (BaseModel) response.getResultEntity();
        }
        return null;
    }
}
