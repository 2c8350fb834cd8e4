/*
 * Wraps one publish description as a BaseModel subtype and prints it nested inside its own
 * toString, with a null live shown as live=null.
 */
package com.quavatro.cyvozo.legacy.business.api.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiveNowPublishResultModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public LiveNowPublishModel live;

    @Override
    public String toString() {
        return "LiveNowPublishResultModel [live=" + live + "]";
    }
}
