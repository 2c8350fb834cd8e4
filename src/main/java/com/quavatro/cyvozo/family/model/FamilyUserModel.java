/*
 * Models one user's place in a family, with role codes for the identity field and static checks
 * that work on any raw role code, such as the profile's visit_identity. The instance checks pass
 * their own identity to the static ones, so both kinds always agree. Two instances are equal when
 * their user values match under ObjectUtils.equal, whatever their role, status or living values.
 */
package com.quavatro.cyvozo.family.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ObjectUtils;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

public class FamilyUserModel implements ProguardKeep, Serializable {
    // 角色类型: 不存在
    public static final transient int ROLE_TYPE_NOT_EXISTS = 0;
    // 角色类型: 成员
    public static final transient int ROLE_TYPE_MEMBER = 1;
    // 角色类型: 管理
    public static final transient int ROLE_TYPE_MANAGER = 2;
    // 角色类型: 创建者
    public static final transient int ROLE_TYPE_CREATOR = 3;

    // 喜欢状态: 未喜欢
    public static final transient int LIKE_STAUS_UNLIKED = -1;
    // 喜欢状态: 已喜欢
    public static final transient int LIKE_STAUS_LIKED = 0;
    // 喜欢状态: 已喜欢并置顶
    public static final transient int LIKE_STAUS_LIKED_STICKY_TOP = 1;

    @SerializedName("user")
    public UserModel user;

    @SerializedName("status")
    public int status;

    @SerializedName("living")
    public int living;

    /**
     * Holds one of the ROLE_TYPE codes. A value outside 1 to 3 fails all three role checks.
     */
    @SerializedName("identity")
    public int identity;

    public boolean isMember() {
        return isMember(this.identity);
    }

    public boolean isManager() {
        return isManager(this.identity);
    }

    public boolean isCreator() {
        return isCreator(this.identity);
    }

    /**
     * Only user is compared, so two entries for the same user with different identity still count
     * as equal, which matters for list contains and remove calls.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FamilyUserModel)) {
            return false;
        }

        FamilyUserModel model = (FamilyUserModel) obj;
        return ObjectUtils.equal(this.user, model.user);
    }

    @Override
    public int hashCode() {
        int hashcode = 0;
        hashcode = hashcode * 31 + this.identity;
        hashcode = hashcode * 31 + this.living;
        hashcode = hashcode * 31 + this.status;
        hashcode = hashcode * 31 + (this.user == null ? 0 : this.user.hashCode());

        return hashcode;
    }

    /**
     * Each check is an exact match, so a creator (3) is never reported as a manager or a member.
     */
    public static boolean isMember(int identity) {
        return identity == ROLE_TYPE_MEMBER;
    }

    public static boolean isManager(int identity) {
        return identity == ROLE_TYPE_MANAGER;
    }

    public static boolean isCreator(int identity) {
        return identity == ROLE_TYPE_CREATOR;
    }

}
