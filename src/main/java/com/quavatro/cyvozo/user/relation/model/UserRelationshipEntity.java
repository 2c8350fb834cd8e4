/*
 * Parsed page of a relation list: users holds the rows, total and start come from the response,
 * and each User pairs relation fields with the profile in user.
 */
package com.quavatro.cyvozo.user.relation.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * 关系接口返回的实体
 */
public class UserRelationshipEntity extends BaseModel implements ProguardKeep {

	public static class User implements ProguardKeep {
		public boolean enableAddSpecificFocus; //是否可以添加特别关注
		public boolean isSpecificFocus; //是否已经添加特别关注
		public float distance;
		public long active_time;
		public String active_desc;
		public int stat;
		public String relation;
		public int message_stat;
		public Property user;
	}

	public static class Property extends UserModel implements ProguardKeep {

	}

	/**
	 * May be null or empty when a page has no rows, and the view checks for both.
	 */
	public ArrayList<User> users;
	public int total;
	public int start;


}
