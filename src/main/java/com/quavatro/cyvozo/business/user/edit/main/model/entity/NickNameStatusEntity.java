package com.quavatro.cyvozo.business.user.edit.main.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The answer of the nickname status check (NICK_SEARCH): whether the nickname may be changed, with
 * the message to show and how many changes are left.
 */
public class NickNameStatusEntity extends BaseModel {

    public Info info;

    public static class Info {
        /** 2 is the nickname review; together with status "0" the nickname row is locked. */
        public int type;
        public String status;
        /** Changes left; above 0 a change is confirmed first. */
        public int count;
        public String message;
    }
}
