/*
 * Event object that carries a list of LiveLinkModel entries in a final public field; the list
 * reference is stored as passed, not copied, so later changes to it are visible to receivers.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.gift.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;

import java.util.List;

/**
 * 部落直播间麦位上的人员发生变化时候
 */
public class ClubLinkModelChangeEvent implements ProguardKeep {
    public final List<LiveLinkModel> models;

    public ClubLinkModelChangeEvent(List<LiveLinkModel> models) {
        this.models = models;
    }
}
