/*
 * Gson model for the switch response; it maps the JSON key switch onto switch_on, since switch is
 * a Java keyword.
 */
package com.quavatro.cyvozo.bzswitch;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

class BzSwitchModel extends BaseModel {

    private static final long serialVersionUID = 2497707561898863432L;
    @SerializedName("switch")
    int switch_on;
}
