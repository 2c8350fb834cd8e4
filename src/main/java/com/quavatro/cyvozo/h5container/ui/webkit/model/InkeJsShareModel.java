/*
 * Gson wrapper whose only content is the share data object under the JSON key data.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.model;

import com.google.gson.annotations.SerializedName;

public class InkeJsShareModel {
    @SerializedName("data")
    public InkeJsShareDataModel data;
}
