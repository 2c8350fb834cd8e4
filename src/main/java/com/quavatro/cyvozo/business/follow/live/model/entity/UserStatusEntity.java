/*
 * Response body whose data carries a single integer status.
 */
package com.quavatro.cyvozo.business.follow.live.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class UserStatusEntity extends BaseModel {

    public Status data;

    public static class Status implements ProguardKeep {
        public int status;
    }
}
