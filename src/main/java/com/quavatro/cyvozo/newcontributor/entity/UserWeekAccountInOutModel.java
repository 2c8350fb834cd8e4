package com.quavatro.cyvozo.newcontributor.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * What a user's board took in over the current week: the points (in-out) counted for it.
 */
public class UserWeekAccountInOutModel extends BaseModel {
    public int inout;
}
