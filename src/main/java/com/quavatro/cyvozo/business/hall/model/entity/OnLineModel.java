/*
 * Response model for one live entry: its liveid, its live_type and a numeric uid.
 */
package com.quavatro.cyvozo.business.hall.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class OnLineModel extends BaseModel {
    public String liveid;
    public String live_type;
    public int uid;
}
