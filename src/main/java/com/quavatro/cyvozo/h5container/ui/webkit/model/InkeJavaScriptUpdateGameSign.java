/*
 * Gson model for a JavaScript message that carries an action plus a data object with three sign
 * strings: the button text, the description and the title.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.model;

import com.google.gson.annotations.SerializedName;

public class InkeJavaScriptUpdateGameSign extends InkeJavaScriptBaseModel{
    @SerializedName("data")
    public GameSignData data;

    public class GameSignData{
        @SerializedName("btnSign")
        public String btnSign;
        @SerializedName("desSign")
        public String desSign;
        @SerializedName("titleSign")
        public String titleSign;
    }
}
