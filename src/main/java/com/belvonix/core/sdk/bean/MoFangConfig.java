package com.belvonix.core.sdk.bean;

/**
 * 魔方上报配置（raw/confcv1）：pinCode、key、配置服务器地址与端口、设备版本
 */
public class MoFangConfig {
    private String pinCode;
    private String key;
    private String confIp;
    private int confPort;
    private String devVersion;

    public MoFangConfig(String pinCode, String key, String confIp, int confPort, String devVersion) {
        this.pinCode = pinCode;
        this.key = key;
        this.confIp = confIp;
        this.confPort = confPort;
        this.devVersion = devVersion;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getKey() {
        return key;
    }

    public String getConfIp() {
        return confIp;
    }

    public int getConfPort() {
        return confPort;
    }

    public String getDevVersion() {
        return devVersion;
    }

    @Override
    public String toString() {
        return "MoFangConfig{pinCode='" + pinCode + "', confIp='" + confIp + "', confPort=" + confPort
                + ", devVersion='" + devVersion + "'}";
    }
}
