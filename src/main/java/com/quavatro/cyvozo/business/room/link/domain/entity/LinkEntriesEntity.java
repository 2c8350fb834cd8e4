package com.quavatro.cyvozo.business.room.link.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * One entry option. iconRes can sit alongside the remote icon.
 */
public class LinkEntriesEntity extends BaseModel implements ProguardKeep {

    public int id;
    public String title;
    public String icon;
    public int iconRes;


}
