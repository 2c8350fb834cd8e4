package com.belvonix.core.sdk;

/**
 * 提供给 Unity 侧查询的连接标志：C1 手柄是否已通过 BLE 连接
 */
public class UnityEnginer {
    public static volatile boolean isBleConnect = false;
}
