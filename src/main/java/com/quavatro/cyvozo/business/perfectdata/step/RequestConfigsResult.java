/*
 * Response model whose data field holds a Configurations payload.
 */
package com.quavatro.cyvozo.business.perfectdata.step;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class RequestConfigsResult extends BaseModel {
    public Configurations data;
}
