/*
 * One guard entry with nick, portrait and user_rank, plus a nested GuardInfo whose is_stealth
 * value is an int. GuardModel uses this type both for its list and for my_guard_info.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class GuardItemModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public static class GuardInfo implements ProguardKeep{
        public int is_stealth;
    }

    public GuardInfo guard_info;
    public int user_rank;
    public String nick;
    public String portrait;
}
