/*
 * Callback taking the integer config value that ConfigLoader.loadConfig reports.
 */
package com.quavatro.cyvozo.config;

public interface ConfigResultListener {
    /**
     * 获取配置值
     */
    void onConfigResult(int value);
}
