package com.belvonix.core.sdk.bean;

/**
 * 芯片号查询的应答：type 1 魔方上报，type 2 咪咕上报，nid 为对应的标识
 */
public class ResponseMapSN {
    private String responsecode;
    private String nid;
    private int type;

    public String getResponsecode() {
        return responsecode;
    }

    public String getNid() {
        return nid;
    }

    public int getType() {
        return type;
    }
}
