/*
 * Response model for the user portrait request, nesting data, portraits and cover_info down to one
 * integer quality, with a top-level integer dm_err beside data. Each nested level is a plain
 * public field, so a level absent from the response stays null and readers must check every step.
 */
package com.quavatro.cyvozo.business.user.edit.main.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class UserPortraitEntity extends BaseModel implements ProguardKeep {
    public int dm_err;
    public Data data;

    public static class Data implements ProguardKeep {
        public Portraits portraits;
    }

    public static class Portraits implements ProguardKeep {
        public CoverInfo cover_info;
    }

    public static class CoverInfo implements ProguardKeep{
        public int quality;

    }
}
