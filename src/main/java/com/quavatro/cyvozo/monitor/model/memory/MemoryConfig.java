package com.quavatro.cyvozo.monitor.model.memory;

import com.quavatro.cyvozo.monitor.model.MonitorConfig;

import java.util.ArrayList;

public class MemoryConfig extends MonitorConfig {

    /**
     * group defaults to 30 when a config does not set it.
     */
    public int group = 30;
    // 统计的页面白名单
    public ArrayList<String> activities;
}
