/*
 * Maps the common server response fields through Gson. A dm_error of 0 means success, and toString
 * renders the object back as JSON through JsonUtils.
 */
package com.quavatro.cyvozo.mechanism.http;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.json.JsonUtils;

import java.io.Serializable;

public class BaseModel implements Serializable {
    @SerializedName("dm_error")
    public int dm_error;
    @SerializedName("error_msg")
    public String error_msg;

    public boolean isSuccess() {
        return dm_error == 0;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
