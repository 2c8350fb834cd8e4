/*
 * Checks ad API responses and clears rx subscriptions.
 */
package com.quavatro.cyvozo.business.room.adsvideo;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class AdsResponseHelper {
    public boolean isSuccess(Object response) {

        HttpResponse2 httpResponse = (HttpResponse2) response;
        BaseModel data = (BaseModel) httpResponse.getResultEntity();

        // True only for HTTP success with a non-null BaseModel whose dm_error is 0. Other response
        // types throw ClassCastException.
        return httpResponse.isSuccess() && data != null && data.dm_error == 0;
    }

    /**
     * clear drops the held subscriptions but leaves the composite usable.
     */
    public void unsubscribe(rx.subscriptions.CompositeSubscription mCompositeSubscription) {
        if (mCompositeSubscription != null)
            mCompositeSubscription.clear();
    }
}
