package com.quavatro.cyvozo.business.audio.link.domain.entity;

import java.util.List;

/**
 * The slots array is carried alongside the users list, and nothing here keeps the two in step.
 */
public class LinkSlotsInfo {
    public long timestamp;
    public List<MicSlotEntity> users;
    public int[] slots;
    public String liveId;
    /** The message type (tp) it came in. */
    public String type;
}
