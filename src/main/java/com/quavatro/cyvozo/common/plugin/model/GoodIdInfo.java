/*
 * Serializable id record whose helpers test expiry and whether type is 0.
 */
package com.quavatro.cyvozo.common.plugin.model;

import java.io.Serializable;

public class GoodIdInfo implements Serializable {

    private static final long serialVersionUID = -405776192029906344L;

    public int good_id;
    public int type;
    public String icon_url;
    public long expire_at;

    public boolean isExpired() {
        // expire_at is compared in Unix seconds; an id of 0 counts as expired regardless of time.
        if ((expire_at <= System.currentTimeMillis() / 1000) || good_id == 0) {
            return true;
        }
        return false;
    }

    public boolean isNormal() {
        if (type == 0) {
            return true;
        }
        return false;
    }

}
