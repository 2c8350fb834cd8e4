/*
 * Response model carrying a single res_id string inside the nested Serializable Data object.
 */
package com.quavatro.cyvozo.business.room.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

public class DiscernVoiceModel extends BaseModel {

    public Data data;

    public static class Data implements Serializable{
        public String res_id;
    }
}
