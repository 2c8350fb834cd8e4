/*
 * Gson model for greet tips: a title, a reason title with its list of reasons, and one action of
 * text and url. Fields lack @SerializedName, so JSON keys must match field names such as
 * reason_title.
 */
package com.quavatro.cyvozo.imchat.chatcontact.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class MessageV2GreetTipsEntity extends BaseModel {

    public DataItem data;

    public static class DataItem implements ProguardKeep {
        public String title;
        public String reason_title;
        public List<String> reasons;

        public ActionItem action;


        public static class ActionItem implements ProguardKeep {
            public String text;
            public String url;
        }
    }


}
