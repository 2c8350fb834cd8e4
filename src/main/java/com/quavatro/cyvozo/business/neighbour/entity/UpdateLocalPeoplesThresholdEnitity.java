/*
 * BaseModel subclass that adds one public int field named data.
 */
package com.quavatro.cyvozo.business.neighbour.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 更新位置阈值
 */

public class UpdateLocalPeoplesThresholdEnitity extends BaseModel{

    public int data;

}
