/*
 * CPU-monitor polling config that inherits period and delay and adds an activity list.
 */
package com.quavatro.cyvozo.monitor.model.cpu;

import com.quavatro.cyvozo.monitor.model.MonitorConfig;

import java.util.ArrayList;

public class CpuConfig extends MonitorConfig {

    // 统计的页面白名单
    public ArrayList<String> activities;
}
