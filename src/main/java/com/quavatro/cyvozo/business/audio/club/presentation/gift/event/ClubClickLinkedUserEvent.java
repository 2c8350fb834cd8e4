/*
 * Event object that hands one MicSlotEntity to its receivers through a final public field; the
 * value is stored as given, including null.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.gift.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;

/**
 * 部落直播间点击麦位上人员的事件通知
 */
public class ClubClickLinkedUserEvent implements ProguardKeep {
    public final MicSlotEntity info;

    public ClubClickLinkedUserEvent(MicSlotEntity info) {
        this.info = info;
    }
}
