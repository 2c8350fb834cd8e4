package com.quavatro.cyvozo.business.room.link.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * Count plus user list. n is read as sent and is not derived from users.
 */
public class LinkEnterNumEntity implements ProguardKeep {

    public int n;
    public List<User> users;

    public static class User extends BaseModel implements ProguardKeep {
        public String portrait;
        public String ptr;
    }

}
