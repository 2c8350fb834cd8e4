/*
 * Gson model of a response with an error code, an error message and a data object holding a url, a
 * live id and a numeric uid. isSuccess reads only the error code, and toString writes the whole
 * object back out as JSON through JsonUtils.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.json.JsonUtils;

public class InkeJsFaceShopModel implements ProguardKeep {
    @SerializedName("dm_error")
    public int dm_error;
    @SerializedName("error_msg")
    public String error_msg;
    public UrlModel data;

    /**
     * Only a code of exactly 0 counts as success; a reply without dm_error also leaves the int at
     * 0 and so counts as success.
     */
    public boolean isSuccess() {
        return dm_error == 0;
    }
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public class UrlModel implements ProguardKeep{
        public String url;
        public String live_id;
        public long   uid;
    }
}
