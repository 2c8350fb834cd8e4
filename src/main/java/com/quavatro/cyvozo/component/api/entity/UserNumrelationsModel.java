/*
 * Holds follow counts for one id (followings, followers, mutuals) together with a list of per-user
 * entries that repeat those counts and add a recent_fans figure.
 */
package com.quavatro.cyvozo.component.api.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class UserNumrelationsModel extends BaseModel {
    public int id;
    public int num_followings;
    public int num_followers;
    public int num_mutuals;
    public ArrayList<UserNumrelationsInfo> data;

    public static class UserNumrelationsInfo implements ProguardKeep {
        public int id;
        public int recent_fans;
        public int num_followings;
        public int num_followers;
        public int num_mutuals;
    }
}
