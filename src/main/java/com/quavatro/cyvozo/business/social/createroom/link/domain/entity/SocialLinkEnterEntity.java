/*
 * Response model wrapping the list of entry items, each a SocialLinkEntriesEntity with id, title
 * and icon.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class SocialLinkEnterEntity extends BaseModel implements ProguardKeep {

    public List<SocialLinkEntriesEntity> entries;

}
