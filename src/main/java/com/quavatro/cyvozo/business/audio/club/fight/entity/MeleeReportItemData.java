/*
 * One report row: icon, name, int count and a tag list, held as plain fields with no Parcelable
 * support.
 */
package com.quavatro.cyvozo.business.audio.club.fight.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class MeleeReportItemData extends BaseModel implements ProguardKeep {
    public String icon;
    public String name;
    public int count;
    public List<MeleeReportItemTag> tags;
}
