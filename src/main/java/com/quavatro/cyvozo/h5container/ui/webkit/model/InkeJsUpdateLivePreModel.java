/*
 * Gson model for a JavaScript message that updates a live preview, with the people count, the
 * preview id, a cancel flag, a nested data string and its own error code and message.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.model;

import com.google.gson.annotations.SerializedName;

public class InkeJsUpdateLivePreModel extends InkeJavaScriptBaseModel{
    @SerializedName("data")
    public LivepreData data;

    public class LivepreData {
        @SerializedName("people")
        public int people;
        @SerializedName("preview_id")
        public int preview_id;
        /**
         * An int flag, not a boolean, so the JSON must send a number here.
         */
        @SerializedName("is_cancel")
        public int is_cancel;
        @SerializedName("data")
        public String data;
        @SerializedName("dm_error")
        public int dm_error;
        @SerializedName("error_msg")
        public String error_msg;
    }
}
