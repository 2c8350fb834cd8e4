/*
 * One punishment choice with id, icon and text, as listed in punish_list.
 */
package com.quavatro.cyvozo.business.audio.gvg.view.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class ClubGvgPunishModel implements ProguardKeep {
    public int id;
    public String icon;
    public String text;
}
