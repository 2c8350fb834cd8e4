/*
 * Gson base model whose only field holds the action name read from a JavaScript message; several
 * message models extend it.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.model;

import com.google.gson.annotations.SerializedName;

public class InkeJavaScriptBaseModel {
    @SerializedName("action")
    public String action;
}
