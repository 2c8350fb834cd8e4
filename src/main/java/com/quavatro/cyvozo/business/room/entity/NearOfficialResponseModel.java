/*
 * Response with an expire_time and a list of groups. Each group holds a name, a position, a token
 * and its list of LiveModel entries.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * <p>
 * 附近官方model
 *
 */

public class NearOfficialResponseModel extends BaseModel {
    /**
     * expire_time
     */
    public int expire_time;
    /**
     * data
     */
    public ArrayList<NearOfficialData> data;

    public static class NearOfficialData implements ProguardKeep {
        /**
         * lives
         */
        public ArrayList<LiveModel> lives;
        /**
         * name
         */
        public String name;
        /**
         * place
         */
        public int pos;
        /**
         * token
         */
        public String token;
    }
}
