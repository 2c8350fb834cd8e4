/*
 * Declares the callbacks for multi-link room traffic. They fall into connection messages (confirm,
 * start and end mic change, invite, apply-count change, sio, mute), entity events (keep-alive,
 * cut, invite confirm, refuse, guest-list update), a voice-score change, and guest-side variants
 * of start, mute and cut. MultiLinkHostManager implements this interface and passes itself to a
 * MultiLinkMessageObserver, which is registered with RoomEventCenter. An implementer must supply
 * every method, even ones it ignores.
 */
package com.quavatro.cyvozo.business.room.multilives;

import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.ConfirmMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.EndMicChangeMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyUserNumChangeMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.SioMessage;
import com.quavatro.cyvozo.business.room.multilives.entity.KeepAliveEvent;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiCutEvent;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkInviteConfirmEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkRefuseEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkedGuestsUpdateEvent;
import com.quavatro.cyvozo.business.room.multilives.entity.StartMicChangeMessage;

public interface MultiLinkMessageListener {
    // conn消息事件处理
    void onConfirmMic(ConfirmMicMessage message);

    /**
     * Shares its message type with onGuestStartMicChange; the host acts only on this one.
     */
    void onStartMicChange(StartMicChangeMessage message);

    void onEndMicChange(EndMicChangeMessage message);

    void onInviteMic(InviteMicMessage message);

    void onLinkApplyUserNumChange(LinkApplyUserNumChangeMessage message);

    void onSio(SioMessage message);

    /**
     * Paired with onGuestMute: the host posts this one to its presenter and only logs the guest
     * variant.
     */
    void onMute(MuteMessage message);

    // 实体消息事件处理
    void onKeepAlive(KeepAliveEvent keepAliveEvent);

    /**
     * Both this and onGuestMultiCut carry a version that the host records after checking it.
     */
    void onMultiCut(MultiCutEvent multiCutEvent);

    void onMultiLinkInviteConfirm(MultiLinkInviteConfirmEntity multiLinkInviteConfirmEntity);

    void onMultiLinkRefuse(MultiLinkRefuseEntity multiLinkRefuseEntity);


    void onLinkedGuestsUpdate(MultiLinkedGuestsUpdateEvent multiLinkedGuestsUpdateEvent);

    // 声音分数变化
    void onMakeFriendScore(MakeFriendAudiosScoreEvent friendAudiosScoreEvent);

    void onGuestStartMicChange(StartMicChangeMessage message);

    // guest收到静音消息
    void onGuestMute(MuteMessage message);

    void onGuestMultiCut(MultiCutEvent multiCutEvent);
}
