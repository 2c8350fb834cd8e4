package com.quavatro.cyvozo.newcontributor.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * What a user's board took in over the current day: the points (in-out) counted for it.
 */
public class UserDayAccountInOutModel extends BaseModel {
    public int inout;
}
