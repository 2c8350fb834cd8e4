package com.quavatro.cyvozo.business.room.proxy.floattingwindow.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * Whether a room's floating windows are switched on (data.status 1).
 */
public class FloatingSwitchResultModel extends BaseModel {
    public Data data;

    public static class Data {
        public int status;
    }
}
