/*
 * Response model for the action list: each ActionEntity carries a display name, action code and
 * id, and may nest further actions in children.
 */
package com.quavatro.cyvozo.business.room.admin.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class ActionListEntity extends BaseModel {

    public List<ActionEntity> data;

    public static class ActionEntity implements ProguardKeep {

        public String name;

        public String action;

        /**
         * 行为id
         */
        public int id;

        public List<ActionEntity> children;

    }
}
