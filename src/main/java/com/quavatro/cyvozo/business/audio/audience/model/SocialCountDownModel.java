/*
 * Response model for the countdown options fetched by getCountDownConfig, with one ActionEntity
 * per option in data.
 */
package com.quavatro.cyvozo.business.audio.audience.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 交友显示的倒计时样式model
 */
public class SocialCountDownModel extends BaseModel implements ProguardKeep {

    public List<ActionEntity> data;

    public static class ActionEntity implements ProguardKeep {
        public int action;
        public String title;
        public int confirm;

        @Override
        public String toString() {
            return "ActionEntity:action" + action + "title" + title + "confirm" + confirm;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // data must not be null here or the loop throws; each entry is followed by "//", so two
        // entries give "ActionEntity:...//ActionEntity:...//".
        for (ActionEntity e : data) {
            builder.append(e.toString());
            builder.append("//");
        }
        return builder.toString();
    }

}
