package com.quavatro.cyvozo.business.room.ui.dialog.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * Answer of the room's online operations request: the operations offered and their default image.
 */
public class RoomOperModel implements ProguardKeep {
    public String default_img;
    public List<RoomOperEntity> res_list;

    /**
     * One online operation: its resource id, title, image and the page it opens.
     */
    public static class RoomOperEntity implements ProguardKeep {
        public String res_id;
        public String title;
        public String img;
        public String url;
        /** The tip shown on the "more" button for this operation, and when it was set. */
        public String hint_text;
        public long hint_time;
        /** Whether the "more" button points this operation out until the sheet shows it. */
        public boolean pending;
    }
}
