/*
 * Response model carrying a status, a version and a data object of five strings; the nested
 * OrderData implements Serializable, so it can be put in a Bundle.
 */
package com.quavatro.cyvozo.imchat.chatcontact.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

public class FamilyHomeModel extends BaseModel {

    public String status;
    public String version;

    public OrderData data;

    public static class OrderData implements Serializable {
        public String family_quare;
        public String banner;
        public String banner_jump;
        public String family_help;
        public String level_up;
    }
}
