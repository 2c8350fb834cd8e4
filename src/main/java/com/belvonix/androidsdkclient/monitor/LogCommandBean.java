package com.belvonix.androidsdkclient.monitor;

/**
 * 外部存储 logCommandClient 文件中的日志命令：{"monitorConfig":{"openLog":true}}
 */
public class LogCommandBean {
    private MonitorConfig monitorConfig;

    public MonitorConfig getMonitorConfig() {
        return monitorConfig;
    }

    public static class MonitorConfig {
        private boolean openLog;

        public boolean isOpenLog() {
            return openLog;
        }
    }
}
