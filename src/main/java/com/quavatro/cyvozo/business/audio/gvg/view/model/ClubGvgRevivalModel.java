/*
 * Payload holding a user's uid, nickname and photo together with an animation reference.
 */
package com.quavatro.cyvozo.business.audio.gvg.view.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class ClubGvgRevivalModel implements ProguardKeep {
    public int uid;
    public String nic;
    public String photo;
    public String cartoon;
}
