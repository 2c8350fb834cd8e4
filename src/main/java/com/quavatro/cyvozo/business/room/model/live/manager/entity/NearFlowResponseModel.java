/*
 * Response model carrying a flow list of untyped entries and an expire_time, parsed as a
 * BaseModel.
 */
package com.quavatro.cyvozo.business.room.model.live.manager.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class NearFlowResponseModel extends BaseModel {

    public ArrayList<Object> flow;
    public int expire_time; // 有效时间
}
