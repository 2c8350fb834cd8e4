/*
 * Gson model for sharing a red-pocket image: a data object holding a custom title, a subtitle, a
 * QR code url and a from tag.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.model;

import com.google.gson.annotations.SerializedName;

public class InkeJsShareRedPocketImageModel {
    @SerializedName("data")
    public ShareRedPocketImageData data;

    public static class ShareRedPocketImageData {
        /**
         * No SerializedName, so the JSON key is the field name itself; it starts as an empty
         * string, not null.
         */
        public String from = "";

        @SerializedName("custom_title")
        public String custom_title;
        @SerializedName("subtitle")
        public String subtitle;
        @SerializedName("qr_code_url")
        public String qr_code_url;
    }
}
