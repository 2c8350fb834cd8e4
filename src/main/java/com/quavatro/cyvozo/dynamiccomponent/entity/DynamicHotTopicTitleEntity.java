/*
 * Carries the same topic header fields as the hot topic model (id, title, icon, participants) but
 * without the feed list.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class DynamicHotTopicTitleEntity implements ProguardKeep {
    public String icon;
    public int id;
    public int participants;
    public String title;
}
