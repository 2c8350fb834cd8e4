/*
 * Response body for both the feedback and the reward requests. The presenter checks the inherited
 * isSuccess before passing it on.
 */
package com.cyvozo.gift.floating.adredpacket.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class AdRedPacketResultModel extends BaseModel {

	public int success;
	public long et;
	public long st;
	public String c;
	public String tid;
	public ExtModel ext;
	public int overtime;// 超时时间
	public class ExtModel extends BaseModel{
		public int type;
		public int num;
	}
	
}
