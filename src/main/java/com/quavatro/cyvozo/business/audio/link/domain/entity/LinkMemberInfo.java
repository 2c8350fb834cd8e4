/*
 * Plain holder for one link-member update: identity and display fields, slot, count, timestamp,
 * the MicSlotEntity list, a UserModel and the live id.
 */
package com.quavatro.cyvozo.business.audio.link.domain.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

public class LinkMemberInfo {
    public String friendRandId;
    public int status;
    public long timestamp;
    public int slot;
    public int count;
    public String nickname;
    public String avatar;
    public List<MicSlotEntity> users;
    public UserModel user;
    public String liveId;
    /** The message type (tp) it came in. */
    public String type;
}
