/*
 * Response model for a tab's activity config, accepted only when the request succeeded and it
 * carries an http(s) content link.
 */
package com.quavatro.cyvozo.business.activities.entity;

import android.text.TextUtils;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class TabActivityConfig extends BaseModel {

    public static final String STATUS_OK = "";
    public static final String STATUS_UP_TO_DATE = "up_to_date";

    public String status;
    public String version;
    public TabActivityEntity data;

    public boolean isValid() {
        if (!this.isSuccess()) return false;

        // startsWith("http") accepts both http and https.
        return this.data != null
                && !TextUtils.isEmpty(this.data.contentLink)
                && this.data.contentLink.startsWith("http");
    }

}
