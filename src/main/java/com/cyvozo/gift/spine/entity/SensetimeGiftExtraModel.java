/*
 * Adds gesture switch, animation time and gesture prompt fields to the base extra model fields.
 */
package com.cyvozo.gift.spine.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class SensetimeGiftExtraModel extends BaseGiftExtraModel implements ProguardKeep {
    public int gesture_switch;
    public int animation_time;
    public String gesturePrompt_ur;
}
