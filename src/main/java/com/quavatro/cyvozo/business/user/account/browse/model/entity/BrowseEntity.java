/*
 * Record for one browse-history entry as parsed or cached: the viewed user, a live id, a view
 * time, a relation string and a gift flag. The getters and setters only read and write the fields,
 * with no validation or defaults beyond Java's (false, 0, null). Accessor names follow the
 * underscored field names, hence isIs_gift.
 */
package com.quavatro.cyvozo.business.user.account.browse.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class BrowseEntity implements ProguardKeep {

    private boolean is_gift;
    private UserModel user_info;
    private String live_id;
    private long view_time;
    private String relation;

    public boolean isIs_gift() {
        return is_gift;
    }

    public void setIs_gift(boolean is_gift) {
        this.is_gift = is_gift;
    }

    public UserModel getUser_info() {
        return user_info;
    }

    public void setUser_info(UserModel user_info) {
        this.user_info = user_info;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public long getView_time() {
        return view_time;
    }

    public void setView_time(long view_time) {
        this.view_time = view_time;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

}
