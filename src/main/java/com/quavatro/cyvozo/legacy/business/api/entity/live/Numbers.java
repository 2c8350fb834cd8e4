/*
 * Holds a liveid string and an int named real under BaseModel.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class Numbers extends BaseModel {
    public String liveid;
    public int real;
}
