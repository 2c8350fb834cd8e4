/*
 * Link-state message extending SocialSioMessage. It lists linked users with their slots, plus a
 * host slot, an address, a type string, a version and an int array. Each LinkedUser can be built
 * from a SocialLiveLinkModel, can tell whether it belongs to the logged-in user, and compares by
 * its user model.
 */
package com.quavatro.cyvozo.business.audio.eden.room.enity;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialSioMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.req.LinkUserModel;

import java.io.Serializable;
import java.util.List;

public class EdenLinkModel extends SocialSioMessage implements ProguardKeep, Serializable {

    public List<LinkedUser> link_users;
    public int host_slt;
    public LinkAddress m_addr;
    public String tp;
    public long version;
    public int[] blk;



    public static class LinkAddress {
    }

    public static class LinkedUser implements ProguardKeep {

        public int dis_slt = 0;
        public int seat_type = 0;
        public LinkUserModel u;
        public String pladr;

        public String pladr_uid;

        public int slt;
        public String location;
        public String link_id;
        public long start_time;
        public int mute;
        public boolean hold;
        public int remain_time;

        public String pull_addr;
        public String pull_cdn;
        public int version;

        public LinkedUser() {

        }

        /**
         * Copies the link data field by field; pladr_uid and version are not set here, and a null
         * argument leaves every field at its default.
         */
        public LinkedUser(SocialLiveLinkModel data) {
            if (data != null) {
                u = new LinkUserModel(data.user);
                pladr = data.addr;
                slt = data.slot;
                dis_slt = data.dis_slt;
                location = data.location;
                link_id = data.link_id;
                start_time = data.start_time;
                mute = data.mute;
                hold = data.hold;
                seat_type = data.seat_type;
                pull_addr = data.pull_addr;
                pull_cdn = data.pull_cdn;
                remain_time = data.remain_time;

            }
        }

        /**
         * Compares u.id with the logged-in uid. With no LoginService the uid stays 0, so a user
         * whose id is 0 would count as mine; a null u never does.
         */
        public boolean isMine() {
            int userId = 0;
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            if (loginService != null) {
                userId = loginService.getUid();
            }
            return u != null && u.id == userId ? true : false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            LinkedUser that = (LinkedUser) o;

            // Equality rests only on u, or on both u being null; slot and all other fields are
            // ignored.
            return u != null ? u.equals(that.u) : that.u == null;

        }

        @Override
        public int hashCode() {
            // The hash of u (0 when null) times 31, plus slt; for example, a u hash of 2 and slot
            // 3 give 65.
            int result = u != null ? u.hashCode() : 0;
            result = 31 * result + slt;
            return result;
        }
    }

}
