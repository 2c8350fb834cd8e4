/*
 * Response model for a create white list, holding a global switch and a map of string keys to
 * boolean flags, read with Gson.
 */
package com.quavatro.cyvozo.business.fm.model.bean;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Model for create white list response
 */
public class FmCreateWhiteListModel extends BaseModel implements ProguardKeep {
    public FmCreateWhiteList data;

    public static class FmCreateWhiteList implements ProguardKeep, Serializable {
        /**
         * "switch" is a Java keyword, so SerializedName maps that JSON key onto globalSwitch.
         */
        @SerializedName("switch")
        public boolean globalSwitch;
        public HashMap<String, Boolean> white_list;
    }
}
