/*
 * One band of a side's level table: a level with its minimum and maximum score, as listed in
 * small_level_conf.
 */
package com.quavatro.cyvozo.business.audio.gvg.view.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class ClubGvgLevelModel implements ProguardKeep {
    public int level;
    public int min_score;
    public int max_score;

    @Override
    public String toString() {
        return "ClubGvgGameLinkDataModel{" +
                "level=" + level +
                ", min_score=" + min_score +
                ", max_score=" + max_score +
                '}';
    }
}
