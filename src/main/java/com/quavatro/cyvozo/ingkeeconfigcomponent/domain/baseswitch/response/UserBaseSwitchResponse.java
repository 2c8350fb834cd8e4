/*
 * Reply to both switch calls: data lists entries carrying the same id, business and value fields
 * the request sends.
 */
package com.quavatro.cyvozo.ingkeeconfigcomponent.domain.baseswitch.response;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class UserBaseSwitchResponse extends BaseModel {

    public ArrayList<Data> data;

    public static class Data implements Serializable {
        public int id;

        public String business;

        public int value;
    }
}
