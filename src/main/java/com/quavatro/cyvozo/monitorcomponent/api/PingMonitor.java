/*
 * Contract for a service that tests candidate IPs per host, returns the chosen IP for each host,
 * and triggers crash-time thread counting.
 */
package com.quavatro.cyvozo.monitorcomponent.api;

import java.util.List;
import java.util.Map;

public interface PingMonitor {
    /**
     * 设置测速hosts
     */
    void startPing(Map<String, List<String>> hostIps);

    /**
     * 统计线程数量
     */
    void trackThreadsForCrash();

    /**
     * 获取最好IP
     */
    Map<String, String> getBestIps();
}
