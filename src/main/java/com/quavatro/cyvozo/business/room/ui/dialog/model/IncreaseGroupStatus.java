package com.quavatro.cyvozo.business.room.ui.dialog.model;

import java.io.Serializable;

/**
 * The growth experiment groups the server put this user in; each switch is 0 for the default
 * behaviour.
 */
public class IncreaseGroupStatus implements Serializable {

    public GroupStatus data;

    public static class GroupStatus implements Serializable {
        /** 0: a room offers the "add an impression tag" tip after five minutes. */
        public int anchor_impression_tips;
    }
}
