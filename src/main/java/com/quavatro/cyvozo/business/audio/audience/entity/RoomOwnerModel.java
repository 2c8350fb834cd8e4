/*
 * A user model plus roleType, which holds one of the TYPE constants: owner, manager, presenter or
 * none.
 */
package com.quavatro.cyvozo.business.audio.audience.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class RoomOwnerModel extends UserModel {

    /**
     * 1= 房主
     * 2 = 管理员
     * 3= 主播
     * 4 = 不返回
     */
    public static final int TYPE_OWNER = 1;
    public static final int TYPE_MANAGER = 2;
    public static final int TYPE_PRESENTER = 3;
    public static final int TYPE_NONE = 4;
    public int roleType;

}
