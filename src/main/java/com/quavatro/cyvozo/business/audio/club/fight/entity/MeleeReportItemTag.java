/*
 * Plain pair of a tag icon and a tag name attached to a report row.
 */
package com.quavatro.cyvozo.business.audio.club.fight.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class MeleeReportItemTag implements ProguardKeep {
    public String tag_icon;
    public String tag_name;

}
