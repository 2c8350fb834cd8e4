/*
 * One row of the notify list: the user, a per-user switch stat that the adapter reads and flips,
 * and a name and total.
 */
package com.quavatro.cyvozo.setting.live.notify.model.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

public class NotifyUserModel implements Serializable {
    /**
     * the user
     */
    public UserModel user;

    /**
     * 开关状态 0:关闭 1:开启
     */
    public int stat;

    public String name;

    public int total;

}
