/*
 * Data model holding one public action string; marked ProguardKeep.
 */
package com.quavatro.cyvozo.increase.user.taskcenter;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class IncreaseTaskCenterModel implements ProguardKeep {
    public String action;
}
