/*
 * Mic-start message model carrying a type, slot values, location, address, an int array blk, the
 * user, a link id, the linked users and a version.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkInfo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 开麦
 *
 */
public class StartMicChangeMessage extends BaseModel implements ProguardKeep{
    public String tp;
    public int slt;
    public int dis_slt;
    public String location;
    public String adr;
    public int[] blk;
    public UserModel u;
    public String lk_id;
    public List<LinkInfo> link_users;
    public long version;

    @Override
    public String toString() {
        // A null u prints an empty nick; only tp, slt and the nick appear in the output.
        String user = (u != null) ? u.nick : "";
        return "tp = " + tp + " ; slt = " + slt + " ; user " + user;
    }
}
