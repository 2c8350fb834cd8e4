/*
 * Holds the end-of-round payload: the winning side, an animation reference, the winner list, a
 * punishment countdown and the punishment choices.
 */
package com.quavatro.cyvozo.business.audio.gvg.view.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

public class ClubGvgGameEndModel implements ProguardKeep {
    public int winner;
    public String cartoon;
    public List<WinnerModel> users;
    public int punish_countdown;
    public List<ClubGvgPunishModel> punish_list;

    public static class WinnerModel implements ProguardKeep {
        public int uid;
        public int is_mvp;//是否是mvp
        public String nic;
        public String photo;

        /**
         * Only the value 1 counts as MVP; 0 or any other value gives false.
         */
        public boolean isMvp() {
            return is_mvp == 1;
        }
    }
}
