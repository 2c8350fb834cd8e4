/*
 * Carries the current set of linked users: stream addresses, the users on link slots, the host
 * slot and a version. A LinkedUser is either built empty or copied from a SocialLiveLinkModel.
 * Equality and hashing use its u field alone, so collections treat two entries with the same u as
 * one.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.req.LinkUserModel;

import java.util.List;

/**
 * 连麦用户信息
 */
public class SocialCommonLinkUsersMessage extends SocialSioMessage implements ProguardKeep {


    public String tp;
    public int[] blk;


    // 连麦流地址
    public LinkAdr m_addr;


    public static class LinkAdr {
        public String link_addr;
        public String link_addr_cdn;

    }


    /**
     * 上麦的人
     */
    public List<LinkedUser> link_users;

    /**
     * 主播的位置
     */
    public int host_slt;


    /**
     * 版本
     */
    public long version;

    /**
     * 上麦用户信息
     */
    public static class LinkedUser implements ProguardKeep {

        public String link_id;
        public LinkUserModel u;

        /**
         * 连麦流地址
         */
        public String pladr;

        /**
         * 连麦口
         */
        public int slt;

        /**
         * 观众直播间显示口
         */
        public int dis_slt = 0;
        /**
         * 区域
         */
        public String location;
        /**
         * 开始时间
         */
        public long start_time;

        /**
         * 禁言
         */
        public int mute;

        public int version;

        public boolean hold;


        public int seat_type = 0;

        // 拉流地址
        public String pull_addr;

        // 拉流cdn源站
        public String pull_cdn;

        // 剩余时间
        public int remain_time;

        public String pladr_uid;

        public LinkedUser() {
        }

        /**
         * A null model leaves every field at its default. The copy sets u, pladr, slt, dis_slt,
         * location, link_id, start_time, mute, hold, seat_type, pull_addr, pull_cdn and
         * remain_time; version and pladr_uid are never set here.
         */
        public LinkedUser(SocialLiveLinkModel linkModel) {
            if (linkModel != null) {
                this.u = new LinkUserModel(linkModel.user);
                this.pladr = linkModel.addr;
                this.slt = linkModel.slot;
                this.dis_slt = linkModel.dis_slt;
                this.location = linkModel.location;
                this.link_id = linkModel.link_id;
                this.start_time = linkModel.start_time;
                this.mute = linkModel.mute;
                this.hold = linkModel.hold;
                this.seat_type = linkModel.seat_type;
                this.pull_addr = linkModel.pull_addr;
                this.pull_cdn = linkModel.pull_cdn;
                this.remain_time = linkModel.remain_time;
            }
        }

        /**
         * Looks up LoginService through ServiceLocator on every call. Returns true only when u is
         * non-null and u.id equals that service's uid.
         */
        public boolean isMine() {
            return u != null && u.id == ServiceLocator.getInstance().getService(LoginService.class).getUid();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LinkedUser user = (LinkedUser) o;

            // Only u is compared, through LinkUserModel.equals, so two entries with the same u but
            // slt 1 and slt 3 are equal.
            return u != null ? u.equals(user.u) : user.u == null;

        }

        @Override
        public int hashCode() {
            // Hashes u alone, which matches equals; a null u hashes to 0, in line with two null-u
            // entries being equal.
            int result = u != null ? u.hashCode() : 0;
            return result;
        }
    }
}
