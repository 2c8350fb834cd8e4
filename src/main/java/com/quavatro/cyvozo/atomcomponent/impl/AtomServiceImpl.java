package com.quavatro.cyvozo.atomcomponent.impl;

import com.quavatro.cyvozo.atom.CommonParams;
import com.quavatro.cyvozo.atom.DeviceInfoCollector;
import com.quavatro.cyvozo.atom.HttpParams;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;

/**
 * Keeps the atom parameters in {@link DeviceInfoCollector}, which the request builders read.
 */
public class AtomServiceImpl implements AtomService {

    private final DeviceInfoCollector collector = DeviceInfoCollector.getInstance();

    @Override
    public void setParam(String uid, String session) {
        collector.newBuilder().setWifiPair(uid, session).apply();
    }

    @Override
    public void setToken(String token) {
        collector.newBuilder().setLogId(token).apply();
    }

    @Override
    public String getToken() {
        return (String) getCommonParams().toMap().get("logid");
    }

    @Override
    public void setAppKey(String smid) {
        collector.newBuilder().setSmartId(smid).apply();
    }

    @Override
    public void setSource(String sourceInfo) {
        collector.newBuilder().setSourceInfo(sourceInfo).apply();
    }

    @Override
    public CommonParams getCommonParams() {
        return collector.getInfo();
    }

    @Override
    public HttpParams getHttpParams() {
        return getCommonParams().toHttpParams();
    }

    @Override
    public String getDeviceId() {
        Object devi = getHttpParams().get("devi");
        return devi == null ? "" : devi.toString();
    }

    /** The device's IMEI, "" when the phone gives none (its callers build text from it). */
    @Override
    public String getImei() {
        String imei = getCommonParams().getImei();
        return imei == null ? "" : imei;
    }
}
