/*
 * Setting values read by EdenSettingDialog: diamond becomes its hint and fallback amount, and
 * honey_switch 0 shows the switch off while any other value shows it on.
 */
package com.quavatro.cyvozo.business.audio.eden.room.enity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 中控台 设置数据
 */

public class EdenSettingDialogConfigModel extends BaseModel implements ProguardKeep {

    public EdenSettingDialogConfigData data;


    @Override
    public String toString() {
        if (data != null) {
            // For example, a switch of 1 and diamond 300 give "honey_switch: 1diamond: 300"; a
            // missing data gives "null".
            return "honey_switch: " + data.honey_switch + "diamond: " + data.diamond;
        }
        return "null";
    }

    public class EdenSettingDialogConfigData implements ProguardKeep {

        public EdenSettingDialogConfigData(int d, int h) {
            diamond = d;
            honey_switch = h;
        }

        public int diamond;
        public int honey_switch;
    }
}
