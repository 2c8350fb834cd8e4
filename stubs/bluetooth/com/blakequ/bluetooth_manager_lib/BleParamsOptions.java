/*
 * Stand-in for com.blakequ.bluetooth_manager_lib (Android BLE manager library, not served by Maven
 * Central): only the members the headset SDK calls, written on Android's Bluetooth API.
 */
package com.blakequ.bluetooth_manager_lib;

/**
 * Scan cycle, connection count and reconnect settings shared by the scan and connect managers.
 */
public class BleParamsOptions {
    private final long foregroundScanPeriod;
    private final long foregroundBetweenScanPeriod;
    private final long backgroundScanPeriod;
    private final long backgroundBetweenScanPeriod;
    private final boolean debugMode;
    private final int maxConnectDeviceNum;
    private final long reconnectBaseSpaceTime;
    private final int reconnectMaxTimes;
    private final int reconnectStrategy;
    private final int reconnectedLineToExponentTimes;
    private final long connectTimeOutTimes;

    private BleParamsOptions(Builder b) {
        foregroundScanPeriod = b.foregroundScanPeriod;
        foregroundBetweenScanPeriod = b.foregroundBetweenScanPeriod;
        backgroundScanPeriod = b.backgroundScanPeriod;
        backgroundBetweenScanPeriod = b.backgroundBetweenScanPeriod;
        debugMode = b.debugMode;
        maxConnectDeviceNum = b.maxConnectDeviceNum;
        reconnectBaseSpaceTime = b.reconnectBaseSpaceTime;
        reconnectMaxTimes = b.reconnectMaxTimes;
        reconnectStrategy = b.reconnectStrategy;
        reconnectedLineToExponentTimes = b.reconnectedLineToExponentTimes;
        connectTimeOutTimes = b.connectTimeOutTimes;
    }

    public long getScanPeriod(boolean background) {
        return background ? backgroundScanPeriod : foregroundScanPeriod;
    }

    public long getBetweenScanPeriod(boolean background) {
        return background ? backgroundBetweenScanPeriod : foregroundBetweenScanPeriod;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public int getMaxConnectDeviceNum() {
        return maxConnectDeviceNum;
    }

    /**
     * Delay before reconnect try n (1-based): linear steps up to reconnectedLineToExponentTimes,
     * doubling after that.
     */
    public long getReconnectDelay(int tries) {
        if (tries <= reconnectedLineToExponentTimes) {
            return reconnectBaseSpaceTime * tries;
        }
        int exp = Math.min(tries - reconnectedLineToExponentTimes, 16);
        return reconnectBaseSpaceTime * reconnectedLineToExponentTimes * (1L << exp);
    }

    public int getReconnectMaxTimes() {
        return reconnectMaxTimes;
    }

    public int getReconnectStrategy() {
        return reconnectStrategy;
    }

    public long getConnectTimeOutTimes() {
        return connectTimeOutTimes;
    }

    public static class Builder {
        private long foregroundScanPeriod = 10000;
        private long foregroundBetweenScanPeriod = 5000;
        private long backgroundScanPeriod = 10000;
        private long backgroundBetweenScanPeriod = 300000;
        private boolean debugMode;
        private int maxConnectDeviceNum = 5;
        private long reconnectBaseSpaceTime = 1000;
        private int reconnectMaxTimes = 3;
        private int reconnectStrategy;
        private int reconnectedLineToExponentTimes = 5;
        private long connectTimeOutTimes = 20000;

        public Builder setForegroundScanPeriod(long v) { foregroundScanPeriod = v; return this; }

        public Builder setForegroundBetweenScanPeriod(long v) { foregroundBetweenScanPeriod = v; return this; }

        public Builder setBackgroundScanPeriod(long v) { backgroundScanPeriod = v; return this; }

        public Builder setBackgroundBetweenScanPeriod(long v) { backgroundBetweenScanPeriod = v; return this; }

        public Builder setDebugMode(boolean v) { debugMode = v; return this; }

        public Builder setMaxConnectDeviceNum(int v) { maxConnectDeviceNum = v; return this; }

        public Builder setReconnectBaseSpaceTime(long v) { reconnectBaseSpaceTime = v; return this; }

        public Builder setReconnectMaxTimes(int v) { reconnectMaxTimes = v; return this; }

        public Builder setReconnectStrategy(int v) { reconnectStrategy = v; return this; }

        public Builder setReconnectedLineToExponentTimes(int v) { reconnectedLineToExponentTimes = v; return this; }

        public Builder setConnectTimeOutTimes(long v) { connectTimeOutTimes = v; return this; }

        public BleParamsOptions build() {
            return new BleParamsOptions(this);
        }
    }
}
