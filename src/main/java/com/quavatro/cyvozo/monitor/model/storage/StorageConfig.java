/*
 * Storage-monitor polling config adding directories to scan and an int unit type for sizes.
 */
package com.quavatro.cyvozo.monitor.model.storage;

import com.quavatro.cyvozo.monitor.model.MonitorConfig;

import java.util.ArrayList;

public class StorageConfig extends MonitorConfig {

    // 大文件采集白名单
    public ArrayList<String> targetDirs;
    // 大文件占用单位
    public int sizeType;
}
