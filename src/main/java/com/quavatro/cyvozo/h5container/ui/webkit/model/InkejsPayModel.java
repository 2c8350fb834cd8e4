/*
 * Gson model of a pay response: an error code, an error message and pay data with a charge id and
 * two extension strings. isSuccess checks the code, and toString serializes the object as JSON.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.json.JsonUtils;

public class InkejsPayModel {
    @SerializedName("dm_error")
    public int dm_error;
    @SerializedName("error_msg")
    public String error_msg;
    @SerializedName("data")
    public PayData data;

    public boolean isSuccess() {
        return dm_error == 0;
    }
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
    public class PayData {
        /**
         * The JSON key is charge_id while the Java field is chargeid, so renaming the field does
         * not change the key.
         */
        @SerializedName("charge_id")
        public int chargeid;
        @SerializedName("extend_act")
        public String extend_act;
        @SerializedName("extend_data")
        public String extend_data;
    }
}
