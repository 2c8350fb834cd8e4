/*
 * Bundles a SwitchInfoModel with a tip string. The only constructor overwrites tip's "" default.
 */
package com.quavatro.cyvozo.mechanism.chatter.event;

import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;

/**
 * 开关控制的event.
 */

public class SwitchInfoEvent {
    public SwitchInfoModel switchInfo;
    public String tip = "";

    public SwitchInfoEvent(SwitchInfoModel switchInfo, String tip) {
        this.switchInfo = switchInfo;
        this.tip = tip;
    }
}
