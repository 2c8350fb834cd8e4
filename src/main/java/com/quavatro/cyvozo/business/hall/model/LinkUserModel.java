/*
 * Holds user data under short field names and converts it to and from UserModel. The constructor
 * copies in from a UserModel, and mapUserModel builds a new UserModel from these fields.
 */
package com.quavatro.cyvozo.business.hall.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class LinkUserModel implements ProguardKeep {
    public int id;// 用户ID

    /**
     * vf is not copied in either direction, so it keeps whatever value was assigned to it
     * directly.
     */
    public int vf;

    public int rvf;// 认证类型

    public String nic; // 用户昵称

    public int gd; // 用户性别

    public String lc; // 用户地区

    public String dsc; // 用户描述

    public String rvfr;  // 认证原因

    public String ptr; // 用户头像地址

    public int lvl = 0;//用户等级

    //头像挂件
    private String hang_pic;

    private String good_id;

    public LinkUserModel() {
    }

    /**
     * A null model leaves every field at its default, with lvl at 0. The portrait uses
     * model.portrait and falls back to model.ptr when portrait is null or empty.
     */
    public LinkUserModel(UserModel model) {
        if (model != null) {
            id = model.id;
            rvf = model.rank_veri;
            nic = model.nick;
            gd = model.gender;
            lc = model.location;
            rvfr = model.veri_info;
            dsc = model.description;
            ptr = TextUtils.isEmpty(model.portrait) ? model.ptr : model.portrait;
            lvl = model.level;
            hang_pic = model.hang_pic;
            good_id = model.good_id;
        }
    }

    /**
     * ptr is written to both portrait and ptr, so after a round trip the two always hold the same
     * value.
     */
    public UserModel mapUserModel() {
        UserModel model = new UserModel();
        model.id = id;
        model.rank_veri = rvf;
        model.nick = nic;
        model.gender = gd;
        model.location = lc;
        model.veri_info = rvfr;
        model.description = dsc;
        model.portrait = ptr;
        model.level = lvl;
        model.hang_pic = hang_pic;
        model.ptr = ptr;
        model.good_id = good_id;
        return model;
    }
}
