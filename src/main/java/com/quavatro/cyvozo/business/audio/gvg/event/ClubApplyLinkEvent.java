/*
 * Event object that carries one public int group value, set through its only constructor.
 */
package com.quavatro.cyvozo.business.audio.gvg.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class ClubApplyLinkEvent implements ProguardKeep {

    public int group;
    public ClubApplyLinkEvent(int group) {
        this.group = group;
    }
}
