/*
 * PK victory settlement payload holding the match id, a type tag, and both sides' users.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Function:PK胜利结算实体
 */


public class PKEndEntity implements ProguardKeep {
	/**
	 * This id is what PKStreamTracker.trackPkEnd reports as the pk id.
	 */
	public long pkid;
	public String tp;
    public PKUserInfo home;
    public PKUserInfo away;
}
