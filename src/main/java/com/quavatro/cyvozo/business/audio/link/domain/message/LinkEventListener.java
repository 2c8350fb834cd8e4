/*
 * Callback interface for incoming link events, with one method per event kind. Most methods
 * receive a parsed message or info object, either from this package's entity types or from the
 * room link message package. onUsersUpdated instead receives a MicSlotEntity list and its
 * timestamp separately, and onKickReason and onTextEvent each receive a single string.
 */
package com.quavatro.cyvozo.business.audio.link.domain.message;

import com.quavatro.cyvozo.business.audio.link.domain.entity.AudioGrabMicMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.ConfirmMicUsersMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkDetailInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkDurationMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkErrorMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkMemberInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkSlotsInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkStatusInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkTimeMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.ClassInfoMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.FriendRandRequestMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.HostWaitLinkMicStatusResetMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyUserNumChangeMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkHostAutoConfirmMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteResponseMessage;

import java.util.List;

public interface LinkEventListener {

    void onLinkError(LinkErrorMessage msg);

    void onLinkStatus(LinkStatusInfo info);

    void onSlotsInfo(LinkSlotsInfo info);

    void onLinkDuration(LinkDurationMessage msg);

    /**
     * MicSlotEntity equality covers only user and slot, so comparing these entries with equals
     * ignores mute and lock changes.
     */
    void onUsersUpdated(List<MicSlotEntity> list, long timestamp);

    void onLinkTime(LinkTimeMessage msg);

    void onLinkMember(LinkMemberInfo info);

    void onFriendRandRequest(FriendRandRequestMessage entity);

    void onLinkApply(LinkApplyMessage msg);

    void onLinkApplyCountChange(LinkApplyUserNumChangeMessage msg);

    void onHostWaitReset(HostWaitLinkMicStatusResetMessage msg);

    void onInviteMic(InviteMicMessage msg);

    /**
     * onMuteApplied and onMute take the same MuteMessage type, so implementers tell them apart
     * only by which method is called.
     */
    void onMuteApplied(MuteMessage msg);

    void onLinkHostAutoConfirm(LinkHostAutoConfirmMessage msg);

    void onMute(MuteMessage msg);

    void onMuteResponse(MuteResponseMessage msg);

    /**
     * LinkDetailInfo extends LinkMemberInfo, so this receives every member field plus the slots
     * array.
     */
    void onLinkDetail(LinkDetailInfo info);

    void onClassInfo(ClassInfoMessage msg);

    /**
     * ConfirmMicUsersMessage extends ConfirmMicMessage with a MicSlotEntity users list.
     */
    void onConfirmMic(ConfirmMicUsersMessage msg);

    void onGrabMic(AudioGrabMicMessage msg);

    void onKickReason(String liveId);

    void onTextEvent(String topic);
}
