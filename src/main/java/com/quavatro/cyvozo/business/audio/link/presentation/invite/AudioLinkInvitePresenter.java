/*
 * Holds the one pending mic invite for the current user and answers it. The slot, link-slot and
 * address getters read the stored InviteMicMessage and return -1 or null when it is absent; a -1
 * slot is logged as an error. agreeInvite sends "agree" through a LinkResponder taken from
 * LinkCommandSender, together with the invite's slot and the AudioUserLinkPresenter's stream
 * address and update time. reset drops the invite.
 */
package com.quavatro.cyvozo.business.audio.link.presentation.invite;

import com.quavatro.cyvozo.business.audio.link.domain.message.LinkCommandSender;
import com.quavatro.cyvozo.business.audio.link.domain.message.LinkResponder;
import com.quavatro.cyvozo.business.audio.link.presentation.userlink.AudioUserLinkPresenter;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.logger.IKLog;

public class AudioLinkInvitePresenter {
    private boolean processing = false;
    private InviteMicMessage inviteMessage;
    /**
     * The responder is captured once, when the instance is built.
     */
    private LinkResponder responder = LinkCommandSender.getInstance();

    public InviteMicMessage getInviteMessage() {
        return this.inviteMessage;
    }

    public void setInviteMessage(InviteMicMessage inviteMicMessage) {
        this.inviteMessage = inviteMicMessage;
    }

    public void reset() {
        this.processing = false;
        this.inviteMessage = null;
    }

    public int getLinkSlot() {
        // Returns -1 when there is no invite or the invite itself carries -1. Either case is
        // logged, with "null" shown when there is no invite.
        boolean noInvite = true;
        int slot = this.inviteMessage == null ? -1 : this.inviteMessage.slt;
        if (slot == -1) {
            Object[] logArgs = new Object[1];
            if (this.inviteMessage != null) {
                noInvite = false;
            }
            logArgs[0] = noInvite ? "null" : this.inviteMessage;
            IKLog.error("AudioLinkInvitePresenter.getLinkSlot() slot == -1, inviteMicMessage=%s", logArgs);
        }
        return slot;
    }

    public int getLinkDisSlot() {
        // Reads linkDisSlot the same way getLinkSlot reads slt, with -1 logged and returned when
        // it is unset or missing.
        boolean noInvite = true;
        int disSlot = this.inviteMessage == null ? -1 : this.inviteMessage.linkDisSlot;
        if (disSlot == -1) {
            Object[] logArgs = new Object[1];
            if (this.inviteMessage != null) {
                noInvite = false;
            }
            logArgs[0] = noInvite ? "null" : this.inviteMessage;
            IKLog.error("AudioLinkInvitePresenter.getLinkSlot() slot == -1, inviteMicMessage=%s", logArgs);
        }
        return disSlot;
    }

    public String getAddress() {
        return this.inviteMessage == null ? null : this.inviteMessage.adr;
    }

    public boolean isInviteEnabled() {
        // Returns true unconditionally.
        return true;
    }

    public boolean isProcessing() {
        return this.processing;
    }

    public void agreeInvite(String reason) {
        // Sends nothing when no invite is stored. The slot comes from the invite, and the stream
        // address and update time come from AudioUserLinkPresenter.
        if (this.inviteMessage != null) {
            this.processing = false;
            this.responder.sendLinkAnswer("agree", this.inviteMessage.slt, AudioUserLinkPresenter.getInstance().getStreamAddr(), 0, AudioUserLinkPresenter.getInstance().getLastUpdateTime(), reason);
        }
    }
}
