package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;

import java.util.List;

/**
 * Link state of a club room: its mode id and the users on the microphones.
 */
public class AudioClubLinkStateModle implements ProguardKeep {
    public int mid;
    public List<LiveLinkModel> mker;
}
