/*
 * Carries a speaking-ban flag and an address string as a BaseModel subtype with a fixed
 * serialVersionUID.
 */
package com.quavatro.cyvozo.legacy.business.api.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiveOperAuthResultModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * 0：发言没有被禁止 1：发言被禁止
     */
    public int                silence;

    public String             addr;
}
