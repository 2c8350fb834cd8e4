/*
 * Parsed response of the aggregated relation count request: data holds one entry per id with its
 * follower, following and mutual counts.
 */
package com.quavatro.cyvozo.user.relation.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.List;

public class RoomRelationshipNumEntity extends BaseModel implements ProguardKeep, Serializable {

	public List<RoomRelationshipCountEntity> data;

	public static class RoomRelationshipCountEntity implements ProguardKeep, Serializable {
		public int id;
		public int num_followers;
		public int num_followings;
		public int num_mutuals;
	}

}
