/*
 * Models one occupied link seat: the user, stream addresses, slot numbers, link id, mute and hold
 * flags, timing and UI flags. It is built either empty or from a LinkedUser socket message,
 * copying each field across. Two models count as the same link when slot and link_id match.
 * Collections can therefore find or replace a seat entry even after its user or address changes.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialCommonLinkUsersMessage;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

public class SocialLiveLinkModel implements ProguardKeep, Serializable {

    public UserModel user;

    /**
     * 别人的视频流路径
     */
    public String addr;

    public int slot;

    public int dis_slt;

    /**
     * 连线的唯一标识
     */
    public String link_id;

    public boolean hold;

    public int mute;

    /**
     * 连线开始时间
     */
    public long start_time;

    public String location;

    /**
     * 是否被选中
     */
    public boolean isSelect = false;

    /**
     * 是否为本人, 用于判断送礼物的时候对象是本人.
     * true : 当前连麦用户为自己
     * false : 当前连麦用户为其他人
     */
    public boolean isSendMode = false;

    public boolean isFollow = false;

    public int remain_time;

    public int seat_type;

    public String pull_addr;

    public String pull_cdn;

    public SocialLiveLinkModel() {
        //false ; 未被选中.
        isSelect = false;

        isSendMode = false;

    }



    /**
     * A null linkedUser leaves every field at its default. A null u leaves user null, so
     * getLinkUserId then returns 0. isSendMode comes from isMine and marks the seat as the current
     * user's own.
     */
    public SocialLiveLinkModel(SocialCommonLinkUsersMessage.LinkedUser linkedUser) {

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

            this.remain_time = linkedUser.remain_time;
        }
    }

    public int getLinkUserId() {
        if (user != null) {
            return user.id;
        }
        return 0;
    }

    /*
    判断是否是同一个连麦对象
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SocialLiveLinkModel)) return false;

        SocialLiveLinkModel that = (SocialLiveLinkModel) o;

        // Slot is checked first. For example, slot 2 with link_id "a" equals slot 2 with "a" but
        // not slot 3 with "a", and two null link_ids on the same slot match.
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
        // Mixes the same two fields that equals compares: slot 2 with a null link_id hashes to
        // 31*2+0 = 62.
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
