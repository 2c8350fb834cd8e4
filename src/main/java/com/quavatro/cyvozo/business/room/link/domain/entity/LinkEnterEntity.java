package com.quavatro.cyvozo.business.room.link.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * Response carrying the list of link entry options.
 */
public class LinkEnterEntity extends BaseModel implements ProguardKeep {

    public List<LinkEntriesEntity> entries;

}
