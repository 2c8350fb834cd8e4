package com.quavatro.cyvozo.business.user.privilege.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;

/**
 * A user's privileges changed (room message, parsed with Gson): whose, and the new privileges.
 */
public class UpdatePrivilegeInfo implements ProguardKeep {
    private int uid;
    private PrivilegeModel privilege_info;

    public int getUid() {
        return uid;
    }

    public PrivilegeModel getPrivilege_info() {
        return privilege_info;
    }
}
