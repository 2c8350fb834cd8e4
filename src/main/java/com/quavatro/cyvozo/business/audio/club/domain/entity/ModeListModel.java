package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.room.ui.dialog.model.RoomOperModel;

import java.util.List;

/**
 * The modes and functions a club room offers in its manage menu.
 */
public class ModeListModel implements ProguardKeep {
    public List<ModeModel> list;

    /**
     * One entry of the manage menu: a section title (type 1) or a function (type 2) told apart by mid;
     * an online operation keeps its entity.
     */
    public static class ModeModel implements ProguardKeep {
        public int mid;
        public int type;
        public String name;
        /** Icon, and the icon shown while selected. */
        public String icon;
        public String icons;
        public boolean isSelected;
        public boolean isOnMic;
        public boolean isOnlyAudio;
        public boolean isBeauty;
        public RoomOperModel.RoomOperEntity entity;
    }
}
