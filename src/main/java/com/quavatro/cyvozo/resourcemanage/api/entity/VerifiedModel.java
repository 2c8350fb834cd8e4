/*
 * Serializable verification record mapped by Gson from id and pic. Its fixed serialVersionUID of 1
 * keeps serialized instances compatible.
 */
package com.quavatro.cyvozo.resourcemanage.api.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 认证信息
 */
public class VerifiedModel implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("id")
	public int id;
	@SerializedName("pic")
	public String pic;

	@Override
	public String toString() {
		return "VerifiedModel{" +
				"id=" + id +
				", pic='" + pic + '\'' +
				'}';
	}
}
