package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * A room tips message: the id, how long after entering it shows, how a click is handled, and the
 * dialog it opens.
 */
public class RoomTipsModel implements ProguardKeep {
    private int delay;
    private int click_mod;
    private String id;
    private RoomTipsDialogModel roomTipsDialogModel;

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getClick_mod() {
        return click_mod;
    }

    public void setClick_mod(int click_mod) {
        this.click_mod = click_mod;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RoomTipsDialogModel getRoomTipsDialogModel() {
        return roomTipsDialogModel;
    }

    public void setRoomTipsDialogModel(RoomTipsDialogModel roomTipsDialogModel) {
        this.roomTipsDialogModel = roomTipsDialogModel;
    }
}
