/*
 * Versioned response for the app config, carrying a status, two known status values and skin data.
 */
package com.quavatro.cyvozo.business.skin.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class AppConfigEntity extends BaseModel {
    public static final String STATUS_OK = "ok";
    public static final String STATUS_UP_TO_DATE = "up_to_date";
    public String version;
    public String status;
    public SkinConfigEntity data;
}
