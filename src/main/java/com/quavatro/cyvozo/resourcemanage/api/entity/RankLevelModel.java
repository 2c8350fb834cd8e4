/*
 * Serializable level record whose fields Gson maps by the JSON names level, glk and blk. The fixed
 * serialVersionUID of 1 keeps the serialized form stable.
 */
package com.quavatro.cyvozo.resourcemanage.api.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 等级信息model
 */
public class RankLevelModel implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("level")
	public int level;

	@SerializedName("glk")
	public String glk;

	@SerializedName("blk")
	public String blk;

	@Override
	public String toString() {
		return "RankLevelModel [level=" + level + ", glk=" + glk + ", blk=" + blk + "]";
	}

}
