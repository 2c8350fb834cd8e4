/*
 * A data model for a room's list of linked users that adds a link address pair, the host seat, a
 * version, the user list and an int array to SioMessage. LinkedUser can be built from a
 * LiveLinkModel by copying its user, addresses, seat and state fields. Equality and hashing use
 * only the nested user model, so two entries whose u fields are equal compare equal whatever their
 * seats. isMine compares that user's id with the logged-in uid.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.req.LinkUserModel;

import java.util.List;

public class CommonLinkUsersMessage extends SioMessage implements ProguardKeep {

    public String tp;
    public LinkAdr m_addr;
    public int host_slt;

    public long version;

    public List<LinkedUser> link_users;

    public int[] blk;

    //连麦地址
    public static class LinkAdr {
        public String link_addr; //当前连麦拉流地址
        public String link_addr_cdn;
    }

    public static class LinkedUser implements ProguardKeep {
        public String pladr; //当前连麦推流地址
        public String pull_cdn;
        public String pull_addr; //当前连麦直播的拉流地址

        public int slt;
        public int dis_slt = 0;
        public String location;       // 位置信息
        public String link_id;
        public int version;
        public int mute;
        public long start_time;       // 开始时间
        public boolean hold;
        public int seat_type = 0;
        public String pladr_uid;
        public LinkUserModel u;

        public LinkedUser() {

        }

        /**
         * A null model leaves every field at its default, so slt, dis_slt and seat_type are 0 and
         * the strings and u are null. version and pladr_uid are never copied and always keep their
         * defaults.
         */
        public LinkedUser(LiveLinkModel linkedUser) {
            if (linkedUser != null) {
                u = new LinkUserModel(linkedUser.user);
                pladr = linkedUser.addr;
                slt = linkedUser.slot;
                dis_slt = linkedUser.dis_slt;
                location = linkedUser.location;
                link_id = linkedUser.link_id;
                start_time = linkedUser.start_time;
                mute = linkedUser.mute;
                hold = linkedUser.hold;
                seat_type = linkedUser.seat_type;
                pull_addr = linkedUser.pull_addr;
                pull_cdn = linkedUser.pull_cdn;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LinkedUser that = (LinkedUser) o;

            // Only u takes part in the comparison, and two entries that both have a null u are
            // equal.
            return u != null ? u.equals(that.u) : that.u == null;
        }

        @Override
        public int hashCode() {
            // The hash is derived from u alone, the same field equals compares, so equal entries
            // hash alike and a null u hashes to 0.
            int result = u != null ? u.hashCode() : 0;
            return result;
        }

        public boolean isMine() {
            // An entry without a user is never counted as mine, and the login service is not
            // looked up in that case.
            if (u == null) return false;
            // The login service is fetched again on every call, so the result follows the uid that
            // is logged in at that moment.
            int myUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            return u.id == myUid;
        }
    }


}
