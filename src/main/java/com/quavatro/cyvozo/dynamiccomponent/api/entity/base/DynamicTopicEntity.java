/*
 * Topic details: id, title, a long num count, description, a link with its text and a background
 * image.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class DynamicTopicEntity implements ProguardKeep {

    public int topic_id;
    public String title;
    public long num;
    public String desc;
    public String link;
    public String link_text;
    public String bg_image;
}
