/*
 * Pairs a target object with the inherited dm_error and error_msg fields, all set by the
 * constructor.
 */
package com.quavatro.cyvozo.business.room.livefinish.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class SendResModel extends BaseModel {
    public SendResModel(Object to, int dm_error, String error_msg) {
        this.to = to;
        this.dm_error = dm_error;
        this.error_msg = error_msg;
    }

    public Object to;
}
