package com.quavatro.cyvozo.business.user.edit.main.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The verification switch from the app config (GET_APP_CONFIG): state 1 shows the verify row on the
 * edit page.
 */
public class InkeVerifySwitchModel extends BaseModel {

    public Data data;

    public static class Data {
        public int state;
    }
}
