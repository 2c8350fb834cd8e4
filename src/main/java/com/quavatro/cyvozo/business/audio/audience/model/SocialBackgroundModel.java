/*
 * Response model for the room background list: the payload sits under data, whose bg_list holds
 * the SocialBackground entries returned by getSocialBackgrounds.
 */
package com.quavatro.cyvozo.business.audio.audience.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.SocialBackground;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class SocialBackgroundModel extends BaseModel implements ProguardKeep {
    public SocialBackgroundList data;

    public static class SocialBackgroundList extends BaseModel implements ProguardKeep {
        public List<SocialBackground> bg_list;
    }
}
