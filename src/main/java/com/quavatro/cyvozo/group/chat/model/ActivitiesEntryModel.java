/*
 * Corner config payload. ChatroomCornerLoader caches it when status is "ok" and sends version back
 * as the canary.
 */
package com.quavatro.cyvozo.group.chat.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ActivitiesEntryModel extends BaseModel {

    public String status;
    public String version;
    public Data data;

    /**
     * Requires data to be non-null. Only turnon equal to 1 counts as open.
     */
    public boolean isOpen() {
        return data.turnon == 1;
    }

    public static class Data implements ProguardKeep {
        public String icon;
        public String url;
        public int turnon;
    }
}
