/*
 * Stand-in for HMS push's HmsInstanceId, which Maven Central does not serve. The token comes from
 * HMS Core on a Huawei phone; no HMS Core runs here, so a token request fails with ApiException, as
 * it does on a phone without HMS Core.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    /** The status code HMS answers when HMS Core is not installed. */
    public static final int HMS_CORE_NOT_INSTALLED = 907135000;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(HMS_CORE_NOT_INSTALLED, "HMS Core is not available");
    }
}
