/*
 * User record with short field names that converts to and from UserModel. The UserModel
 * constructor copies fields in, and mapUserModel copies them back into a new UserModel.
 */
package com.quavatro.cyvozo.req;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class LinkUserModel implements ProguardKeep {
    public int vf;
    public int id;
    public int rvf;
    public String nic;
    public int gd;
    public String lc;
    public String rvfr;
    public String dsc;
    public String ptr;
    public int lvl;
    private String hang_pic;
    private String good_id;

    public LinkUserModel() {
    }

    /**
     * With a null user every field keeps its default of 0 or null, the same result as the
     * no-argument constructor.
     */
    public LinkUserModel(UserModel user) {
        if (user != null) {
            this.id = user.id;
            this.rvf = user.rank_veri;
            this.nic = user.nick;
            this.gd = user.gender;
            this.lc = user.location;
            this.rvfr = user.veri_info;
            this.dsc = user.description;
            // Prefers portrait and falls back to the user's ptr only when portrait is null or
            // empty: portrait "" with ptr "a.png" gives "a.png".
            this.ptr = TextUtils.isEmpty(user.portrait) ? user.ptr : user.portrait;
            this.lvl = user.level;
            this.hang_pic = user.hang_pic;
            this.good_id = user.good_id;
        }
    }

    /**
     * Builds a fresh UserModel on each call. The one ptr value fills both portrait and ptr, so
     * after a round trip through this class the two are equal.
     */
    public UserModel mapUserModel() {
        UserModel userModel = new UserModel();
        userModel.id = this.id;
        userModel.rank_veri = this.rvf;
        userModel.nick = this.nic;
        userModel.gender = this.gd;
        userModel.location = this.lc;
        userModel.veri_info = this.rvfr;
        userModel.description = this.dsc;
        userModel.portrait = this.ptr;
        userModel.level = this.lvl;
        userModel.hang_pic = this.hang_pic;
        userModel.ptr = this.ptr;
        userModel.good_id = this.good_id;
        return userModel;
    }

}
