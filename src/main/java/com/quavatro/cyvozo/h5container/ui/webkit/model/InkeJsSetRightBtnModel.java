/*
 * Gson model for a JavaScript message that sets the right-hand button, with its text and an
 * integer image type.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.model;

import com.google.gson.annotations.SerializedName;

public class InkeJsSetRightBtnModel extends InkeJavaScriptBaseModel{
    @SerializedName("data")
    public RightBtnData data;

    public class RightBtnData {
        @SerializedName("buttonText")
        public String buttonText;
        /**
         * The int defaults to 0 when the message omits buttonImageType.
         */
        @SerializedName("buttonImageType")
        public int buttonImageType;
    }

}
