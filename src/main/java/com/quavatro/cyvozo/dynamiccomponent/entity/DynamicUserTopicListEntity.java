/*
 * Holds a paged list of topic feed entries plus, in topic_info, the header of the topic they
 * belong to. has_more and offset sit at top level next to data.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class DynamicUserTopicListEntity extends BaseModel implements ProguardKeep {
    public ArrayList<DynamicUserTopicListDataEntity> data;
    public int has_more;
    public int offset;
    public TopicInfo topic_info;

    /**
     * Topic header: id, title, description, background image, a count num and a link with its
     * label text.
     */
    public static class TopicInfo implements ProguardKeep {
        public String bg_image;
        public String desc;
        public String link;
        public String link_text;
        public int num;
        public String title;
        public int topic_id;
    }
}
