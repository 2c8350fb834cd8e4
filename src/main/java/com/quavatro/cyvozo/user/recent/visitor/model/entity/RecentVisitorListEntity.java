/*
 * Holds one page of recent visitors as public fields. data lists User entries, each with its
 * relation, message state, source, time, an optional ActionInfo and the visitor's profile as a
 * Property. The presenter counts entries whose source equals "near", and ActionInfo prints itself
 * as JSON.
 */
package com.quavatro.cyvozo.user.recent.visitor.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class RecentVisitorListEntity extends BaseModel implements ProguardKeep {

    public ArrayList<User> data;

    public static class User implements ProguardKeep {
        public String relation;

        public int message_stat;

        public String source;

        public long time;

        public ActionInfo action_info;

        public Property user;

    }

    public static class Property extends UserModel implements ProguardKeep {

    }

    public static class ActionInfo implements ProguardKeep {
        public String text;

        public String tic;

        public String tips;

        public String url;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
