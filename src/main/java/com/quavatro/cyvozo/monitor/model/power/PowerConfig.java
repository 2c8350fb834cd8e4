/*
 * Power-monitor polling config that inherits period and delay and adds an activity list.
 */
package com.quavatro.cyvozo.monitor.model.power;

import com.quavatro.cyvozo.monitor.model.MonitorConfig;

import java.util.ArrayList;

public class PowerConfig extends MonitorConfig {

    // 统计的页面白名单
    public ArrayList<String> activities;
}
