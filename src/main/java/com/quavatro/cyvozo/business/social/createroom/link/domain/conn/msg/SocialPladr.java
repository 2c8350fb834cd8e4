package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

import com.quavatro.cyvozo.legacy.business.api.entity.live.PladrModel;

/**
 * The stream address a social room's link-mic message carries (m: the link user's stream).
 */
public class SocialPladr {

    public String m;

    public PladrModel toPladrModel() {
        PladrModel model = new PladrModel();
        model.m = m;
        return model;
    }
}
