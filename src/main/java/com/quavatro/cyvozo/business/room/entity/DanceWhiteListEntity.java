/*
 * BaseModel carrying one boolean. It is set only through the constructor and readable through the
 * public field or isWhitelist.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class DanceWhiteListEntity extends BaseModel {

    public boolean whitelist = false;

    public DanceWhiteListEntity(boolean isWhiteList) {
        this.whitelist = isWhiteList;
    }

    public boolean isWhitelist() {
        return whitelist;
    }
}
