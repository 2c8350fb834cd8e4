/*
 * Response model for a user list in which each user carries an integer fill rate and flags saying
 * whether gender, nickname, portrait and hometown are present.
 */
package com.quavatro.cyvozo.component.api.entity.vistor;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class RecentVisitorFillRateEntity extends BaseModel implements ProguardKeep
{
    /**
     * Each entry extends UserModel, so the shared user fields sit beside the fill-rate data.
     */
    public ArrayList<User> users;

    public static class User extends UserModel
    {
        public int fill_rate;
        public boolean has_gender;
        public boolean has_nick;
        public boolean has_portrait;
        public boolean has_hometown;

    }
}
