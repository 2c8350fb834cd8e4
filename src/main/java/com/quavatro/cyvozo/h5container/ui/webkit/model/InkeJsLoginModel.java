/*
 * Gson model of a login response with an error code, an error message and a data object that holds
 * a single url. isSuccess reads only the code, and toString serializes the object back to JSON.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.json.JsonUtils;

public class InkeJsLoginModel implements ProguardKeep {
    @SerializedName("dm_error")
    public int dm_error;
    @SerializedName("error_msg")
    public String error_msg;
    public UrlModel data;

    /**
     * A missing dm_error stays at the int default 0 and is treated as success; any other value,
     * such as -1 or 500, is failure.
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
    }
}
