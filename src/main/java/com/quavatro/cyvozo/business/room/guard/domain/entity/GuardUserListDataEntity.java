/*
 * Plain data holder for a guard list: a type code, two text strings, a list of users, a count and
 * a link.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

public class GuardUserListDataEntity implements ProguardKeep {
    /**
     * Named values for type.
     */
    public static final int TYPE_NEED_BUY = 1;
    public static final int TYPE_NEED_CONTINUE = 3;
    public int type;
    public String left_content;
    public String right_content;
    public List<UserModel> guard_list;
    public int count;
    public String guard_manager_link;
}
