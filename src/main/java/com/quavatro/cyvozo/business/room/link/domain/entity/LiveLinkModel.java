package com.quavatro.cyvozo.business.room.link.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.CommonLinkUsersMessage;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

/**
 * One linked user on a seat of a live room (the room's copy of the social room's SocialLiveLinkModel).
 * Identity is the pair of slot and link_id.
 */
public class LiveLinkModel implements ProguardKeep, Serializable {

    public UserModel user;

    /** The other side's stream address. */
    public String addr;

    public int slot;

    public int dis_slt;

    /** The link's unique id. */
    public String link_id;

    public boolean hold;

    public int mute;

    /** When the link started. */
    public long start_time;

    public String location;

    public boolean isSelect = false;

    /** True when the linked user is the local user (gift target selection). */
    public boolean isSendMode = false;

    public boolean isFollow = false;

    public int seat_type;

    public String pull_addr;

    public String pull_cdn;

    public LiveLinkModel() {
        isSelect = false;
        isSendMode = false;
    }

    /**
     * A null message leaves every field at its default. A null u leaves user null.
     */
    public LiveLinkModel(CommonLinkUsersMessage.LinkedUser linkedUser) {
        if (linkedUser != null) {
            if (linkedUser.u != null) {
                this.user = linkedUser.u.mapUserModel();
            }
            this.addr = linkedUser.pladr;
            this.slot = linkedUser.slt;
            this.dis_slt = linkedUser.dis_slt;
            this.location = linkedUser.location;
            this.link_id = linkedUser.link_id;
            this.start_time = linkedUser.start_time;
            this.mute = linkedUser.mute;
            this.hold = linkedUser.hold;
            this.isSendMode = linkedUser.isMine();
            this.seat_type = linkedUser.seat_type;
            this.pull_addr = linkedUser.pull_addr;
            this.pull_cdn = linkedUser.pull_cdn;
        }
    }

    /**
     * Returns 0 when no user is attached.
     */
    public int getLinkUserId() {
        if (user != null) {
            return user.id;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LiveLinkModel)) return false;
        LiveLinkModel that = (LiveLinkModel) o;
        if (this.slot != that.slot) {
            return false;
        }
        if (this.link_id != null) {
            return this.link_id.equals(that.link_id);
        } else {
            return that.link_id == null;
        }
    }

    @Override
    public int hashCode() {
        int result = slot;
        result = 31 * result + (link_id != null ? link_id.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LiveLinkModel{" +
                ", addr='" + addr + '\'' +
                ", slot=" + slot +
                ", link_id='" + link_id + '\'' +
                '}';
    }
}
