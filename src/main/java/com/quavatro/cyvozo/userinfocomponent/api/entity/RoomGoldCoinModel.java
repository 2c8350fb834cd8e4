/*
 * Response model whose data field wraps a nested holder with one value, total_point.
 */
package com.quavatro.cyvozo.userinfocomponent.api.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

public class RoomGoldCoinModel extends BaseModel implements ProguardKeep, Serializable {

    public static class RoomGoldCoinInfo implements ProguardKeep, Serializable {
        /**
         * Declared long, unlike the int point fields elsewhere in this package.
         */
        public long total_point;
    }

    public RoomGoldCoinInfo data;
}
