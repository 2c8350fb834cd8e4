package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * Answer of the room title suggestions request.
 */
public class RoomTitleResult implements ProguardKeep {
    public List<String> data;
}
