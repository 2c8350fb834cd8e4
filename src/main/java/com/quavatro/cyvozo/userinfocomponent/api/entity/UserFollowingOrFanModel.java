/*
 * One entry in a following or fan list, with a user, a relation string, live fields and a
 * selection flag, and equality keyed on user.id alone.
 */
package com.quavatro.cyvozo.userinfocomponent.api.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

public class UserFollowingOrFanModel implements Serializable {

	public  static  final String	SELF	    =  "self";
    public  static  final String	BEFOLLOW	=  "befollow";
    public  static  final String	FOLLOWING	=  "following";
    public  static  final String	MUTUAL	    =  "mutual";
    public  static final String		NULL		= "null";

	
	public UserModel user;
	public String live_type;		//"normal", "taxi", "audio", "video"
	public String relation;
	public String living_id = "";
	
	/**
	 * Not part of equals, so entries that differ only in this flag count as equal.
	 */
	public boolean isSelected = false;
	
	/**
	 * Hashing and equals both read user.id, so a null user throws NullPointerException, and two
	 * entries with the same id count as duplicates in a HashSet.
	 */
	@Override
	public int hashCode() {
		return user.id;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof UserFollowingOrFanModel){
			return this.user.id == ((UserFollowingOrFanModel) o).user.id;
		}
		return false;
	}
}
