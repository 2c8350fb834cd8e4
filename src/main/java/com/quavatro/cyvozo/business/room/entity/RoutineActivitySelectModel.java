/*
 * Response whose nested data holds a status flag that is read through success().
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class RoutineActivitySelectModel extends BaseModel {

    public DataModel data;

    public static class DataModel implements ProguardKeep {
        public int status;//1有作用, 0:不作用

        /**
         * Only status 1 counts. 0, the int default, and every other value give false.
         */
        public boolean success() {
            return status == 1;
        }
    }
}
