package com.quavatro.cyvozo.atomcomponent.api;

import com.quavatro.cyvozo.atom.CommonParams;
import com.quavatro.cyvozo.atom.HttpParams;

/**
 * The common ("atom") parameters that go with every request and connection: the device, the
 * logged-in user and session, the server's log id and the device's smart id.
 */
public interface AtomService {

    /** The logged-in user's id and session ("0" and "" when nobody is logged in). */
    void setParam(String uid, String session);

    /** The log id the server handed out with its service info. */
    void setToken(String token);

    String getToken();

    /** The device's smart id. */
    void setAppKey(String smid);

    void setSource(String sourceInfo);

    CommonParams getCommonParams();

    HttpParams getHttpParams();

    String getDeviceId();

    String getImei();
}
