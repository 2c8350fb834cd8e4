/*
 * Wraps an AnchorInviteBubbleEntity. getMessageContent returns an empty string when no entity was
 * given, otherwise the entity's msg_content.
 */
package com.quavatro.cyvozo.business.room.entity;

public class AnchorInviteBubbleEvent {
    private final AnchorInviteBubbleEntity mEntity;

    public AnchorInviteBubbleEvent(AnchorInviteBubbleEntity entity) {
        this.mEntity = entity;
    }

    public String getMessageContent() {
        if (mEntity == null) {
            return "";
        } else {
            return mEntity.msg_content;
        }
    }
}
