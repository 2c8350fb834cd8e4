/*
 * Maps the JSON key "switch", a reserved word in Java, onto the android_switch field.
 */
package com.quavatro.cyvozo.increase.handler;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class AnchorInviteConfig implements ProguardKeep {

    /**
     * 邀请主播开关
     */
    @SerializedName("switch")
    public int android_switch;

}
