/*
 * Carries one hot-push card in public fields. The two times stay unparsed strings, and toString
 * wraps each string field in single quotes, printing an unset one as null.
 */
package com.quavatro.cyvozo.business.room.hotCard.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 热推卡片数据
 */

public class HotCardBean implements ProguardKeep {
    public int id;
    public int recommend_position;
    public String recommend_tab;
    public int recommend_duration;
    public String invalid_time;
    public String get_time;
    public String source;

    @Override
    public String toString() {
        return "HotCardBean{" +
                "id=" + id +
                ", recommend_position=" + recommend_position +
                ", recommend_tab='" + recommend_tab + '\'' +
                ", recommend_duration=" + recommend_duration +
                ", invalid_time='" + invalid_time + '\'' +
                ", get_time='" + get_time + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
