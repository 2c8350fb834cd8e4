/*
 * Holds the family configuration response. FamilyProfileActivity reads data.family_quare as the
 * web page to open after the user leaves a family.
 */
package com.quavatro.cyvozo.family.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

public class FamilyHomeModel extends BaseModel {
    public String version;

    public String status;

    public OrderData data;

    public static class OrderData implements Serializable {
        public String banner;
        public String banner_jump;
        public String family_readcall;
        /**
         * Opened as a web page address. When it is empty, FamilyProfileActivity skips the
         * navigation and stays open.
         */
        public String family_quare;
        public String invite_friend;
        public String family_help;
        public String level_up;
    }
}
