/*
 * Plain holder of logger settings, set and read through public fields.
 */
package com.quavatro.cyvozo.logger.config;

public class LogConfig {

    public String namePrefix;
    public String processName;
    public String logPath;
    public String cacheDir;
    public boolean compress;
    public boolean enableConsole = false;
    public int level;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    public long maxFileSize = 50 * 1024 * 1024;//50M default
    public String pubKey = "";
}
