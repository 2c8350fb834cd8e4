/*
 * Invite confirmation message carrying a version, the gid and live ids, a user id and the
 * applicant entries.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

public class MultiLinkInviteConfirmEntity implements ProguardKeep{


    public long version;
    public String gid;
    public String liveid;
    public int userid;
    public List<MultiLinkApplyUserEntity> slts;

}
