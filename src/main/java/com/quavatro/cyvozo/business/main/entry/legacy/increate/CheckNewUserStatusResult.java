package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/** Whether the user counts as new: data.status 1 for a new user. */
public class CheckNewUserStatusResult extends BaseModel {

    public Data data;

    public static class Data {
        public int status;
    }
}
