/*
 * Start-of-duel payload holding an end time and the duel animation reference.
 */
package com.quavatro.cyvozo.business.audio.gvg.view.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class ClubGvgGameStartModel implements ProguardKeep {
    public long end_time;//结束时间
    public String cartoon; //对决动效
}
